/*
 * Refreshes the feed view when the social state changes. Both an account change and a session
 * update show the register view; setURL gets true for the account case and false for the session
 * case. Score updates are ignored.
 */
package com.jalvedex.support;

import com.jalvedex.social.PPYFeedView;
import com.jalvedex.social.PPYSocial;

public final class FeedSocialDelegate
  implements PPYSocial.Delegate
{
  private PPYFeedView feedView;

  public FeedSocialDelegate(PPYFeedView feedView){
    this.feedView = feedView;
  }

  @Override
  public final void onAccountChanged(int oldAccount, int newAccount)
  {
    feedView.showRegister();
    feedView.setURL(true);
  }

  @Override
  public final void onScoreUpdated(){
  }

  @Override
  public final void onSessionUpdated(){
    feedView.showRegister();
    feedView.setURL(false);
  }
}
