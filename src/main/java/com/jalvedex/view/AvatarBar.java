package com.jalvedex.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.PapayaWebView;
import com.jalvedex.support.R;
import com.jalvedex.support.ViewUtils;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A horizontally scrolling row of avatars that a page puts over itself, built from a JSON context
 * {"callback":"fn","items":[{"image":"url relative to the page","text":"name","action":"js"},...]}.
 * A tap selects the avatar (one at a time) and runs the item's action, or else calls fn(index).
 */
public class AvatarBar extends HorizontalScrollView implements View.OnClickListener {

  private LinearLayout row;
  private PapayaWebView webView;
  private JSONObject ctx;
  private JSONArray items;
  /**
   * -1 means no avatar is selected.
   */
  private int selectedIndex = -1;

  public AvatarBar(Activity activity) {
    super(activity);
    setHorizontalScrollBarEnabled(false);
    setBackgroundResource(R.drawableID("horibar_bg"));
    row = new LinearLayout(activity);
    row.setOrientation(LinearLayout.HORIZONTAL);
    addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
  }

  public void setWebView(PapayaWebView webView) {
    this.webView = webView;
  }

  /**
   * Rebuilds the avatars; their image URLs are resolved against base, the page's URL. The
   * selection is cleared.
   */
  public void refreshWithCtx(JSONObject ctx, URL base) {
    // Clearing first cancels image loads for the old avatars and resets the selection before the
    // new items are read.
    clearResources();
    this.ctx = ctx;
    items = HttpUtil.getJsonArray(ctx, "items");
    int count = items != null ? items.length() : 0;
    for (int i = 0; i < count; i++) {
      JSONObject item = HttpUtil.getJsonObject(items, i);
      LinearLayout cell = new LinearLayout(getContext());
      cell.setOrientation(LinearLayout.VERTICAL);
      cell.setGravity(Gravity.CENTER);
      cell.setPadding(ViewUtils.rp(4), ViewUtils.rp(2), ViewUtils.rp(4), ViewUtils.rp(2));
      cell.setBackgroundResource(R.drawableID("avatar_item"));
      // The tag holds the item's index, read back in onClick.
      cell.setTag(Integer.valueOf(i));
      cell.setOnClickListener(this);

      LazyImageView image = new LazyImageView(getContext());
      image.setScaleType(ImageView.ScaleType.FIT_CENTER);
      String src = HttpUtil.getJsonString(item, "image");
      if (src != null) {
        URL url = HttpUtil.createURL(src, base);
        if (url != null)
          image.setImageUrl(url.toString());
      }
      // The image must stay the cell's first child, because clearResources casts child 0 to
      // LazyImageView.
      cell.addView(image, new LinearLayout.LayoutParams(ViewUtils.rp(48), ViewUtils.rp(48)));

      String text = HttpUtil.getJsonString(item, "text");
      if (text != null) {
        TextView caption = new TextView(getContext());
        caption.setText(text);
        caption.setTextColor(0xffffffff);
        caption.setTextSize(11);
        caption.setGravity(Gravity.CENTER);
        caption.setSingleLine(true);
        // A fixed 56-unit width on a single line keeps long names from widening the cell.
        cell.addView(caption, new LinearLayout.LayoutParams(ViewUtils.rp(56), LinearLayout.LayoutParams.WRAP_CONTENT));
      }
      row.addView(cell, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }
  }

  /**
   * Returns the selected avatar's index, or -1 when none is selected.
   */
  public int getSelectedIndex() {
    return selectedIndex;
  }

  /**
   * Selecting an avatar deselects the one selected before; deselecting the selected one leaves
   * none selected.
   */
  public void selectButton(int index, boolean selected) {
    if (selected) {
      selectedIndex = index;
    } else if (index == selectedIndex) {
      // Deselecting an index other than the selected one changes nothing.
      selectedIndex = -1;
    }
    for (int i = 0; i < row.getChildCount(); i++)
      row.getChildAt(i).setSelected(i == selectedIndex);
  }

  public void scrollToItem(int index, boolean animated) {
    // For an index out of range getChildAt gives null, and nothing scrolls.
    View cell = row.getChildAt(index);
    if (cell != null) {
      if (animated)
        smoothScrollTo(cell.getLeft(), 0);
      else
        scrollTo(cell.getLeft(), 0);
    }
  }

  /**
   * Drops the avatars and their images, cancelling loads still running, so the bitmaps can be
   * freed.
   */
  public void clearResources() {
    for (int i = 0; i < row.getChildCount(); i++)
      ((LazyImageView) ((LinearLayout) row.getChildAt(i)).getChildAt(0)).setImageUrl(null);
    row.removeAllViews();
    items = null;
    selectedIndex = -1;
  }

  @Override
  public void onClick(View view) {
    int index = ((Integer) view.getTag()).intValue();
    // The selection changes even when no web view is set.
    selectButton(index, true);
    if (webView == null)
      return;
    // The item's own action takes precedence over the callback. With callback "pick", tapping the
    // third avatar runs pick(2).
    String action = HttpUtil.getJsonString(HttpUtil.getJsonObject(items, index), "action");
    if (action != null && action.length() > 0) {
      webView.callJS(action);
    } else {
      String callback = HttpUtil.getJsonString(ctx, "callback");
      if (callback != null && callback.length() > 0)
        webView.callJSFunc("%s(%d)", callback, Integer.valueOf(index));
    }
  }
}
