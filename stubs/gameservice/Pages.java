/*
 * The web pages of the game server stand-in: page updates (misc/pages, the shape of payload -1),
 * pages by name (misc/page) and their includes (misc/include), and the CDN's files. A page is
 * plain HTML: its name as the title, a heading, a header include, an image from the CDN, a couple
 * of papaya:// links, the script call that sets its title context, and the script functions that
 * take what the library gives the page (an ajax result, a channel message, a picked country, a
 * call from a web dialog). The home page also links the other screens and actions of the pages.
 */
package gameservice;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONArray;

final class Pages {
    /** The version of the server's pages; a client with an older store is told they changed. */
    static final int VERSION = 1;
    /** The pages the library opens by name. */
    private static final String[] NAMES = {"static_home", "static_friends", "static_photos", "static_mail",
            "static_newavatarnavi", "static_leaderboard", "static_localleaderboard", "static_invite",
            "static_achievement", "static_mycircles", "static_mylocation", "static_challenge_list",
            "static_moreapps", "static_signup_complete", "static_getpapayas", "static_getpapayasv2",
            "static_googlecheckout", "static_findfriends", "static_request", "static_friend_home",
            "static_userinfo", "static_forgotpwd", "static_newchatgroup", "static_searchchatgroup",
            "static_manage_chatgroup"};
    private static final String ZH_CN = ".zh_CN";

    /**
     * misc/pages?version=N: [-1, VERSION, [[name], ...]]; for a store older than VERSION every page
     * is marked outdated (a name without content), so the client fetches it again.
     */
    JSONArray update(int clientVersion) {
        JSONArray changed = new JSONArray();
        if (clientVersion < VERSION) {
            for (String name : NAMES) {
                changed.put(Reply.array(name));
                changed.put(Reply.array(name + ZH_CN));
            }
        }
        return Reply.array(-1, VERSION, changed);
    }

    /** misc/page?name=static_xxx[.zh_CN] */
    Reply page(String name) {
        if (name == null || !name.startsWith("static_"))
            return Reply.text(404, "no page " + name);
        String base = name.endsWith(ZH_CN) ? name.substring(0, name.length() - ZH_CN.length()) : name;
        String heading = heading(base);
        StringBuilder html = new StringBuilder();
        html.append("<html><head><title>").append(escape(name)).append("</title></head><body>\n");
        html.append("<!---include(\"header\")-->\n");
        html.append("<h1>").append(escape(heading)).append("</h1>\n");
        html.append("<img src=\"papaya_cdn_file://images/").append(escape(base)).append(".png\">\n");
        if (base.equals("static_home")) {
            html.append("<p><a href=\"papaya://slidenewpage~static_friends\">Friends</a></p>\n");
            html.append("<p><a href=\"papaya://slidenewpage~static_leaderboard\">Leaderboard</a></p>\n");
            html.append("<p><a href=\"papaya://slidetoright~static_invite\">Invite</a></p>\n");
            html.append("<p><a href=\"papaya://switchtab~static_mail?friends\">Mail</a></p>\n");
            html.append("<p><a href=\"papaya://showcountry~country?countryPicked\">Country</a></p>\n");
            html.append("<p><a href=\"javascript:window.Papaya.webDlgShow_('static_invite')\">Invite in a dialog</a></p>\n");
            html.append("<p><a href=\"javascript:window.Papaya.open_url_in_external_activity('http://www.example.com/')\">")
                    .append("Outside page</a></p>\n");
            html.append("<p><a href=\"papaya://papayalogout\">Log out</a></p>\n");
        } else {
            html.append("<p><a href=\"papaya://slidenewpage~static_home\">Home</a></p>\n");
            html.append("<p><a href=\"papaya://slideback\">Back</a></p>\n");
        }
        html.append("<script>function webloaded() { window.Papaya.setTitleJson_('{\"title\":\"")
                .append(escape(heading)).append("\"}'); }\n");
        html.append("function ppy_onAjaxFinished(id, ok, url) { if (ok) show(window.Papaya.ajaxGet_convert_(id, 1)); }\n");
        html.append("function onPotpData(json) { show(json); }\n");
        html.append("function countryPicked(code) { show(code); }\n");
        html.append("function dialogSaid(text) { show(text); }\n");
        html.append("function show(text) { document.getElementById('out').textContent = text; }</script>\n");
        html.append("<p id=\"out\"></p>\n");
        html.append("</body></html>\n");
        return Reply.html(html.toString());
    }

    /** misc/include?name=header[.zh_CN]: the pages' header, a link to the home page. */
    Reply include(String name) {
        if (name == null || name.isEmpty())
            return Reply.text(404, "no include name");
        String base = name.endsWith(ZH_CN) ? name.substring(0, name.length() - ZH_CN.length()) : name;
        if (!base.equals("header"))
            return Reply.text(404, "no include " + name);
        return Reply.html("<div id=\"" + escape(name)
                + "\"><a href=\"papaya://slidenewpage~static_home\">Home</a></div>");
    }

    /** A file of the CDN (cf.gameservice.example): a generated picture for a .png path. */
    Reply cdnFile(Call call) {
        // a voice recording for a .amr path: AMR-NB, as many seconds of silence (20 ms frames of
        // 32 bytes) as the number in its name ("voice_3.amr"), one without a number
        if (call.path.endsWith(".amr")) {
            String digits = call.path.substring(call.path.lastIndexOf('/') + 1).replaceAll("\\D", "");
            byte[] header = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
            int seconds = digits.isEmpty() ? 1 : Integer.parseInt(digits);
            return Reply.image("audio/amr", Arrays.copyOf(header, header.length + seconds * 50 * 32));
        }
        if (!call.path.endsWith(".png"))
            return Reply.text(404, "no file " + call.host + call.path);
        return Reply.png(24, 24, call.path);
    }

    /** "static_challenge_list" -> "Challenge list". */
    private static String heading(String base) {
        String words = base.substring("static_".length()).replace('_', ' ');
        return words.isEmpty() ? base : Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }
}
