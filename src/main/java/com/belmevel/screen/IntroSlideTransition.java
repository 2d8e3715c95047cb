/*
 * Door transition that pauses once the doors have closed and pushes a CongratsScreen. When enter
 * runs again during the closed phase, it jumps to the opening phase at slideTicks 55, so the doors
 * then open onto the new screen.
 */
package com.belmevel.screen;

import com.belmevel.audio.Callbacks;
import com.belmevel.audio.MainGame;
import com.belmevel.engine.TouchHandler;

public final class IntroSlideTransition extends SlideTransition {
	
	private IntroSlideTransition(Screen oldScreen, Screen newScreen, Callbacks owner) {
		super(oldScreen, newScreen, owner);
	}
	
	public static Screen create(Screen oldScreen, Screen newScreen, Callbacks owner) {
		return new IntroSlideTransition(oldScreen, newScreen, owner);
	}
	
	
	@Override
	public final void render() {
		super.render();
	}

	@Override
	public final void enter(MainGame main) {
		super.enter(main);
		
		switch(phase) {
		case InMiddle:
			phase = SlidePhase.InNew;
			// At 55, render computes newPhase = 0 with the doors still shut; the next tick makes
			// it 56, at 1/15 open.
			slideTicks = 55;
			break;
		}
	}

	@Override
	public final void handleInput(TouchHandler input) {
		switch(phase) {
		case InOld:
		case InNew:
			super.handleInput(input);
			break;
		case InMiddle:
			// super.handleInput is skipped here, so slideTicks does not advance while the doors
			// stay closed.
			this.pushScreen(new CongratsScreen(owner, this));
			break;
		}
	}

}
