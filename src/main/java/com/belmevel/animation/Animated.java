/*
 * Contract for animations that are started, advanced once per update and drawn into a sprite
 * batch.
 */
package com.belmevel.animation;

public interface Animated
{
    void start();

    void draw(com.badlogic.gdx.graphics.g2d.SpriteBatch batch);

    void update();
}
