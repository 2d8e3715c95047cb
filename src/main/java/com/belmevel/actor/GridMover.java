/*
 * Moves actors over a wrapping grid of 6-unit cells, where column c, row r has its center at
 * (6c+3, 6r+3). On each update, move commits the step planned on the previous tick and refreshes
 * the cell. It then plans the next step along dir, walking the cells in between to stop at a wall
 * or to snap to the center where a queued turn fits. The collides methods compare current and
 * pending positions to find crossings within one tick. Subclasses supply the speed and may
 * redefine isFinished so that walls are ignored.
 */
package com.belmevel.actor;

import com.badlogic.gdx.math.Vector2;
import com.belmevel.audio.GameData;
import com.belmevel.level.Overlay;
import com.belmevel.g.tile.BaseTile;
import com.belmevel.g.tile.TileType;
import com.belmevel.light.Cursor;
import com.belmevel.light.Level;
import com.belmevel.light.Maze;

public abstract class GridMover extends Overlay {

  public static final float FACING_ANGLES[] = { 180F, 270F, 0.0F, 90F };
  /**
   * Unit step for each dir, matching FACING_ANGLES and DIR_NAMES: even dirs move along x, odd dirs
   * along y, and the reverse of a dir is always two away from it.
   */
  public static final int DIRS[][] = {
    { -1, 0 }, { 0, -1 }, { 1, 0 }, {0, 1 }
  };
  public static final String DIR_NAMES[] = { "Left", "Down", "Right", "Up" };

  private static int sign(float value) {
    return value < 0.0f ? -1 : ((value > 0.0f) ? 1 : 0);
  }

  // keeps a position inside the maze by wrapping it around the edges
  private static void wrapPosition(Maze grid, Vector2 l) {
    // One add or subtract is enough only while the value lies less than one width or height
    // outside the maze; e.g. width 60 turns x = -0.2 into 59.8.
    if (l.x < 0F)
      l.x += grid.getWidth();
    if (l.x >= grid.getWidth())
      l.x -= grid.getWidth();
    if (l.y < 0F)
      l.y += grid.getHeight();
    if (l.y >= grid.getHeight())
      l.y -= grid.getHeight();
  }

  /**
   * Two movers on the same axis collide when they are within 0.70 across it and the sign of their
   * offset flips between now and next; e.g. x1=10, nx1=10.2, x2=10.1, nx2=9.9 gives
   * sign(0.3)*sign(-0.1) = -1, a hit. Perpendicular movers use crossing tests plus a
   * squared-distance check below 0.15.
   */
  public static boolean collides(GridMover c1, GridMover c2) {
    float x1 = c1.pos.x;
    float y1 = c1.pos.y;
    float nx1 = c1.pending ? c1.nextPos.x : c1.pos.x;
    float ny1 = c1.pending ? c1.nextPos.y : c1.pos.y;
    float x2 = c2.pos.x;
    float y2 = c2.pos.y;
    float nx2 = c2.pending ? c2.nextPos.x : c2.pos.x;
    float ny2 = c2.pending ? c2.nextPos.y : c2.pos.y;
    // each stuck mover reverses the direction test
    int flip = 1;
    // A stuck mover's pending jump wraps across the maze, which flips its offset sign without a
    // real crossing; two stuck movers cancel each other out.
    if (c1.stuck)
      flip = -1;
    if (c2.stuck)
      flip *= -1;
    if (((c1.dir + c2.dir) % 2) == 0) {
      if ((c1.dir % 2) == 0) {
        if (Math.abs(y1 - y2) < 0.70F)
          if (sign(nx1 - nx2) * (sign(x1 - x2) * flip) <= 0)
            return true;
      } else if (Math.abs(x1 - x2) < 0.70F && sign(y1 - y2) * flip * sign(ny1 - ny2) <= 0)
        return true;
    } else {
      if ((c1.dir % 2) == 0) {
        if (sign(nx1 - x2) * (sign(x2 - x1) * flip) >= 0
            && sign(y1 - y2) * flip * sign(ny2 - y1) >= 0)
          return true;
      } else if (sign(x1 - x2) * flip * sign(nx2 - x1) >= 0
          && sign(y2 - y1) * flip * sign(ny1 - y2) >= 0) {
        return true;
      }
      if ((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2) < 0.150F)
        return true;
    }
    return false;
  }

