/*
 * One request to the game server stand-in, read: the host and path of its absolute URI, the name
 * after "/social/", and its parameters from the query string and from a multipart/form-data or
 * url-encoded body (the library's MultipartWriter and HttpUtil write those).
 */
package gameservice;

import com.jalvedex.support.HttpUtil;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Call {
    private static final Pattern PART_NAME = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"");

    /** True for a request sent to the server itself rather than through the proxy. */
    final boolean direct;
    final String host;
    final String path;
    /** The path after "/social/" ("json_login", "misc/page"), or null when it has none. */
    final String name;
    private final HttpExchange exchange;
    private final Map<String, String> params = new HashMap<String, String>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    Call(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        URI uri = exchange.getRequestURI();
        direct = uri.getHost() == null;
        String hostHeader = exchange.getRequestHeaders().getFirst("Host");
        host = uri.getHost() != null ? uri.getHost()
                : hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "");
        path = uri.getRawPath() == null ? "/" : uri.getRawPath();
        int social = path.indexOf("/social/");
        name = social < 0 ? null : decode(path.substring(social + "/social/".length()));
        readQuery(uri.getRawQuery());

        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            int boundary = type.indexOf("boundary=");
            if (boundary >= 0)
                readMultipart(body, type.substring(boundary + "boundary=".length()).trim());
        } else if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            readQuery(new String(body, StandardCharsets.UTF_8));
        }
    }

    String header(String key) {
        return exchange.getRequestHeaders().getFirst(key);
    }

    /** The parameter's value, or null when the request has none. */
    String param(String key) {
        return params.get(key);
    }

    String param(String key, String dflt) {
        String value = params.get(key);
        return value == null ? dflt : value;
    }

    int intParam(String key, int dflt) {
        try {
            return Integer.parseInt(params.get(key).trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    /** The parameter as the library's HttpUtil.decrypt reads it back; "" when it is missing. */
    String decrypted(String key) {
        return HttpUtil.decrypt(params.get(key));
    }

    /** The bytes of a file part of the body, or null. */
    byte[] file(String key) {
        return files.get(key);
    }

    /** The social base URL as the client named it, e.g. "http://www.gameservice.example/social/". */
    String socialUrl() {
        return "http://" + host + "/social/";
    }

    private void readQuery(String query) {
        if (query == null || query.isEmpty())
            return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0)
                params.put(decode(pair), "");
            else
                params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    /** Percent-decoding; a '+' stays a '+' (Uri.encode writes a space as %20). */
    private static String decode(String text) {
        try {
            return URLDecoder.decode(text.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /** Parts as MultipartWriter writes them: string fields, and file parts (with a filename). */
    private void readMultipart(byte[] body, String boundary) {
        if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1)
            boundary = boundary.substring(1, boundary.length() - 1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (text.startsWith("--", start))
                break;
            start = text.indexOf("\r\n", start) + 2;
            int headersEnd = text.indexOf("\r\n\r\n", start);
            if (start < 2 || headersEnd < 0)
                break;
            int next = text.indexOf("\r\n" + delimiter, headersEnd + 4);
            if (next < 0)
                break;
            String headers = text.substring(start, headersEnd);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next);
            Matcher partName = PART_NAME.matcher(headers);
            if (partName.find()) {
                if (headers.toLowerCase().contains("filename="))
                    files.put(partName.group(1), content);
                else
                    params.put(partName.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }
}
