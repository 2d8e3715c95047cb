// Stand-in for the engine's immediate-mode renderer: it draws nothing.
package com.badlogic.gdx.graphics.glutils;

public final class ImmediateModeRenderer {
	/** Disposes it. */
	public void dispose() {
	}
}
