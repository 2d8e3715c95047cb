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

  public BaseDialog(Context paramContext)
  {
    super(paramContext, R.styleID("DialogTheme"));
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.progressDialog = new ProgressDialog(paramContext);
    getWindow().setWindowAnimations(R.styleID("dialogAnim"));
  }

  public BaseDialog(Context paramContext, int paramInt)
  {
    super(paramContext, R.styleID("DialogTheme"));
    this.progressDialog = new ProgressDialog(paramContext);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
  }

  public void showValidationMessage(String paramString)
  {
  }

  protected Object findViewByName(String paramString)
  {
    View localView = findViewById(R.id(paramString));
    if (localView == null)
    {
      Object[] arrayOfObject = new Object[1];
      arrayOfObject[0] = paramString;
      Logger.w("can't find view with id %s", arrayOfObject);
    }
    return localView;
  }

  public void hideProgress()
  {
    if (this.progressDialog.isShowing())
      this.progressDialog.dismiss();
  }

  protected void raiseSignal(Signal paramSignal)
  {
    if (this.signalReceiver != null)
      this.signalReceiver.handleSignal(paramSignal);
  }

  public void registerSignalReceiver(SignalHandler paramSignalHandler)
  {
    if (this.signalReceiver != paramSignalHandler)
      this.signalReceiver = paramSignalHandler;
  }

  protected void setBoxState(EditText paramEditText, int paramInt)
  {
    paramEditText.setTextColor(Color.GRAY);
    switch (paramInt)
    {
    case 0:
      paramEditText.setText(this.emptyText);
      break;
    case 1:
      paramEditText.setText(this.defaultPassword);
      break;
    default:
      break;
    }
  }

  protected void setInputViewState(int paramInt, View paramView)
  {
    EditText localEditText = (EditText)paramView;
    if (paramInt == 1)
      localEditText.setText("");
    localEditText.setTextColor(Color.BLACK);
  }

  protected abstract void setupViews();

  public void showProgress()
  {
    if (!this.progressDialog.isShowing())
      this.progressDialog = ProgressDialog.show(getContext(), "", Papaya.getString(R.stringID("base_entry_wait")), true, true);
  }

  public void unregisterSignalReceiver()
  {
    this.signalReceiver = null;
  }

  protected int validate(String paramString1, String paramString2)
  {
    int i = 0;
    if (paramString1.length() == 0)
      showValidationMessage(Papaya.getString("userNameEmpty"));
    else if (paramString2.length() == 0)
      showValidationMessage(Papaya.getString("passwordMatch"));
    else
      i = 1;
    return i;
  }
}
