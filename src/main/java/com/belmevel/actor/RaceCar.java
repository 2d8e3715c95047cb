/*
 * Adds timed effects and drawing to GridMover. startEffect starts a phase 1 flash, and update
 * counts timer down once per call. When phase 1 expires it calls endRace, which sets finish, the
 * boost and the next phase; phases 3 and 4 start effects 4 and 3. Once finish is 4, isFinished is
 * true and move ignores walls. In debug mode render draws an arc with GL, adding wrapped copies at
 * the maze edges; otherwise it draws the getRegion texture and the trail.
 */
package com.belmevel.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.belmevel.audio.Config;
import com.belmevel.audio.GameData;
import com.belmevel.level.FrameTime;
import com.belmevel.light.Cursor;
import com.belmevel.light.Level;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public abstract class RaceCar extends GridMover {

  public static final int SIGNS[][] = {
    { 0, 1, -1, -1, 1 }, { -1, 0, 1, -1, 1 }, { 1, -1, 0, -1, 1 }, { 1, 1, 1, 0, 1 },
    { -1, -1, -1, -1, 0 }
  };

  protected RaceCar(Cursor level) {
    super(level);
    trail = new AlertIcon();
    showEdges = false;
    finish = 0;
    phase = 0;
    timer = 0;
    elapsed = 0.0F;
    period = 0.30F;
    flashColor = -1;
    laps = 0;
    innerRadius = 1.0F;
    outerRadius = 1.0F;
    offsetX = 0.0F;
    offsetY = 0.0F;
  }

  protected final void setRadii(float inner, float outer) {
    innerRadius = inner;
    outerRadius = outer;
  }

  /**
   * Effects 0 to 2 expire on the next update, 3 after 120 ticks, 4 after 360 and all others after
   * 60. On expiry endRace receives the effect id and throws for any value outside 0 to 4.
   */
  public final void startEffect(int effect) {
    int time;
    switch (effect) {
      case 0:
      case 1:
      case 2:
        time = 1;
        break;

      case 3:
        time = 120;
        break;

      case 4:
        time = 360;
        break;

      default:
        time = 60;
        break;
    }
    timer = time;
    phase = 1;
    flashColor = effect;
  }

  @Override
  public final void render(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, FrameTime delta) {
    // While paused with a pending step that is not stuck, it also draws the arc at nextPos and a
    // thick line from pos to nextPos in the finish color.
    if (Config.debugMode) {
      if (GameData.paused && pending && !stuck) {
        Gdx.gl10.glPushMatrix();
        Gdx.gl10.glTranslatef(nextPos.x, nextPos.y, 0.0F);
        Gdx.gl10.glRotatef(FACING_ANGLES[dir]);
        drawArc(wobble);
        Gdx.gl10.glPopMatrix();
        Vector2 p1 = pos;
        Vector2 p2 = nextPos;
        ((Buffer) vertexBuffer).clear();
        vertexBuffer.put(p1.x);
        vertexBuffer.put(p1.y);
        vertexBuffer.put(p2.x);
        vertexBuffer.put(p2.y);
        ((Buffer) vertexBuffer).position(0);
        Gdx.gl10.glLineWidth(10F);
        Gdx.gl10.glEnableClientState(32884);
        Color color = GameData.palette[finish];
        Gdx.gl10.glColor4f(color.r, color.g, color.b, color.a);
        Gdx.gl10.glVertexPointer(COORDS_PER_VERTEX, 0, vertexBuffer);
        Gdx.gl10.glDrawElements(1, 2, 5123, indexBuffer);
        Gdx.gl10.glLineWidth(1.0F);
      }
      // draw copies on the opposite side where the car overlaps a maze edge
      float rx = innerRadius;
      float ry = outerRadius;
      // Copies are shifted by a full width or height; innerRadius is tested across x and
      // outerRadius across y, matching the sprite size below.
      if (pos.x - rx < 0.0F) {
        Gdx.gl10.glPushMatrix();
        Gdx.gl10.glTranslatef(pos.x + Level.getMaze().getWidth(), pos.y, 0.0F);
        Gdx.gl10.glRotatef(FACING_ANGLES[dir]);
        drawArc(wobble);
        Gdx.gl10.glPopMatrix();
      }
      if (rx + pos.x > Level.getMaze().getWidth()) {
        Gdx.gl10.glPushMatrix();
        Gdx.gl10.glTranslatef(pos.x - Level.getMaze().getWidth(), pos.y, 0.0F);
        Gdx.gl10.glRotatef(FACING_ANGLES[dir]);
        drawArc(wobble);
        Gdx.gl10.glPopMatrix();
      }
      if (pos.y - ry < 0.0F) {
        Gdx.gl10.glPushMatrix();
        Gdx.gl10.glTranslatef(pos.x, pos.y + Level.getMaze().getHeight(), 0.0F);
        Gdx.gl10.glRotatef(FACING_ANGLES[dir]);
        drawArc(wobble);
        Gdx.gl10.glPopMatrix();
      }
      if (ry + pos.y > Level.getMaze().getHeight()) {
        Gdx.gl10.glPushMatrix();
        Gdx.gl10.glTranslatef(pos.x, pos.y - Level.getMaze().getHeight(), 0.0F);
        Gdx.gl10.glRotatef(FACING_ANGLES[dir]);
        drawArc(wobble);
        Gdx.gl10.glPopMatrix();
      }
      Gdx.gl10.glPushMatrix();
      Gdx.gl10.glTranslatef(pos.x, pos.y, 0.0F);
      Gdx.gl10.glRotatef(FACING_ANGLES[dir]);
      drawArc(wobble);
      Gdx.gl10.glPopMatrix();
    } else {
      // The sprite is 2*innerRadius wide and 2*outerRadius tall, centered on pos plus the offsets;
      // the trail uses pos without the offsets.
      float rx = innerRadius;
      float ry = outerRadius;
      float xx = pos.x + offsetX;
      float yy = pos.y + offsetY;
      batch.draw(getRegion(), xx - rx, yy - ry, 2.0F * rx, 2.0F * ry);
      trail.draw(batch, pos.x, pos.y);
    }
  }

  /**
   * Draws a circle of the mean radius with a gap of degrees centered on angle 0, in 48 slices;
   * e.g. 60 runs from 30 to 330 in 6.25-degree steps. Without showEdges each slice is a filled
   * triangle to the origin; with it, only the arc and the two edge radii are drawn.
   */
  private void drawArc(float degrees) {
    float radius = (innerRadius + outerRadius) / 2.0F;
    float start = degrees / 2.0F;
    float end = (float)360 - start;
    float detail = (end - start) / 48F;
    Color colors[] = GameData.palette;
    Color signColor = colors[finish];
    // tick counts whole periods of elapsed seconds; in phase 1 odd ticks switch to the flash
    // color, so with period 0.30 the color alternates every 0.3 s.
    long tick = (long)(elapsed / period);
    switch (phase) {
      case 1:
        if (tick % 2L != 0L)
          signColor = GameData.palette[flashColor];
        break;
    }
    Gdx.gl10.glEnableClientState(32884);
    Gdx.gl10.glVertexPointer(COORDS_PER_VERTEX, 0, vertexBuffer);
    Gdx.gl10.glLineWidth(1.5F);
    float angle = start;
    for (int i = 0; i < 48; i++) {
      double x1 = (double)radius * Math.cos(Math.toRadians(angle));
      double y1 = (double)radius * Math.sin(Math.toRadians(angle));
      double x2 = (double)radius * Math.cos(Math.toRadians(angle + detail));
      double y2 = (double)radius * Math.sin(Math.toRadians(angle + detail));
      // The triangle uses all three vertices and indices; the line form uses only the first two.
      if (!showEdges) {
        ((Buffer) vertexBuffer).clear();
        vertexBuffer.put((float)x1);
        vertexBuffer.put((float)y1);
        vertexBuffer.put((float)x2);
        vertexBuffer.put((float)y2);
        vertexBuffer.put(0.0F);
        vertexBuffer.put(0.0F);
        ((Buffer) vertexBuffer).position(0);
        Gdx.gl10.glColor4f(signColor.r, signColor.g, signColor.b, signColor.a);
        Gdx.gl10.glDrawElements(4, INDEX_COUNT, 5123, indexBuffer);
      } else {
        ((Buffer) vertexBuffer).clear();
        vertexBuffer.put((float)x1);
        vertexBuffer.put((float)y1);
        vertexBuffer.put((float)x2);
        vertexBuffer.put((float)y2);
        ((Buffer) vertexBuffer).position(0);
        Gdx.gl10.glColor4f(signColor.r, signColor.g, signColor.b, signColor.a);
        Gdx.gl10.glDrawElements(1, 2, 5123, indexBuffer);
      }
      angle += detail;
    }

    if (showEdges) {
      Gdx.gl10.glHint(3154, 4354);
      ((Buffer) vertexBuffer).clear();
      vertexBuffer.put((float)((double)radius * Math.cos(Math.toRadians(start))));
      vertexBuffer.put((float)(Math.sin(Math.toRadians(start)) * (double)radius));
      vertexBuffer.put(0.0F);
      vertexBuffer.put(0.0F);
      ((Buffer) vertexBuffer).position(0);
      Gdx.gl10.glLineWidth(1.0F);
      Gdx.gl10.glColor4f(signColor.r, signColor.g, signColor.b, signColor.a);
      Gdx.gl10.glDrawElements(1, 2, 5123, indexBuffer);
      ((Buffer) vertexBuffer).clear();
      vertexBuffer.put((float)((double)radius * Math.cos(Math.toRadians(end))));
      vertexBuffer.put((float)((double)radius * Math.sin(Math.toRadians(end))));
      vertexBuffer.put(0.0F);
      vertexBuffer.put(0.0F);
      ((Buffer) vertexBuffer).position(0);
      Gdx.gl10.glLineWidth(1.0F);
      Gdx.gl10.glColor4f(signColor.r, signColor.g, signColor.b, signColor.a);
      Gdx.gl10.glDrawElements(1, 2, 5123, indexBuffer);
    }
    Gdx.gl10.glLineWidth(1.0F);
  }

  protected final void drawTrailPart(AlertState state, float u, float v, float s, float t) {
    trail.setAlert(state, u, v, s, t);
  }

  @Override
  public void update() {
    super.update();
    elapsed += Gdx.graphics.getDeltaTime();
    // Starting from endRace(2): phase 4 lasts 480 ticks, then effect 3 runs 120, then endRace(3)
    // holds phase 3 for 720, then effect 4 runs 360, and finally endRace(4) sets finish to 4.
    if (timer > 0) {
      timer--;
      if (timer <= 0)
        switch (phase) {
          case 1:
            endRace(flashColor);
            break;

          case 3:
            startEffect(4);
            break;

          case 4:
            startEffect(3);
            break;
        }
    }
  }

  protected final void setOffsets(float newOffsetX, float newOffsetY) {
    offsetX = newOffsetX;
    offsetY = newOffsetY;
  }

  /**
   * Outcome 1 starts a boost and the others stop it; 2 and 3 schedule a later effect through phase
   * and timer. An unknown id throws before any state changes.
   */
  protected final void endRace(int id) {
    int time;
    int nextPhase;
    switch (id) {
      case 0:
      case 4:
        stopBoost();
        time = 0;
        nextPhase = 0;
        break;

      case 1:
        startBoost();
        time = 0;
        nextPhase = 0;
        break;

      case 2:
        stopBoost();
        time = 480;
        nextPhase = 4;
        break;

      case 3:
        stopBoost();
        time = 720;
        nextPhase = 3;
        break;

      default:
        throw new RuntimeException("Unknown end race");
    }
    finish = id;
    timer = time;
    phase = nextPhase;
  }

  @Override
  public final boolean isFinished() {
    return 4 == finish;
  }

  /**
   * Uses the row index rather than pos.y; e.g. cellY 5, offsetY 0.5 and outerRadius 1 give 4.5.
   */
  @Override
  public float getDistance() {
    return (float)cellY + offsetY - outerRadius;
  }

  protected abstract com.badlogic.gdx.graphics.g2d.TextureRegion getRegion();

  protected final void startTrail() {
    trail.reset();
  }

  protected final void stopTrail() {
    trail.tick();
  }

  /**
   * Three vertices of two floats and three short indices: 24 bytes of vertex data and 6 bytes of
   * index data.
   */
  private static int INDEX_COUNT;
  private static int COORDS_PER_VERTEX;
  private static int FLOAT_BYTES;
  private static int SHORT_BYTES;
  /**
   * Shared by every RaceCar and refilled before each draw call.
   */
  private static final FloatBuffer vertexBuffer;
  private static final ShortBuffer indexBuffer;
  private final AlertIcon trail;
  protected boolean showEdges;
  /**
   * Outcome from endRace; it picks the palette color, and the value 4 turns isFinished on.
   */
  protected int finish;
  /**
   * 0 idle, 1 flashing, 3 and 4 waiting to start effects 4 and 3.
   */
  protected int phase;
  public int timer;
  private float elapsed;
  private float period;
  /**
   * Effect id from startEffect, used as the palette index while flashing and passed to endRace on
   * expiry.
   */
  public int flashColor;
  public int laps;
  private float innerRadius;
  private float outerRadius;
  private float offsetX;
  private float offsetY;

  static {
    INDEX_COUNT = 3;
    COORDS_PER_VERTEX = 2;
    FLOAT_BYTES = 4;
    SHORT_BYTES = 2;
    ByteBuffer vbb = ByteBuffer.allocateDirect(INDEX_COUNT * COORDS_PER_VERTEX * FLOAT_BYTES);
    vbb.order(ByteOrder.nativeOrder());
    vertexBuffer = vbb.asFloatBuffer();
    ByteBuffer ibb = ByteBuffer.allocateDirect(INDEX_COUNT * SHORT_BYTES);
    ibb.order(ByteOrder.nativeOrder());
    indexBuffer = ibb.asShortBuffer();
    // Indices stay 0, 1, 2 for every draw; only the vertex data changes.
    for (short i = 0; i < INDEX_COUNT; i = (short)(i + 1))
      indexBuffer.put(i);

    ((Buffer) indexBuffer).position(0);
  }
}
