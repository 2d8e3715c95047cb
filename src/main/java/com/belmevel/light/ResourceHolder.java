/*
 * Owns an immediate-mode renderer and a y-down orthographic camera whose viewport is screenHeight
 * wide and screenWidth tall.
 */
package com.belmevel.light;

import com.belmevel.audio.GameData;

public final class ResourceHolder implements com.badlogic.gdx.utils.Disposable {
  private final com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer renderer;
  private final com.badlogic.gdx.graphics.OrthographicCamera camera;

  public ResourceHolder() {
    renderer = new com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer();
    camera = new com.badlogic.gdx.graphics.OrthographicCamera();
    camera.setToOrtho(true, GameData.screenHeight, GameData.screenWidth);
  }
  
  @Override
  public void dispose() {
    // The camera is not Disposable, so the renderer is the only resource released.
    renderer.dispose();
  }
  
}
