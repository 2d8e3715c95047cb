/*
 * Abstract base for title-less dialogs with a progress spinner, one signal receiver and helpers
 * for login input boxes. Subclasses build their views in setupViews, notify the last registered
 * handler through raiseSignal, and call validate before using input; validate reports problems
 * through showValidationMessage, which does nothing here so subclasses can override it.
 */
package com.jalvedex.support;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.jalvedex.Papaya;

public abstract class BaseDialog extends Dialog
{
  private String defaultPassword = Papaya.getString("default_pwd");
  private String emptyText = "";
  private ProgressDialog progressDialog;
  private SignalHandler signalReceiver;

  public BaseDialog(Context context)
  {
    super(context, R.styleID("DialogTheme"));
    // Android requires window features to be requested before any content is set, so this stays in
    // the constructor.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.progressDialog = new ProgressDialog(context);
    getWindow().setWindowAnimations(R.styleID("dialogAnim"));
  }

  public BaseDialog(Context context, int theme)
  {
    super(context, R.styleID("DialogTheme"));
    this.progressDialog = new ProgressDialog(context);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
  }

  public void showValidationMessage(String message)
  {
  }

  /**
   * Returns null, after logging a warning, when no view matches the id looked up for the name;
   * callers must cast and null-check the result.
   */
  protected Object findViewByName(String name)
  {
    View localView = findViewById(R.id(name));
    if (localView == null)
    {
      Object[] arrayOfObject = new Object[1];
      arrayOfObject[0] = name;
      Logger.w("can't find view with id %s", arrayOfObject);
    }
    return localView;
  }

  public void hideProgress()
  {
    if (this.progressDialog.isShowing())
      this.progressDialog.dismiss();
  }

  protected void raiseSignal(Signal signal)
  {
    if (this.signalReceiver != null)
      this.signalReceiver.handleSignal(signal);
  }

  public void registerSignalReceiver(SignalHandler handler)
  {
    if (this.signalReceiver != handler)
      this.signalReceiver = handler;
  }

  /**
   * Always greys the text; state 0 clears the box, 1 fills it with the default password, and any
   * other value only changes the colour. setInputViewState turns the text black again.
   */
  protected void setBoxState(EditText editText, int state)
  {
    editText.setTextColor(Color.GRAY);
    switch (state)
    {
    case 0:
      editText.setText(this.emptyText);
      break;
    case 1:
      editText.setText(this.defaultPassword);
      break;
    default:
      break;
    }
  }

  protected void setInputViewState(int state, View view)
  {
    EditText editText = (EditText)view;
    if (state == 1)
      editText.setText("");
    editText.setTextColor(Color.BLACK);
  }

  protected abstract void setupViews();

  public void showProgress()
  {
    // A new indeterminate, cancelable dialog replaces the field only when the current one is not
    // showing, so repeated calls don't stack spinners.
    if (!this.progressDialog.isShowing())
      this.progressDialog = ProgressDialog.show(getContext(), "", Papaya.getString(R.stringID("base_entry_wait")), true, true);
  }

  public void unregisterSignalReceiver()
  {
    this.signalReceiver = null;
  }

  /**
   * Returns 1 when both fields are non-empty, else 0 after one message; the username is checked
   * first, so with both empty only its message appears.
   */
  protected int validate(String username, String password)
  {
    int i = 0;
    if (username.length() == 0)
      showValidationMessage(Papaya.getString("userNameEmpty"));
    else if (password.length() == 0)
      showValidationMessage(Papaya.getString("passwordMatch"));
    else
      i = 1;
    return i;
  }
}
