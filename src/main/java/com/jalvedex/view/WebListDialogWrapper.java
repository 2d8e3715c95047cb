package com.jalvedex.view;

import android.content.DialogInterface;

import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.PapayaWebView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills a dialog with a list a page offers, from a JSON context
 * {"title":"...","items":[{"text":"...","action":"js code"},...],"callback":"fn"}. A pick closes
 * the dialog and runs the item's action, or else answers fn(index).
 */
public class WebListDialogWrapper implements DialogInterface.OnClickListener {

  private CustomDialog dialog;
  private PapayaWebView webView;
  private JSONArray items;
  private String callback;

  public WebListDialogWrapper(CustomDialog dialog, PapayaWebView webView, JSONObject ctx) {
    this.dialog = dialog;
    this.webView = webView;
    items = HttpUtil.getJsonArray(ctx, "items");
    callback = HttpUtil.getJsonString(ctx, "callback");
    // Without "items" the list is empty.
    int count = items != null ? items.length() : 0;
    String[] texts = new String[count];
    for (int i = 0; i < count; i++)
      texts[i] = HttpUtil.getJsonString(HttpUtil.getJsonObject(items, i), "text", "");
    String title = HttpUtil.getJsonString(ctx, "title");
    // Without a title the dialog keeps the one it had.
    if (title != null)
      dialog.setTitle(title);
    dialog.setItems(texts, this);
  }

  public CustomDialog getDialog() {
    return dialog;
  }

  @Override
  public void onClick(DialogInterface dialog, int index) {
    // An item's action comes before the callback. With neither, a pick sends nothing to the page.
    String action = HttpUtil.getJsonString(HttpUtil.getJsonObject(items, index), "action");
    if (action != null && action.length() > 0)
      webView.callJS(action);
    else if (callback != null && callback.length() > 0)
      webView.callJSFunc("%s(%d)", callback, Integer.valueOf(index));
  }
}
