package com.jalvedex.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

/**
 * An image button that opens a menu of its actions; the one picked goes to the delegate, with the
 * button, so the delegate can read the button's payload (what the actions apply to, e.g. the room
 * member of a row). Disabled actions are left out of the menu.
 */
public class ActionsImageButton extends ImageButton implements View.OnClickListener {

  /**
   * Told which action was picked.
   */
  public interface Delegate {
    void onActionSelected(ActionsImageButton source, Action action);
  }

  public Object payload;
  private List actions;
  private Delegate delegate;

  public ActionsImageButton(Context context) {
    super(context);
    setOnClickListener(this);
  }

  public ActionsImageButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    if (actions == null)
      return;
    // The menu works on a snapshot of the enabled actions taken at click time. which indexes this
    // snapshot, not actions, so later list changes cannot shift the picked action.
    final List shown = new ArrayList(actions.size());
    for (int i = 0; i < actions.size(); i++) {
      Action action = (Action) actions.get(i);
      if (action.enabled)
        shown.add(action);
    }
    // No menu opens when no action is enabled.
    if (shown.isEmpty())
      return;
    CharSequence[] labels = new CharSequence[shown.size()];
    for (int i = 0; i < labels.length; i++)
      labels[i] = ((Action) shown.get(i)).label;
    new CustomDialog.Builder(getContext()).setItems(labels, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // The delegate is read when an item is picked, so one set or cleared while the menu is
        // open applies.
        if (delegate != null)
          delegate.onActionSelected(ActionsImageButton.this, (Action) shown.get(which));
      }
    }).show();
  }

  /**
   * The actions the menu offers, in order.
   */
  public void setActions(List actions) {
    // The list is kept as given; changes the caller makes show at the next click.
    this.actions = actions;
  }

  public void setDelegate(Delegate delegate) {
    this.delegate = delegate;
  }
}
