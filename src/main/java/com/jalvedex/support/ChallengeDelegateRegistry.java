/*
 * Keeps one process-wide list of challenge delegates and tells each of them when a challenge is
 * accepted. Add, remove and fire all synchronize on the single instance, so other threads cannot
 * change the list while a notification pass walks it.
 */
package com.jalvedex.support;

import com.jalvedex.social.PPYSocialChallengeRecord;
import com.jalvedex.social.PPYSocialChallengeService;

import java.util.ArrayList;

public final class ChallengeDelegateRegistry
{
  private static ChallengeDelegateRegistry sInstance = new ChallengeDelegateRegistry();
  private ArrayList delegates = new ArrayList();

  private ChallengeDelegateRegistry()
  {
  }

  public static ChallengeDelegateRegistry instance()
  {
    return sInstance;
  }
  public final synchronized void addDelegate(PPYSocialChallengeService.Delegate delegate){
    // Null and already-registered delegates are ignored, so each delegate is called at most once
    // per fire.
    if ((delegate != null) && (!this.delegates.contains(delegate)))
      this.delegates.add(delegate);
  }
  public final synchronized void fireChallengeAccepted(PPYSocialChallengeRecord record){
	  PPYSocialChallengeService.Delegate delegate = null;
    for (int i = 0; ; i++){
      if (i >= this.delegates.size()) {

        return;
      }
      delegate = (PPYSocialChallengeService.Delegate)this.delegates.get(i);
      try{
        delegate.onChallengeAccepted(record);
      }catch (Exception exception){
        // A failing delegate is logged and the loop moves on to the next one.
        Logger.w(exception, "Failed to invoke onChallengeAccepted of " + delegate);
      }
    }
  }
  public final synchronized void removeDelegate(PPYSocialChallengeService.Delegate delegate)
  {
    this.delegates.remove(delegate);
  }
}
