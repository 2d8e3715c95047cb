/*
 * Creature with a halted flag, a queue and canPush, which reports whether a Guard lies ahead along
 * this creature's facing axis. canPush needs the guard in the same or an adjacent column (vertical
 * facing) or row (horizontal facing) on the facing side, an open grid walk to it that wraps across
 * map edges, and a world-position gap above 2.4. Facings 0 and 2 run along x (decreasing and
 * increasing), and 1 and 3 run along y. setHalted flips the flag and either draws the Halted trail
 * part at subclass offsets or restarts the trail.
 */
package com.belmevel.actor;

import com.belmevel.light.Cursor;
import com.belmevel.light.Level;
import java.util.LinkedList;
import java.util.List;

public abstract class MovingCreature extends Creature {
  
  protected MovingCreature( Cursor cursor) {
    super( cursor);
  }
  protected final List queue = new LinkedList();
  protected boolean halted = false;

  
  
  
  public final boolean canPush(Guard entity) {
    boolean result = false;
    boolean inFront = true;
    // A halted creature never reports a guard.
    if (!this.halted) {
      boolean inLine;
      if (Math.abs(entity.cellX - this.cellX) <= 1 && 1 == (this.dir & 1)
          && (entity.cellY - this.cellY >= 0 && 3 == this.dir || entity.cellY - this.cellY <= 0 && 1 == this.dir)) {
        // An adjacent column counts only if the creature can step sideways into it from its own
        // cell.
        boolean reachable = entity.cellX - this.cellX == 0
            || 1 == entity.cellX - this.cellX && this.world.canMove(this.cellX, this.cellY, 2)
            || -1 == entity.cellX - this.cellX && this.world.canMove(this.cellX, this.cellY, 0);
        int steps = this.countStepsAhead(this.dir, this.cellX, this.cellY);
        // The scan runs along the guard's column from this creature's row, no farther than the
        // open run ahead. Example: facing 3 at (5,3) with the guard at (6,7) needs canMove(5,3,2),
        // then a walk from (6,3) that reaches (6,7).
        inLine = reachable && this.isPathClear(this.dir, entity.cellX, this.cellY, entity.cellX, entity.cellY, steps);
      } else {
        inLine = false;
      }
      // Only one of the two blocks can apply, because they need facings of different parity.
      if (Math.abs(entity.cellY - this.cellY) <= 1 && (this.dir & 1) == 0
          && (entity.cellX - this.cellX >= 0 && 2 == this.dir || entity.cellX - this.cellX <= 0 && 0 == this.dir)) {
        boolean reachable = entity.cellY - this.cellY == 0
            || 1 == entity.cellY - this.cellY && this.world.canMove(this.cellX, this.cellY, 3)
            || -1 == entity.cellY - this.cellY && this.world.canMove(this.cellX, this.cellY, 1);
        int steps = this.countStepsAhead(this.dir, this.cellX, this.cellY);
        inLine = reachable && this.isPathClear(this.dir, this.cellX, entity.cellY, entity.cellX, entity.cellY, steps);
      }
      if (inLine) {
        switch (this.dir) {
          case 0: {
            // Example facing 0: self x 13 and guard x 10 give -3, so the guard is ahead; guard x
            // 11 gives -2, which is too close.
            inFront = entity.pos.x - this.pos.x < -2.4f;
            break;
          }
          case 1: {
            inFront = entity.pos.y - this.pos.y < -2.4f;
            break;
          }
          case 2: {
            inFront = entity.pos.x - this.pos.x > 2.4f;
            break;
          }
          case 3: {
            inFront = entity.pos.y - this.pos.y > 2.4f;
            break;
          }
          default: {
            inFront = false;
            break;
          }
        }
      } else {
        inFront = false;
      }
      result = inFront;
    }
    return result;
  }
  /**
   * Walks from the start cell in the given direction. It returns true on reaching the target
   * within maxSteps, and false once the steps run out, canMove fails, or the walk comes back to
   * its start column or row a second time.
   */
  private boolean isPathClear(int direction, int startX, int startY, int targetX, int targetY, int maxSteps) {
    if (direction % 2 == 0) {
      int x = startX;
      int steps = 0;
      int passes = 0;
      while (true) {
        // wrap around the map edges
        if (x < 0) {
          x += Level.getInstance().getColumns();
        } else if (x >= Level.getInstance().getColumns()) {
          x -= Level.getInstance().getColumns();
        }
        // Steps are counted before the target test, so even the start cell needs maxSteps of at
        // least 1.
        if (++steps > maxSteps) {
          return false;
        }
        if (startY == targetY && x == targetX) {
          return true;
        }
        if (!this.world.canMove(x, startY, direction) || x == startX && ++passes > 1) {
          break;
        }
        x += DIRS[direction][0];
      }
    } else {
      if (direction % 2 != 1) {
        throw new RuntimeException("y error");
      }
      int y = startY;
      int steps = 0;
      int passes = 0;
      while (true) {
        // wrap around the map edges
        if (y < 0) {
          y += Level.getInstance().getRows();
        } else if (y >= Level.getInstance().getRows()) {
          y -= Level.getInstance().getRows();
        }
        if (++steps > maxSteps) {
          return false;
        }
        if (y == targetY && startX == targetX) {
          return true;
        }
        if (!this.world.canMove(startX, y, direction) || y == startY && ++passes > 1) {
          break;
        }
        y += DIRS[direction][1];
      }
    }
    return false;
  }
  /**
   * Counts cells from the start up to and including the first one canMove rejects, or until the
   * walk wraps back to the start. Example: open from the start, +1 and +2 but blocked at +3
   * returns 4; a fully open wrapping row of width W returns W+1.
   */
  private int countStepsAhead(int direction, int startX, int startY) {
    int steps;
    if (direction % 2 == 0) {
      int x = startX;
      steps = 0;
      int passes = 0;
      while (true) {
        // wrap around the map edges
        if (x < 0) {
          x += Level.getInstance().getColumns();
        } else if (x >= Level.getInstance().getColumns()) {
          x -= Level.getInstance().getColumns();
        }
        steps++;
        if (!this.world.canMove(x, startY, direction) || x == startX && ++passes > 1) {
          return steps;
        }
        x += DIRS[direction][0];
      }
    }
    if (direction % 2 != 1) {
      throw new RuntimeException("y error");
    }
    int y = startY;
    steps = 0;
    int passes = 0;
    while (true) {
      // wrap around the map edges
      if (y < 0) {
        y += Level.getInstance().getRows();
      } else if (y >= Level.getInstance().getRows()) {
        y -= Level.getInstance().getRows();
      }
      steps++;
      if (!this.world.canMove(startX, y, direction) || y == startY && ++passes > 1) {
        break;
      }
      y += DIRS[direction][1];
    }
    return steps;
  }
  
  protected abstract float getHaltX() ;
  protected abstract float getHaltY();
  
  public final void setHalted(boolean b) {
    this.halted = b;
    if (b) {
      this.drawTrailPart( AlertState.Halted, this.getHaltX(), this.getHaltY(), 3.0f, 3.0f);
    }
    else {
      this.startTrail();
     
    }
  }

}
