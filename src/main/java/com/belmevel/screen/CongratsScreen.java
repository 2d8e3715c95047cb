/*
 * Shows a congratulations panel over a parent screen: three fixed lines of text and a single OK
 * button with id 101. enter shows the banner and hides the logo through the Callbacks owner. A
 * press on OK stores a ScreenSelection with that id and then calls openOverlay. Each button is
 * rendered with the current selection's code, or 0 while nothing is selected.
 */
package com.belmevel.screen;

import com.belmevel.audio.Callbacks;
import com.belmevel.audio.MainGame;
import com.belmevel.audio.Textures;
import com.belmevel.engine.TouchHandler;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class CongratsScreen extends BaseScreen {
	
	private final List buttons4 = new LinkedList();
	
	private final Callbacks owner;
	
	public CongratsScreen(Callbacks owner, Screen parent) {
		super(false, true, parent);
		
		/* Congratulations */
		this.owner = owner;
		
		Button b = new Button(340, 126, 120, 50, Textures.uiPanelAF, 
				Textures.uiPanelAG, null, "OK");
		b.setId(101);
		b.setOffset(26, -4);
		buttons4.add(b);
	}
	
	@Override
	public final void render() {
		super.render();
		
		batch.begin();
		
		TextRenderer.drawText(batch, "CONGRATULATIONS", 190, 290);
		TextRenderer.drawText(batch, "YOU SAVE UNIVERSE FROM EVIL", 190, 250);
		TextRenderer.drawText(batch, "YOU ARE MY HERO", 190, 210);
		
		for(final Iterator it = buttons4.iterator(); it.hasNext();) {
			final Button button = (Button)it.next();
			button.render(batch, (selection != null) ? selection.getCode() : 0);
		}
		
		batch.end();
	}
	
	@Override
	public final void enter(MainGame main) {
		super.enter(main);
		
		// The banner was hidden by SlideTransition.enter and is shown again here.
		owner.setBannerVisible(true);
		// Banner and logo state is shared through owner, so this call and SlideTransition.enter
		// both act on the same flags.
		owner.setLogoVisible(false);
	}
	
	@Override
	public final void handleInput(TouchHandler input) {
		super.handleInput(input);
		
		// Nothing happens once the screen is finishing or while no press is down.
		if(isFinished() || !input.isPressed()) {
			return;
		}
		
		/* Just take this button */
		final Iterator it = buttons4.iterator();
		while(it.hasNext()) {
			final Button button = (Button)it.next();
			// touchPoint is set by super.handleInput, which is why that call comes first.
			if(button.contains(touchPoint.x, touchPoint.y)) {
				
				switch(button.getId()) {
				case 101:
					// The selection is stored before openOverlay, so the OK button can be drawn
					// with code 101.
					this.setSelection(new ScreenSelection(this, button.getId()));
					openOverlay();
					return;
				}
			}
		}
		
	}

	@Override
	protected final float getContentHeight() {
		// Fixed panel content height handed to BaseScreen; ExitDialog and LevelEndScreen report
		// the same 224.
		return 224;
	}
	
}
