/*
 * Pause menu with a RESTART and a QUIT button plus two ON/OFF toggle groups for music and sound.
 * The constructor gives the buttons action codes 102 and 103 and the groups value codes 104/105
 * and 106/107, preselecting each group from the current setting. Every handleInput call pauses the
 * owner's level logic first, then tests a press against the buttons, which switch screens, and
 * then against each group, whose picked code turns music or sound on or off. render draws the
 * title, buttons and groups each frame.
 */
package com.belmevel.screen;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.belmevel.audio.Callbacks;
import com.belmevel.audio.MainGame;
import com.belmevel.audio.MusicManager;
import com.belmevel.audio.SoundManager;
import com.belmevel.audio.Textures;
import com.belmevel.audio.Transition;
import com.belmevel.engine.TouchHandler;

public final class PauseScreen extends BaseScreen {
  private final List toggles = new LinkedList();
  private final List buttons = new LinkedList();
  private final Callbacks callbacks;
  private final GameScreen owner;
  
  public PauseScreen(Callbacks callbacks, GameScreen owner) { 
  	super(true, true, owner);
  	
    this.callbacks = callbacks;
    this.owner = owner;
        
    float backButtonX = this.centerX() + 16;
    // The right button ends 50 short of the panel texture's width past the content centre; the
    // left one starts 16 past that centre.
    float nextButtonX = this.centerX() + Textures.uiPanelAQ.getRegionWidth() - 230 - 50;
    
    float y = centerY() - 30;
    y += 2;
    
    Button next = new Button(nextButtonX,
    		       y,
    		       230,
    		       60,
    		       Textures.uiPanelAF,
    		       Textures.uiPanelAG,
    		       null,
    		       "RESTART");
    
    next.setId(102);
    // Touch area shrinks to 36 of the 60 height, a band (60 - 36) / 2 = 12 in from top and bottom;
    // the label is then moved 20 right and 4 down.
    next.setLabelHeight(36);
    next.setOffset(20,-4);
    
    buttons.add(next);
    
    Button back = new Button(backButtonX,
 		       y,
 		       230,
 		       60,
 		       Textures.uiPanelAF,
 		       Textures.uiPanelAG,
 		       null,
 		       "QUIT");
 
 back.setLabelHeight(36);
 back.setId(103);
 back.setOffset(46,-4);
 buttons.add(back);
 
 float optionsWidth = Textures.uiPanelAU.getRegionWidth();
 float optionsHeight = Textures.uiPanelAU.getRegionHeight();
 int optionsY = 240;
    
 // With no normal texture and only a selected one, an option shows a background only while its
 // group has it selected.
 Button musicOn = new Button(350,
			       optionsY,
			       optionsWidth,
			       optionsHeight,
			       null,
			       Textures.uiPanelAU,
			       null,
			       "ON");
    // Touch band is 60% of the texture height, centred vertically.
    musicOn.setLabelHeight((int) (0.6f*optionsHeight));
    musicOn.setOffset(16,-3);

    Button musicOff = new Button(350 + optionsWidth + 20,
                                   optionsY,
                                   optionsWidth,
                                   optionsHeight,
                                   null,
                                   Textures.uiPanelAU,
                                   null,
                                   "OFF");
    musicOff.setLabelHeight((int) (0.6f*optionsHeight));
    musicOff.setOffset(12,-3);
    
    // Caption drawn at y 258, just above this row at y 240; the Sound group below puts its caption
    // at 198 for its row at 180.
    ToggleGroup tg = new ToggleGroup("Music", 256 + 2);
    tg.addOption(musicOn);
    tg.addOption(musicOff);
    // Ordinals 0 and 1 map to codes 104 and 105; this has to run before the first pick, which
    // reads the array.
    tg.setValues(new int[] {
      104, 
      105 
    });
    // Ordinal 0 is ON, so enabled music preselects ON and disabled music OFF.
    tg.setSelected(MusicManager.isEnabled() ? 0 : 1);
    
    toggles.add(tg);
    optionsY -= 60;
    
    Button soundOn = new Button(350,
                                  optionsY, 
                                  optionsWidth,
                                  optionsHeight,
                                  null,
                                  Textures.uiPanelAU,
                                  null,
                                  "ON");
    soundOn.setLabelHeight((int) (0.6f*optionsHeight));
    soundOn.setOffset(16,-3);

    Button soundOff = new Button(350 + optionsWidth + 20,
                                   optionsY, 
                                   optionsWidth,
                                   optionsHeight,
                                   null,
                                   Textures.uiPanelAU,
                                   null,
                                   "OFF");
    soundOff.setLabelHeight((int) (0.6f*optionsHeight));
    soundOff.setOffset(12,-3);
    
    tg = new ToggleGroup("Sound", 190+8);
    tg.addOption(soundOn);
    tg.addOption(soundOff);
    tg.setValues(new int[] {
      106,
      107
    });
    tg.setSelected(SoundManager.isEnabled() ? 0 : 1);
    
    toggles.add(tg);
  }
  
