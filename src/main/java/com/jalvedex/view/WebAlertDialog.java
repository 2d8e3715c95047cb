package com.jalvedex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.PapayaWebView;
import com.jalvedex.support.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An alert a page shows, from a JSON context
 * {"title":"...","message":"...","buttons":["Cancel","Other","OK"],"callback":"fn"}. Up to three
 * buttons; the one at position i of "buttons" answers fn(i) (HttpUtil.dialogButtonToWebIndex: 0 is
 * the negative button, 1 the neutral, 2 the positive). Without buttons a single OK answers 2;
 * cancelling with BACK answers 0, as the negative button.
 */
public class WebAlertDialog extends AlertDialog implements DialogInterface.OnClickListener,
    DialogInterface.OnCancelListener {

  // Dialog buttons in web index order.
  private static final int[] BUTTONS = { BUTTON_NEGATIVE, BUTTON_NEUTRAL, BUTTON_POSITIVE };

  private PapayaWebView webView;
  private String callback;

  public WebAlertDialog(Activity activity) {
    super(activity);
    // BACK leads to onCancel, which answers like the negative button.
    setOnCancelListener(this);
  }

  public void setWebView(PapayaWebView webView) {
    this.webView = webView;
  }

  public void refreshWithCtx(JSONObject ctx) {
    setTitle(HttpUtil.getJsonString(ctx, "title"));
    setMessage(HttpUtil.getJsonString(ctx, "message"));
    callback = HttpUtil.getJsonString(ctx, "callback");
    JSONArray buttons = HttpUtil.getJsonArray(ctx, "buttons");
    // Only the first three names are used; a fourth and later are ignored.
    int count = buttons != null ? Math.min(buttons.length(), BUTTONS.length) : 0;
    // Position i picks BUTTONS[i], so ["Cancel","OK"] gives a negative Cancel answering 0 and a
    // neutral OK answering 1.
    for (int i = 0; i < count; i++)
      setButton(BUTTONS[i], HttpUtil.getJsonString(buttons, i, ""), this);
    // With no buttons listed, a positive OK is added, answering 2.
    if (count == 0)
      setButton(BUTTON_POSITIVE, getContext().getString(R.stringID("web_dialog_ok")), this);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    answer(HttpUtil.dialogButtonToWebIndex(which));
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // BACK and the negative button give the page the same answer, 0.
    answer(HttpUtil.dialogButtonToWebIndex(BUTTON_NEGATIVE));
  }

  private void answer(int index) {
    // Without a web view or a callback, a button only closes the dialog.
    if (webView != null && callback != null && callback.length() > 0)
      webView.callJSFunc("%s(%d)", callback, Integer.valueOf(index));
  }
}
