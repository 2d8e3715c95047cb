package com.jalvedex.support;

import com.jalvedex.CacheManagerBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A readable resource of the library: an asset of the app (a path under assets/, such as
 * "web-resources/a.png") or a file, typically in the web cache.
 */
public final class BinaryFile {
  private final String assetPath;
  private final File file;

  public BinaryFile(String assetPath) {
    this.assetPath = assetPath;
    this.file = null;
  }

  public BinaryFile(File file) {
    this.assetPath = null;
    this.file = file;
  }

  /**
   * The resource behind a page's content URL: "file:///android_asset/..." or a cache URI under
   * ContentUriConstants.cacheUri. Null when the URL names neither or the file is unsafe.
   */
  public static BinaryFile fromPriaContentUrl(String url) {
    return CacheManagerBase.getWebCache().fdFromContentUrl(url);
  }

  /** Opens the resource for reading; the caller closes the stream. */
  public InputStream openInput() throws IOException {
    if (this.file != null)
      return new FileInputStream(this.file);
    return AppContextHolder.getAssets().open(this.assetPath);
  }
}
