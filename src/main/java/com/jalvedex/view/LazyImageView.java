package com.jalvedex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.Logger;
import com.jalvedex.support.StringUtils;
import com.jalvedex.support.UrlRequest;
import com.jalvedex.support.UrlRequestDelegate;
import com.jalvedex.support.ViewUtils;

import java.net.URL;

/**
 * An ImageView that shows the image at a URL: it loads it in the background with a UrlRequest and
 * shows nothing until it arrives. A URL relative to the social server is resolved against it.
 */
public class LazyImageView extends ImageView implements UrlRequestDelegate {

  private String imageUrl;
  private UrlRequest request;

  public LazyImageView(Context context) {
    super(context);
  }

  public LazyImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public String getImageUrl() {
    return imageUrl;
  }

  /**
   * Shows the image at url, replacing the current one; a request still running for the previous
   * URL is cancelled. An image already decoded for the URL is shown at once.
   */
  public void setImageUrl(String url) {
    // Cancelled so the previous URL's reply cannot replace the new image.
    if (request != null) {
      request.cancel();
      request = null;
    }
    imageUrl = url;
    // Cleared first, so an empty or unparsable URL leaves the view blank rather than showing the
    // old image.
    setImageDrawable(null);
    if (StringUtils.isEmpty(url))
      return;
    URL imageURL = HttpUtil.createURL(url);
    if (imageURL == null)
      return;
    // A cached image is shown at once, and no request is made.
    Bitmap cached = UrlRequest.getCachedBitmap(imageURL);
    if (cached != null) {
      setImageBitmap(cached);
      return;
    }
    request = new UrlRequest(imageURL, true);
    request.setDelegate(this);
    request.start(false);
  }

  @Override
  public void requestFailed(UrlRequest urlRequest, int errorCode) {
    // On failure the view just stays blank.
    Logger.w("Failed to load image %s: %d", urlRequest.getUrl(), errorCode);
  }

  @Override
  public void requestFinished(final UrlRequest urlRequest) {
    final Bitmap bitmap = urlRequest.getBitmap();
    // The bitmap is read here, but the view and the request field are only touched inside
    // runInHandlerThread.
    ViewUtils.runInHandlerThread(new Runnable() {
      @Override
      public void run() {
        // A reply for a URL replaced in the meantime is dropped.
        if (urlRequest == request) {
          // Cleared so a later setImageUrl has nothing to cancel.
          request = null;
          if (bitmap != null)
            setImageBitmap(bitmap);
        }
      }
    });
  }
}
