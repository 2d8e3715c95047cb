/*
 * Immutable integer point; matches compares both coordinates, and toString gives "=>[3,4]" for (3,
 * 4).
 */
package com.belmevel.engine;

public final class GridPoint {
  public final int x, y;

  public GridPoint(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public boolean matches(int pointX, int pointY) {
    return (this.x == pointX) && (this.y == pointY);
  }

  @Override
  public String toString() {
    return String.format("=>[%d,%d]", x, y);
  }
}
