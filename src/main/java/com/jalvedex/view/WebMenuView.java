package com.jalvedex.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.PapayaWebView;
import com.jalvedex.support.R;
import com.jalvedex.support.ViewUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A vertical menu that a page puts over itself, built from a JSON context
 * {"items":[{"text":"Edit","action":"js code"},...]}. A tap runs the item's action, or else calls
 * the page's onMenuTapped('viewId', index), as a horizontal bar calls onHoribarTapped.
 */
public class WebMenuView extends LinearLayout implements View.OnClickListener {

  private String viewId;
  private PapayaWebView webView;
  private JSONArray items;

  public WebMenuView(Activity activity, String viewId, AbsoluteLayout.LayoutParams params) {
    super(activity);
    this.viewId = viewId;
    setOrientation(VERTICAL);
    setBackgroundResource(R.drawableID("web_menu_bg"));
    // pack later reads these params back as AbsoluteLayout.LayoutParams.
    setLayoutParams(params);
  }

  public void setWebView(PapayaWebView webView) {
    this.webView = webView;
  }

  public void refreshWithCtx(JSONObject ctx) {
    removeAllViews();
    items = HttpUtil.getJsonArray(ctx, "items");
    int count = items != null ? items.length() : 0;
    for (int i = 0; i < count; i++) {
      TextView item = new TextView(getContext());
      item.setText(HttpUtil.getJsonString(HttpUtil.getJsonObject(items, i), "text", ""));
      item.setGravity(Gravity.CENTER_VERTICAL);
      item.setTextColor(0xffffffff);
      item.setPadding(ViewUtils.rp(10), ViewUtils.rp(8), ViewUtils.rp(10), ViewUtils.rp(8));
      item.setBackgroundResource(R.drawableID("web_menu_item"));
      // onClick reads this index back, so it must match the item's position in items.
      item.setTag(Integer.valueOf(i));
      item.setOnClickListener(this);
      addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
  }

  /**
   * Sizes the menu to its items: the height always, the width only when the page gave none.
   */
  public void pack() {
    // The cast holds only for the AbsoluteLayout params given to the constructor.
    AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) getLayoutParams();
    // A width the page gave, e.g. 120, is kept exactly. 0 or a negative constant measures the
    // widest item instead.
    int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    // Height is unbounded, so every item is counted.
    measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    params.width = getMeasuredWidth();
    params.height = getMeasuredHeight();
    // Sets the params again so the measured size is applied.
    setLayoutParams(params);
  }

  @Override
  public void onClick(View view) {
    int index = ((Integer) view.getTag()).intValue();
    // Without a web view a tap does nothing.
    if (webView == null)
      return;
    String action = HttpUtil.getJsonString(HttpUtil.getJsonObject(items, index), "action");
    // An item's action comes before the onMenuTapped call.
    if (action != null && action.length() > 0)
      webView.callJS(action);
    else
      webView.callJSFunc("onMenuTapped('%s', %d)", HttpUtil.escapeJS(viewId), Integer.valueOf(index));
  }
}
