package com.jalvedex.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.PapayaWebView;
import com.jalvedex.support.ViewUtils;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A dialog of pictures a page lets the user pick from, from the raw JSON
 * {"title":"...","pictures":["url relative to the page",...],"callback":"fn"}. The pictures are
 * shown three to a row; tapping one closes the dialog and answers fn(index).
 */
public class WebPicturesDialog extends CustomDialog implements View.OnClickListener {

  /**
   * Each row's width is split into this many equal weights. Changing it changes both where rows
   * break and each picture's share of the width.
   */
  private static final int COLUMNS = 3;

  private PapayaWebView webView;
  private String callback;

  public WebPicturesDialog(Activity activity, PapayaWebView webView, String json) {
    super(activity);
    this.webView = webView;
    JSONObject ctx = HttpUtil.parseJsonObject(json);
    String title = HttpUtil.getJsonString(ctx, "title");
    if (title != null)
      setTitle(title);
    callback = HttpUtil.getJsonString(ctx, "callback");

    LinearLayout grid = new LinearLayout(activity);
    grid.setOrientation(LinearLayout.VERTICAL);
    JSONArray pictures = HttpUtil.getJsonArray(ctx, "pictures");
    // A missing "pictures" array gives a dialog with no pictures, only the title.
    int count = pictures != null ? pictures.length() : 0;
    LinearLayout row = null;
    for (int i = 0; i < count; i++) {
      // A row starts at every multiple of COLUMNS, so row is set before any picture is added. For
      // example, 7 pictures make rows of 3, 3 and 1, and the last picture takes a third of its
      // row.
      if (i % COLUMNS == 0) {
        row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setWeightSum(COLUMNS);
        grid.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.rp(90)));
      }
      LazyImageView picture = new LazyImageView(activity);
      picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
      picture.setPadding(ViewUtils.rp(2), ViewUtils.rp(2), ViewUtils.rp(2), ViewUtils.rp(2));
      // Each address is resolved against the page's URL. If no URL can be built, the picture stays
      // blank but still answers with its index.
      URL url = HttpUtil.createURL(HttpUtil.getJsonString(pictures, i, ""), webView.getPapayaURL());
      if (url != null)
        picture.setImageUrl(url.toString());
      // The tag holds the picture's position in the JSON array, and onClick reports that number.
      picture.setTag(Integer.valueOf(i));
      picture.setOnClickListener(this);
      row.addView(picture, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }
    ScrollView scroll = new ScrollView(activity);
    scroll.addView(grid);
    setContentView(scroll);
  }

  @Override
  public void onClick(View view) {
    // The dialog closes on any tap, whether or not a callback is set.
    dismiss();
    if (callback != null && callback.length() > 0)
      webView.callJSFunc("%s(%d)", callback, (Integer) view.getTag());
  }
}
