/*
 * Callback for a finished save: it receives the download URL, the caller's URL and title, and
 * whether the save succeeded.
 */
package com.jalvedex.support;

import java.net.URL;

public interface PhotoSaveDelegate {
  void onPhotoSaved(URL photoUrl, URL imageUrl, String imageName, boolean success);
}
