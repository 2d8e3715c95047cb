package com.jalvedex.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A row of equal-width buttons that a page puts over itself, built from a JSON context
 * {"items":[{"text":"Friends","action":"js code"},...]}. A tap is handed to the delegate with the
 * button's index and its item; one button can be marked active.
 */
public class HorizontalBar extends LinearLayout implements View.OnClickListener {

  public interface Delegate {
    void barButtonClicked(HorizontalBar bar, int index, JSONObject item);
  }

  private String viewId;
  private Delegate delegate;
  private JSONArray items;
  /**
   * -1 means no button is active.
   */
  private int activeIndex = -1;

  public HorizontalBar(Context context, String viewId) {
    super(context);
    this.viewId = viewId;
    setOrientation(HORIZONTAL);
    setBackgroundResource(R.drawableID("horibar_bg"));
  }

  public String getViewId() {
    return viewId;
  }

  public void setDelegate(Delegate delegate) {
    this.delegate = delegate;
  }

  /**
   * Rebuilds the buttons from the context's items. The active index is kept, so the same
   * position stays highlighted after a reload.
   */
  public void refreshWithCtx(JSONObject ctx) {
    removeAllViews();
    // Without "items" the bar is left with no buttons.
    items = HttpUtil.getJsonArray(ctx, "items");
    int count = items != null ? items.length() : 0;
    for (int i = 0; i < count; i++) {
      TextView button = new TextView(getContext());
      button.setText(HttpUtil.getJsonString(HttpUtil.getJsonObject(items, i), "text", ""));
      button.setGravity(Gravity.CENTER);
      button.setTextColor(0xffffffff);
      button.setBackgroundResource(R.drawableID("horibar_button"));
      // onClick reads this index back, so it must match the item's position in items.
      button.setTag(Integer.valueOf(i));
      button.setOnClickListener(this);
      // Restores the highlight from setActiveIndex across a rebuild.
      button.setSelected(i == activeIndex);
      // Width 0 with weight 1 gives every button an equal share; 4 buttons on a 320-wide row are
      // 80 each.
      addView(button, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }
  }

  /**
   * Marks the button at index as active and the others as not; an index outside the buttons
   * leaves none active.
   */
  public void setActiveIndex(int index) {
    // Kept so the next refreshWithCtx highlights the same position.
    activeIndex = index;
    for (int i = 0; i < getChildCount(); i++)
      getChildAt(i).setSelected(i == index);
  }

  @Override
  public void onClick(View view) {
    // The tag is always the Integer set in refreshWithCtx.
    int index = ((Integer) view.getTag()).intValue();
    if (delegate != null)
      delegate.barButtonClicked(this, index, HttpUtil.getJsonObject(items, index));
  }
}
