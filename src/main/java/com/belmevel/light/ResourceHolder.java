package com.belmevel.light;

import com.belmevel.audio.GameData;

public final class ResourceHolder implements com.badlogic.gdx.utils.Disposable {
  private final com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer shader;
  private final com.badlogic.gdx.graphics.OrthographicCamera camera;

  public ResourceHolder() {
    shader = new com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer();
    camera = new com.badlogic.gdx.graphics.OrthographicCamera();
    camera.setToOrtho(true, GameData.screenHeight, GameData.screenWidth);
  }
  
  @Override
  public void dispose() {
    shader.dispose();
  }
  
}
