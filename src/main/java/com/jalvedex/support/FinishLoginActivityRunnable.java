/*
 * Posted by ActivityManager.finishLoginActivity; on the handler thread it finishes the first live
 * SocialRegistrationActivity, and does nothing if none is registered.
 */
package com.jalvedex.support;

import com.jalvedex.social.SocialRegistrationActivity;

final class FinishLoginActivityRunnable
  implements Runnable
{
  @Override
  public final void run()
  {
    SocialRegistrationActivity regActivity = (SocialRegistrationActivity)ActivityManager.findActivity(SocialRegistrationActivity.class);
    if (regActivity != null)
      regActivity.finish();
  }
}
