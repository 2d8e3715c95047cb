// Stand-in for the engine's global access point: the host sets these fields.
package com.badlogic.gdx;

/**
 * audio and gl preset, unlike libGDX.
 */
public final class Gdx {
	/** The application: runs tasks on the frame loop and exits. */
	public static Application app;
	/** The display: frame time and width. */
	public static Graphics graphics;
	/** Sound and music. */
	public static Audio audio = new Audio();
	/** Touch and key input. */
	public static Input input;
	/** Internal (asset) and local files. */
	public static Files files;
	/** GL, common part. */
	public static com.badlogic.gdx.graphics.GL10 gl = new com.badlogic.gdx.graphics.GL10();
	/** GL10. */
	public static com.badlogic.gdx.graphics.GL10 gl10 = gl;
}
