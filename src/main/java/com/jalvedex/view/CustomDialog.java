package com.jalvedex.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvedex.support.R;

/**
 * The library's alert dialog (layout ppy_custom_dialog): a title, a message or a list of items or
 * a view of the caller's, and up to two buttons. A button or item click calls its listener, then
 * closes the dialog. Build it with CustomDialog.Builder.
 */
public class CustomDialog extends Dialog {

  private DynamicTextView titleView;
  private TextView messageView;
  private ListView listView;
  private FrameLayout contentView;
  private Button positiveButton;
  private Button negativeButton;

  public CustomDialog(Context context) {
    super(context, R.styleID("DialogTheme"));
    // The layout is set through super. This class overrides setContentView(View) only to fill the
    // caller's view area.
    super.setContentView(R.layoutID("custom_dialog"));
    titleView = (DynamicTextView) findViewById(R.id("dialog_title"));
    messageView = (TextView) findViewById(R.id("dialog_message"));
    listView = (ListView) findViewById(R.id("dialog_list"));
    contentView = (FrameLayout) findViewById(R.id("dialog_custom_content"));
    positiveButton = (Button) findViewById(R.id("dialog_positive"));
    negativeButton = (Button) findViewById(R.id("dialog_negative"));
  }

  public DynamicTextView getTitleView() {
    return titleView;
  }

  /**
   * Puts the view below the title, in place of the message and list; the title and buttons stay.
   */
  @Override
  public void setContentView(View view) {
    // Any view set earlier is replaced.
    contentView.removeAllViews();
    contentView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    contentView.setVisibility(View.VISIBLE);
    // A later setMessage or setItems makes the message or list visible again next to the view.
    messageView.setVisibility(View.GONE);
    listView.setVisibility(View.GONE);
  }

  public void setItems(CharSequence[] items, final DialogInterface.OnClickListener listener) {
    listView.setAdapter(new ArrayAdapter<CharSequence>(getContext(), android.R.layout.simple_list_item_1, items));
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null)
          listener.onClick(CustomDialog.this, position);
        // The dialog closes after the listener runs, and also when no listener was given.
        dismiss();
      }
    });
    listView.setVisibility(View.VISIBLE);
  }

  public void setMessage(CharSequence message) {
    messageView.setText(message);
    messageView.setVisibility(View.VISIBLE);
  }

  public void setMessage(int messageId) {
    setMessage(getContext().getText(messageId));
  }

  public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
    setButton(negativeButton, DialogInterface.BUTTON_NEGATIVE, text, listener);
  }

  public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
    setNegativeButton(getContext().getText(textId), listener);
  }

  public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
    setButton(positiveButton, DialogInterface.BUTTON_POSITIVE, text, listener);
  }

  public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
    setPositiveButton(getContext().getText(textId), listener);
  }

  @Override
  public void setTitle(CharSequence title) {
    titleView.setTexts(0, new CharSequence[] { title });
    titleView.setVisibility(View.VISIBLE);
  }

  @Override
  public void setTitle(int titleId) {
    setTitle(getContext().getText(titleId));
  }

  private void setButton(Button button, final int which, CharSequence text,
      final DialogInterface.OnClickListener listener) {
    button.setText(text);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null)
          listener.onClick(CustomDialog.this, which);
        dismiss();
      }
    });
    // Setting a button again replaces both its text and its listener.
    button.setVisibility(View.VISIBLE);
  }

  /**
   * Collects the parts of a CustomDialog; create() builds it and show() also shows it.
   */
  public static class Builder {
    private Context context;
    private CharSequence title;
    private CharSequence message;
    private CharSequence[] items;
    private DialogInterface.OnClickListener itemsListener;
    private CharSequence positiveText;
    private DialogInterface.OnClickListener positiveListener;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;
    /**
     * Dialogs are cancelable unless the caller turns this off.
     */
    private boolean cancelable = true;

    public Builder(Context context) {
      this.context = context;
    }

    /**
     * Each call builds a new dialog. Parts left null are not set, and a message and items given
     * together are both shown.
     */
    public CustomDialog create() {
      CustomDialog dialog = new CustomDialog(context);
      if (title != null)
        dialog.setTitle(title);
      if (message != null)
        dialog.setMessage(message);
      // itemsListener may be null; a click then only closes the dialog.
      if (items != null)
        dialog.setItems(items, itemsListener);
      if (positiveText != null)
        dialog.setPositiveButton(positiveText, positiveListener);
      if (negativeText != null)
        dialog.setNegativeButton(negativeText, negativeListener);
      dialog.setCancelable(cancelable);
      return dialog;
    }

    public Builder setCancelable(boolean cancelable) {
      this.cancelable = cancelable;
      return this;
    }

    public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
      this.items = items;
      this.itemsListener = listener;
      return this;
    }

    public Builder setMessage(CharSequence message) {
      this.message = message;
      return this;
    }

    /**
     * Resource texts are resolved with the builder's context when they are set, not when the
     * dialog is created.
     */
    public Builder setMessage(int messageId) {
      return setMessage(context.getText(messageId));
    }

    public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
      this.negativeText = text;
      this.negativeListener = listener;
      return this;
    }

    public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
      return setNegativeButton(context.getText(textId), listener);
    }

    public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
      this.positiveText = text;
      this.positiveListener = listener;
      return this;
    }

    public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
      return setPositiveButton(context.getText(textId), listener);
    }

    public Builder setTitle(CharSequence title) {
      this.title = title;
      return this;
    }

    public Builder setTitle(int titleId) {
      return setTitle(context.getText(titleId));
    }

    public CustomDialog show() {
      CustomDialog dialog = create();
      // show() returns the dialog so the caller can dismiss it later.
      dialog.show();
      return dialog;
    }
  }
}
