/*
 * Shows a quit confirmation panel over a parent screen with EXIT (id 101) and CANCEL (id 102)
 * buttons. EXIT calls goBack. CANCEL plays the back sound and then calls openOverlay.
 * getResultCode turns an escape event into 202 and any other event into 201.
 */
package com.belmevel.screen;

import com.belmevel.audio.AppEvent;
import com.belmevel.audio.SoundManager;
import com.belmevel.audio.Textures;
import com.belmevel.engine.TouchHandler;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class ExitDialog extends BaseScreen {
	
	private final List buttons5 = new LinkedList();
	
	protected ExitDialog(Screen parent) {
		super(true, true, parent);
		
		/* Exit? */
		Button b1 = new Button(200, 160, 120, 80, Textures.menuButtonBE, 
				Textures.menuButtonBF, null, "EXIT");
		b1.setId(101);
		b1.setOffset(10, -2);
		buttons5.add(b1);
		
		Button b2 = new Button(450, 160, 120, 80, Textures.menuButtonBE, 
				Textures.menuButtonBF, null, "CANCEL");
		b2.setId(102);
		b2.setOffset(-5, -2);
		buttons5.add(b2);
		
	}
	
	@Override
	public final int getResultCode(AppEvent evt) {
		switch(evt) {
		case AppEscape:
			// Escape while this dialog is up yields 202; every other AppEvent falls to 201.
			return 202;
		default:
			return 201;
		}
	}
	
	@Override
	public final void render() {
		super.render();

		batch.begin();
		
		TextRenderer.drawText(batch, "PRESS AGAIN TO QUIT", 250, 265);
		
		/* Buttons */
		for(final Iterator it = buttons5.iterator(); it.hasNext();) {
			final Button button = (Button)it.next();
			// Buttons always render with code 0, because this dialog never stores a selection.
			button.render(batch, 0);
		}
		
		batch.end();
	}
	
	@Override
	public final void handleInput(TouchHandler input) {
		super.handleInput(input); 
		
		// touchPoint comes from super.handleInput; nothing is tested once finished or without a
		// press.
		if(isFinished() || !input.isPressed()) {
			return;
		}
		
		/* Just take this button */
		final Iterator it = buttons5.iterator();
		while(it.hasNext()) {
			final Button button = (Button)it.next();
			if(button.contains(touchPoint.x, touchPoint.y)) {
				
				switch(button.getId()) {
				case 101:
					// EXIT leaves through goBack without playing a sound, unlike CANCEL.
					goBack();
					return;
				case 102:
					SoundManager.playBack();
					openOverlay();
					return;
				}
			}
		}
	}

	@Override
	protected final float getContentHeight() {
		return 224;
	}
	
}
