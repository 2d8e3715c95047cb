/*
 * Restarts the feed view's request once the retry delay from FeedRequestCallback expires.
 */
package com.jalvedex.support;

final class FeedRetryTask
  implements Runnable
{
  private FeedRequestCallback owner;

  FeedRetryTask(FeedRequestCallback owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run(){
    this.owner.feedView.getReq().start(true);
  }
}
