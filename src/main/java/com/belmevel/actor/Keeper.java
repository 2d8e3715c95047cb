/*
 * Patrolling mover driven by a Route each tick. setRoute places it at the route's start and keeps
 * that route as the default, while startSearch swaps in a temporary route built from a cell list.
 * update steps the active route: it marks atEnd on ExtraEnd, returns to the restarted default
 * route on ExtraBack, skips moving on RouteNone and throws on any other non-Normal result. While
 * halted it clears its queue and neither steps nor moves. kind selects the hit radii and the
 * sprite set.
 */
package com.belmevel.actor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.belmevel.audio.PlayerType;
import com.belmevel.audio.SpriteLookup;
import com.belmevel.light.Cursor;
import java.util.List;

public final class Keeper
        extends MovingCreature {
    private int kind = 0;
    private int tickCount = 0;
    private Route defaultRoute;
    private Route route;
    private boolean atEnd = false;

    Keeper(Cursor world
                ) {
        super(
        		world
        		);
        this.deactivate();
        this.updateCell();
        this.setKind(this.kind);
    }

    public final boolean isAtEnd() {
        return this.atEnd;
    }

    public final void clearAtEnd() {
        this.atEnd = false;
    }

    public final int getStartRow() {
        // defaultRoute stays null until setRoute is called.
        return this.defaultRoute.getStartRow();
    }

    public final int getStartColumn() {
        return this.defaultRoute.getStartColumn();
    }

    public final void setRoute(Route route) {
        // Applies the start cell with facing 3, the speed and the skin before the route is kept.
        route.applyTo(this);
        this.defaultRoute = route;
        this.route = this.defaultRoute;
    }

    public final void startSearch(List list,   boolean bl) {
        // Replaces only the active route; defaultRoute is kept so that ExtraBack can return to it.
        this.route = Route.fromList(list, bl);
        this.drawTrailPart( AlertState.Searching, -1.6f, 4.7f, 3.0f, 3.0f);
    }

    @Override
    public final void update() {
        boolean
        		bl = true;
        ++this.tickCount;
        // The trail is stopped every tick; within update, only the ExtraBack branch restarts it.
        this.stopTrail();
        if (this.halted) {
            this.queue.clear();
            return;
        }
        if (this.route != null) {
            RouteResult result = this.route.step(this);
            if (RouteResult.ExtraEnd == result) {
                this.atEnd = true;
            } else if (RouteResult.ExtraBack == result) {
                this.route = this.defaultRoute;
                this.route.restart();
                this.startTrail();
            } else if (RouteResult.Normal != result) {
                if (RouteResult.RouteNone != result) {
                    throw new RuntimeException("illegal state for KeeperRoute.RouteResult!");
                }
                // RouteNone means the route has no current marker this tick, so the keeper stands
                // still.
                bl = false;
            }
        }
        if (bl) {
            this.move();
        }
    }

    @Override
    protected final int computeLayer() {
        return 515;
    }

    public final void setKind(int kind) {
        this.kind = kind;
        // Only kind 0 also sets offsets; kinds 1 and 2 keep whatever offsets were set before.
        switch (this.kind) {
        case 0: 
            this.setRadii(2.5f, 3.3f);
            this.setOffsets(0.0f, 2.0f);
            break;
        case 1: 
            this.setRadii(4.3f, 4.3f);
            break;
        case 2: 
            this.setRadii(4.1f, 4.1f);
            break;
        default:
            break;
        }
    }

    @Override
    protected final TextureRegion getRegion() {
        TextureRegion textureRegion;
        switch (this.kind) {
        case 1: 
            textureRegion = SpriteLookup.getRegion(PlayerType.Android, this.dir);
            break;
        case 2: 
            textureRegion = SpriteLookup.getRegion(PlayerType.Gundam, this.dir);
            break;
        default: 
            textureRegion = SpriteLookup.getRegion(PlayerType.Ranger, this.dir);
            break;
        }
        return textureRegion;
    }

    @Override
    protected final float getBaseSpeed() {
        return 0.075f;
    }

    @Override
    protected final float getHaltX() {
        float offset = -1.5f;
        // Offsets by facing: 0 gives -2.0, 1 and 3 keep -1.5, 2 gives -1.0, and any other value
        // gives 0.
        switch (this.dir) {
        case 0: {
            offset = -2.0f;
            break;
        }
        case 1:
        case 3:
            break;
        case 2: {
            offset = -1.0f;
            break;
        }
        default:
            offset = 0.0f;
            break;
        }
        return offset;
    }

    @Override
    protected final float getHaltY() {
        return 4.8f;
    }

    
    public final static MoverFactory factory2 = new KeeperFactory();


    
}
