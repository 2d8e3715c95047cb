/*
 * Draws a two-leaf door on a grid cell, with the leaves moving apart while opening and together
 * while closing. Each update moves progress 0.02 toward 1 or 0, so a full move takes about 50
 * updates, and the callback is called once at the end.
 */
package com.belmevel.effects;

import com.belmevel.audio.Textures;

public final class SlidingDoor
    implements Effect
{
    private float progress;
    private float spread;
    private OpenState state;
    private final Callback callback;

    public SlidingDoor(Callback callback1)
    {
        progress = 0.0F;
        spread = 0.0F;
        state = OpenState.Closed;
        callback = callback1;
    }

    @Override
    public final void update()
    {
        if (OpenState.Opening == state)
        {
            progress += 0.02F;
            if (progress >= 1.0F)
            {
                // Clamping to the exact end value absorbs float drift from summing 0.02 steps.
                progress = 1.0F;
                state = OpenState.Opened;
                callback.onOpened();
            }
        } else
        if (OpenState.Closing == state)
        {
            progress -= 0.02F;
            if (progress <= 0.0F)
            {
                progress = 0.0F;
                state = OpenState.Closed;
                callback.onClosed();
            }
        }
        // Each leaf slides up to 3 units outward: progress 0.5 gives spread 1.5.
        spread = progress * 3.0F;
    }

    @Override
    public final void draw(int i, int j, com.badlogic.gdx.graphics.g2d.SpriteBatch batch)
    {
        // i is the row and gives y, j is the column and gives x; the right leaf starts 3 units
        // right of the left one, and spread pushes the two leaves in opposite directions.
        float f = 6.0F * (float)i;
        float f1 = (float)j * 6.0F;
        float f2 = f1 - spread;
        float f3 = f1 + 3.0F + spread;
        batch.draw(Textures.uiNarrowLeft, f2 + -1.25F, f + -1.2F, 6.0F, 12.0F);
        batch.draw(Textures.uiNarrowRight, f3 + -1.25F, f + -1.2F, 6.0F, 12.0F);
    }

    @Override
    public final void open()
    {
        state = OpenState.Opening;
    }

    @Override
    public final void close()
    {
        state = OpenState.Closing;
    }
}
