/*
 * Shows a full-screen poster with two buttons for up to 30 seconds, fading it in and out by
 * elapsed time, then switches to the main menu. A tap on the corner button ends the poster early,
 * a tap on the wide bottom button asks the host to show more apps, and once the switch is
 * requested the poster is no longer drawn.
 */
package com.belmevel.screen;

import com.badlogic.gdx.math.Matrix4;
import com.belmevel.audio.AdsAssets;
import com.belmevel.audio.Callbacks;
import com.belmevel.audio.GameData;
import com.belmevel.audio.Textures;
import com.belmevel.audio.Transition;
import com.belmevel.engine.TouchHandler;

public final class SplashScreen extends BaseScreen
{
    private final Matrix4 transformMatrix;
    private final long startTime;
    private boolean running;
    private boolean ratingChosen;
    private final float originX;
    private final float originY;
    private final float screenWidth;
    private final float screenHeight;
    private Callbacks callbacks;
    private Button startButton;
    private Button rankButton;

    private SplashScreen(Screen basescreen, Callbacks callbacks)
    {
        super(false, false, basescreen);
        transformMatrix = new Matrix4();
        startTime = System.currentTimeMillis();
        running = true;
        ratingChosen = false;
        originX = 0.0F;
        originY = 0.0F;
        // The fields named screenWidth and screenHeight take GameData.screenHeight and
        // GameData.screenWidth; the projection below uses the same order, with screenHeight as its
        // width.
        screenWidth = (float)GameData.screenHeight - 0.0F;
        screenHeight = (float)GameData.screenWidth - 0.0F;
        this.callbacks = callbacks;
        transformMatrix.setToOrtho2D(0.0F, 0.0F, GameData.screenHeight, GameData.screenWidth);
        // The wide button sits at the right end of the bottom edge, and the square one in the
        // top-right corner.
        float f = (float)GameData.screenHeight - 192.0F;
        startButton = new Button(f, 0.0F, 192.0F, 64.0F, AdsAssets.menuButtonRegion, AdsAssets.menuButtonDownRegion, null, "");
        startButton.setId(1);
        startButton.setLabelSize(192, 64);
        float f1 = (float)GameData.screenHeight - 64.0F;
        float f2 = (float)GameData.screenWidth - 64.0F;
        rankButton = new Button(f1, f2, 64.0F, 64.0F, AdsAssets.menuIconRegion, AdsAssets.menuIconDownRegion, null, "");
        rankButton.setId(2);
        rankButton.setLabelSize(64, 64);
    }

    public static Screen create(Callbacks callbacks)
    {
        return new SplashScreen(BackgroundScreen.create(true, Textures.mainBackground), callbacks);
    }

    @Override
    public final void render()
    {
        if (running)
        {
            batch.begin();
            batch.setProjectionMatrix(transformMatrix);
            float f = 0.0F;
            // fade in over the first 35% of 30 seconds, hold, then fade out
            float f1 = (float)(System.currentTimeMillis() - startTime) / 30000.0F;
            // For example 7 s gives 0.233 and alpha 0.667, while 24 s gives 0.8 and alpha (1 -
            // 0.8) / 0.35 = 0.571.
            if (f1 > 0.35F && f1 < 0.65F)
                f = 1.0F;
            else
            if (f1 <= 0.35F)
                f = f1 / 0.35F;
            else
            if (f1 >= 0.65F)
                f = (1.0F - f1) / 0.35F;
            // The tint stays set on the batch, so the buttons drawn next fade with the poster.
            batch.setColor(1.0F, 1.0F, 1.0F, f);
            batch.draw(AdsAssets.posterRegion, 0.0F, 0.0F, screenWidth, screenHeight);
            startButton.render(batch, 666);
            rankButton.render(batch, 666777);
            batch.end();
        }
    }

    @Override
    public final void handleInput(TouchHandler touchhandler)
    {
        super.handleInput(touchhandler);
        // Once ratingChosen is set or 30 s have passed, every call takes the else branch: drawing
        // stops and the main-menu transition is requested.
        if (System.currentTimeMillis() - startTime <= 30000L && !ratingChosen)
        {
            if (touchhandler.isPressed())
                if (rankButton.contains(touchPoint.x, touchPoint.y))
                {
                    // Setting the flag ends the poster on the next input call, not this one.
                    ratingChosen = true;
                } else
                if (startButton.contains(touchPoint.x, touchPoint.y))
                    callbacks.showMoreApps();
        } else
        {
            running = false;
            switchTo(Transition.ToMainMenuScreen);
        }
    }
}
