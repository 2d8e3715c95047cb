/*
 * Runs the second half of initialization on a background thread: postInitialize, then the owner's
 * initializeServices and initialize3rd. When verbose logging is on, it logs how long each step
 * took. It sets the flags that mark the instance as initialized only after all three steps return.
 */
package com.jalvedex;

import android.os.AsyncTask;

import com.jalvedex.base.PapayaConfigBase;
import com.jalvedex.support.Logger;
import com.jalvedex.social.internal.SocialConfigBase;

final class InitTask extends AsyncTask {
	private Papaya owner;

	InitTask(Papaya owner) {
		this.owner = owner;
	}

	@Override
	protected final Object doInBackground(Object... p1) {
		long time = System.currentTimeMillis();
		Papaya.postInitialize();
		if (Logger.verbose) {
			Logger.d("time, postInitialize, " + (System.currentTimeMillis() - time));
		}
		owner.initializeServices();
		// The initialize3rd timing starts from time unless verbose logging resets it after
		// initializeServices; when verbose is off, that timing is not logged anyway.
		long stepTime = time;
		if (Logger.verbose) {
			// Measured from time, so this figure also includes postInitialize.
			Logger.d("time, initializeServices, " + (System.currentTimeMillis() - time));
			stepTime = System.currentTimeMillis();
		}

		owner.initialize3rd();

		if (Logger.verbose) {
			Logger.d("time, initialize3rd, " + (System.currentTimeMillis() - stepTime));
		}
		Logger.i("initialization time: %dms", System.currentTimeMillis() - time);
		Logger.i("version: %d, source %s, lang %s",
		         SocialConfigBase.sdkVersion, PapayaConfigBase.source, PapayaConfigBase.language);
		// If any step above throws, these lines are not reached, so initialized stays false and
		// initializing stays true.
		Papaya.initialized = true;
		Papaya.initializing = false;
		return null;
	}
}
