package com.jalvedex.support;

import android.os.Environment;

import java.io.File;

/**
 * Run once when SoundManager is loaded: makes the folder "ppy_record" on external storage, where
 * voice recordings are made and downloaded recordings are saved for playing.
 */
final class SoundInitializer {
	SoundInitializer() {
		// Without mounted external storage, no folder is made.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return;
		File folder = new File(Environment.getExternalStorageDirectory(), "ppy_record");
		// The exists check comes first because mkdirs gives false for a folder that is already
		// there.
		if (!folder.exists() && !folder.mkdirs())
			Logger.w("Failed to create %s", folder);
	}
}
