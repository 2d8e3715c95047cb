// Writes a multipart/form-data request body (string fields and file parts) for POST uploads.
package com.jalvedex.support;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Parts must all be written before close(). The request's Content-Type must come from
 * getContentType with this same boundary.
 */
public final class MultipartWriter {
	private static final SecureRandom random = new SecureRandom();

	private final OutputStream out;
	private final String boundary;

	public MultipartWriter(OutputStream out, String boundary) {
		this.out = out;
		this.boundary = boundary;
	}

	/** A POST connection to the URL, ready for a body to be written. */
	public static HttpURLConnection createConnection(URL url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setRequestMethod("POST");
		con.setDoInput(true);
		con.setDoOutput(true);
		// Upload responses are not taken from a cache.
		con.setUseCaches(false);
		return con;
	}

	public static String createBoundary() {
		// Ten dashes, then a random 64-bit value and the time, both in hex. This makes the
		// boundary unlikely to appear inside a part.
		return "----------" + Long.toHexString(random.nextLong()) + Long.toHexString(System.currentTimeMillis());
	}

	public static String getContentType(String boundary) {
		return "multipart/form-data; boundary=" + boundary;
	}

	public void writeField(String name, String value) throws IOException {
		writeText("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
		writeText(value);
		writeText("\r\n");
	}

	/** A file part whose content is read from the stream to its end; the stream is closed. */
	public void writeFile(String name, String contentType, String fileName, InputStream in) throws IOException {
		writeFileHeader(name, contentType, fileName);
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
		} finally {
			// The input is closed even when reading or writing fails.
			StreamUtils.close(in);
		}
		// The CRLF ends the content before the next delimiter.
		writeText("\r\n");
	}

	public void writeFile(String name, String contentType, String fileName, byte[] data) throws IOException {
		writeFileHeader(name, contentType, fileName);
		out.write(data);
		writeText("\r\n");
	}

	/** Ends the body with the closing boundary and closes the stream. */
	public void close() throws IOException {
		// The closing delimiter adds "--" after the boundary; after close, further writes fail.
		writeText("--" + boundary + "--\r\n");
		out.flush();
		out.close();
	}

	private void writeFileHeader(String name, String contentType, String fileName) throws IOException {
		writeText("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
				+ fileName + "\"\r\nContent-Type: " + contentType + "\r\n\r\n");
	}

	private void writeText(String text) throws IOException {
		out.write(text.getBytes(StandardCharsets.UTF_8));
	}
}
