// Stand-in for the engine's disposable interface.
package com.badlogic.gdx.utils;

public interface Disposable {
	void dispose();
}
