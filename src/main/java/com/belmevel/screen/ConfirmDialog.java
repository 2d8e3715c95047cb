/*
 * Shows a prompt panel with two buttons, built with a parent screen, that either records a rating
 * and asks for the app's rating flow or simply returns. The constructor lays both buttons out
 * inside the panel and tags them with action codes 106 and 107. Each frame render draws the tinted
 * panel and buttons, and handleInput maps a press inside a button to its code. Both codes end with
 * openOverlay and an immediate return, so at most one button acts per press.
 */
package com.belmevel.screen;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.belmevel.audio.Callbacks;
import com.belmevel.audio.GameData;
import com.belmevel.audio.SoundManager;
import com.belmevel.audio.Textures;
import com.belmevel.engine.TouchHandler;
import com.belmevel.data.PersistentStore;

public final class ConfirmDialog extends BaseScreen {
  
  private final List buttons = new LinkedList();
  private final PersistentStore levelManager;
  private final Callbacks callbacks;
  
  public static ConfirmDialog create(PersistentStore levelManager, Callbacks callbacks, Screen parent) {
	  return new ConfirmDialog(levelManager, callbacks, parent);
  }
  
  private ConfirmDialog(PersistentStore levelManager, Callbacks callbacks, Screen parent) {
	super(false, false, parent);	
    this.levelManager = levelManager;
    this.callbacks = callbacks;
    
    // add ok and back buttons, with some spacing

    float leftButtonX = GameData.screenHeight/2 - 160;
    // Screen height is the horizontal extent here, matching the projection set up in Screen;
    // leftButtonX and rightButtonX are the edges of the 320-wide panel that render centres.
    float rightButtonX = GameData.screenHeight/2 + 160;
    // Bottom edge of the 224-high panel; both buttons sit 15 above it.
    float centerY = GameData.screenWidth/2 - 112;

    // Inset 10 from the panel's left edge, while the second button is inset 10 from the right: a
    // panel left edge of 400 gives 410 here and 720 - 10 - 160 = 550 for the other.
    Button yes = new Button(leftButtonX + 10,
                              15 + centerY,
                              160,
                              64,
                              Textures.ratingC,
                              Textures.ratingSmallB,
                              null,
                              "");
    
    yes.setId(106);
    // The touch area covers the full 160 by 64 bounds instead of a smaller centred box.
    yes.setLabelSize(160,64);
    buttons.add(yes);
    
    Button no = new Button(rightButtonX - 10 - 160,
                             15 + centerY,
                             160,
                             64,
                             Textures.ratingE,
                             Textures.ratingD, 
                             null,
                             "");
    
    no.setId(107);
    no.setLabelSize(160,64);
    buttons.add(no);
  }
  
  public void render() {
	super.render();
	
    batch.begin();
    
    batch.setColor(getTint());
    
    batch.draw(Textures.ratingBig, GameData.screenHeight/2 - 160, GameData.screenWidth/2 - 112, 320, 224);
    
    for(Iterator<Button> i = buttons.iterator(); i.hasNext(); ) {
      Button button = i.next();
      // Code 0 matches neither 106 nor 107, so each button draws its normal texture.
      button.render(batch, 0);
    }
    
    batch.end();
  }
  
  @Override
  public void handleInput(TouchHandler screenTouch) {
    super.handleInput(screenTouch);
    
    if(!this.isFinished()) {
      if(screenTouch.isPressed()) {		  
        for(Iterator<Button> i = buttons.iterator(); i.hasNext(); ) {
          Button button = i.next();
          if(button.contains(touchPoint.x, touchPoint.y) ) {
            SoundManager.playClick();
            screenTouch.reset();
            
            switch(button.getId()) {
              case 106 : {
                setSelection(new ScreenSelection(this, button.getId()));
                // The game is marked rated and saved straight away, so the prompt is not shown again.
                levelManager.markRated();        
                levelManager.save();
                callbacks.rateApp();
                openOverlay();
                return;
              }
              case 107: {
                openOverlay();
                return;
              }
            }
          }
        }
      } else {
        // With no press, the hover flags that contains left set are cleared.
        for(Iterator<Button> i = buttons.iterator(); i.hasNext(); ) {
          Button button = i.next();
          button.unhover();
        }
      }
    }
  }
}
