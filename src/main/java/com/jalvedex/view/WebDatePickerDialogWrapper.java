package com.jalvedex.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.widget.DatePicker;

import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.PapayaWebView;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * A date picker a page shows, from a JSON context {"year":2012,"month":0,"day":31,"callback":"fn"}
 * (month counted from 0, as in JavaScript's Date; missing fields default to today). Setting a date
 * answers fn(year, month, day).
 */
public class WebDatePickerDialogWrapper implements DatePickerDialog.OnDateSetListener {

  private PapayaWebView webView;
  private String callback;
  private DatePickerDialog dialog;

  public WebDatePickerDialogWrapper(PapayaWebView webView, JSONObject ctx) {
    this.webView = webView;
    Calendar today = Calendar.getInstance();
    // A missing field takes today's value. Calendar.MONTH is counted from 0, like the JSON and
    // DatePickerDialog, so nothing is converted.
    HttpUtil.setDefault(ctx, "year", today.get(Calendar.YEAR));
    HttpUtil.setDefault(ctx, "month", today.get(Calendar.MONTH));
    HttpUtil.setDefault(ctx, "day", today.get(Calendar.DAY_OF_MONTH));
    callback = HttpUtil.getJsonString(ctx, "callback");
    // The picker is shown over the web view's owner activity.
    dialog = new DatePickerDialog(webView.getOwnerActivity(), this, HttpUtil.getJsonInt(ctx, "year"),
        HttpUtil.getJsonInt(ctx, "month"), HttpUtil.getJsonInt(ctx, "day"));
  }

  public Dialog getDialog() {
    return dialog;
  }

  @Override
  public void onDateSet(DatePicker view, int year, int month, int day) {
    // month goes back counted from 0, so March answers 2.
    if (callback != null && callback.length() > 0)
      webView.callJSFunc("%s(%d, %d, %d)", callback, Integer.valueOf(year), Integer.valueOf(month),
          Integer.valueOf(day));
  }
}
