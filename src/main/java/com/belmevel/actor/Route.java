/*
 * Patrol path held as a list of markers walked with a ListIterator, built from parsed level data
 * (parseRoutes) or from a cell list (fromList). step runs once per tick: it acts on the current
 * marker and moves to the next one only once that marker's condition holds. When the list runs
 * out, the phase flips to kFromEnd. Forward routes then restart at the first marker, while the
 * others walk the list backwards and flip again at the front. applyTo copies the start cell, speed
 * and skin onto a Keeper.
 */
package com.belmevel.actor;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.belmevel.level.Cell;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public final class Route {
    private int startRow;
    private int startColumn;
    private RouteType type = RouteType.kForwardBackward;
    private int velocity = 0;
    private int skin = 0;
    private List points = new LinkedList();
    private ListIterator iterator;
    private Direction phase = Direction.kFromStart;
    private Marker current;
    private boolean loop = true;

    protected Route() {
    }

    /**
     * Both ends get extra markers: a depth-1 stop first and, last, a wall marker when bl is true
     * or a blank one otherwise.
     */
    public static Route fromList(List list, boolean bl) {
        Route route = new Route();
        route.points.add(Marker.ofDepth(1));
        ListIterator listIterator = list.listIterator();
        while (listIterator.hasNext()) {
            Cell cell = (Cell)listIterator.next();
            route.points.add(Marker.at(cell.row, cell.column));
        }
        route.points.add(bl ? Marker.wall() : Marker.blank());
        route.reset();
        return route;
    }

    /**
     * Returns null for a null array. Each entry needs start_point row and column. A type of
     * "forward" gives a forward route and any other value gives forward-backward. velocity and
     * skin are optional integers. Bad numbers throw NumberFormatException.
     */
    public static List parseRoutes(Array routes) {
        if (routes != null) {
            LinkedList linkedList = new LinkedList();
            for (int i = 0; i < routes.size; ++i) {
                Route route = new Route();
                OrderedMap entry = (OrderedMap)routes.get(i);
                OrderedMap startPoint = (OrderedMap)entry.get("start_point");
                route.startRow = Integer.parseInt(startPoint.get("row").toString());
                route.startColumn = Integer.parseInt(startPoint.get("column").toString());
                Object object = entry.get("type");
                if (null != object) {
                    String string = object.toString();
                    route.type = "forward".equals(string) ? RouteType.kForward : RouteType.kForwardBackward;
                }
                if (null != (object = entry.get("velocity"))) {
                    String string = object.toString();
                    route.velocity = Integer.parseInt(string);
                }
                if (null != (object = entry.get("skin"))) {
                    String string = object.toString();
                    route.skin = Integer.parseInt(string);
                }
                Array steps = (Array)entry.get("route");
                for (int j = 0; j < steps.size; ++j) {
                    Marker marker;
                    String string = steps.get(j).toString();
                    // The keyword plus one separator character is skipped. For example, "stop:30"
                    // waits with depth 30 and "point:4,7" gives Marker.at(4, 7); any other string
                    // is dropped.
                    if (string.startsWith("stop")) {
                        marker = Marker.ofDepth(Integer.parseInt(string.substring(5)));
                    } else if (string.startsWith("point")) {
                        String[] arrstring = string.substring(6).split(",");
                        marker = Marker.at(Integer.parseInt(arrstring[0]), Integer.parseInt(arrstring[1]));
                    } else {
                        marker = null;
                    }
                    Marker marker2 = marker;
                    if (null == marker2) continue;
                    route.points.add(marker2);
                }
                route.reset();
                linkedList.add(route);
            }
            return linkedList;
        }
        return null;
    }

    private void reset() {
        // Leaves current on the first marker, or null with phase kFromEnd when the list is empty.
        this.iterator = this.points.listIterator();
        this.phase = Direction.kFromStart;
        this.advance();
    }

    private void advance() {
        if (this.iterator.hasNext()) {
            this.current = (Marker)this.iterator.next();
        } else {
            this.current = null;
            this.phase = Direction.kFromEnd;
        }
    }

    public final RouteResult step(GridMover mover) {
        RouteResult routeResult = RouteResult.Normal;
        stepBlock: {
            if (this.current != null) {
                switch (this.current.type) {
                    case 1: {
                        // A type 1 marker's row is matched against cellX and its col against
                        // cellY; on that cell the route advances only once the mover is at the
                        // cell centre.
                        if (this.current.col == mover.cellY && this.current.row == mover.cellX) {
                            if (mover.isAtCenter()) {
                                break;
                            }
                            break stepBlock;
                        }
                        // Steers along the shared line. Example: marker row 5, col 2 and mover
                        // cellX 8, cellY 2 give direction 0. When neither coordinate is shared,
                        // nothing is steered and the marker stays.
                        if (this.current.col == mover.cellY) {
                            if (this.current.row <= mover.cellX) {
                                mover.setNextDir(0);
                                break stepBlock;
                            }
                            mover.setNextDir(2);
                            break stepBlock;
                        }
                        if (this.current.row == mover.cellX) {
                            if (this.current.col <= mover.cellY) {
                                mover.setNextDir(1);
                            } else {
                                mover.setNextDir(3);
                            }
                        }
                        break stepBlock;
                    }
                    case 2: {
                        if (mover.hasArrived()) {
                            break;
                        }
                        break stepBlock;
                    }
                    case 3: {
                        Marker marker = this.current;
                        // If remaining starts at d, the mover is frozen on d+1 calls. On the next
                        // call it unfreezes, remaining reloads from depth for the next visit, and
                        // the route advances.
                        boolean bl = marker.remaining-- < 0;
                        marker.remaining = bl ? marker.depth : marker.remaining;
                        if (bl) {
                            mover.unfreeze();
                            break;
                        }
                        mover.freeze();
                        break stepBlock;
                    }
                    case 4: {
                        // Types 4 and 5 never advance, so the same result repeats on later steps.
                        routeResult = RouteResult.ExtraEnd;
                        break stepBlock;
                    }
                    case 5: {
                        routeResult = RouteResult.ExtraBack;
                        break stepBlock;
                    }
                    default:
                        break stepBlock;
                }
            } else {
                // With no current marker, a forward route jumps back to its first marker, while a
                // forward-backward route falls through and turns around.
                if (!this.loop) {
                    break stepBlock;
                }
                if (RouteType.kForward == this.type) {
                    this.reset();
                    break stepBlock;
                }
            }
            // move on to the next marker in the current walking direction
            if (Direction.kFromStart == this.phase) {
                this.advance();
            } else if (Direction.kFromEnd == this.phase) {
                // Right after next(), the first previous() returns the same element, so the last
                // marker is handled again on the way back. The first marker likewise repeats when
                // turning forward, and each turn spends one tick with no marker, which returns
                // RouteNone.
                if (this.iterator.hasPrevious()) {
                    this.current = (Marker) this.iterator.previous();
                } else {
                    this.current = null;
                    this.phase = Direction.kFromStart;
                }
            }
        }
        if (null == this.current) {
            return RouteResult.RouteNone;
        }
        return routeResult;
    }

    public final void restart() {
        this.reset();
    }

    public final void applyTo(Keeper keeper) {
        keeper.setCell(this.startRow, this.startColumn, 3);
        // Only velocity 1 changes speed. Only skins 1 and 2 change the keeper's kind, so skin 0
        // keeps its current kind.
        switch (this.velocity) {
            case 1: {
                keeper.slowDown();
                break;
            }
            default:
                break;
        }
        switch (this.skin) {
            case 1: 
            case 2: {
                keeper.setKind(this.skin);
                break;
            }
            default:
                break;
        }
    }

    public final int getStartRow() {
        return this.startRow;
    }

    public final int getStartColumn() {
        return this.startColumn;
    }
}
