package com.belmevel.audio;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Every frame lasts 0.2 s and playback loops.
 */
public final class FrameAnimation {

    final float frameDuration;
    public final TextureRegion frames[];
    private int currentIndex;

    public FrameAnimation(TextureRegion... frames) {
        this.frameDuration = 0.2f;
        this.frames = frames;
    }

    public final TextureRegion getKeyFrame(float stateTime) {
        // stateTime 1.1 gives 5 steps; with 3 frames that is frame 2. Negative times give a
        // negative index.
        currentIndex = (int) (stateTime / frameDuration) % frames.length;
        return frames[currentIndex];
    }

    public final TextureRegion getFrame(int frame) {
        return frames[frame % frames.length];
    }
}