  /**
   * Tests against the tile's cell center. An arrived mover hits only within squared distance 0.15
   * of it; otherwise the center must lie within 0.70 across the path, with the offset sign
   * changing between pos and nextPos.
   */
  public static boolean collides(GridMover mover, BaseTile tile) {
    float x1 = mover.pos.x;
    float y1 = mover.pos.y;
    float nx1 = mover.pending ? mover.nextPos.x : mover.pos.x;
    float ny1 = mover.pending ? mover.nextPos.y : mover.pos.y;
    float ocol = 6F * tile.gridX + 3F;
    float orow = 6F * tile.gridY + 3F;
    int flip = 1;
    if (mover.stuck)
      flip = -1;
    if (mover.arrived) {
      if ((x1 - ocol) * (x1 - ocol) + (y1 - orow) * (y1 - orow) < 0.15F)
        return true;
    }
    else if ((mover.dir % 2) == 1) {
      if (Math.abs(y1 - orow) < 0.70F)
        if (sign(nx1 - ocol) * (sign(x1 - ocol) * flip) <= 0)
          return true;
    } else {
      if (Math.abs(x1 - ocol) < 0.70F && sign(y1 - orow) * flip * sign(ny1 - orow) <= 0)
        return true;
    }
    return false;
  }

  /**
   * Places the mover on the given cell's center and refreshes the cell; e.g. row 2, col 4 gives
   * pos (27, 15).
   */
  public final void setCell(int row, int col, int dir) {
    pos.set(6F * col + 3F, 6F * row + 3F);
    this.dir = dir;
    updateCell();
  }

  public void onEvent(TileType event) {
  }

  /**
   * Only an active mover whose tile applyTo returns true gains the tile's layer2 value in points.
   */
  public final boolean collect(BaseTile tile) {
    boolean ret = false;
    if (active && tile.applyTo(this)) {
      points += tile.layer2;
      ret = true;
    }
    return ret;
  }

  @Override
  public void update() {
    move();
  }

  @Override
  public void reset() {
    alive = false;
  }

  /**
   * Queues a turn that move takes at the next cell where it fits; -1 means none is queued.
   */
  public final void setNextDir(int dir) {
    if (nextDir != dir && (dir != this.dir))
      nextDir = dir;
  }

  public final void addItem(int item) {
    // Items are bits of an int, so 0 to 31 map to distinct bits; Java keeps only the low five bits
    // of the shift count.
    items |= 1 << item;
    new StringBuilder(String.valueOf(toString())).append(" has item ").append(Integer.toString(item)).toString();
  }

  public boolean isFinished() {
    return false;
  }

  public abstract float getDistance();

  /**
   * The speed set from getBaseSpeed replaces the 0.2 from the instance initializer, which runs
   * before the constructor body.
   */
  protected GridMover(Cursor world) {
    world.addOverlay(this);
    speed = getBaseSpeed();
    this.world = world;
  }

  protected abstract float getBaseSpeed();

  public final boolean isAlive() {
    return alive;
  }

  /**
   * A step that is already pending is still committed on the next move.
   */
  public final void freeze() {
    moving = false;
  }

  public final void unfreeze() {
    moving = true;
  }

  public final boolean isMoving() {
    return moving;
  }

  public final void deactivate() {
    active = false;
  }

  public final boolean isActive() {
    return active;
  }

