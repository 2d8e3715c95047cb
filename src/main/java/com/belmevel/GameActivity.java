package com.belmevel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.b_2;
import com.badlogic.gdx.g;
import com.badlogic.gdx.n;
import com.belmevel.audio.AppEvent;
import com.belmevel.audio.Callbacks;
import com.belmevel.audio.MainGame;
import com.belmevel.data.DataManager;
import com.jalvedex.social.PPYSNSRegion;
import com.jalvedex.social.PPYSocial;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the game: binds the engine to this Activity (frame loop, touches and keys, files) and
 * runs MainGame on the main thread.
 */
public final class GameActivity extends Activity implements Application, Input, Callbacks {
	private static final String TAG = "Belmevel";
	/** The file whose presence makes the ad poster show. */
	static final String POSTER = "//kkb/poster_nin1.png";
	private static final long FRAME_MILLIS = 16;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Runnable> posted = new ArrayList<Runnable>();
	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			runFrame();
			handler.postDelayed(this, FRAME_MILLIS);
		}
	};
	private MainGame game;
	private n processor;
	private long lastFrame;
	private float delta;
	private int touchX;
	private boolean touched;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		g.a = this;
		g.b = new Graphics() {
			@Override
			public float e() {
				return delta;
			}

			@Override
			public int c() {
				return getResources().getDisplayMetrics().widthPixels;
			}

			@Override
			public int getHeight() {
				return getResources().getDisplayMetrics().heightPixels;
			}
		};
		g.d = this;
		g.e = new Files(path -> getAssets().open(path), getFilesDir());
		game = new MainGame(new DataManager(this), this);
		game.a();
		PPYSocial.initWithConfig(this, new SocialConfig(getString(R.string.social_api_key)));
	}

	@Override
	protected void onResume() {
		super.onResume();
		lastFrame = SystemClock.uptimeMillis();
		handler.post(frame);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(frame);
		game.c();
		if (isFinishing()) {
			game.d();
			runPosted();
			PPYSocial.quit();
		}
	}

	/** One frame: the tasks posted since the last one, then the game. */
	void runFrame() {
		long now = SystemClock.uptimeMillis();
		delta = (now - lastFrame) / 1000f;
		lastFrame = now;
		runPosted();
		if (!isFinishing()) {
			game.b();
		}
	}

	private void runPosted() {
		List<Runnable> tasks = new ArrayList<Runnable>(posted);
		posted.clear();
		for (Runnable task : tasks) {
			task.run();
		}
	}

	public MainGame getGame() {
		return game;
	}

	// ---- input ----

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX(), y = (int) event.getY();
		touchX = x;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touched = true;
			processor.a(x, y);
			return true;
		case MotionEvent.ACTION_MOVE:
			processor.c(x, y);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touched = false;
			processor.b(x, y);
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/** BACK asks the game on the frame loop: 200 leaves it to Android, 201 is taken, 202 quits. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			postRunnable(() -> {
				int result = game.delayFor(AppEvent.AppEscape);
				if (result == 200) {
					finish();
				} else if (result == 202) {
					game.d();
				}
			});
			return true;
		}
		processor.a(keyCode);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			processor.b(keyCode);
		}
		return true;
	}

	@Override
	public void setInputProcessor(n processor) {
		this.processor = processor;
	}

	@Override
	public int a(int pointer) {
		return pointer == 0 ? touchX : 0;
	}

	@Override
	public boolean b(int pointer) {
		return pointer == 0 && touched;
	}

	// ---- application ----

	@Override
	public void postRunnable(Runnable runnable) {
		posted.add(runnable);
	}

	@Override
	public void c() {
		finish();
	}

	@Override
	public b_2 b() {
		return b_2.Android;
	}

	// ---- callbacks from the game ----

	@Override
	public void onExit() {
		finish();
	}

	@Override
	public boolean isAdsReady() {
		return g.e.b(POSTER).exists();
	}

	/** The rating prompt's "yes": the app's page in the store. */
	@Override
	public void onLevelComplete() {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
		} catch (ActivityNotFoundException ex) {
			Log.w(TAG, "No store to rate in", ex);
		}
	}

	@Override
	public void setMusicVolume(int volume) {
		Log.i(TAG, "setMusicVolume " + volume);
	}

	@Override
	public void setSoundEnabled(boolean value) {
		Log.i(TAG, "setSoundEnabled " + value);
	}

	@Override
	public void showAds() {
		Log.i(TAG, "showAds");
	}

	@Override
	public void setPaused(boolean value) {
		Log.i(TAG, "setPaused " + value);
	}

	@Override
	public void onPurchaseRequested() {
		Log.i(TAG, "onPurchaseRequested");
	}

	@Override
	public void onGameOver() {
		Log.i(TAG, "onGameOver");
	}

	@Override
	public void setInOptions(boolean value) {
		Log.i(TAG, "setInOptions " + value);
	}

	/** The app's settings for the social library. */
	private static final class SocialConfig implements PPYSocial.Config {
		private final String apiKey;

		SocialConfig(String apiKey) {
			this.apiKey = apiKey;
		}

		@Override
		public String getApiKey() {
			return apiKey;
		}

		@Override
		public String getChinaApiKey() {
			return apiKey;
		}

		@Override
		public PPYSNSRegion getSNSRegion() {
			return PPYSNSRegion.GLOBAL;
		}

		@Override
		public String getPreferredLanguage() {
			return "auto";
		}

		@Override
		public String getAndroidMapsAPIKey() {
			return null;
		}

		@Override
		public int timeToShowRegistration() {
			return 3;
		}

		@Override
		public int getBillingChannels() {
			return 0;
		}

		@Override
		public boolean isLeaderboardVisible() {
			return true;
		}

		@Override
		public boolean isSkipEnabledInRegistration() {
			return true;
		}

		@Override
		public Class getRClass() {
			return R.class;
		}
	}
}
