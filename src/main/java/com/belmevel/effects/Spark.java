/*
 * A short-lived sprite that plays four frames of uiStripT, ten advances each, centred on a fixed
 * point.
 */
package com.belmevel.effects;

import com.belmevel.audio.Textures;

public final class Spark extends Sprite
{
    private int tick;
    private final float x;
    private final float y;

    private Spark(float f, float f1, EffectList list)
    {
        super(list);
        tick = 0;
        x = f;
        y = f1;
    }

    /**
     * Construction registers the spark in the list through Sprite, so the caller keeps no
     * reference.
     */
    public static void spawn(float f, float f1, EffectList list)
    {
        new Spark(f, f1, list);
    }

    @Override
    public final void draw(com.badlogic.gdx.graphics.g2d.SpriteBatch batch)
    {
        float f = x - 4.2F;
        float f1 = y - 4.2F;
        int i = tick / 10;
        batch.draw(Textures.uiStripT[i], f, f1, 8.4F, 8.4F);
    }

    @Override
    public final boolean advance()
    {
        tick++;
        // tick stops the spark at 39, so while advance has returned true, tick / 10 indexes only
        // frames 0 to 3.
        return tick < 39;
    }
}
