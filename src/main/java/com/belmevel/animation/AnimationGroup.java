/*
 * Runs a set of frame cyclers as one animation: start, update and draw pass to each child in
 * insertion order. A shared GroupCounter turns the children's start and stop reports into one
 * report to the parent listener. Callers add frames, then call recount, then start, because the
 * counter compares running children against count.
 */
package com.belmevel.animation;

import com.belmevel.audio.Textures;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class AnimationGroup
    implements Animated
{
    /**
     * GroupCounter reads and changes both fields; only recount sets count, and activeCount tracks
     * the children now flipping.
     */
    int count, activeCount;

    private final List children;
    private final Listener groupListener;

    final Listener parent;

    public AnimationGroup(Listener listener)
    {
        count = 0;
        activeCount = 0;
        children = new LinkedList();
        groupListener = new GroupCounter(this);
        parent = listener;
    }

    @Override
    public final void start()
    {
        for (Iterator iterator = children.iterator(); iterator.hasNext();)
        {
            Animated animated = (Animated)iterator.next();
            animated.start();
        }
    }

    /**
     * Each frame cycles the uiStripS tiles at grid cell (i, j) and reports to the group counter,
     * not straight to the parent.
     */
    public final void addFrame(int i, int j, Direction direction)
    {
        children.add(new FrameCycler(Textures.uiStripS, i, j, direction, groupListener));
    }

    @Override
    public final void draw(com.badlogic.gdx.graphics.g2d.SpriteBatch batch)
    {
        for (Iterator iterator = children.iterator(); iterator.hasNext();)
        {
            Animated animated = (Animated)iterator.next();
            animated.draw(batch);
        }
    }

    @Override
    public final void update()
    {
        for (Iterator iterator = children.iterator(); iterator.hasNext();)
        {
            Animated animated = (Animated)iterator.next();
            animated.update();
        }
    }

    public final void recount()
    {
        count = children.size();
    }
}
