/*
 * Base for screens that builds a projection matrix and camera sized from GameData's screen
 * dimensions. It also sets up a static vertex buffer and index buffer that every subclass shares.
 */
package com.belmevel.engine;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.belmevel.audio.GameData;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public abstract class BaseScreen {

  protected final OrthographicCamera mesh;
  protected final Matrix4 projection;
  protected final Vector3 camera;
  
  private final static FloatBuffer vertexBuffer;
  private final static ShortBuffer indexBuffer;
  
  static {
    // OpenGL calls expect direct buffers in native byte order; 40 bytes hold 10 floats and 10
    // bytes hold 5 shorts.
    ByteBuffer buffer = ByteBuffer.allocateDirect(4 * 10);
    buffer.order(ByteOrder.nativeOrder());
    vertexBuffer = buffer.asFloatBuffer();
    buffer = ByteBuffer.allocateDirect(5 * 2);
    buffer.order(ByteOrder.nativeOrder());
    indexBuffer = buffer.asShortBuffer();
    for (int i = 0; i < 5; i++) {
      indexBuffer.put((short) i);
    }
    ((Buffer) indexBuffer).position(0);
  }

  protected BaseScreen() {
    projection = new Matrix4();
    // The x range spans GameData.screenHeight and the y range spans GameData.screenWidth.
    projection.setToOrtho(0.0f, GameData.screenHeight, 0.0f, GameData.screenWidth, -1, 1);
    mesh = new OrthographicCamera();
    mesh.position.set(-GameData.screenHeight / 2, -GameData.screenWidth / 2, 0);
    mesh.setToOrtho(false, GameData.screenHeight, GameData.screenWidth);
    mesh.update();
    camera = new Vector3();
  }

}
