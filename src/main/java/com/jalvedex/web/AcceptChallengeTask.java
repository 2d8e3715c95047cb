/*
 * Shows the challenge-accept dialog for one challenge id on the script's owner activity, and does
 * nothing when no activity is attached.
 */
package com.jalvedex.web;

import android.app.Activity;

import com.jalvedex.support.ChallengeAcceptDialog;

final class AcceptChallengeTask implements Runnable {
  private WebScriptBase webScriptBase;
  private int challengeId;

  AcceptChallengeTask(WebScriptBase base, int id) {
    this.webScriptBase = base;

    this.challengeId = id;
  }

  @Override
  public final void run() {
    Activity activity = this.webScriptBase.getOwnerActivity();
    if (activity != null)
      new ChallengeAcceptDialog(activity).acceptChallenge(this.challengeId);
  }
}
