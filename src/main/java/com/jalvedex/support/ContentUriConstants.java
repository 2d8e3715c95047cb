package com.jalvedex.support;

/**
 * The prefix of the content URIs under which the library's cache files are served to web pages.
 */
public final class ContentUriConstants {
  /**
   * "content://AUTHORITY/cache/", set by SocialInternalBase.initialize from the authority of the
   * declared PPYSocialContentProvider; null until then.
   */
  public static String cacheUri;

  /**
   * Holds only the static prefix, so no instance is ever made.
   */
  private ContentUriConstants() {
  }
}
