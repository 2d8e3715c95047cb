/*
 * Light switch that starts on and, each time it toggles, asks the board to fade the light to
 * match. A tap toggles it when the guard stands on its cell and taps that cell or the one above.
 * It draws one of two panel textures depending on whether it is on.
 */
package com.belmevel.puzzle;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.belmevel.actor.Guard;
import com.belmevel.audio.Textures;
import com.belmevel.light.Cursor;
import com.belmevel.light.GameListener;
import com.belmevel.level.FrameTime;
import com.belmevel.level.LightControl;

public final class Switch extends BoardObject
{
  public static Switch create(LightControl sw, GameListener listener,
      Cursor world) 
  {
    return sw != null? 
        new Switch(sw, listener, world) : null;
  }

  private final int row;
  private final int col;
  private final GameListener board;
  private boolean on = true;
  private final int kind;

  private Switch(LightControl sw,
      GameListener listener, Cursor world) 
  {
    super(world);
    row = sw.row;
    col = sw.column;
    kind = sw.itemsRequired;
    board = listener;
  }

  private final void toggle()
  {
    on = !on;
    board.fadeLight(on);
  }

  @Override
  public final void render(SpriteBatch spriteBatch, FrameTime time) 
  {
    // The panel is centred on the cell, one row up: column 2 gives x0 = 15, so the 7.2-wide
    // texture starts at 11.4.
    float x0 = (col + 0.5f) * 6f, y0 = (row+1+0.5f) * 6f;

    if (on) {
      spriteBatch.draw(Textures.uiPanelAY, x0 - 3.6000001f, y0 - 4.5f, 7.2000003f, 9f);
    }
    else {
      spriteBatch.draw(Textures.uiPanelAZ, x0 - 3.6000001f, y0 - 4.5f, 7.2000003f, 9f);
    }
  }
 
  @Override
  public final boolean handleTap(Guard g, Vector2 touch) 
  {
    final int tapX = (int)touch.x;
    final int tapY = (int)touch.y;
    
    // Once off, and when the board reports finished, any tap on a cell the guard can move to turns
    // it back on, wherever the guard stands.
    if (!on && board.isFinished() && board.canMoveTo(tapX, tapY))
     toggle();
        
    else if (g.cellY == row && g.cellX == col 
          && (tapY == row + 1 || tapY == row ) 
          && tapX == col)                                         
     toggle();
    else 
     return false; // no interaction
    
    return true;
  }  

  @Override
  public final void update() 
  {}

  @Override
  protected final int computeLayer()
  {
    return 1026;
  }
  
  @Override
  public final void reset()
  {}
}
