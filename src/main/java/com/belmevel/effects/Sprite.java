/*
 * Base for effects that add themselves to an EffectList when built and report through advance
 * whether to go on.
 */
package com.belmevel.effects;

public abstract class Sprite
{
    protected Sprite(EffectList effectlist)
    {
        effectlist.add(this);
    }

    public abstract void draw(com.badlogic.gdx.graphics.g2d.SpriteBatch batch);

    public abstract boolean advance();
}
