package com.belmevel.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.belmevel.audio.AppEvent;
import com.belmevel.audio.GameData;
import com.belmevel.audio.MainGame;
import com.belmevel.audio.Transition;
import com.belmevel.engine.TouchHandler;

/**
 * Base class for all game screens.<br>
 * <br>
 * Describes a game screen, which knows how to handle input and renders itself.
 */
public abstract class Screen {
  /**
   * Covers x from 0 to screenHeight and y from 0 to screenWidth; see the constructor.
   */
  protected final Matrix4 projection;
  
  public final SpriteBatch batch;
    
  private MainGame navigator;
  
  private static final String[] charSets = { "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789", ".,!?:;\"'+-=/\\< " };
  
  protected final OrthographicCamera camera;
  
  private static int activeScreens = 0;
  
  private float fadeRate;
  
  private float fadeCap;
  
  private final BrightnessFader colorTint;
  
  protected IdProvider selection;
  
  private static float savedFadeRate;
  
  private static float savedFadeCap;
  
  /**
   * Every event gives 201 unless a subclass overrides this.
   */
  public int getResultCode(AppEvent appEvent) {
  	return 201;
  }

  /**
   * The saved values are static, so only one snapshot exists across all screens and a later save
   * overwrites an earlier one.
   */
  protected final void saveFade() {
    savedFadeRate = fadeRate;
    savedFadeCap = fadeCap;
  }
  
  /**
   * Before any saveFade the static fields hold their default of 0, so restoring then sets both the
   * rate and the cap to 0.
   */
  protected final void restoreFade() {
    fadeRate = savedFadeRate;
    fadeCap = savedFadeCap;
  }
    
  /**
   * Changes only the rate; the cap keeps its current value.
   */
  protected final void setFastFade() {
    this.fadeRate = 18.0f;
  }
  
  /**
   * Lowers the cap from the constructor's 30 to 1.
   */
  protected final void resetFadeCap() {
    this.fadeCap = 1f;
  }
  
  protected final void goBack() {
  	// Does nothing if the screen has not yet been entered, because navigator is only set by enter.
  	if(navigator != null) {
  		navigator.dispose();
  	}
  }
  
  /**
   * Constructs a new screen with its own sprite batch, camera and projection
   * covering the whole screen.
   */
  protected Screen() {
    // Static count of constructed screens; dispose decrements it only when a screen's reference
    // count reaches zero.
    activeScreens++;
    
    // Start values for every screen. setFastFade, resetFadeCap and restoreFade change them later.
    fadeRate = 0.05f;
    fadeCap = 30f;
    colorTint = new BrightnessFader();
    // Every screen starts with one reference owned by whoever created it; each retain must be
    // matched by a dispose.
    refCount = 1;
    paused = false;
    
    projection = new Matrix4();
            
    touchPoint = new Vector3();
    
    // Each screen owns its batch. It is released only when the last reference is disposed.
    batch = new SpriteBatch();

    // Width and height are passed as screenHeight and screenWidth, so the view matches the swapped
    // logical orientation used by screens.
    camera = new OrthographicCamera(GameData.screenHeight,
            GameData.screenWidth);
    
    // Origin at (0,0), spanning screenHeight across and screenWidth up, the same as the camera.
    projection.setToOrtho2D(0, 0, GameData.screenHeight, GameData.screenWidth);
  }
  
  public abstract void render();
  
  /** Handle screen input. */
  abstract public void handleInput(TouchHandler screenTouch);

  /**
   * Hands the given screen to the navigator to be shown.
   * 
   * @param screen screen to show
   */
  protected final void pushScreen(Screen screen) {
    // Requires enter to have run first; before that navigator is null.
    navigator.setScreen(screen);
  }

  protected final void setSelection(IdProvider id) { 
    this.selection = id;
  }
  
  /**
   * Called when this screen becomes the active screen of the given navigator. Override
   * {@link #onEnter()} to do things a screen should do when entered.
   * @param navigator navigator showing this screen
   */
  public void enter(MainGame navigator) {
	// Entering also clears any previous selection and starts the tint fading back to full
	// brightness before onEnter runs.
	this.navigator = navigator;
    selection = null;
    colorTint.fadeToBright();
    onEnter();
  }

  /**
   * Like pushScreen, this needs enter to have run, because navigator is null before that.
   */
  protected final void switchTo(Transition transition) {
    navigator.onTransition(transition);
  }

  /**
   * Also needs enter to have run first.
   */
  protected final void switchToId(int i) { 
	  navigator.startLevel(i);
  }

  /**
   * Called when the last reference to this screen has been disposed
   */
  protected void onExit() {}
  
  /**
   * Called when this screen is entered
   */
  protected void onEnter() {}
  
  /** True if screen is paused, else false */
  protected boolean paused;
  
  /**
   * Adds one reference. Each call must be matched by one dispose, or the batch is never released.
   */
  public void retain() {
	  refCount++;
  }
  
  protected final void startFadeToDark() {
    colorTint.fadeToDark();
  }
  
  public void dispose() {
    // Going below zero means dispose was called more often than the screen was retained or
    // created.
    refCount--;
    if(refCount < 0) {
      throw new RuntimeException("ref count for MyScreen!");
    } else if(refCount == 0) {
      // Resources are released and onExit runs only on the last dispose, never on earlier ones.
      batch.dispose();
      activeScreens--;

      onExit();
    }
  }
  
  /** Reference count; the screen's resources are released when it drops to zero */
  protected int refCount;
  
  protected final Vector3 touchPoint;

protected final Color getTint() {
	return colorTint.getTint();
}

protected final void updateTint() {
	colorTint.updateFade();
}
}