  /**
   * The order is fixed: commit last tick's step, refresh the cell, advance the boost ramp, plan
   * nextPos against walls and turns, set arrived and stuck, then take a queued turn or reversal.
   */
  protected final void move() { 
    if (pending) {
      pos.set(nextPos);
      wrapPosition(Level.getMaze(), pos);
      pending = false;
    }
    updateCell();
    if (boostTicks > 0) {
      speedBoost += boostStep;
      boostTicks--;
      // The clamp keeps a falling boost from pulling speed below the base speed.
      speedBoost = Math.max(0.0F, speedBoost);
    }
    int col, row;
    if (moving) {
      float step = speed + speedBoost;
      // The only case that plans no step is a mover sitting on a center with a wall ahead; pending
      // then stays false and arrived is set below.
      if (isFinished() || world.canMove(cellX, cellY, dir) || !isAtCenter()) {
        nextPos.x = pos.x + (float)DIRS[dir][0] * step;
        nextPos.y = pos.y + (float)DIRS[dir][1] * step;
        wrapPosition(Level.getMaze(), nextPos);
        int targetCol = Math.max(0, (int)Math.floor((double)(nextPos.x / 6F)));
        int targetRow = Math.max(0, (int)Math.floor((double)(nextPos.y / 6F)));
        pending = true;
        // A step along one axis keeps either the column or the row.
        if (targetCol != cellX && targetRow != cellY)
          throw new RuntimeException("Assert failed!");
        // walk the cells between the current and the target position
        if ((dir % 2) == 0) {
          // Horizontal dirs walk columns from cellX toward targetCol, wrapping the index with
          // getMaxColumn.
          col = cellX;
          do {
            if (col < 0)
              col += Level.getMaze().getMaxColumn();
            else
            if (col >= Level.getMaze().getMaxColumn())
              col -= Level.getMaze().getMaxColumn();
            // If the step would pass the center of a blocked cell, it is cut back to that center;
            // e.g. pos.x 14.9 and nextPos.x 15.1 around center 15 give sides +1 and -1, so
            // nextPos.x becomes 15.
            if (!isFinished() && !world.canMove(col, cellY, dir)) {
              float center = 6F * col + 3F;
              int nextSide = sign(center - nextPos.x);
              if (nextSide != 0 && nextSide != sign(center - pos.x))
                nextPos.x = center;
              break;
            }
            // If a queued turn fits here and the mover is on the center or the step crosses it,
            // nextPos snaps to the center so the turn happens exactly there.
            if (nextDir >= 0 && (isFinished() || world.canMove(col, cellY, nextDir))) {
              float center = 6F * col + 3F;
              int curSide = sign(center - pos.x);
              if (curSide == 0 || curSide == sign(nextPos.x - center)) {
                nextPos.x = center;
                break;
              }
            }
            if (col == targetCol)
              break;
            col += DIRS[dir][0];
          } while (true);
        } else
        if ((dir % 2) == 1) {
          // Vertical dirs repeat the same walk over rows, wrapping with getMaxRow.
          row = cellY;
          do {
            if (row < 0)
              row += Level.getMaze().getMaxRow();
            else
            if (row >= Level.getMaze().getMaxRow())
              row -= Level.getMaze().getMaxRow();
            if (!isFinished() && !world.canMove(cellX, row, dir)) {
              float center = 6F * row + 3F;
              int contTile = sign(center - nextPos.y);
              if (contTile != 0 && contTile != sign(center - pos.y))
                nextPos.y = 6F * row + 3F;
              break;
            }
            if (nextDir >= 0 && (isFinished() || world.canMove(cellX, row, nextDir))) {
              float center = 6F * row + 3F;
              int contNextDirDir = sign(center - pos.y);
              if (contNextDirDir == 0 || contNextDirDir == sign(nextPos.y - center)) {
                nextPos.y = center;
                break;
              }
            }
            if (row == targetRow)
              break;
            row += DIRS[dir][1];
          } while (true);
        } else {
          throw new RuntimeException("y error");
        }
      }
      // A step longer than GameData.textSize on either axis, such as the jump a wrap across the
      // maze edge makes, marks the mover stuck.
      if (pending) {
        arrived = false;
        stuck = false;
        if (Math.abs(nextPos.x - pos.x) > GameData.textSize)
          stuck = true;
        else
        if (Math.abs(nextPos.y - pos.y) > GameData.textSize)
          stuck = true;
      } else {
        arrived = true;
        stuck = false;
      }
      if (isAtCenter()) {
        // At a center the queued turn is taken as soon as that way is open; the step is dropped,
        // so the turn uses up this tick's movement.
        if (nextDir >= 0 && (isFinished() || world.canMove(cellX, cellY, nextDir))) {
          dir = nextDir;
          nextDir = -1;
          pos.set(cellCenter);
          pending = false;
        }
      } else
      if (nextDir >= 0 && ((dir + nextDir) % 2) == 0) {
        dir = nextDir;
        nextDir = -1;
        pending = false;
      }
      if (pending) {
        // With the initial values (30, step 15), wobble climbs to 135, reverses above 120 or below
        // 0, and so spans -15 to 135.
        wobble += wobbleStep;
        if (wobble > 120F || wobble < 0.0F)
          wobbleStep *= -1F;
      }
    }
  }

