// Stand-in for the engine's GL10 interface: every call is accepted and draws nothing.
package com.badlogic.gdx.graphics;

import java.nio.Buffer;

public class GL10 {
	public void glClear(int mask) {}
	/** glMatrixMode. */
	public void d(int mode) {}
	/** glLoadIdentity. */
	public void a() {}
	/** glLoadMatrixf. */
	public void a(float[] matrix) {}
	/** glPushMatrix. */
	public void c() {}
	/** glPopMatrix. */
	public void b() {}
	/** glTranslatef. */
	public void a(float x, float y, float z) {}
	/** glRotatef about z. */
	public void b(float angle) {}
	/** glColor4f. */
	public void a(float red, float green, float blue, float alpha) {}
	/** glPointSize. */
	public void a(float size) {}
	/** glVertexPointer. */
	public void b(int size, int stride, Buffer pointer) {}
	/** glEnableClientState. */
	public void c(int array) {}
	public void glDrawElements(int mode, int count, int type, Buffer indices) {}
	public void glLineWidth(float width) {}
	public void glHint(int target, int mode) {}
	public void glEnable(int cap) {}
	public void glViewport(int x, int y, int width, int height) {}
}
