// Stand-in for the engine's input interface: the host Activity implements it.
package com.badlogic.gdx;

public interface Input {
	void setInputProcessor(InputProcessor processor);

	/** X of the given pointer, in screen pixels. */
	int getX(int pointer);

	/** Whether the given pointer is down. */
	boolean isTouched(int pointer);
}
