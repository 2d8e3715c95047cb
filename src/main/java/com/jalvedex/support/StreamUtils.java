// Small stream and file helpers: quiet closing, whole-file reads and writes, line and key=value
// readers, MD5 hex digests and bitmap saving.
package com.jalvedex.support;

import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

public final class StreamUtils {
	private StreamUtils() {
	}

	/** Closes the stream if there is one, ignoring a failure. */
	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

	/** The whole content of the file, or null when it cannot be read. */
	public static byte[] dataFromFile(File file) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// The buffer is sized by the file's length at open. A file that shrinks while it is
			// read leaves trailing zeros, and one that grows is cut at the old length.
			byte[] data = new byte[(int) file.length()];
			int offset = 0;
			while (offset < data.length) {
				int n = in.read(data, offset, data.length - offset);
				// End of stream comes before the buffer is full.
				if (n == -1)
					break;
				offset += n;
			}
			return data;
		} catch (IOException e) {
			Logger.w(e, "Failed to read %s", file);
			return null;
		} finally {
			close(in);
		}
	}

	/** Replaces the file's content with the bytes; false when it cannot be written. */
	public static boolean writeBytesToFile(File file, byte[] data) {
		FileOutputStream out = null;
		try {
			// Opening the stream truncates an existing file, so a failed write can leave the file
			// partly written.
			out = new FileOutputStream(file);
			out.write(data);
			return true;
		} catch (IOException e) {
			Logger.w(e, "Failed to write %s", file);
			return false;
		} finally {
			close(out);
		}
	}

	public static boolean deleteFile(File file) {
		// A null file gives false.
		return file != null && file.delete();
	}

	/** Lowercase hex MD5 of the text's UTF-8 bytes. */
	public static String md5(String text) {
		return DataCodec.getmd5(text.getBytes(StandardCharsets.UTF_8));
	}

	/** Adds each non-empty line of the UTF-8 stream, trimmed, to the collection. */
	public static void linesFromStream(InputStream in, Collection<String> lines) throws IOException {
		// The reader is not closed, so the caller still owns and closes the stream.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		String line;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			if (line.length() > 0)
				lines.add(line);
		}
	}

	/**
	 * Puts each "key=value" line of the UTF-8 stream into the map, both sides trimmed; lines without
	 * '=' are skipped.
	 */
	public static void mapFromStream(InputStream in, Map<String, ? super String> map) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		String line;
		while ((line = reader.readLine()) != null) {
			int eq = line.indexOf('=');
			// eq > 0 also skips lines that start with '=' (an empty key). For example, "a = b=c"
			// gives key "a" and value "b=c". A repeated key keeps its last value.
			if (eq > 0)
				map.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
		}
	}

	/** Writes the bitmap to the file in the format and quality given; false on failure. */
	public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// compress gives false when it cannot encode the bitmap. Quality runs from 0 to 100
			// and is ignored by lossless formats.
			return bitmap.compress(format, quality, out);
		} catch (IOException e) {
			Logger.w(e, "Failed to save bitmap to %s", file);
			return false;
		} finally {
			close(out);
		}
	}
}
