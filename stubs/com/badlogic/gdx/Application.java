// Stand-in for the engine's application interface: the host Activity implements it.
package com.badlogic.gdx;

public interface Application {
	void postRunnable(Runnable runnable);

	/** Exits the application. */
	void exit();

	/** The application type. */
	ApplicationType getType();
}
