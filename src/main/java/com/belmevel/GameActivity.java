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
import android.view.View;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.belmevel.audio.AppEvent;
import com.belmevel.audio.Callbacks;
import com.belmevel.audio.MainGame;
import com.belmevel.data.DataManager;
import com.jalvedex.Papaya;
import com.jalvedex.social.PPYFeedView;
import com.jalvedex.social.PPYLogoView;
import com.jalvedex.social.PPYSNSRegion;
import com.jalvedex.social.PPYSocial;
import com.jalvedex.support.ActivityManager;
import com.jalvedex.support.UserSession;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the game: binds the engine to this Activity (frame loop, touches and keys, files) and
 * runs MainGame on the main thread. The social library's news banner and logo button sit over the
 * game's view; the game's host calls show them and open the library's pages.
 */
public final class GameActivity extends Activity implements Application, Input, Callbacks {
	private static final String TAG = "Belmevel";
	/** The file whose presence makes the ad poster show. */
	static final String POSTER = "//kkb/poster_nin1.png";
	private static final long FRAME_MILLIS = 16;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Runnable> posted = new ArrayList<Runnable>();
	/**
	 * The frame runs first and then reposts itself 16 ms later, which gives roughly 60 frames a
	 * second. onPause removes it.
	 */
	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			runFrame();
			handler.postDelayed(this, FRAME_MILLIS);
		}
	};
	private MainGame game;
	private PPYFeedView banner;
	private PPYLogoView logo;
	private InputProcessor processor;
	private long lastFrame;
	private float delta;
	private int touchX;
	private boolean touched;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The engine's statics are set before the game is created, because the game reads them
		// through Gdx.
		Gdx.app = this;
		Gdx.graphics = new Graphics() {
			@Override
			public float getDeltaTime() {
				return delta;
			}

			@Override
			public int getWidth() {
				return getResources().getDisplayMetrics().widthPixels;
			}

			@Override
			public int getHeight() {
				return getResources().getDisplayMetrics().heightPixels;
			}
		};
		Gdx.input = this;
		Gdx.files = new Files(path -> getAssets().open(path), getFilesDir());
		// The library starts before the banner and logo are inflated and before the game makes its
		// first host call.
		PPYSocial.initWithConfig(this, new SocialConfig(getString(R.string.social_api_key)));
		setContentView(R.layout.game);
		banner = findViewById(R.id.banner);
		logo = findViewById(R.id.logo);
		game = new MainGame(new DataManager(this), this);
		game.create();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityManager.onResumed(this);
		// The clock is reset here so that the first delta after a pause leaves out the paused
		// time. Without this, a 5 s pause would give a 5 s delta.
		lastFrame = SystemClock.uptimeMillis();
		handler.post(frame);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ActivityManager.onPaused(this);
		handler.removeCallbacks(frame);
		game.pause();
		if (isFinishing()) {
			game.dispose();
			// The loop has stopped, so the tasks posted since the last frame run here, after the
			// game is disposed.
			runPosted();
			// The banner's news rotation and the logo's delegate would outlive this Activity.
			banner.setRunThread(false);
			PPYSocial.removeDelegate(logo);
			PPYSocial.quit();
		}
	}

	/** One frame: the tasks posted since the last one, then the game. */
	void runFrame() {
		long now = SystemClock.uptimeMillis();
		// The delta is in seconds. A 16 ms gap gives 0.016.
		delta = (now - lastFrame) / 1000f;
		lastFrame = now;
		runPosted();
		// A posted task may have called finish(). The game is not rendered after that.
		if (!isFinishing()) {
			game.render();
		}
	}

	private void runPosted() {
		// The tasks are copied and the list cleared first, so a task posted by another task waits
		// for the next frame.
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
		// Only the first pointer's x is kept. y goes to the processor but is not stored.
		int x = (int) event.getX(), y = (int) event.getY();
		touchX = x;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touched = true;
			// The processor is used unchecked, so setInputProcessor must have run before the first
			// touch or key.
			processor.touchDown(x, y);
			return true;
		case MotionEvent.ACTION_MOVE:
			processor.touchDragged(x, y);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touched = false;
			processor.touchUp(x, y);
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/** BACK asks the game on the frame loop: 200 leaves it to Android, 201 is taken, 202 quits. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// BACK is always consumed here. The game's answer arrives on the next frame, and any
			// result other than 200 or 202 leaves things as they are.
			postRunnable(() -> {
				int result = game.delayFor(AppEvent.AppEscape);
				if (result == 200) {
					finish();
				} else if (result == 202) {
					game.dispose();
				}
			});
			return true;
		}
		// Every other key is consumed as well, so Android never handles it.
		processor.keyDown(keyCode);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The BACK release is dropped because its press was already handled.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			processor.keyUp(keyCode);
		}
		return true;
	}

	@Override
	public void setInputProcessor(InputProcessor processor) {
		this.processor = processor;
	}

	@Override
	public int getX(int pointer) {
		// Pointers other than 0 always read 0.
		return pointer == 0 ? touchX : 0;
	}

	@Override
	public boolean isTouched(int pointer) {
		return pointer == 0 && touched;
	}

	// ---- application ----

	@Override
	public void postRunnable(Runnable runnable) {
		// The task runs on the next frame, not now. The list is unsynchronized, so tasks must be
		// posted from the main thread.
		posted.add(runnable);
	}

	@Override
	public void exit() {
		finish();
	}

	@Override
	public ApplicationType getType() {
		return ApplicationType.Android;
	}

	// ---- callbacks from the game ----

	@Override
	public void onExit() {
		finish();
	}

	@Override
	public boolean isAdsReady() {
		// Ads count as ready exactly while the poster file exists in local storage.
		return Gdx.files.local(POSTER).exists();
	}

	/** The rating prompt's "yes": the app's page in the store. */
	@Override
	public void rateApp() {
		try {
			// With no app to open the market link, the exception is logged and nothing else
			// happens.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
		} catch (ActivityNotFoundException ex) {
			Log.w(TAG, "No store to rate in", ex);
		}
	}

	/**
	 * Made each time the main menu opens, with the total stars: they are the player's score. It is
	 * posted when it differs from the score the library holds (from the login, or the last post).
	 */
	@Override
	public void postScore(int stars) {
		Log.i(TAG, "postScore " + stars);
		// The comparison skips a post when the score has not changed.
		if (stars != UserSession.getInstance().getScore()) {
			PPYSocial.setScore(this, stars, null);
		}
	}

	/** The news banner shows on the level select, pause, level end and congratulations screens. */
	@Override
	public void setBannerVisible(boolean visible) {
		Log.i(TAG, "setBannerVisible " + visible);
		banner.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** The ad poster's start: the more-apps page. */
	@Override
	public void showMoreApps() {
		Log.i(TAG, "showMoreApps");
		PPYSocial.show(this, PPYSocial.MORE_APPS);
	}

	/** The logo button shows on the main menu. */
	@Override
	public void setLogoVisible(boolean visible) {
		Log.i(TAG, "setLogoVisible " + visible);
		logo.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** The main menu's Rank button: the leaderboard page. */
	@Override
	public void showLeaderboard() {
		Log.i(TAG, "showLeaderboard");
		PPYSocial.show(this, PPYSocial.LEADERBOARD);
	}

	/** The main menu's Share button: the app shared through the apps that send text. */
	@Override
	public void shareApp() {
		Log.i(TAG, "shareApp");
		Papaya.shareToFriend(this, getString(R.string.share_title), getString(R.string.share_subject),
				getString(R.string.share_text, "https://play.google.com/store/apps/details?id=" + getPackageName()));
	}

	/** The options screen hides the logo button. */
	@Override
	public void setInOptions(boolean value) {
		Log.i(TAG, "setInOptions " + value);
		// false leaves the logo as it is. setLogoVisible shows it again.
		if (value) {
			logo.setVisibility(View.GONE);
		}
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
			// The same key is returned for both regions.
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
