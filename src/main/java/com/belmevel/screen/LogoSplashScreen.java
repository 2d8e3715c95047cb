package com.belmevel.screen;

import com.belmevel.audio.Callbacks;
import com.belmevel.audio.GameData;
import com.belmevel.audio.Textures;
import com.belmevel.audio.Transition;
import com.belmevel.engine.TouchHandler;

/**
 * Splash screen that fades the logo in and out.
 */
public final class LogoSplashScreen extends Screen {
    /**
     * The logo is a fixed 512 by 512 units in the projection's coordinates. logoX and logoY place
     * its lower-left corner so that it sits centred.
     */
    private final float logoWidth;
    private final float logoHeight;
    private final float logoX;
    private final float logoY;
    
    /** Creation time of this screen */
    private final long startTime;

    private final Callbacks callbacks;
    
    private boolean running;
    
    public LogoSplashScreen(Callbacks callbacks) {
        logoWidth = 512f;
        logoHeight = 512f;
        // Height is used for the horizontal centre and width for the vertical one, matching the
        // camera and projection set up in Screen.
        logoX = (GameData.screenHeight-logoWidth)/2;
        logoY = (GameData.screenWidth-logoHeight)/2;
        running = true;
        this.callbacks = callbacks;
        startTime = System.currentTimeMillis();
    }
    
    public void render() {
    	if(running) {
	        // Elapsed time is normalised so 1.0 equals 3000 ms; for example 1500 ms gives 0.5,
	        // which lies in the fully opaque hold band.
	        float time = ((float)(System.currentTimeMillis() - startTime)/3000f);
	        
	        // The ramps meet the hold band without a jump: 0.35/0.35 and (1-0.65)/0.35 both give
	        // 1. For example, time 0.175 gives alpha 0.5 on the way in and time 0.825 gives 0.5 on
	        // the way out.
	        float alpha = 0;
	
	        if(time > 0.35f && time < 0.65f) {
	            alpha = 1;
	        } else if(time <= 0.35f) {
	            alpha = (time)/0.35f;
	        } else if(time >= 0.65f) {
	            alpha = (1-time)/0.35f;
	        }
	        
	        // fade the logo in, hold it, then fade it out
	              
	        batch.begin();
	        
	        // Uses the screen's projection, so logoX and logoY are measured in its swapped
	        // height-by-width space.
	        batch.setProjectionMatrix(projection);
	        
	        // The colour multiplies the texture's alpha and stays on this batch for later draws
	        // until it is set again.
	        batch.setColor(1,1,1,alpha);
	        
	        batch.draw(Textures.belmevelLogo, logoX, logoY, logoWidth, logoHeight);
	        
	        batch.end();
    	}
    }

    @Override
    public void handleInput(TouchHandler screenTouch) {
        // once the logo has been shown, leave the splash screen
        if(System.currentTimeMillis() - startTime > 3000) {
            // Clearing running stops render from drawing again once the screen has been left.
            running = false;
            // When an ad is ready, its screen is pushed. Otherwise the logo is made visible
            // through the callbacks and the game moves to the main menu.
            if(callbacks.isAdsReady()) {
            	pushScreen(SplashScreen.create(callbacks));
            } else {
                callbacks.setLogoVisible(true);
                switchTo(Transition.ToMainMenuScreen);
            }
        }
    }
}
