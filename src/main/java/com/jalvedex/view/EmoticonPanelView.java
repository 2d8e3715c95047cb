package com.jalvedex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalvedex.support.ChatMessage;
import com.jalvedex.support.R;
import com.jalvedex.support.ViewUtils;

/**
 * A grid of the chat emoticons (pictures ppy_e0 to ppy_e41). A tap tells the delegate the
 * emoticon's number and its text code (":)", "[~0~]"...), the text a chat message carries for it.
 */
public class EmoticonPanelView extends GridView implements AdapterView.OnItemClickListener {

  /**
   * Told which emoticon was tapped: its number and its text code.
   */
  public interface Delegate {
    /**
     * index is the grid position, 0 to 41.
     */
    void onEmoticonSelected(EmoticonPanelView source, int index, String text);
  }

  /**
   * ChatMessage maps codes 0 to 41 to pictures; 42 is the picture marker, not an emoticon.
   */
  private static final int EMOTICON_COUNT = 42;

  private Delegate delegate;

  public EmoticonPanelView(Context context) {
    super(context);
    setup();
  }

  public EmoticonPanelView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setup();
  }

  private void setup() {
    // Six columns of fixed width; STRETCH_SPACING puts spare row width into the gaps, not into the
    // cells.
    setNumColumns(6);
    setColumnWidth(ViewUtils.rp(40));
    setStretchMode(STRETCH_SPACING);
    setVerticalSpacing(ViewUtils.rp(6));
    setAdapter(new BaseAdapter() {
      @Override
      public int getCount() {
        return EMOTICON_COUNT;
      }

      @Override
      public Object getItem(int position) {
        return ChatMessage.getEmoticonString(position);
      }

      @Override
      public long getItemId(int position) {
        return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        // getView only ever returns ImageViews, so a recycled view always casts.
        ImageView view = (ImageView) convertView;
        if (view == null) {
          view = new ImageView(getContext());
          view.setLayoutParams(new AbsListView.LayoutParams(ViewUtils.rp(32), ViewUtils.rp(32)));
          view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // Set on every call, recycled views included, so a reused cell never keeps its old
        // picture. The name comes from the position, e.g. 7 gives "e7".
        view.setImageResource(R.drawableID("e" + position));
        return view;
      }
    });
    setOnItemClickListener(this);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // A tap before a delegate is set is dropped.
    if (delegate != null)
      delegate.onEmoticonSelected(this, position, ChatMessage.getEmoticonString(position));
  }

  public void setDelegate(Delegate delegate) {
    this.delegate = delegate;
  }
}
