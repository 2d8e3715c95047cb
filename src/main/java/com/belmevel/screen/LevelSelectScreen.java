/*
 * Chapter selection screen over a background, built as a BaseScreen with no close button or panel.
 * It places back (102), settings (105), previous (103) and next (104) buttons around a LevelPanel
 * for the stored chapter. In the Stable state, handleInput lets BaseScreen unproject the press and
 * then tests the buttons and the panel's hitTest. Previous and next start a 60-frame slide to an
 * adjacent valid chapter; during the slide, input is ignored and each call only advances both
 * panels and the scale and offset factors that render passes to them. When the slide ends, the new
 * panel becomes current and its chapter is saved.
 */
package com.belmevel.screen;

import com.belmevel.audio.Callbacks;
import com.belmevel.audio.GameData;
import com.belmevel.audio.Levels;
import com.belmevel.audio.MusicManager;
import com.belmevel.audio.AppEvent;
import com.belmevel.audio.MainGame;
import com.belmevel.audio.SoundManager;
import com.belmevel.audio.Textures;
import com.belmevel.audio.Transition;
import com.belmevel.data.LevelStore;
import com.belmevel.engine.TouchHandler;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class LevelSelectScreen extends BaseScreen {

	private final LevelStore listener;

	private final Callbacks callbacks;

	private final int switchDuration = 60;

	private final float secondsPerFrame;

	private final float frameStep;

	private final List items;

	private int pressedButton;

	private float scaleFactor;

	private float offsetFactor;

	private SwitchState state;

	private int switchFrames;

	private LevelPanel currentSelector;

	private LevelPanel nextLevel;

	private LevelSelectScreen(LevelStore levelListener, Callbacks callbacks, Screen parent) {
		// With no close button and no panel background, BaseScreen's key 6 close is off; escape is
		// handled in getResultCode.
		super(false, false, parent);
		switchFrames = 0;
		pressedButton = -1;
		scaleFactor = 1.0F;
		offsetFactor = 0.0F;
		items = new LinkedList();
		state = SwitchState.Stable;
		// Both steps are one sixtieth, so over the 60-frame slide the factors run between 0 and 1:
		// at switchFrames 60 the scale is 1 and the offset 0, and at 30 both are 0.5.
		secondsPerFrame = 0.016666668F;
		frameStep = 0.016666668F;
		listener = levelListener;
		this.callbacks = callbacks;
		int screenWidth = GameData.screenWidth;
		float leftX = -7.0F;
		float topY = 10.5F + 7.5F + (screenWidth - 96F);

		ToggleButton backToMenuButton = 
				new ToggleButton(leftX, 
						topY, 
						Textures.uiIconAY, 
						Textures.uiIconAZ,
						Textures.uiPanelAK,
						Textures.uiPanelAL, 
						3.5F);
		backToMenuButton.setId(102);
		items.add(backToMenuButton);

		float settingsX = 5.5F + 1.5F + (GameData.screenHeight - 96F);
		float settingsY = 10.5F + 7.5F + (GameData.screenWidth - 96F);

		ToggleButton settingsButton = 
			new ToggleButton(settingsX, 
				settingsY, 
				Textures.uiIconAY, 
				Textures.uiIconAZ, 
				Textures.uiSpriteAC, 
				Textures.uiSpriteAD, 
				4.5F);
		settingsButton.setLabelWidth(76);
		settingsButton.setLabelHeight(76);
		settingsButton.setId(105);
		items.add(settingsButton);

		// Previous and next buttons are 80 squares at y 220, each 16 in from its side edge.
		Button previousLevelButton = new Button(16.0F, 220.0F, 80.0F,
						80.0F, Textures.uiButtonU,
						Textures.uiButtonV, null, "");
		previousLevelButton.setId(103);
		items.add(previousLevelButton);

		float nextLeftX = GameData.screenHeight - 16.0F - 80.0F;
		Button nextLevelButton = new Button(nextLeftX, 220.0F, 80.0F,
						80.0F, Textures.uiButtonS, Textures.uiButtonT, null, "");
		nextLevelButton.setId(104);
		items.add(nextLevelButton);
		currentSelector = createSelector(listener.getChapter());
	}

	private LevelPanel createSelector(int level) {
		return new LevelPanel(listener, level, 
			Levels.getLevelData(level), 
			Levels.getName(level),
			Levels.getOffset(level));
	}

	/**
	 * An invalid level starts no slide and returns false, so the caller leaves pressedButton
	 * unchanged.
	 */
	private boolean switchToLevel(int newLevel, boolean toRight) {
		boolean switched;
		if (Levels.isValidLevel(newLevel)) {
			nextLevel = createSelector(newLevel);
			if (toRight) {
				currentSelector.slideOutToRight();
				nextLevel.slideInFromRight();
			} else {
				currentSelector.slideInFromLeft();
				nextLevel.slideOutToLeft();
			}
			state = SwitchState.SwitchingOutIn;
			// The slide lasts 60 handleInput calls.
			switchFrames = 60;
			switched = true;
		} else {
			switched = false;
		}
		return switched;
	}

	public static Screen create(LevelStore levelListener, 
		Callbacks callbacks) {
		// The parent is a background screen, which BaseScreen darkens on construction.
		return new LevelSelectScreen(levelListener, callbacks, 
			BackgroundScreen.create(false, Textures.mainBackgroundLower));
	}

	@Override
	public final int getResultCode(AppEvent event) {
		switch (event) {
			case AppEscape : 
				SoundManager.playBack();
				switchTo(Transition.ToMainMenuScreen);
				break;
		}
		return 201;
	}

	@Override
	public final void render() {
		super.render();

		batch.setColor(getTint());
		// During a slide both panels draw with the factors; otherwise only the current panel
		// draws, tinted.
		switch (state) {
			case SwitchingOutIn : 
				currentSelector.draw(batch, scaleFactor);
				nextLevel.draw(batch, offsetFactor);
				break;
			default :
				currentSelector.drawTinted(batch, getTint());
				break;
		}

		batch.begin();
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			Button button = (Button) iterator.next();
			// A pressed previous or next button overrides the selection, keeping it highlighted
			// until the slide ends and pressedButton returns to -1.
			button.render(batch, pressedButton >= 0 ? pressedButton
					: selection != null ? selection.getCode() : 0);
		}

		batch.end();
	}

	@Override
	public final void enter(MainGame game) {
		super.enter(game);
		callbacks.setBannerVisible(true);
	}

	@Override
	public final void handleInput(TouchHandler input) {
		updateTint();
		switch (state) {
			default :
				break;
			case SwitchingOutIn : 
				currentSelector.slideIn();
				nextLevel.slideIn();
				scaleFactor = secondsPerFrame * switchFrames;
				// At switchFrames 1, the last step gives a scale of 1/60 and an offset of 59/60
				// before the swap.
				offsetFactor = frameStep * (60 - switchFrames);

				switchFrames--;
				if (switchFrames <= 0) {
					state = SwitchState.Stable;
					switchFrames = 0;
					// The swap happens only after the count reaches zero, and the new chapter is
					// then saved to the store.
					currentSelector = nextLevel;
					nextLevel = null;
					pressedButton = -1;
					listener.setChapter(currentSelector.getLevel());
				}
				break;
			case Stable : 
				// BaseScreen's handling sets touchPoint, which the hit tests below read.
				super.handleInput(input);
				if (!isFinished()) {
					if (input.isPressed()) {
						for (Iterator iterator = items.iterator(); iterator
								.hasNext();) {
							Button button = (Button) iterator.next();
							if (!button.contains(touchPoint.x, touchPoint.y)) {
								continue;
							}
							switch (button.getId()) {
								case 102 : 
									pressedButton = button.getId();
									SoundManager.playBack();
									setSelection(new ScreenSelection(this, button.getId()));
									switchTo(Transition.ToMainMenuScreen);
									return;
								case 103 : 
									SoundManager.playClick();
									input.reset();
									if (switchToLevel(currentSelector.getLevel() - 1, false)) {
										pressedButton = button.getId();
									}
									break;
								case 104 : 
									SoundManager.playClick();
									input.reset();
									if (switchToLevel(currentSelector.getLevel() + 1, true)) {
										pressedButton = button.getId();
									}
									break;
								default : 
									break;
								case 105 :
									pressedButton = -1;
									SoundManager.playClick();
									setSelection(new ScreenSelection(this, button.getId()));
									pushScreen(new OptionsScreen(callbacks, this));
									return;
							}
						}

						// A positive id from the panel hit test selects that entry; zero or less
						// means no hit.
						int newId = currentSelector.hitTest(touchPoint.x, touchPoint.y);
						if (newId > 0) {
							SoundManager.playClick();
							switchToId(newId);
							break;
						}
					}
				}
				break;
		}
	}

	@Override
	protected final void onEnter() {
		MusicManager.playOpening();
	}

}
