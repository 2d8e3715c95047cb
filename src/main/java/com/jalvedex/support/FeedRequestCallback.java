/*
 * Handles the feed download. A finished request passes its UTF-8 body to the feed view, and a
 * failed one logs and schedules FeedRetryTask 15 seconds later.
 */
package com.jalvedex.support;

import com.jalvedex.social.PPYFeedView;

public final class FeedRequestCallback
  implements UrlRequestDelegate
{
  PPYFeedView feedView;

  public FeedRequestCallback(PPYFeedView feedView){
    this.feedView = feedView;
  }

  @Override
  public final void requestFailed(UrlRequest request, int statusCode){
    Logger.w("failed to get dada", new Object[0]);
    ViewUtils.postDelayed(new FeedRetryTask(this), 15000L);
  }

  @Override
  public final void requestFinished(UrlRequest request){
    String body = StringUtils.utf8String(request.getData(), null);
    this.feedView.receiveData(body);
  }
}
