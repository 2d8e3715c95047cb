/*
 * Holds sprites that are updated and drawn together.
 */
package com.belmevel.effects;

public interface EffectList
{
    void update();

    void draw(com.badlogic.gdx.graphics.g2d.SpriteBatch batch);

    void add(Sprite sprite);
}
