/*
 * Callback for the upload path: it receives the download URL, the caller's URL and title, and
 * whether the gallery accepted the image.
 */
package com.jalvedex.support;

import java.net.URL;

public interface PicasaUploadDelegate {
	void onPhotoPicasa(URL photoUrl, URL imageUrl, String imageName, boolean success);
}
