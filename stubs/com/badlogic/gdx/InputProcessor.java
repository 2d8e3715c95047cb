// Stand-in for the engine's input processor: key down and up, touch down, up and drag.
package com.badlogic.gdx;

public interface InputProcessor {
	boolean a(int keyCode);

	boolean b(int keyCode);

	boolean a(int x, int y);

	boolean b(int x, int y);

	boolean c(int x, int y);
}
