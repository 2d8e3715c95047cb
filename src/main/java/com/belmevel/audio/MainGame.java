package com.belmevel.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ApplicationListener;
import com.belmevel.crypto.DesDecryptor;
import com.belmevel.data.PersistentStore;
import com.belmevel.engine.TouchHandler;
import com.belmevel.screen.DigitGridScreen;
import com.belmevel.screen.GameScreen;
import com.belmevel.screen.Screen;
import com.belmevel.screen.IntroSlideTransition;
import com.belmevel.screen.LevelSelectScreen;
import com.belmevel.screen.MainMenuScreen;
import com.belmevel.screen.SlideTransition;
import com.belmevel.screen.LogoSplashScreen;
import com.belmevel.screen.level.InstructorLoader;

import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Drives the screens; a, b, c and d are called by the host for create, render, pause and dispose.
 */
public final class MainGame implements ApplicationListener, DelayProvider
{
	public static final TouchHandler input = new TouchHandler();

	public static final Random random = new Random();

	private final PersistentStore gameData;
	private Screen currentScreen;
	private boolean disposed = false;
	private final Phase startState = Phase.StartingWithLogo;
	final Callbacks callbacks;
	private float accumulator = 0.0F;
	
	public MainGame(PersistentStore gameData, Callbacks callbacks)
	{
		this.gameData = gameData;
		this.callbacks = callbacks;
	}

	private final Screen makeTransition(Screen prev, 
	        												  Screen next)
	{
		return new SlideTransition(prev, next, callbacks);
	}

	private final Screen makeLevelScreen(int levelIndex)
	{
		return new GameScreen(callbacks, levelIndex, gameData);
	}

	private Screen makeMenuScreen()
	{
		return MainMenuScreen.create(gameData, callbacks);
	}
	
	@Override
	public final int delayFor(AppEvent event)
	{
	    // With no screen yet, 200 is returned.
	    return currentScreen != null ?
	            currentScreen.getResultCode(event) : 200;
	}
	
	@Override
	public final void create()
	{
		// Records, textures, sounds and levels load before any screen exists, since the first
		// screen may use them.
		GameData.loadRecords();
		AdsAssets assets = new AdsAssets(callbacks);
		assets.loadTextures();
		Textures.loadTextures();
		SoundManager.loadSounds();
		MusicManager.loadTracks();
		InstructorLoader.loadLevels();
		Levels.reload();

		try {
			byte[] keyData = {11, 10, 20, 30, 40, 50, 60};
			SecretKey key = SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec("12345678".getBytes()));
			final Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] keyEncrypted = cipher.doFinal(keyData);
			byte[] keyDecrypted = DesDecryptor.decrypt(
					keyEncrypted, "12345678");
			boolean okay = Arrays.equals(keyData, keyDecrypted);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Preferences load after the managers have their sounds and tracks, and before the first
		// screen is picked.
		Gdx.input.setInputProcessor(input);
		gameData.load();
		SoundManager.setEnabled(gameData.isSoundOn());
		MusicManager.setEnabled(gameData.isMusicOn());
		SoundManager.setListener(gameData);
		MusicManager.setListener(gameData);
		
		// startState is fixed at StartingWithLogo, so the splash screen always comes first.
		switch (startState)
		{
			case StartingWithShow:
				setScreen(makeMenuScreen());
				break;
			case StartingWithLevel:
				setScreen(new GameScreen(callbacks, gameData.getLevel(), gameData));
				break;
			case StartingWithPicker:
				setScreen(LevelSelectScreen.create(gameData, callbacks));
				break;
			case StartingWithFontTest:
				setScreen(new DigitGridScreen());
				break;
			default:
				setScreen(new LogoSplashScreen(callbacks));
				break;
		}
	}
	
	/** Switches to the screen that belongs to the given transition;
	 * a simple state machine driver. */
	public final void onTransition(Transition t)
	{
		switch (t)
		{
			case ToGameScreen:
				setScreen(makeTransition(currentScreen, 
						makeLevelScreen(gameData.getLevel())));
				break;
			case ToMainMenuScreen:
				setScreen(makeTransition(currentScreen, 
						makeMenuScreen()));
				break;
			case ToNextLevel:
				// The current level is copied to previous before the new screen is built, so
				// ToThisLevel can replay it.
				gameData.setPreviousLevel(gameData.getLevel());
				setScreen(makeTransition(currentScreen, 
						makeLevelScreen(gameData.getLevel())));
				break;
			case ToThisLevel:
				setScreen(makeTransition(currentScreen, 
						makeLevelScreen(gameData.getPreviousLevel())));
				break;
			case ToLevelPickerScreen:
				setScreen(makeTransition(currentScreen, 
						LevelSelectScreen.create(gameData, callbacks)));
				break;
			case ToFinalPrizeScreen:
				setScreen(IntroSlideTransition.create(currentScreen, 
						makeMenuScreen(), callbacks));
				break;
			case ToAdsScreen:
	            // Does nothing; the current screen stays.
	            break;
		}
	}

	public final void setScreen(Screen screen)
	{
		// Keys 0 and 1 keep their state across screen changes; all others are cleared.
		input.reset();
		// Clear every key state except the first two
		for (int i = 0; i < input.keysDown.length; i++)
		{
			if (i != 0 && i != 1)
			{
				input.keysDown[i] = false;
			}
		}
		input.scale = 1.0;
		
		// The old screen is disposed before the new one enters; passing null just drops the
		// current screen.
		if (currentScreen != null)
		{
			currentScreen.dispose();
		}
		
		currentScreen = screen;

		if (currentScreen != null)
		{
			currentScreen.enter(this);
		}
		
		SoundManager.stopAlarmSafely();
	}

	/** Runs input in fixed steps of 1/60 s, then renders the screen. */
	@Override
	public final void render()
	{
		
		if (disposed)
		{
			return;
		}
						
		// 16384 is the color buffer bit, so only color is cleared.
		Gdx.gl.glClear(16384);
		final long timeStart = System.currentTimeMillis();
		accumulator += Gdx.graphics.getDeltaTime();
				
		// Each whole 1/60 s step that has built up runs one input pass; 0.05 s gives three passes
		// and leaves about 0.0167.
		while (accumulator > 0.01666666666F)
		{
		    currentScreen.handleInput(input);
	        input.updateKeys();
			accumulator -= 0.01666666666F;
		}

		// One more pass always runs, even when no whole step built up.
		currentScreen.handleInput(input);
        input.updateKeys();

		currentScreen.render();
			
		try
		{
			// Sleeps whatever is left of about 16 ms; a frame that took longer does not sleep.
			long sleepTime = 16 -
					(System.currentTimeMillis() - timeStart);
			if (sleepTime >= 0)
				Thread.sleep(sleepTime);
		}
		catch (InterruptedException e)
		{
		}
	}

	@Override
	public final void pause()
	{
		GameData.saveRecords();
		gameData.save();
	}
	
	@Override
	public final void dispose()
	{
		// Guarded so a second call does not save or post the exit twice.
		if (disposed)
		{
			return;
		}
		
		disposed = true;
		gameData.save();
		MusicManager.stopAll();
		// Exit runs later on the render thread; render returns early meanwhile.
		Gdx.app.postRunnable(new ExitRunnable(this));		
	}

	public final void startLevel(int levelIndex)
	{
		// Level and previous level are both set, so ToThisLevel restarts this level.
		gameData.setLevel(levelIndex);
		gameData.setPreviousLevel(levelIndex);
		setScreen(makeTransition(currentScreen, 
			makeLevelScreen(levelIndex)));
	}
}
