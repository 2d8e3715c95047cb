/*
 * Non-interactive overlay that draws one decal texture over its cell unless debug mode is on. The
 * factory returns null when no DecalInfo is given. Update and reset do nothing, and taps are never
 * consumed.
 */
package com.belmevel.puzzle;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.belmevel.actor.Guard;
import com.belmevel.audio.Config;
import com.belmevel.audio.Textures;
import com.belmevel.light.Cursor;
import com.belmevel.light.GameListener;
import com.belmevel.level.DecalInfo;
import com.belmevel.level.FrameTime;

public final class Decal extends BoardObject
{
  public static Decal create(DecalInfo info, GameListener listener,
      Cursor world) 
  {
    return info != null? new Decal(info, listener, world) : null;
  }

  private boolean visible = true;
  private final int row;
  private final int col;
  private final int width;
  private final int height;
  private final GameListener board;

  private Decal(DecalInfo info, GameListener board, Cursor world) 
  {
    super(world);
    row = info.row;
    col = info.column;
    width = info.width;
    height = info.height;
    this.board = board;
  }

  @Override
  public final void render(SpriteBatch spriteBatch, FrameTime time) 
  {
    if (!Config.debugMode && visible) {
      // Each cell spans 6 units, so row 2, column 3 draws a 6 by 6 texture with its corner at (18,
      // 12).
      float x0 = col * 6f, y0 = row * 6f;
      spriteBatch.draw(Textures.decal, x0, y0, 6f, 6f);
    }
  }

  @Override
  public final boolean handleTap(Guard g, Vector2 touch) 
  {
    return false; // never interactive
  }

  @Override
  public final void update() 
  {}

  @Override
  public final void reset()
  {}

  @Override
  protected final int computeLayer()
  {
    return 1028;
  }
}
