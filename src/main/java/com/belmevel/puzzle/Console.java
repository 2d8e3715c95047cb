/*
 * Gates a board cell behind a group of hackable nodes. Each Node reports its index when it becomes
 * hacked or returns to idle, and the console tracks these in a bitmask. When every bit is set, it
 * plays a sound and opens a curtain effect, whose ConsoleCallback opens the gate. Losing a node
 * after that closes the curtain again. Taps are routed to the node under the guard, and update
 * advances the nodes and the curtain.
 */
package com.belmevel.puzzle;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.belmevel.actor.Guard;
import com.belmevel.audio.Config;
import com.belmevel.audio.SoundManager;
import com.belmevel.effects.CurtainRoll;
import com.belmevel.effects.Effect;
import com.belmevel.light.Cursor;
import com.belmevel.light.GameListener;
import com.belmevel.light.MessageListener;
import com.belmevel.level.Cell;
import com.belmevel.level.FrameTime;
import com.belmevel.level.RemoteControl;

import java.util.LinkedList;
import java.util.List;

public final class Console extends BoardObject implements NodeListener 
{
  // row & column of this object in level structure
  final int row;
  final int col;
  
  private final Effect timer;
  /**
   * The callback clears this on open and sets it again on close; onDeactivate only closes the
   * curtain while it is false.
   */
  boolean locked = true;
  
  /**
   * Bit k set means node k is hacked; fullMask has the low n bits set for n nodes, e.g. 3 nodes
   * give 0b111 = 7.
   */
  private Long mask;
  private Long fullMask;
  private final List targets, nodes;
  final GameListener board;
  
  private Console(int row, int col, String permission, List nodePositions,
      GameListener board, Cursor world)
  {
    super(world);
    this.timer =
        new CurtainRoll(new ConsoleCallback(this));
    this.targets = new LinkedList();
    this.nodes = new LinkedList(); 
   
    this.row = row;
    this.col = col;
    // Each permission letter becomes its offset from 'A', so "AC" yields targets 0 and 2.
    for (int i=0; i<permission.length(); i++){
      int c = permission.charAt(i);
      c -= 'A';
      this.targets.add(Integer.valueOf(c));
    }
    for (int k = 0; k < nodePositions.size(); k++)
    {
      final Cell position = (Cell)nodePositions.get(k);
      nodes.add(new Node(position.row, position.column, k, this));
    }
    mask = 0l;
    fullMask = (1l << nodePositions.size()) - 1l;
    
    this.board = board;
  }
  
  //********************************************************************
  // Creator
  //********************************************************************

  /**
   * Create a Console for each entry of a list of RemoteControl
   */
  public static void createAll(
      List consoles, final MessageListener messager,
      GameListener board, Cursor world) 
  {
    for (Object c : consoles) 
    {
      final RemoteControl control = (RemoteControl)c;
      // Null entries are skipped. The gate is closed first so it starts shut, and no reference to
      // the new Console is kept because the BoardObject constructor registers it with the world.
      if (control != null) 
      {
        board.closeGate(control.row, control.column);
        new Console(control.row, control.column, control.permission, control.targets, 
            board, world);
        messager.dispatch(
          new EmptyCallback());
      }
    }
  }

  
  //********************************************************************
  // NodeListener and BoardObject overrides
  //********************************************************************
  
  @Override
  public final void onActivate(int bit)
  {
    final long setMask = 1l << bit;
    // Only a newly set bit counts, so a repeated activation plays no sound and does not reopen the
    // curtain.
    if ((mask & setMask) == 0l)
    {
      mask |= (1l << bit);
      // Both are boxed Longs, so their values are compared rather than their references.
      if (mask.longValue() == fullMask.longValue()) {
        SoundManager.playGateOpen();
        timer.open();
      }
    }    
  }

  @Override
  public final void render(SpriteBatch spriteBatch, FrameTime time) 
  {if (Config.debugMode) return;
    for (Object n : nodes) {
      Node node = (Node)n;
      node.draw(spriteBatch);
    }
    
    // render effects...

    timer.draw(row, col, spriteBatch);
  }

  @Override
  public final boolean handleTap(Guard g, Vector2 touch)
  {
    for (Object n : nodes) {
      Node node = (Node)n;
      // Picks the first node, in list order, that the guard stands on, whose column is the tapped
      // column and whose row is the tapped row or one or two below it; e.g. a node at row 4
      // matches taps with integer y of 4, 5 or 6.
      if ((node.row == (int)touch.y - 1
        || node.row == (int)touch.y - 2
        || node.row == (int)touch.y ) 
       && node.col == (int)touch.x
       && node.row == g.cellY
       && node.col == g.cellX)
      {
        // An idle node starts hacking and a hacked node is reset; a tap on a node still being
        // hacked is not consumed.
        if (node.isIdle()) {
          node.hack();
        }
        else if (node.isHacked()) {
          node.reset();
        }
        else return false;
        
        return true; // interaction handled
      }
    }
    return false; // no interaction(s) here
  }

  @Override
  public final void update() 
  {
    for (Object n : nodes) {
      Node node = (Node)n;
      node.tick();
    }
    timer.update();
  }
  
  @Override
  protected final int computeLayer()
  {
    return 1025;
  }
  
  @Override
  public final void reset()
  {}

  @Override
  public final void onDeactivate(int bit)
  {
    final long clearMask = 1l << bit;
    if ((mask & clearMask) != 0l) {
      mask &= ~clearMask;
      if (mask != fullMask) {
        // A lost node closes the curtain only once the gate has opened; while locked, it just
        // clears its bit.
        if (!locked) {
          SoundManager.stopHacking();
          SoundManager.playPowerOff();
          
          timer.close();
        }
      }
    }
  }

}
