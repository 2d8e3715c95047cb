package com.jalvedex.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.PapayaWebView;
import com.jalvedex.support.R;
import com.jalvedex.support.ViewUtils;

import org.json.JSONObject;

/**
 * A multi-line text input a page shows in a dialog, from a JSON context
 * {"title":"...","text":"initial text","callback":"fn"}. OK closes it and answers fn('text');
 * Cancel only closes it.
 */
public class WebMultipleInputView extends LinearLayout implements DialogInterface.OnClickListener {

  private CustomDialog dialog;
  private EditText input;
  private PapayaWebView webView;
  /**
   * An empty or absent callback makes OK behave like Cancel: the dialog closes and the page hears
   * nothing.
   */
  private String callback;

  public WebMultipleInputView(Activity activity) {
    super(activity);
    setOrientation(VERTICAL);
    setPadding(ViewUtils.rp(6), ViewUtils.rp(6), ViewUtils.rp(6), ViewUtils.rp(6));
    input = new EditText(activity);
    input.setId(R.id("multiple_input_text"));
    // The multi-line flag lets Enter add a new line. With top gravity and at least four lines, the
    // field reads as a text area.
    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    input.setGravity(Gravity.TOP);
    input.setMinLines(4);
    addView(input, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    dialog = new CustomDialog(activity);
    // This view is the dialog's content, and this object listens to both buttons, so onClick tells
    // them apart by which.
    dialog.setContentView(this);
    dialog.setPositiveButton(R.stringID("web_dialog_ok"), this);
    dialog.setNegativeButton(R.stringID("web_dialog_cancel"), this);
  }

  public void setWebView(PapayaWebView webView) {
    this.webView = webView;
  }

  public void configureWithJson(JSONObject ctx) {
    String title = HttpUtil.getJsonString(ctx, "title");
    if (title != null)
      dialog.setTitle(title);
    // A missing "text" clears the field instead of keeping text from an earlier configure.
    input.setText(HttpUtil.getJsonString(ctx, "text", ""));
    callback = HttpUtil.getJsonString(ctx, "callback");
  }

  public void show() {
    dialog.show();
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The text is escaped because it is placed inside a single-quoted script string.
    if (which == DialogInterface.BUTTON_POSITIVE && webView != null && callback != null && callback.length() > 0)
      webView.callJSFunc("%s('%s')", callback, HttpUtil.escapeJS(input.getText().toString()));
  }
}
