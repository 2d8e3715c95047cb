/*
 * Modal panel drawn over a parent screen: construction darkens the parent, fixes a centred content
 * rectangle and, when closable, adds a close button with id 100. render draws the wrapped screen
 * first, then the optional panel and the buttons. handleInput unprojects a press into touchPoint
 * through its own camera, where subclasses can reuse it; the close button or a new press of key 6
 * calls openOverlay and sets the flag that isFinished reads.
 */
package com.belmevel.screen;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.belmevel.audio.GameData;
import com.belmevel.audio.SoundManager;
import com.belmevel.audio.Textures;
import com.belmevel.engine.TouchHandler;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseScreen extends OverlayScreen {

	private final List buttons = new LinkedList();

	private final float contentWidth;

	private final float contentHeight;

	private final float contentX;

	private final float contentY;

	private final boolean closable;

	private boolean finished = false;

	private final boolean showBackground;

	private final OrthographicCamera camera2;

	private final TextureRegion buttonTexture;

	protected BaseScreen(boolean showLeftButton, boolean showBackground, Screen parent) {
		super(parent);
		parent.startFadeToDark();
		this.closable = showLeftButton;
		this.showBackground = showBackground;
		camera2 = new OrthographicCamera();
		camera2.position.set(-GameData.screenHeight / 2, -GameData.screenWidth / 2, 0.0f);
		// The camera spans screenHeight by screenWidth with y up and is used only to turn touch
		// coordinates into panel coordinates.
		camera2.setToOrtho(false, GameData.screenHeight, GameData.screenWidth);
		camera2.update();

		contentWidth = Textures.uiPanelAQ.getRegionWidth();
		// getContentHeight is overridable and runs here during construction, so an override must
		// not depend on its subclass's own fields, which are not yet set.
		contentHeight = getContentHeight();
		contentX = centerX();
		contentY = centerY();

		buttonTexture = showLeftButton ? Textures.uiPanelAQ : Textures.uiPanelAR;
		if (showLeftButton) {
			final float buttonWidth = Textures.uiPanelAS.getRegionWidth();
			final float buttonHeight = Textures.uiPanelAT.getRegionHeight();
			// The close button's top is flush with the content top, and its right edge is 28.5 in
			// from the content's right edge.
			Button button = new Button(
				contentX + contentWidth - buttonWidth - 28.5f,
				contentY + contentHeight - buttonHeight, 
				buttonWidth, 
				buttonHeight, 
				Textures.uiPanelAS, 
				Textures.uiPanelAT, 
				null, 
				"");
			button.setId(100);
			button.setLabelWidth((int) (buttonWidth * 2f));
			button.setLabelHeight((int) (buttonHeight * 2f));
			buttons.add(button);
		}
	}

	protected static float centerX() {
		// Centres the panel width within screenHeight; screenHeight 800 and a 400 wide region give
		// 200.
		return ((float) GameData.screenHeight - Textures.uiPanelAQ.getRegionWidth()) / 2f;
	}

	@Override
	public void render() {
		wrapped.render();
			
		batch.setProjectionMatrix(projection);
		batch.begin();

		if (showBackground) {
			batch.draw(buttonTexture, contentX, contentY, this.contentWidth, this.contentHeight);
		}

		for (Iterator iterator = buttons.iterator(); iterator.hasNext();) {
			Button button = (Button) iterator.next();
			button.render(batch, selection != null ? selection.getCode() : 0);
		}

		batch.end();
	}
	
	protected float getContentHeight() {
		return 324.0f;
	}

	@Override
	public void handleInput(TouchHandler input) {
		wrapped.updateTint();

		if (input.isPressed()) {
			int touchX = input.touchX;
			int touchY = input.touchY;
			touchPoint.set(touchX, touchY, 0.0f);
			camera2.unproject(touchPoint);
			for (Iterator iterator = buttons.iterator(); iterator.hasNext();) {
				Button button = (Button) iterator.next();
				if (button.contains(touchPoint.x, touchPoint.y)) {
					switch (button.getId()) {
						default : 
							break;
						case 100 : 
							SoundManager.playBack();
							openOverlay();
							// Returning here keeps the key check below from calling openOverlay a
							// second time in the same call.
							this.finished = true;
							return;
					}
				}
			}
		}

		// Edge test: true only on the call where key 6 goes from up to down, so holding the key
		// closes once.
		if (closable && !input.keysPrevious[6] && input.keysDown[6]) {
			openOverlay();
			this.finished = true;
		}
	}

	protected final float centerY() {
		// Places the panel 20 above vertical centre; screenWidth 480 and height 324 give 98.
		return (GameData.screenWidth - getContentHeight()) / 2f + 20.0f;
	}
	
	protected final boolean isFinished() {
		return finished;
	}

}
