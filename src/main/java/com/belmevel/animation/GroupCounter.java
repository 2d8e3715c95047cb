/*
 * Counts the running children of one AnimationGroup and tells the group's parent only at the
 * edges: started when running children equal count, stopped when the running count falls to 0.
 * With three frames, the parent hears each once, on the third start and the third stop.
 */
package com.belmevel.animation;

final class GroupCounter
    implements Listener
{
    final AnimationGroup group;

    GroupCounter(AnimationGroup g)
    {
        group = g;
    }

    @Override
    public final void onChildStopped()
    {
        AnimationGroup animationGroup = group;
        animationGroup.activeCount = animationGroup.activeCount - 1;
        if (group.activeCount == 0)
            group.parent.onChildStopped();
    }

    @Override
    public final void onChildStarted()
    {
        AnimationGroup animationGroup = group;
        animationGroup.activeCount = animationGroup.activeCount + 1;
        if (group.activeCount == group.count)
            group.parent.onChildStarted();
    }
}
