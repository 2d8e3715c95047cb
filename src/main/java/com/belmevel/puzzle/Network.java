/*
 * Sliding-color puzzle on a 3x3 grid of pins that gates a board cell. Tapping the pin under the
 * guard swaps its color with an empty neighbour. After each move, the pin colors are compared with
 * the target colors to open or close the gate.
 */
package com.belmevel.puzzle;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.belmevel.actor.Guard;
import com.belmevel.audio.Config;
import com.belmevel.light.Cursor;
import com.belmevel.light.GameListener;
import com.belmevel.level.FrameTime;
import com.belmevel.level.PalaceControl;
import com.belmevel.level.StatusCell;

import java.util.LinkedList;
import java.util.List;

public final class Network extends BoardObject
{   
  public static Network create(PalaceControl panel, GameListener listener,
      Cursor world) 
  {
    return panel != null? new Network(panel, listener, world) : null;
  }
  
  // structural definitions
  private static int[][] adjacency = 
      new int[][]{ {1, 3, -1}, {0, 2, 4, -1}, {1, 5, -1},
             {0, 4, 6, -1}, {1, 3, 5, 7, -1}, {2, 4, 8, -1},
             {3, 7, -1}, {4, 6, 8, -1}, {5, 7, -1, }};

  // row & column of this object in level board
  private final int row;
  private final int col;
  
  // true while the pins don't match the target colors
  private boolean locked = true;
  private final List targetColors;
  private final List nodes;
  private final GameListener board;
  
  private Network(PalaceControl panel, GameListener board,
      Cursor world)
  {
    super(world);
    this.targetColors = new LinkedList();
    this.nodes = new LinkedList();

    // Each permission digit is a target color, so "120" gives 1, 2, 0 in pin order.
    for (int i=0; i<panel.permission.length(); i++) {
      int c = panel.permission.charAt(i);
      c -= '0'; 
      targetColors.add(c);
    }
    
    // Pins keep the panel's cell order, which is the index used by adjacency and by the target
    // check.
    for (Object o : panel.cells)
    {
      final StatusCell cell = (StatusCell)o;
      final Pin pin = new Pin(cell.row, cell.column, cell.status);
      nodes.add(pin);
    }
    
    this.row = panel.row;
    this.col = panel.column;
    this.board = board;
  }

  @Override
  public final void render(SpriteBatch spriteBatch, FrameTime time) 
  {if (Config.debugMode) return;
    for (Object n : nodes) {
      final Pin node = (Pin)n;
      if (node.color != 0) {
        final int column = node.column;
        final int row = node.row;
      }
    }
    if (!locked) {
      final int row = this.row;
      final int col = this.col;
    }
    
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
    return 1027;
  }

  @Override
  public final boolean handleTap(Guard g, Vector2 touch)
  {
    final int tapX = (int)touch.x;
    final int tapY = (int)touch.y;
    
    // check if guard is on this tile...
    int pivot = -1, i = 0;
    for (Object p : nodes) {
      final Pin pin = (Pin)p;
      // The pivot is the pin the guard stands on, tapped in its column on the guard's row or the
      // row above; e.g. a guard at row 2 matches taps with integer y of 2 or 3.
      if (pin.row == g.cellY && pin.column == g.cellX 
       && tapX == g.cellX && (tapY == g.cellY || (tapY - 1) == g.cellY)) {
       pivot = i; 
       break;
      }
      i++;
    }
    if (pivot < 0) return false;
    
    // find an adjacent tile that holds no color...
    int target = -1, swap = 0;
    // Color 0 marks an empty pin; only the first empty neighbour in table order is used.
    while (adjacency[pivot][swap] != -1) {
      if (((Pin)nodes.get(adjacency[pivot][swap])).color == 0) {
        target = adjacency[pivot][swap];
        break;
      }
      swap++;
    }
    
    boolean moved = false;
    if (target >= 0) {
     // swap pivot with target node...
     moved = true;
     final int t = ((Pin)nodes.get(target)).color;
     ((Pin)nodes.get(target)).color = ((Pin)nodes.get(pivot)).color;
     ((Pin)nodes.get(pivot)).color = t;
    }
    
    // check if solved...
    if (moved && nodes.size() == targetColors.size())
    {
      locked = false;
      for (int k = 0; k < nodes.size(); k++) {
        if (((Pin)nodes.get(k)).color != (Integer)targetColors.get(k)) {
          locked = true;
          break;
        }  
      }
      if (locked) {
        board.closeGate(row, col);
      }
      else {
        board.openGate(row, col);
      }
    }
    // A tap on the pivot is consumed even when no empty neighbour allowed a move.
    return pivot >= 0;
  }
}
