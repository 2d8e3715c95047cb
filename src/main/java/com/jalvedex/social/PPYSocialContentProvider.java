package com.jalvedex.social;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import com.jalvedex.CacheManagerBase;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves the library's cached files to web pages and other readers as
 * content://&lt;authority&gt;/cache/&lt;path in the web cache&gt;, read only. SocialInternalBase finds it in the
 * manifest by this class name.
 */
public class PPYSocialContentProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		// Nothing to set up; each request looks up the web cache afresh.
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Any mode other than exactly "r", including "rw", is refused.
		if (!"r".equals(mode))
			throw new FileNotFoundException("Read only: " + uri);
		File file = cacheFile(uri);
		// Missing files and directories both give FileNotFoundException.
		if (file == null || !file.isFile())
			throw new FileNotFoundException(uri.toString());
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		// The type comes from the extension only, and is null when there is none or it is unknown.
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Files are served only through openFile; no rows are offered.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("Read only: " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Read only: " + uri);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Read only: " + uri);
	}

	/**
	 * The web cache file named by the path after "/cache/", or null for other paths and for paths
	 * that climb out of the cache with "..".
	 */
	private static File cacheFile(Uri uri) {
		String path = uri.getPath();
		if (path == null || !path.startsWith("/cache/"))
			return null;
		// E.g. "/cache/img/a.png" leaves "img/a.png".
		String relativePath = path.substring("/cache/".length());
		// getPath is already decoded, so an encoded ".." arrives here as ".." and is caught. Only
		// whole ".." segments are rejected.
		for (String segment : relativePath.split("/"))
			if ("..".equals(segment))
				return null;
		return CacheManagerBase.getWebCache().getRelativeFile(relativePath);
	}
}
