/*
 * End-of-level panel drawn over the GameScreen it receives as parent. A win animates up to three
 * stars one by one, with a bell for each, and keeps every button disabled until the animation
 * ends. A loss shows text with RETRY and QUIT. A button press consumes the input, stores a
 * ScreenSelection, plays a click and calls switchTo with the matching Transition. The stars
 * advance once per handleInput call, not per rendered frame.
 */
package com.belmevel.screen;

import com.belmevel.audio.Callbacks;
import com.belmevel.audio.MainGame;
import com.belmevel.audio.MusicManager;
import com.belmevel.audio.SoundManager;
import com.belmevel.audio.Textures;
import com.belmevel.audio.Transition;
import com.belmevel.engine.TouchHandler;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class LevelEndScreen extends BaseScreen {
	
	/**
	 * Wait before each step, indexed by starsShown. A step fires once tickCounter exceeds the
	 * entry, so the first star appears on call 121. The fourth entry, 0, is read when three stars
	 * are shown, and ends the animation on the next call.
	 */
	private static final int[] winDelays = { 120, 60, 60, 0, };
	
	private boolean animating = true;
	private int tickCounter = 0;
	private int starsShown = 0;
	private final int maxStars;
	private final LevelResult result;
	
	private final List buttons3 = new LinkedList();
	
	private final Callbacks owner;
	private final GameScreen game;
	
	public LevelEndScreen(Callbacks owner, LevelResult result, int stars, GameScreen game) {
		super(false, true, game);
		
		this.owner = owner;
		
		this.game = game;
		// Clamping to 3 keeps starsShown within winDelays; a zero or negative count turns off the
		// animation.
		this.maxStars = Math.min(3, stars);
		
		/* If there is more than 0 stars */
		animating = (LevelResult.Win == result || LevelResult.FinalWin == result) && maxStars > 0;
		// The outcome is passed as an argument because this.result is assigned only after this
		// call.
		layoutButtons(result, animating);
		
		this.result = result;
	}
	
	private void layoutButtons(LevelResult v, boolean beginDisabled) {
		switch(v) {
		case Lose:
			float x1 = centerX() + 16.0f;
			// x1 sits 16 right of centerX(); x2 leaves 16 before centerX() plus the uiPanelAQ
			// width for a 230-wide button. y1 is centerY() - 28.
			float x2 = centerX() + Textures.uiPanelAQ.getRegionWidth() - 230.0f - 16.0f;
			float y1 = centerY() - 30.0f + 2.0f;
			
			/* Retry This */
			Button b1 = new Button(x2, y1, 230.0f, 60.0f, 
					Textures.uiPanelAF, Textures.uiPanelAG, null, "RETRY");
			b1.setId(102);
			b1.setLabelHeight(36);
			b1.setOffset(38.0f, -4.0f);
			buttons3.add(b1);
			
			/* Exit level */
			Button b4 = new Button(x1, y1, 230.0f, 60.0f, 
					Textures.uiPanelAF, Textures.uiPanelAG, null, "QUIT");
			b4.setLabelHeight(36);
			b4.setId(103);
			b4.setOffset(46.0f, -4.0f);
			buttons3.add(b4);
			break;
		case Win:
			addNextButtons(false);
			break;
		case FinalWin: 
			addNextButtons(true);
			break;
		}
		
		// While the stars animate every button is disabled; handleInput enables them again when
		// the animation ends.
		if(beginDisabled) {
			for(Iterator it = buttons3.iterator(); it.hasNext();) {
				Button b = (Button)it.next();
				b.setEnabled(false);
			}
		}
	}

	private void addNextButtons(boolean final2) {
		float x1 = centerX() + 16.0f;
		float x2 = centerX() + Textures.uiPanelAQ.getRegionWidth() - 230.0f - 16.0f;
		float x3 = 313.0f;
		float y1 = centerY() - 30.0f + 2.0f;
		float y2 = y1 - 36.0f;
		
		/* Next level */
		Button b1 = new Button(x2, y1, 230.0f, 60.0f, 
				Textures.uiPanelAF, Textures.uiPanelAG, null, "NEXT");
		// On a final win NEXT gets id 104, which handleInput routes to the final prize screen
		// instead of the next level.
		b1.setId(final2 ? 104 : 101);
		b1.setLabelHeight(36);
		b1.setOffset(38.0f, -4.0f);
		buttons3.add(b1);
		
		/* Retry This */
		Button b3 = new Button(x3, y2, 176.0f, 60.0f, 
				Textures.uiPanelAH, Textures.uiPanelAI, null, "RESTART");
		b3.setId(102);
		b3.setLabelHeight(36);
		b3.setOffset(6.0f, -4.0f);
		buttons3.add(b3);
		
		/* Exit level */
		Button b4 = new Button(x1, y1, 230.0f, 60.0f, 
				Textures.uiPanelAF, Textures.uiPanelAG, null, "QUIT");
		b4.setLabelHeight(36);
		b4.setId(103);
		b4.setOffset(42.0f, -4.0f);
		buttons3.add(b4);
	}

	@Override
	public final void render() {
		super.render();
		
		batch.begin();
		
		/* Draw buttons */
		for(final Iterator it = buttons3.iterator(); it.hasNext(); ) {
			Button button = (Button)it.next();
			button.render(batch, (selection != null) ? selection.getCode() : 0);
		}
		
		if(LevelResult.Win == result || LevelResult.FinalWin == result) {
			float xPos = 108;
			for(int i = 0; i < 3; i++) {
				if(i < starsShown) {
					// xPos is incremented before each draw, so the three stars land at x = 228,
					// 348 and 468.
					batch.draw(Textures.uiRoundY, xPos += 120, 230, 100, 100);
				} else {
					batch.draw(Textures.uiSquareZ, xPos += 120, 230, 100, 100);
				}
			}
		} else if(LevelResult.Lose == result) {
			
			TextRenderer.drawText(batch, "YOU LOSE", 340, 260);
		}
		
		
		batch.end();
	}
	
	@Override
	public final void enter(MainGame main) {
		super.enter(main);
		
		/* Just reset */
		MusicManager.stopAll();
		owner.setBannerVisible(true);
	}
	
	@Override
	public final void handleInput(TouchHandler input) {
		
		if(animating) {
			tickCounter++;
			
			// With maxStars = 2, star 1 appears after 121 calls, star 2 after 61 more, and after
			// another 61 (winDelays[2]) the starsShown >= maxStars branch ends the animation.
			if(tickCounter > winDelays[starsShown]) {
				tickCounter = 0;
				
				/* Show next star */
				if(starsShown >= maxStars) {
					
					/* Finished */
					starsShown = maxStars;
					animating = false;
					/* Once we finish, show buttons */
					for(Iterator it = buttons3.iterator(); it.hasNext();) {
						Button b = (Button)it.next();
						b.setEnabled(true);
					}
				} else {
					starsShown++;
					
					switch(starsShown) {
					case 1:
						SoundManager.playStarBell1();
						break;
					case 2:
						SoundManager.playStarBell2();
						break;
					case 3:
						SoundManager.playStarBell3();
						break;
					}
				}	
			}
		}
		
		// The animation steps before super.handleInput and before the pressed check, so it keeps
		// running while nothing is touched.
		super.handleInput(input);
		
		if(isFinished() || !input.isPressed()) {
			return;
		}
		
		/* Check for anything past here */
		final Iterator it = buttons3.iterator();
		while(it.hasNext()) {
			final Button button = (Button)it.next();
			if(button.contains(touchPoint.x, touchPoint.y)) {
				// The input is reset on any button hit, before the id is checked.
				input.reset();
				
				switch(button.getId()) {
				case 102:
					SoundManager.playClick();
					this.setSelection(new ScreenSelection(this, button.getId()));
					switchTo(Transition.ToThisLevel);
					return;
				case 101:
					SoundManager.playClick();
					this.setSelection(new ScreenSelection(this, button.getId()));
					switchTo(Transition.ToNextLevel);
					return;
				case 103:
					SoundManager.playClick();
					this.setSelection(new ScreenSelection(this, button.getId()));
					switchTo(Transition.ToLevelPickerScreen);
					return;
				case 104:
					/* Go to final prize screen here! */
					this.setSelection(new ScreenSelection(this, button.getId()));
					switchTo(Transition.ToFinalPrizeScreen);
					// In the final prize case the click sound plays after switchTo, whereas the
					// other cases play it first.
					SoundManager.playClick();
					return;
				}
			}
		}
		
	}
	
	@Override
	protected final float getContentHeight() {
		// Panel content height reported to BaseScreen.
		return 224.0f;
	}

}
