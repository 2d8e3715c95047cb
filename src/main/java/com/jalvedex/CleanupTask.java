/*
 * Tears down the SDK's shared state when run. It stops duration tracking and finishes activities,
 * then quits the session and replaces it with a fresh AppServices. It closes the message channel
 * and clears each cache, pool and singleton in turn, and calls the instance's cleanSelf hook last,
 * after the shared state is gone.
 */
package com.jalvedex;

import com.jalvedex.ads.TapjoyWrapperBase;
import com.jalvedex.analytics.DurationTrackerBase;
import com.jalvedex.support.ActivityManager;
import com.jalvedex.support.AppServices;
import com.jalvedex.support.DatabaseManager;
import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.PhotoPicker;
import com.jalvedex.support.Logger;
import com.jalvedex.support.StringUtils;
import com.jalvedex.support.UploadResultDispatcher;
import com.jalvedex.support.UserSession;
import com.jalvedex.support.ViewUtils;
import com.jalvedex.support.WebPageManager;
import com.jalvedex.support.WebViewPool;
import com.jalvedex.social.internal.SocialInternalBase;

final class CleanupTask implements Runnable {
	@Override
	public final void run() {
		DurationTrackerBase.clear();
		ActivityManager.finishAllActivities();
		try {
			// A null session or a failing quit() lands in the catch, so the old session is kept
			// and the teardown still goes on.
			Papaya.session.quit();
			Papaya.session = new AppServices();
		} catch (Exception e) {
			Logger.e(e, "Failed to saverms");
		}
		// Unlike the session step, this and every later call are unguarded, so an exception here
		// ends the run before the remaining clears and cleanSelf.
		Papaya.messageChannel.close();
		CacheManagerBase.destroy();
		WebViewPool.getInstance().clear();
		DatabaseManager.getInstance().clear();
		WebPageManager.getInstance().clear();
		HttpUtil.clear();
		StringUtils.clear();
		UploadResultDispatcher.clear();
		PhotoPicker.clear();
		Papaya.webGameBridge.clear();
		ActivityManager.clear();
		TapjoyWrapperBase.destroy();
		ViewUtils.destroy();
		ViewUtils.forceClearBitmap();
		SocialInternalBase.getInstance().clear();
		UserSession.getInstance().clear();

		Papaya.instance.cleanSelf();
	}
}