  @Override
  protected float getContentHeight() { 
	  return 224;
  }
  
  @Override
  public void render() {
	super.render();
    
    batch.begin();
    TextRenderer.drawText(batch, "PAUSE", 350, 320);
    
    for(Button button : (List<Button>)buttons) {
      // The tapped button's code is held in selection, so that button draws its selected texture;
      // with nothing tapped, code 0 matches neither 102 nor 103.
      button.render(batch, selection != null ? selection.getCode() : 0);
    }
    
    for(Iterator i = toggles.iterator(); i.hasNext(); ) {
      ToggleGroup group = (ToggleGroup) i.next();
      group.render(batch);
    }
    
    batch.end();
  }

  @Override
  public void enter(MainGame navigator) {
	  super.enter(navigator);
	  
	  // The banner is shown only after the inherited enter has run.
	  callbacks.setBannerVisible(true);
  }

  @Override
  public void handleInput(TouchHandler screenTouch) {		
    // Re-applied on each input call, ahead of the base handling.
    owner.levelLogic.pause();
    super.handleInput(screenTouch);
        
    if(this.isFinished()) {
    	return;
    }
    
    if(screenTouch.isPressed() ) {
      for(Button button : (List<Button>)buttons) {
        // A hit on an id with no case falls through, and the loop goes on to the next button.
        if(button.contains(touchPoint.x, touchPoint.y)) {
        	switch(button.getId()) {
        		case 101: {
        			SoundManager.playClick();
        			openOverlay();
        			return;
        		}
        		case 102: {
        			SoundManager.playClick();
        			setSelection(new ScreenSelection(this, button.getId()));
        			switchTo(Transition.ToThisLevel);        			
        			return;
        		}
        		case 103: {
        			SoundManager.playBack();
        			setSelection(new ScreenSelection(this, button.getId()));
        			switchTo(Transition.ToLevelPickerScreen);
        			return;
        		}
        	}
        }
      }
      
      // Each group is tested against the same press; pick returns 0 on a miss, which matches no
      // case.
      for(Iterator g = toggles.iterator(); g.hasNext(); ) {
        ToggleGroup group = (ToggleGroup) g.next();
        boolean processed = false;
        int id = group.pick(touchPoint.x, touchPoint.y);
        switch(id) {
          case 106: {
        	SoundManager.setEnabled(true);
            processed = true;
            SoundManager.playClick();
            break;
          }
          case 107: {
        	SoundManager.setEnabled(false);
            processed = true;
              
            SoundManager.playClick();
            break;
          }
          case 104: {
        	MusicManager.setEnabled(true);
        	// Turning music on also re-runs the owner's onEnter hook.
        	owner.onEnter();
            processed = true;
            SoundManager.playClick();
            break;
          }    
          case 105: {
        	MusicManager.setEnabled(false);
            processed = true;
            SoundManager.playClick();
            break;
          }
        }
      
        if(processed) {
          // A handled toggle clears the touch.
          screenTouch.reset();
        }
      }
    }
  }
}