  /**
   * Ramps speedBoost toward 0.30 over 720 moves; starting from 0, each move adds about 0.00042. A
   * boost at or above 0.30 is left alone.
   */
  public final void startBoost() {
    if (0.30F > speedBoost) {
      boostStep = (0.30F - speedBoost) / 720F;
      boostTicks = 720;
    }
  }

  /**
   * Ramps the boost to 0 over 120 moves, e.g. 0.30 falls by 0.0025 each move; a boost below 0.001
   * is zeroed at once.
   */
  public final void stopBoost() {
    if (Math.abs(speedBoost) < 0.001) {
      speedBoost = 0.0F;
    } else {
      boostStep = -speedBoost / (float)120;
      boostTicks = 120;
    }
  }

  /**
   * Floors the wrapped pos by the 6-unit cell size; e.g. (27, 15) gives cell (4, 2). A cell beyond
   * getMaxColumn or getMaxRow throws.
   */
  protected final void updateCell() {
    wrapPosition(Level.getMaze(), pos);
    cellX = Math.max(0, (int)Math.floor((double)(pos.x / 6F)));
    cellY = Math.max(0, (int)Math.floor((double)(pos.y / 6F)));
    if (cellX < 0 || cellX >= Level.getMaze().getMaxColumn()
      || cellY < 0 || cellY >= Level.getMaze().getMaxRow())
      throw new RuntimeException(String.format("(%d,%d) out of bounds!!!", new Object[] {
        Integer.valueOf(cellX), Integer.valueOf(cellY)
      }));
    cellCenter.x = 6F * cellX + 3F;
    cellCenter.y = 6F * cellY + 3F;
  }

  /**
   * True within about 0.387 units of the center, since the squared distance must be below 0.15.
   */
  public final boolean isAtCenter() {
    return (cellCenter.x - pos.x) * (cellCenter.x - pos.x) + 
           (cellCenter.y - pos.y) * (cellCenter.y - pos.y) < 0.15F;
  }

  public final boolean hasArrived() {
    return arrived;
  }

  public final void slowDown() {
    speed = 0.10F;
  }

  public void onStart() {
  }

  public final int getItems() {
    return items;
  }

  public int cellX;
  public int cellY;
  public int dir;
  protected boolean active;
  protected boolean moving;
  public final Vector2 pos = new Vector2();
  protected final Vector2 cellCenter = new Vector2();
  /**
   * Target of the planned step; it is meaningful only while pending is true.
   */
  protected final Vector2 nextPos = new Vector2();
  protected boolean pending;
  protected boolean stuck;
  protected boolean arrived;
  public int spare;
  public int points;
  private int items;
  public int nextDir;
  protected boolean alive;
  protected float wobble;
  protected float wobbleStep;
  protected float speed;
  protected float speedBoost;
  protected float boostStep;
  protected int boostTicks;
  protected final Cursor world;

  {
    active = true;
    moving = true;
    pending = false;
    stuck = false;
    arrived = false;
    spare = 0;
    points = 0;
    items = 0;
    nextDir = -1;
    alive = true;
    wobble = 30F;
    wobbleStep = 15F;
    speed = 0.2F;
    speedBoost = 0.0F;
    boostStep = 0.0F;
    boostTicks = 0;
  }
}
