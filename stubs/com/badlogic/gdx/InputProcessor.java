// Stand-in for the engine's input processor: key down and up, touch down, up and drag.
package com.badlogic.gdx;

public interface InputProcessor {
	boolean keyDown(int keyCode);

	boolean keyUp(int keyCode);

	boolean touchDown(int x, int y);

	boolean touchUp(int x, int y);

	boolean touchDragged(int x, int y);
}
