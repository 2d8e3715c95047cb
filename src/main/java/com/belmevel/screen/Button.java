package com.belmevel.screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Button {
  /** This button's id */
  protected int id;

  /** X offset of the label from its default position */
  private float offsetX;
  
  /** Y offset of the label from its default position */
  private float offsetY;
  
  protected final float x;
  
  protected final float y;
  
  protected final float width;

  protected final float height;

  /** Texture showing button in idle state */
  private TextureRegion normalTexture;

  /** Texture showing button selected, highlighted */
  private TextureRegion selectedTexture;

  /** Icon texture, if button has icon */
  private TextureRegion iconTexture;

  /** This button's caption */
  private String caption = "";
  
  /** If true, the label is drawn; otherwise the icon. Also enables touch detection. */
  private boolean showLabel = true;
  
  /** Enabledness state of this button */
  private boolean enabled = true;
  
  /** Font size; 26 by default, 13 for the small font */
  private float fontSize = 26f;
  
  private boolean hovered = false;
  
  /** Width of the touchable area, centered in the button bounds */
  private int labelWidth;
  
  /** Height of the touchable area, centered in the button bounds */
  private int labelHeight;
  
  private String label;
  
  protected final float drawWidth;
  
  protected final float drawHeight;
  
  protected final float drawX;
  
  protected final float drawY;
  
  /**
   * Constructs button with given position and size. The icon is drawn at 40% of the width
   * and 50% of the height, centered in the bounds (x, y, width, height).
   * 
   * @param x x position in world coordinates
   * @param y y position in world coordinates
   * @param width button width in world coordinates
   * @param height button height in world coordinates
   * @param normalTexture texture to show in normal state; if null, this button has no background
   * @param selectedTexture texture to show when button is selected
   * @param iconTexture icon to show when the label is hidden
   * @param text button's text
   */
  public Button(float x,
                 float y,
                 float width,
                 float height,
                 TextureRegion normalTexture,
                 TextureRegion selectedTexture,
                 TextureRegion iconTexture,
                 String text) {
    // With the default factors, a 100 by 60 button gets a 40 by 30 icon.
    this(x, y, width, height, normalTexture, selectedTexture, iconTexture, text, .4f, 0.5f);
  }
  
  public Button(float x,
                 float y,
                 float width,
                 float height,
                 TextureRegion normalTexture,
                 TextureRegion selectedTexture,
                 TextureRegion iconTexture,
                 String label,
                 float textureWidthFactor,
                 float textureHeightFactor) {

    this.x = x;
    this.y = y;
    
    this.width = width;
    this.height = height;
    
    this.normalTexture = normalTexture;
    this.selectedTexture = selectedTexture;
    this.iconTexture = iconTexture;
        
    // By default the touch area is the whole button. setLabelSize or the setters narrow it.
    labelWidth = (int) this.width;
    labelHeight = (int) this.height;
    
    this.label = label;

    drawWidth = width*textureWidthFactor;
    drawHeight = height*textureHeightFactor;
    
    // Centres the icon rectangle; for a 60-high button with factor 0.5 the icon is 30 high,
    // starting 15 above y.
    drawX = this.x + (width-drawWidth)/2;
    drawY = this.y + (height-drawHeight)/2;
  }
  
  public final int getId() {
    return id;
  }
    
  public final void setLabelSize(int width, int height) {
    labelWidth = width;
    labelHeight = height;
  }
  
  public void render(SpriteBatch batch, int progName) {
    // A disabled button draws nothing at all, not even its background.
    if(!enabled)
      return;
    
    drawState(batch, progName);
    
    // Default label position is one fifth of the width in and one third of the height up;
    // setOffset shifts it from there.
    float tx = x + width/5 - 4.5f;
    float ty = y + height/3;
    
    tx += offsetX;
  
    ty += offsetY;
    
    if(showLabel) { 
        // The label given at construction is drawn.
        TextRenderer.drawText(batch, label, tx, ty);
    } else {
      if(iconTexture != null) {
        batch.draw(iconTexture, drawX, drawY, drawWidth, drawHeight);
      }
    }
  }

  public final void setCaption(String newCaption) {
    this.caption = newCaption;
  }
  
  public final void setShowLabel(boolean newShowing) {
    showLabel = newShowing;
  }

  /**
   * Only the centred labelWidth by labelHeight region counts as a hit; a hidden label or a
   * disabled button never registers one.
   */
  public final boolean contains(float px, float py) {
	// Touch coordinates are truncated to whole units before the bounds test.
	int tx = (int) px;
	int ty = (int) py; 
	  
    boolean clicked;
    
    if(showLabel && enabled) {
      // With the default label size equal to the button size the excess is 0 and the assertion
      // would fail when assertions are enabled.
      float excessX = (width-labelWidth)/2;
      assert excessX > 0;
      // Width 100 with labelWidth 60 gives an excess of 20, so at x 0 the hit range is 20 to 80.
      float maxX = x + width - excessX;
      float minX = x + excessX;
      
      float excessY = (height-labelHeight)/2;
      assert excessY > 0;
      float minY = y + excessY;
      float maxY = y + height - excessY;
      
      // The lower bounds are inclusive and the upper bounds exclusive, so buttons that touch edge
      // to edge never share a point.
      clicked = (tx >= minX && tx < maxX && ty >= minY && ty < maxY);
    } else {
      clicked = false;
    }
    
    // hovered holds the result of the most recent test.
    hovered = clicked;
    
    return clicked;
  }
  
  /** Use the small font size to draw the label */
  public final void useSmallFont() {
    fontSize = 13f;
  }
  
  /**
   * Set custom offsets in addition to default label position; the label is shifted by
   * <code>x</code> and <code>y</code>, respectively.
   * 
   * @param x horizontal offset
   * @param y vertical offset
   */
  public final void setOffset(float x, float y) {
    offsetX = x;
    offsetY = y;
  }

  public final void setLabelWidth(int width) {
    this.labelWidth = width;
  }

  protected final void drawState(SpriteBatch batch, int code) {
    // Draws the pressed texture when the given code equals this button's id; either texture may be
    // null, in which case nothing is drawn for that state.
    if(code != this.id) {
      if(normalTexture != null) {
        batch.draw(normalTexture, x, y, width, height);
      }
    } else {
      if(selectedTexture != null)
        batch.draw(selectedTexture, x, y, width, height);
    }    
  }

  public final void setEnabled(boolean enabled) {
	this.enabled = enabled;
  }

  public final void unhover() {
    hovered = false;
  }

  public final void setLabelHeight(int height) {
    labelHeight = height;
  }
  
  /**
   * The id starts at 0, so a button that never gets one is drawn pressed whenever the code passed
   * in is 0.
   */
  public final void setId(int id) {
    this.id = id;
  }
}
