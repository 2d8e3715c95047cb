package com.jalvedex.support;

import android.os.Handler;

import com.jalvedex.social.PPYFeedView;

/**
 * Handler that carries the feed list and view for FeedRotator.
 */
public final class FeedHandler extends Handler
{
  public json.core.JsonObject[] feeds = null;
  PPYFeedView feedView;

  public FeedHandler(PPYFeedView feedView, json.core.JsonObject[] feeds){
    this.feeds = feeds;
    this.feedView = feedView;
  }
}
