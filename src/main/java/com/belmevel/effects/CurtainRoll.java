/*
 * Animates a curtain over a grid cell: open and close only set the state, and each update moves
 * step one unit toward 0 or 54, calling the callback once on arrival.
 */
package com.belmevel.effects;

import com.belmevel.audio.Textures;

public final class CurtainRoll
    implements Effect
{
    private int step;
    private int frame;
    private OpenState state;
    private final Callback callback;

    public CurtainRoll(Callback callback1)
    {
        step = 54;
        frame = 0;
        state = OpenState.Closed;
        callback = callback1;
    }

    @Override
    public final void update()
    {
        if (OpenState.Opening == state)
        {
            step--;
            if (step <= 0)
            {
                step = 0;
                state = OpenState.Opened;
                callback.onOpened();
            }
        } else
        if (OpenState.Closing == state)
        {
            step++;
            if (step >= 54)
            {
                step = 54;
                state = OpenState.Closed;
                callback.onClosed();
            }
        }
        // step / 11 - 1 maps 54..44 to frame 3, 43..33 to 2, 32..22 to 1, 21..11 to 0 and anything
        // below 11 to -1, which draw skips.
        frame = step / 11 - 1;
    }

    @Override
    public final void draw(int i, int j, com.badlogic.gdx.graphics.g2d.SpriteBatch batch)
    {
        // j gives x and i gives y; the 9.3 by 11.3 frame starts 4.65 left of and below the cell
        // centre.
        if (frame >= 0)
            batch.draw(Textures.uiStripAW[frame], 6.0F * ((float)j + 0.5F) - 4.65F, ((float)i + 0.5F) * 6.0F - 4.65F, 9.3F, 11.3F);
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
