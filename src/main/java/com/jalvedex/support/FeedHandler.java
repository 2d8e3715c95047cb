package com.jalvedex.support;

import android.os.Handler;

import com.jalvedex.social.PPYFeedView;

/**
 * Handler that carries the feed list and view for FeedRotator.
 */
public final class FeedHandler extends Handler
{
  public lib.json.JsonObject[] feeds = null;
  PPYFeedView feedView;

  public FeedHandler(PPYFeedView feedView, lib.json.JsonObject[] feeds){
    this.feeds = feeds;
    this.feedView = feedView;
  }
}
