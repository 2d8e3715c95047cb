// Stand-in for the engine's music track interface.
package com.badlogic.gdx.audio;

public interface Music {
	/** Plays. */
	void a();

	/** Stops. */
	void b();

	/** Whether it is playing. */
	boolean c();

	/** Sets it looping. */
	void d();

	/** Whether it loops. */
	boolean e();

	void dispose();
}
