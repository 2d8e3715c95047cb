// Stand-in for the engine's file handle: an internal file read through an opener, or a local file.
package com.badlogic.gdx;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileInputStream;

public final class FileHandle {
	/** Opens internal files by path. */
	public interface Opener {
		InputStream open(String path) throws IOException;
	}

	private final String path;
	private final Opener opener;
	private final File file;

	FileHandle(String path, Opener opener, File file) {
		this.path = path;
		this.opener = opener;
		this.file = file;
	}

	public boolean exists() {
		if (file != null) {
			return file.isFile();
		}
		try (InputStream in = opener.open(path)) {
			return true;
		} catch (IOException ex) {
			return false;
		}
	}

	/** Opens the file for reading. */
	public InputStream read() {
		try {
			return file != null ? new FileInputStream(file) : opener.open(path);
		} catch (IOException ex) {
			throw new RuntimeException("Cannot read " + path, ex);
		}
	}

	/** Reads the whole file. */
	public byte[] readBytes() {
		try (InputStream in = read()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException ex) {
			throw new RuntimeException("Cannot read " + path, ex);
		}
	}

	/** Opens the local file for writing, replacing it. */
	public OutputStream write() {
		// libGDX's write takes an append flag; here the file is always replaced.
		if (file == null) {
			throw new RuntimeException("Cannot write the internal file " + path);
		}
		try {
			file.getParentFile().mkdirs();
			return new FileOutputStream(file);
		} catch (IOException ex) {
			throw new RuntimeException("Cannot write " + path, ex);
		}
	}
}
