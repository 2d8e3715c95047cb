/*
 * Groups mutually exclusive option buttons under a caption, holding the selected ordinal and
 * mapping ordinals to action codes. Each button's id is its ordinal; render passes the selected
 * ordinal, so the button whose id matches draws its selected texture and the rest their normal
 * one, and pick turns a hit into its mapped code.
 */
package com.belmevel.screen;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public final class ToggleGroup {
  private final List items;
  
  private int values[];
    
  private final String label;
  
  private int selected;
  
  private final float labelX;
  
  private final float labelY;
  
  public ToggleGroup(String label, float yPos) {
    items = new LinkedList();
    selected = 0;
    this.label = label;
    labelX = 200;
    labelY = yPos;
  }
  
  public int pick(float px, float py) {
    for(Iterator i = items.iterator(); i.hasNext(); ) {
      Button button = (Button) i.next();
      if(button.contains(px, py)) {
        selected = button.getId(); 
        // A hit on the second option sets selected to 1 and returns values[1], e.g. 105 in the
        // music group.
        return values[selected];
      }
    }

    // A miss keeps the current selection.
    return 0;
  }
  
  /**
   * Select the item with the given ordinal.
   * 
   * @param id ordinal of the item
   */
  public void setSelected(int id) { 
    selected = id;
  }
  
  public void render(SpriteBatch gl) {
    for(Iterator i = items.iterator(); i.hasNext(); ) {
      Button button = (Button) i.next();
      button.render(gl, selected);
    }
    
    TextRenderer.drawText(gl, label, labelX, labelY);
  }
  
  public void addOption(Button button) { 
    button.setId(items.size());
    items.add(button);
  }

  public void setValues(int[] values) {
    // button ids are their ordinals; values maps them to action codes
    for(int i = 0; i < items.size(); i++) {
      Button button = (Button) items.get(i);
      button.setId(i);
    }
      
    // Kept as a copy, so later changes to the caller's array have no effect.
    this.values = (int[]) values.clone();
  }

}
