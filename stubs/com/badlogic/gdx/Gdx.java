// Stand-in for the engine's global access point (libGDX's Gdx, under its shrunk name): the host sets these fields.
package com.badlogic.gdx;

public final class Gdx {
	/** The application: runs tasks on the frame loop and exits. */
	public static Application a;
	/** The display: frame time and width. */
	public static Graphics b;
	/** Sound and music. */
	public static Audio c = new Audio();
	/** Touch and key input. */
	public static Input d;
	/** Internal (asset) and local files. */
	public static Files e;
	/** GL, common part. */
	public static com.badlogic.gdx.graphics.c f = new com.badlogic.gdx.graphics.c();
	/** GL10. */
	public static com.badlogic.gdx.graphics.c g = f;
}
