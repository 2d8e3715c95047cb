// Stand-in for the engine's file access: internal files from a root (the app's assets), local ones from a folder.
package com.badlogic.gdx;

import java.io.File;

public final class Files {
	private final FileHandle.Opener internal;
	private final File local;

	public Files(FileHandle.Opener internal, File local) {
		this.internal = internal;
		this.local = local;
	}

	/** An internal (read-only) file. */
	public FileHandle internal(String path) {
		return new FileHandle(path, internal, null);
	}

	/** A local file, written and read in the app's storage. */
	public FileHandle local(String path) {
		return new FileHandle(path, null, new File(local, path));
	}
}
