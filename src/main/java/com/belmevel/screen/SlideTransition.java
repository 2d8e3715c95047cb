/*
 * Door-style transition between two screens, driven by handleInput calls used as ticks. slideTicks
 * counts up, the phase is derived from it, and from tick 70 on the new screen is pushed. render
 * draws whichever screen is behind, then three door textures placed from the phase. Both screens
 * are retained in the constructor and disposed in onExit. enter hides the banner and the logo
 * through owner.
 */
package com.belmevel.screen;

import com.belmevel.audio.Callbacks;
import com.belmevel.audio.GameData;
import com.belmevel.audio.MainGame;
import com.belmevel.audio.Textures;
import com.belmevel.engine.TouchHandler;

public class SlideTransition extends Screen {
	
	private final Screen oldScreen;
	private final Screen newScreen;
	
	/* Screen proportions used here */
	private final float screenWidth = GameData.screenHeight;
	private final float screenHeight = GameData.screenWidth;
	
	/**
	 * The two door widths keep the ratio fontScaleX : fontScaleY.
	 */
	private final float leftPanelWidth = 
			screenWidth / (Textures.fontScaleX + Textures.fontScaleY - 96.0f) * Textures.fontScaleX;
	private final float rightPanelWidth = 
			screenWidth / (Textures.fontScaleX + Textures.fontScaleY - 96.0f) * Textures.fontScaleY;
	
	protected int slideTicks = 0;
	protected SlidePhase phase = SlidePhase.InOld;
	
	protected final Callbacks owner;

	public SlideTransition(Screen oldScreen, Screen newScreen, Callbacks owner) {
		this.oldScreen = oldScreen;
		this.newScreen = newScreen;
		
		// Both screens are retained for the transition's lifetime and released once each in
		// onExit.
		this.oldScreen.retain();
		this.newScreen.retain();
		
		this.owner = owner;
	}

	@Override
	public void render() {
		/* 70 ticks: 15 ticks closing, the middle, 15 ticks opening.
		 * The screens behind are only drawn while the doors move. */
		float currentPos;
		float narrowPos;
		float largePos;
		
		switch(phase) {
		case InOld:
			// At tick 6, oldPhase is 0.4: the wide door's right edge is at 0.4 of its width, and
			// the large door has dropped to 60% of the height.
			float oldPhase = (float)slideTicks / 15.0f;
			
			currentPos = oldPhase * leftPanelWidth;
			narrowPos = -rightPanelWidth * oldPhase;
			largePos = (1.0f-oldPhase) * GameData.screenWidth;
			break;
		case InNew:
			// Ticks 56 to 69 give 1/15 to 14/15, and the doors are fully open at the push on tick
			// 70; IntroSlideTransition's 55 gives 0.
			float newPhase = (float)(slideTicks-70+15) / 15.0f;
	
			currentPos = (1.0f-newPhase) * leftPanelWidth;
			narrowPos = -rightPanelWidth * (1.0f - newPhase);
			largePos = newPhase * GameData.screenWidth;
			break;
		// InMiddle leaves all three doors shut and draws no screen behind them.
		default:
			currentPos = leftPanelWidth;
			narrowPos = -rightPanelWidth;
			largePos = 0;
		}
		
		switch(phase) {
		case InOld: 
			oldScreen.render();
			break;
		case InNew: 
			newScreen.render();
			break;
		}
		
		/* Render by pieces on top of screen */
		batch.begin();
		batch.setProjectionMatrix(projection);
		
		batch.draw(Textures.doorWide, currentPos - leftPanelWidth, 0, leftPanelWidth, screenHeight);
		// The narrow door enters from the right edge, at screenWidth minus up to its own width.
		batch.draw(Textures.doorNarrow,  screenWidth + narrowPos, 0, rightPanelWidth, screenHeight);
		batch.draw(Textures.doorLarge, 0, largePos, screenWidth, screenHeight);
		
		batch.end();
	}

	@Override
	public void handleInput(TouchHandler input) {
		slideTicks++;
		
		// The increment comes first, so ticks 1 to 14 are InOld, 15 to 55 InMiddle, and 56 and up
		// InNew.
		if(slideTicks < 15) {
			phase = SlidePhase.InOld;
		} else if(slideTicks > 55) {
			phase = SlidePhase.InNew;
		} else {
			phase = SlidePhase.InMiddle;
		}
		
		if(slideTicks >= 70) {
			// The check repeats on every call from tick 70 onward.
			this.pushScreen(newScreen);
		}
	}

	@Override
	public void enter(MainGame main) {
		super.enter(main);
		owner.setBannerVisible(false);
		owner.setLogoVisible(false);
	}
	
	@Override
	public final void onExit() {
		// The base exit runs before the two retained screens are disposed.
		super.onExit();
		
		/* release screens */
		newScreen.dispose();
		oldScreen.dispose();
	}

}
