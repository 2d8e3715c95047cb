package com.jalvedex.support;

import android.content.Context;

import java.io.File;

/**
 * File cache in a directory under the app's cache dir. Each key is stored in a file named by
 * keyToStoreName; content URIs name a file by its path relative to that directory.
 */
public abstract class ResourceCacheBase {
	private File cacheDir;

	public ResourceCacheBase(String cachePath, Context context) {
		// The directory is not created here; initCache creates it.
		this.cacheDir = new File(context.getCacheDir(), cachePath);
	}

	/**
	 * Deletes every cached file; the directory itself stays.
	 */
	public synchronized void clearCache() {
		// listFiles gives null when the directory is missing or unreadable, and then there is
		// nothing to clear.
		File[] files = this.cacheDir.listFiles();
		if (files == null)
			return;
		for (int i = 0; i < files.length; ++i) {
			// Only entries directly in the directory are deleted. A subdirectory that is not empty
			// fails to delete and is logged.
			if (!files[i].delete())
				Logger.w("Failed to delete cache file %s", files[i]);
		}
	}

	public synchronized void close() {
		doClose();
	}

	protected abstract void doClose();

	protected abstract boolean doInitCache();

	/**
	 * The file that holds the key; it may not exist yet.
	 */
	public File getCacheFile(String key) {
		// Not synchronized, since this only builds a path.
		return new File(this.cacheDir, keyToStoreName(key));
	}

	public File getRelativeFile(String relativePath) {
		return new File(this.cacheDir, relativePath);
	}

	/**
	 * The path of a file below the cache directory, relative to it, e.g. "3f2a...9c" for a cache
	 * file; a file elsewhere gives its absolute path.
	 */
	public String getUriPath(File file) {
		// The separator is appended so that a sibling directory sharing the name as a prefix is
		// not taken as lying inside the cache.
		String root = this.cacheDir.getAbsolutePath() + File.separator;
		String path = file.getAbsolutePath();
		return (path.startsWith(root) ? path.substring(root.length()) : path);
	}

	/**
	 * Creates the cache directory, then runs the subclass's setup. Called once after construction,
	 * so the subclass's fields are ready.
	 */
	public synchronized boolean initCache() {
		// An existing directory skips mkdirs. A failed mkdirs returns false without running
		// doInitCache.
		if (!this.cacheDir.exists() && !this.cacheDir.mkdirs()) {
			Logger.e("Failed to create cache dir %s", this.cacheDir);
			return false;
		}
		return doInitCache();
	}

	protected abstract String keyToStoreName(String key);

	/**
	 * Stores the bytes as the key's cache file; a failure is logged by StreamUtils.
	 */
	public synchronized void saveBytesWithKey(String key, byte[] bytes) {
		StreamUtils.writeBytesToFile(getCacheFile(key), bytes);
	}
}
