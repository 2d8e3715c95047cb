/*
 * Hackable node driven by ticks: hack moves it from Idle to BeingHacked, it becomes Hacked once
 * enough ticks pass, and reset returns it to Idle. Entering Hacked or Idle notifies the listener
 * with the node's index. The tick counters select the animation frames in draw, and the digit
 * cycles while hacking and is then fixed to a random value.
 */
package com.belmevel.puzzle;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.belmevel.audio.GameData;
import com.belmevel.audio.SoundManager;
import com.belmevel.audio.Textures;

public final class Node 
{
  public int digit = 0;
  private NodeState state = NodeState.Idle;
  private int hackTicks = 0;
  private int idleTicks = 0;
  private int hackedTicks = 0; // ++ per tick while in Hacked state
  private final NodeListener listener;
  
  public final int row, col;
  private final int index;

  public Node(int row, int col, int i, NodeListener listener) {
    this.row = row;
    this.col = col;
    this.index = i;
    this.listener = listener;
  }

  /**
   * Only real transitions notify: entering Hacked reports onActivate and restarts the hacked
   * animation, entering Idle reports onDeactivate, and entering BeingHacked reports nothing.
   */
  private void setState(NodeState state) 
  {
    if (this.state != state)
    {
      this.state = state;
      switch(this.state) {
        case Hacked:
          SoundManager.playHacked();
          listener.onActivate(index);
          hackedTicks = 0;
          break;
        case Idle: listener.onDeactivate(index);
        case BeingHacked:
        default:
      }
    }
  }

  public final void hack() 
  {
    if (NodeState.Idle == state) 
    {
      SoundManager.playHacking();
      setState(NodeState.BeingHacked);
      hackTicks = 0;
    }
  }

  public final void draw(SpriteBatch spriteBatch) 
  {
    final float x0 = col * 6f;
    final float y0 = (row + 1) * 6f;
    switch(state) 
    {
      case BeingHacked: 
          // The frame changes every 8 ticks and cycles through three images.
          spriteBatch.draw(Textures.uiStripAB[(hackTicks >> 3) % 3],
              x0, y0, 6f, 6f);
        break;
      case Hacked:      
          // hackedTicks stops at 63, so 63 >> 4 = 3 and the animation settles on frame 3.
          spriteBatch.draw(Textures.uiStripAC[(hackedTicks >> 4) & 3],
              x0, y0, 6f, 6f);
        break;
      case Idle:
      default:
          spriteBatch.draw(Textures.uiStripAA[(idleTicks >> 4) % 3],
          x0, y0, 6f, 6f);
        break;
    }
  }

  public final void reset() 
  {
    // Resetting from BeingHacked also reports onDeactivate, for a bit that was never activated.
    if (NodeState.Idle != state) 
    {
      SoundManager.playPowerOn();
      setState(NodeState.Idle);
      hackTicks = 0;
    }
  }
  
  public final boolean isHacked()
  {
    return NodeState.Hacked == state;
  }
  
  public final boolean isIdle()
  {
    return NodeState.Idle == state;
  }

  public final void tick() 
  {
    switch (state) {
      case BeingHacked:
          hackTicks++;
          // Hacking completes on the 111th tick, when a random digit replaces the cycling one.
          if (hackTicks > 110) 
          {
            this.digit = GameData.randomDigit();
            if (digit < 0) {
              throw new RuntimeException("THis is not supposed to be !!");
            }
            setState(NodeState.Hacked);
          }
          else 
          {
            // cycle through the digits ({0 .. 9}) while hacking
            this.digit = (hackTicks / 2) % 10;
          }
        break;
      case Hacked:
        if (hackedTicks < 63) 
        {
          hackedTicks++;
        }
        break;
      case Idle:
    default:
      idleTicks++;
      break;
    }
  }
}
