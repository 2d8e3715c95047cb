/*
 * Contract for cell effects that open and close over repeated updates and draw at a row and
 * column.
 */
package com.belmevel.effects;

public interface Effect
{
    void update();

    void draw(int i, int j, com.badlogic.gdx.graphics.g2d.SpriteBatch batch);

    void open();

    void close();
}
