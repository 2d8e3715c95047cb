/*
 * Plays a strip of tiles once per start, stepping one tile every five updates toward the far end,
 * then reverses direction so the next start plays it back. It tells its listener when flipping
 * begins and ends, and draws the current tile at a fixed grid cell.
 */
package com.belmevel.animation;

public final class FrameCycler
    implements Animated
{
    private int ticks;
    private boolean flipping;
    private final com.badlogic.gdx.graphics.g2d.TextureRegion tiles[];
    private int index;
    private Direction direction;
    private final int tileX;
    private final int tileY;
    private final float halfWidth;
    private final float halfHeight;
    private final Listener listener;

    /**
     * Forward begins at tile 0 and Backward at the last tile; ticks is not set here, so the first
     * update after the first start steps at once, while later runs begin with ticks at 5.
     */
    public FrameCycler(com.badlogic.gdx.graphics.g2d.TextureRegion textureregion[], int i, int j, Direction direction, Listener listener)
    {
        flipping = false;
        tiles = textureregion;
        index = 0;
        this.direction = direction;
        if (Direction.Forward == direction)
        {
            index = 0;
        } else
        {
            index = tiles.length - 1;
        }
        tileX = i;
        tileY = j;
        halfWidth = 4.5F;
        halfHeight = 4.5F;
        this.listener = listener;
    }

    private void setFlipping(boolean flag)
    {
        flipping = flag;
        if (flag)
        {
            listener.onChildStarted();
        } else
        {
            listener.onChildStopped();
        }
    }

    @Override
    public final void start()
    {
        setFlipping(true);
    }

    @Override
    public final void draw(com.badlogic.gdx.graphics.g2d.SpriteBatch batch)
    {
        com.badlogic.gdx.graphics.g2d.TextureRegion textureregion = tiles[index];
        // Cell centres sit 6 units apart: tileX 2 gives (2 + 0.5) * 6 = 15, and the 9-unit tile is
        // drawn from 10.5.
        float f = ((float)tileX + 0.5F) * 6.0F;
        float f1 = ((float)tileY + 0.5F) * 6.0F;
        batch.draw(textureregion, f - halfWidth, f1 - halfHeight, halfWidth * 2.0F, 2.0F * halfHeight);
    }

    @Override
    public final void update()
    {
        if (flipping)
        {
            ticks--;
            if (ticks <= 0)
            {
                // Reloading to 5 gives one tile step per five updates while flipping.
                ticks = 5;
                if (Direction.Forward == direction)
                {
                    index = index + 1;
                    if (index >= tiles.length)
                    {
                        // Running past either end stops the run, puts index back inside the strip
                        // and flips direction; with 4 tiles, forward shows 0, 1, 2, 3, then index
                        // 4 stops, is set to 3 and turns Backward.
                        setFlipping(false);
                        index = tiles.length - 1;
                        direction = Direction.Backward;
                    }
                } else
                if (Direction.Backward == direction)
                {
                    index = index - 1;
                    if (index < 0)
                    {
                        setFlipping(false);
                        index = 0;
                        direction = Direction.Forward;
                    }
                }
            }
        }
    }
}
