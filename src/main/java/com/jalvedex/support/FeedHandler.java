/*
 * An Android Handler that holds the feed array and the view; FeedRotator reads both and reposts
 * itself on this handler.
 */
package com.jalvedex.support;

import android.os.Handler;

import com.jalvedex.social.PPYFeedView;

import org.json.JSONObject;

public final class FeedHandler extends Handler
{
  public JSONObject[] feeds = null;
  PPYFeedView feedView;

  public FeedHandler(PPYFeedView feedView, JSONObject[] feeds){
    this.feeds = feeds;
    this.feedView = feedView;
  }
}
