// Stand-in for the engine's application listener: create, render, pause and dispose.
package com.badlogic.gdx;

public interface ApplicationListener {
	void create();

	void render();

	void pause();

	void dispose();
}
