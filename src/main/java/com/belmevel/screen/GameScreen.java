/*
 * Gameplay screen for one level. It builds the Level with a LevelListener and itself as
 * PanelListener, then lays out a settings toggle (id 100) and three item buttons (101 to 103) that
 * stay disabled until unlocked. render draws the level, a flashing overlay while losing, the HUD
 * strip, star count, level label and a debug overlay. handleInput applies debug keys, the back key
 * and released touches while the level runs, turns item touches into key presses 13, 12 and 14,
 * passes input to levelLogic, and pushes a pause or result screen according to levelState. Music
 * is chosen by level number on entry and stopped on dispose.
 */
package com.belmevel.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.belmevel.audio.Callbacks;
import com.belmevel.audio.AppEvent;
import com.belmevel.audio.GameData;
import com.belmevel.audio.MainGame;
import com.belmevel.audio.MusicManager;
import com.belmevel.audio.MusicTheme;
import com.belmevel.audio.Textures;
import com.belmevel.actor.GridMover;
import com.belmevel.data.LevelStore;
import com.belmevel.engine.TouchHandler;
import com.belmevel.light.Level;
import com.belmevel.light.LevelState;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class GameScreen extends Screen implements PanelListener {

	final LevelStore listener;

	protected final OrthographicCamera camera4;

	public final Level levelLogic;

	private final Pulse pulse;

	private final List buttons;

	private final String levelLabel;

	private final float hudOffsetX;

	private String starCountText;

	private final Callbacks callbacks;

	public GameScreen(Callbacks callbacks, int level, LevelStore listener) {
		starCountText = "0";
		camera4 = new OrthographicCamera();
		pulse = new Pulse();
		buttons = new LinkedList();
		this.callbacks = callbacks;
		// Zero-pads to two digits: level 7 gives LV.07, level 123 stays LV.123.
		this.levelLabel = String.format("LV.%02d", new Object[] { Integer.valueOf(level) });
		Gdx.input.setInputProcessor(MainGame.input);
		this.listener = listener;
		// The screen passes itself as the PanelListener, along with a LevelListener that wraps
		// this screen.
		this.levelLogic = Level.create(level, new LevelListener(this), this);

		projection.setToOrtho2D(0.0f, 0.0f, GameData.screenHeight, GameData.screenWidth);
		camera4.position.set(-GameData.screenHeight / 2, -GameData.screenWidth / 2, 0.0f);
		camera4.setToOrtho(false, GameData.screenHeight, GameData.screenWidth);
		camera4.update();

		// 7 - 96 and 18 - 96 put the 96 square toggle at x = screenHeight - 89 and y = screenWidth
		// - 78, so it reaches 7 past the right edge and 18 past the top.
		float settingsX = 5.5f + 1.5f + (GameData.screenHeight - 96.0f);
		float settingsY = 10.5f + 7.5f + (GameData.screenWidth - 96.0f);

		ToggleButton settingsButton = new ToggleButton(
			settingsX,
			settingsY,
			Textures.uiIconAY, 
			Textures.uiIconAZ, 
			Textures.uiSpriteAC, 
			Textures.uiSpriteAD, 
			4.5f
		);
		settingsButton.setLabelWidth(76);
		settingsButton.setLabelHeight(76);
		settingsButton.setId(100);
		buttons.add(settingsButton);

		// Item buttons form a right-hand column: emitter at screenWidth - 160, night glass 96.5
		// lower, box 197 lower and 2 further left.
		float itemButtonY = GameData.screenWidth - 160;
		float emitterX = GameData.screenHeight - 64f - 6.5f;
		Button emitterButton = new Button(
				emitterX, 
				itemButtonY,
				64, 64, Textures.uiSpriteAP, Textures.uiSpriteAP,
				Textures.uiSpriteAP, "");
		emitterButton.setLabelWidth(59);
		emitterButton.setLabelHeight(59);
		emitterButton.setId(101);
		// Item buttons start disabled; unlockItem or setItemLocked enables them.
		emitterButton.setEnabled(false);
		buttons.add(emitterButton);

		float nightGlassX = GameData.screenHeight - 64f - 6.5f;
		Button nightGlassButton = new Button(
				nightGlassX,
				itemButtonY - 64f - 32.5f, 
				64, 64, Textures.uiSpriteAO, Textures.uiSpriteAO,
				Textures.uiSpriteAO, "");
		nightGlassButton.setLabelWidth(59);
		nightGlassButton.setLabelHeight(59);
		nightGlassButton.setId(102);
		nightGlassButton.setEnabled(false);
		buttons.add(nightGlassButton);

		float boxX = GameData.screenHeight - 64f - 6.5f - 2f;
		Button boxButton = new Button(
				boxX,
				itemButtonY - 2 * 64f - 65.0f - 4f,
				64, 64,
				Textures.uiSpriteAM, Textures.uiSpriteAM, Textures.uiSpriteAN,
				"", 1f, 1f);
		boxButton.setLabelWidth(59);
		boxButton.setLabelHeight(59);
		boxButton.setId(103);
		boxButton.setEnabled(false);
		buttons.add(boxButton);

		// The HUD strip is drawn at screenHeight - hudOffsetX, so its last 7 pixels lie past the
		// right edge.
		hudOffsetX = Textures.uiTallBS.getRegionWidth() - 7;
	}

	private Screen createResultScene(final int stars, LevelResult result) {
		// The level is paused before the pushed screen is built; enter resumes it.
		levelLogic.pause();
		return new LevelEndScreen(callbacks, result, stars, this);
	}

	private final Screen createMenuScene() {
		levelLogic.pause();
		return new PauseScreen(callbacks, this);
	}

	@Override
	public final int getResultCode(AppEvent event) {
		switch (event) {
			case AppEscape :
				pushScreen(createMenuScene());
				break;
		}
		// Returns 201 for every event, including when it pushes the pause menu.
		return 201;
	}

	@Override
	public final void render() {
		levelLogic.render(batch);

		// While losing, a full-screen star background flashes with alpha pulse.phase, which
		// handleInput advances.
		if (LevelState.LevelLosing == levelLogic.levelState) {
			batch.setColor(1.0f, 1.0f, 1.0f, pulse.phase);
			batch.setProjectionMatrix(projection);
			batch.begin();
			batch.draw(Textures.starBackground, 0.0f, 0.0f, GameData.screenHeight, GameData.screenWidth);
			batch.end();
		}

		com.badlogic.gdx.graphics.Color tint = getTint();
		// Resetting to the tint also undoes the pulse alpha before the HUD is drawn.
		batch.setColor(tint);

		batch.begin();
		batch.setProjectionMatrix(projection);
		batch.draw(Textures.uiTallBS, GameData.screenHeight - hudOffsetX, 0.0f);

		for (Iterator iterator = buttons.iterator(); iterator.hasNext();) {
			Button button = (Button) iterator.next();
			button.render(batch, selection != null ? selection.getCode() : 0);
		}

		float iconY = GameData.screenWidth - 32 - 3f;
		batch.draw(Textures.uiIconSmallP, 11f, iconY, 32f, 32f);
		batch.draw(Textures.uiIconSmall, 37f, iconY + -3f, 32f, 32f);
		TextRenderer.drawText(batch, starCountText, 64f, iconY - 2f);
		float levelLabelY = GameData.screenWidth - 36.7f;
		TextRenderer.drawText(batch, levelLabel, 125f, levelLabelY);

		batch.end();

		// The debug overlay is drawn only while the level runs and debug mode is on, with the fade
		// settings saved before it and restored after.
		if (LevelState.LevelRunning == levelLogic.levelState) {
			int textY = GameData.screenWidth - 10;
			saveFade();
			setFastFade();
			resetFadeCap();
			batch.begin();
			if (GameData.paused) {
				// Each debug line is 20 below the last, starting at screenWidth - 30.
				TextRenderer.drawText(batch, "Debug On", 10f, textY -= 20);

				if (levelLogic.mover != null) {
					String faceDirectionText;
					if (GameData.gameOver) {
						faceDirectionText = String.format("Face %s", new Object[] { GridMover.DIR_NAMES[levelLogic.mover.dir] });
						TextRenderer.drawText(batch, faceDirectionText, 10f, textY -= 20);
					}
					if (GameData.won) {
						faceDirectionText = String.format("N-Face %s", new Object[] {
								levelLogic.mover.nextDir >= 0 ? GridMover.DIR_NAMES[levelLogic.mover.nextDir] : "None" });
						TextRenderer.drawText(batch, faceDirectionText, 10f, textY -= 20);
					}
				}

				if (GameData.started) {
					TextRenderer.drawText(batch, "Single Step " + GameData.started, 10f, textY -= 20);
				}
			}
			batch.end();
			restoreFade();
		}
	}

	@Override
	public final void setStarCount(int stars) {
		starCountText = String.format("%d", new Object[] { Integer.valueOf(stars) });
	}

	@Override
	public final void enter(MainGame game) {
		super.enter(game);
		// Resuming here balances the pause done when the menu or result screen was created.
		levelLogic.resume();
		this.callbacks.setBannerVisible(false);
	}

	@Override
	public final void handleInput(TouchHandler input) {
		updateTint();

		// Key 11 toggles debug mode on a fresh press; only in debug mode do keys 9 and 10 toggle
		// single step and raise the score.
		if (!input.keysPrevious[11] && input.keysDown[11]) {
			GameData.paused = !GameData.paused;
		}

		if (GameData.paused) {
			if (!input.keysPrevious[9] && input.keysDown[9]) {
				GameData.started = !GameData.started;
			}
			if (!input.keysPrevious[10] && input.keysDown[10]) {
				GameData.score++;
			}
		}

		// The back key and touches are handled only while the level runs.
		if (LevelState.LevelRunning == levelLogic.levelState) {
			if (!input.keysPrevious[6] && input.keysDown[6]) {
				pushScreen(createMenuScene());
				return;
			}

			int touchX = input.getUpX();
			int touchY = input.getUpY();
			// Negative coordinates mean no release on this call, so only releases are hit-tested.
			if (touchX >= 0 && touchY >= 0) {
				touchPoint.set(touchX, touchY, 0.0f);
				camera4.unproject(touchPoint);
				boolean touchHandled = false;
				for (Iterator iterator = buttons.iterator(); iterator
					.hasNext();) {
					Button button = (Button) iterator.next();
					if (button.contains(touchPoint.x, touchPoint.y)) {
						switch (button.getId()) {
							case 100 :
								// The selection is set before the menu is pushed, so the settings button
								// shows as highlighted behind it.
								setSelection(new ScreenSelection(this, button.getId()));
								pushScreen(createMenuScene());
								return;
							case 101 :
								input.markKeyPressed(13);
								touchHandled = true;
								break;
							case 102 :
								input.markKeyPressed(12);
								touchHandled = true;
								break;
							// Unlike 101 and 102, the box touch is not consumed, so levelLogic
							// still sees the release.
							case 103 :
								input.markKeyPressed(14);
								break;
						}
					}
				}

				if (touchHandled) {
					// Consuming the release stops levelLogic from also treating the item button
					// touch as a board touch.
					input.clearUp();
				}
			}
		} else if (LevelState.LevelLosing == levelLogic.levelState) {
			// The flash advances only in the losing state, once per input call.
			pulse.advance();
		}

		// Unless a menu was pushed above, the level gets the input, then any end state pushes a
		// result screen with the mover's star count.
		levelLogic.handleInput(input);
		switch (levelLogic.levelState) {
			case LevelWin :
				pushScreen(createResultScene(levelLogic.mover.getStarCount(), LevelResult.Win));
				break;
			case LevelLose :
				pushScreen(createResultScene(levelLogic.mover.getStarCount(), LevelResult.Lose));
				break;
			case LevelComplete :
				pushScreen(createResultScene(levelLogic.mover.getStarCount(), LevelResult.FinalWin));
				break;
		}
	}

	@Override
	public final void unlockItem(ItemType itemType) {
		// Unmatched item types keep -1, which matches no button; the loop stops at the first
		// button with the id.
		int code = -1;
		switch (itemType) {
			case Emitter:
				code = 101;
				break;
			case NightGlass:
				code = 102;
				break;
			case Box:
				code = 103;
				break;
		}
		for (Iterator iterator = buttons.iterator(); iterator.hasNext();) {
			Button button = (Button) iterator.next();
			if (button.getId() == code) {
				button.setEnabled(true);
				break;
			}
		}
	}

	@Override
	public final void setItemLocked(ItemType itemType, boolean locked) {
		// Uses the same mapping as unlockItem; locked disables the button and false enables it.
		int code = -1;
		switch (itemType) {
			case Emitter:
				code = 101;
				break;
			case NightGlass:
				code = 102;
				break;
			case Box:
				code = 103;
				break;
		}
		for (Iterator iterator = buttons.iterator(); iterator.hasNext();) {
			Button button = (Button) iterator.next();
			if (button.getId() == code) {
				button.setEnabled(!locked);
				break;
			}
		}
	}

	@Override
	public final void dispose() {
		super.dispose();
		// The themes stop only when no other reference is still held.
		if (refCount == 0) {
			MusicManager.stopTheme(MusicTheme.Theme1);
			MusicManager.stopTheme(MusicTheme.Theme2);
			MusicManager.stopTheme(MusicTheme.Theme3);
		}
	}

	@Override
	protected final void onEnter() {
		int level = Level.getCurrentLevel();
		// Levels up to 10 use Theme1, 11 to 20 Theme2 and higher ones Theme3; level 15 plays
		// Theme2.
		if (level <= 10) {
			MusicManager.playTheme(MusicTheme.Theme1);
		} else if (level <= 20) {
			MusicManager.playTheme(MusicTheme.Theme2);
		} else {
			MusicManager.playTheme(MusicTheme.Theme3);
		}
	}

	@Override
	protected final void onExit() {
		// Exiting disposes the level logic created in the constructor.
		levelLogic.dispose();
	}

}
