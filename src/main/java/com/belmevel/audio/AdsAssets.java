package com.belmevel.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Holds the ad textures and regions as statics; they stay null unless loadTextures ran while ads
 * were ready.
 */
public final class AdsAssets
{
    public static Texture posterTexture;
    public static Texture menuTexture;
    
    public static TextureRegion posterRegion;
    public static TextureRegion menuButtonRegion;
    public static TextureRegion menuButtonDownRegion;
    public static TextureRegion menuIconRegion;
    public static TextureRegion menuIconDownRegion;
    
    private Callbacks callbacks;
    
    public AdsAssets(Callbacks callbacks)
    {
        this.callbacks = callbacks;
    }
    
    public void loadTextures()
    {
        final boolean loadAds = callbacks.isAdsReady();
        
        // When ads are not ready nothing is loaded, so callers must expect null regions.
        if (loadAds)
        {
            posterTexture = new Texture(Gdx.files.local("//kkb/poster_nin1.png"));
            posterRegion = new TextureRegion(posterTexture, 0, 0, 800, 480);
            menuTexture = new Texture(Gdx.files.internal("data/res/ui/ads_menu.png"));
            // The menu sheet is read as three rows: normal button at y 0, pressed button at y 64,
            // icons at y 128 side by side.
            menuButtonRegion = new TextureRegion(menuTexture, 0, 0, 192, 64);
            menuButtonDownRegion = new TextureRegion(menuTexture, 0, 64, 192, 64);
            menuIconRegion = new TextureRegion(menuTexture, 0, 128, 64, 64);
            menuIconDownRegion = new TextureRegion(menuTexture, 64, 128, 64, 64);
        }
    }
}
