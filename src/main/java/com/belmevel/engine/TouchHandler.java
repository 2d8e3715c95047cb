/*
 * Collects libGDX keyboard and touch input into public fields that game code polls. Known key
 * codes map into 15 slots of three 64-entry arrays. updateKeys copies keysDown into keysPrevious
 * before new input is read, so a newly pressed key shows as down now and not down before. On
 * Android, screen zones stand in for four keys. Touch callbacks record start, current and release
 * points, press duration and the drag path.
 */
package com.belmevel.engine;

import com.badlogic.gdx.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;

import java.util.LinkedList;
import java.util.List;

public final class TouchHandler implements InputProcessor {

  public double scale = 1d;

  public int touchX = -1, touchY = - 1, startX = -1, startY = -1;
  /**
   * All three arrays use the slot index chosen by setKey; keysTouched is set and cleared together
   * with keysDown.
   */
  public boolean[] keysDown = new boolean[64], keysPrevious = new boolean[64],
      keysTouched = new boolean[64];
  /**
   * Cleared only at the next touchDown, so it keeps the last gesture's path after release.
   */
  public final List<GridPoint> dragEvents = new LinkedList<GridPoint>();
  private int upX = -1, upY = -1;
  private long pressDuration = 0L;
  private long pressTime = -1L;
  public boolean released = false;
  private boolean pressed = false;

  // Maps a key code to its slot in the key arrays.
  private void setKey(int keyCode, boolean down) {
    int key = -1;
    switch (keyCode) {
    case 19:
      key = 0;
      break;
    case 20:
      key = 1;
      break;
    case 21:
      key = 2;
      break;
    case 22:
      key = 3;
      break;
    case 29:
      key = 13;
      break;
    case 33:
      key = 11;
      break;
    case 41:
      key = 7;
      break;
    case 42:
      key = 8;
      break;
    case 45:
      key = 10;
      break;
    case 46:
      key = 12;
      break;
    case 47:
      key = 14;
      break;
    case 51:
      key = 9;
      break;
    case 52:
      key = 5;
      break;
    case 54:
      key = 4;
      break;
    case 82:
    case 131:
      key = 6;
      break;
    }
    // Codes not in the switch leave key at -1 and change nothing.
    if (key >= 0) {
      this.keysDown[key] = down;
      this.keysTouched[key] = down;
    }
  }

  public void updateKeys() {
    for (int i = 0; i < keysDown.length; i++) {
      this.keysPrevious[i] = this.keysDown[i];
    }
    
    if (Gdx.app.getType() == ApplicationType.Android) {
      // Touch zones along the scaled screen width act as keys.
      int leftState = 0;
      int rightState = 0;
      int zState = 0;
      int xState = 0;
      for (int i = 0; i < 2; i++) {
        // Scales each pointer's x to a 320-unit width: on a 1280-pixel screen, x = 1100 gives 275,
        // which falls in the 256 to 288 zone and sets code 54 (slot 4). Exact values of 32, 256
        // and 288 hit no zone.
        int x = (int) ((float) Gdx.input.getX(i) / Gdx.graphics.getWidth() * 320f);
        if (Gdx.input.isTouched(i)) {
          if (x < 32) {
            this.setKey(21, true);
            leftState |= 1;
          }
          if (x > 32 && x < 90) {
            this.setKey(22, true);
            rightState |= 1; 
          }
          
          if (x > 256 && x < 288) {
            this.setKey(54, true);
            zState |= 1;
          }
          if (x > 288 && x < 320) {
            this.setKey(52, true);
            xState |= 1;
          }
        }
      }
      // A zone that neither pointer touched this frame is released, so lifting a finger clears its
      // key.
      if (leftState == 0) {
        setKey(21, false);
      }
      if (rightState == 0) {
        setKey(22, false);
      }
      if (zState == 0) {
        setKey(54, false);
      }
      if (xState == 0) {
        setKey(52, false);
      }
    }
  }

  @Override
  public boolean keyDown(int keyCode) {
    setKey(keyCode, true);
    return false;
  }

  @Override
  public boolean touchDown(int aX, int aY) {
    released = false;
    dragEvents.clear();
    startX = aX;
    startY = aY;
    pressed = true;
    touchX = aX;
    touchY = aY;
    pressTime = System.currentTimeMillis();
    return true;
  }

  public long getPressDuration() {
	  return pressDuration;
  }

  @Override
  public boolean keyUp(int keyCode) {
    setKey(keyCode, false);
    return false;
  }

  @Override
  public boolean touchUp(int aX, int aY) {
	    released = true;
	    if(pressed && ((aX-touchX)*(aX-touchX) + (aY-touchY)*(aY-touchY) <= (int)Integer.MAX_VALUE))
	    {
	    	// The release point is stored only for a press that began with touchDown; any release
	    	// still sets released and clears the start point.
	    	pressDuration = System.currentTimeMillis() - pressTime; 
	    	if(pressDuration>=0)
	    	{
	    		upX = aX;
	    		upY = aY;
	    		touchX = -1;
	    		touchY = -1;
	    	}
	    }
	    startX = -1;
	    startY = -1;
	    pressed = false;
	    return true;
  }
  
  public void reset() {
	  startX = -1;
	  startY = -1;
	  pressed = false;
	  upX = -1;
	  upY = -1;
	  touchX = 1073741823;
	  touchY = 1073741823;
	  
  }
  
  public void markKeyPressed(int keyIndex) {
	  // Clearing keysPrevious makes the slot read as a fresh press until the next updateKeys;
	  // keyIndex must be below 64.
	  keysPrevious[keyIndex] = false;
	  keysDown[keyIndex] = true;
  }
  
  @Override
  public boolean touchDragged(int aX, int aY) {
	    dragEvents.add(new GridPoint(aX, aY));
	    return false;
  }
  
  public boolean isPressed() {
	  return pressed;
  }
  
  public int getUpX() {
	  return upX;
  }
  
  public int getUpY() {
	  return upY;
  }

public void clearUp() {
	// Unlike reset, this leaves pressed, touchX and touchY unchanged.
	upX = -1073741823;
	upY = -1073741823;
	startX = -1;
	startY = -1;
}
  
}
