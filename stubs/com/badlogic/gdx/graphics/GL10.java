// Stand-in for the engine's GL10 interface: every call is accepted and draws nothing.
package com.badlogic.gdx.graphics;

import java.nio.Buffer;

public class GL10 {
	public void glClear(int mask) {}
	public void glMatrixMode(int mode) {}
	public void glLoadIdentity() {}
	public void glLoadMatrixf(float[] matrix) {}
	public void glPushMatrix() {}
	public void glPopMatrix() {}
	public void glTranslatef(float x, float y, float z) {}
	/** Rotates about z. */
	public void glRotatef(float angle) {}
	public void glColor4f(float red, float green, float blue, float alpha) {}
	public void glPointSize(float size) {}
	/**
	 * Real glVertexPointer also takes a type argument.
	 */
	public void glVertexPointer(int size, int stride, Buffer pointer) {}
	public void glEnableClientState(int array) {}
	public void glDrawElements(int mode, int count, int type, Buffer indices) {}
	public void glLineWidth(float width) {}
	public void glHint(int target, int mode) {}
	public void glEnable(int cap) {}
	public void glViewport(int x, int y, int width, int height) {}
}
