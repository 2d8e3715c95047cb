/*
 * Shows a registration dialog whose greeting depends on a scene number and whose account field
 * defaults to a Google account found on the device. onCreate inflates the layout, and setupViews
 * wires the views. When the account box loses focus, a username check is sent to checkDelegate.
 * Confirm runs the base class's validate and, on result 1, sends the registration to
 * registerDelegate while showing progress. Back and skip close the dialog and pass result codes 5
 * and 1 to the RegisterFinishListener. awayListener and skippable are read once in setupViews, so
 * set them before the dialog is created.
 */
package com.jalvedex.support;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvedex.Papaya;
import com.jalvedex.service.AppAccount;
import com.jalvedex.service.AppAccountManager;
import com.jalvedex.view.DynamicTextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

public final class RegisterDialog extends AbstractLoginDialog {

  /**
   * Read only in setupViews, where true makes the skip link visible.
   */
  private boolean skippable = false;
  /**
   * Maps a scene number to its greeting. The keys are 1, 2, 3, 5, 10, 11 and 12, and any other
   * scene number gets a null greeting.
   */
  private HashMap helloTexts = new HashMap();
  /**
   * The order matters, because the helloTexts mapping picks its greetings from this array by
   * index.
   */
  private String[] sceneStrings;
  private View.OnClickListener awayListener;
  private UrlRequestDelegate checkDelegate;
  private UrlRequestDelegate registerDelegate;

  /**
   * Also sent as the label of the analytics events.
   */
  public int sceneNo;

  private RegisterFinishListener registerListener;

  /**
   * Packed ARGB color shared by the greeting, the skip link and the terms link.
   */
  int linkColor = -11645362;

  public RegisterDialog(Context context, int sceneNo, RegisterFinishListener registerListener) {
    super(context, 0);

    sceneStrings = new String[] {
        Papaya.getString("common_suffix7"),
        Papaya.getString("common_suffix8"),
        Papaya.getString("common_suffix9"),
        Papaya.getString("common_suffix10"),
        Papaya.getString("common_suffix11"),
        Papaya.getString("common_suffix1"),
        Papaya.getString("common_suffix3")
    };

    this.sceneNo = sceneNo;
    this.registerListener = registerListener;

    // May be null, in which case the localized default_account string stays the default.
    JSONArray accounts = listAccounts();
    defaultAccount = Papaya.getString("default_account");
    if(accounts != null){
      // The last matching entry wins: with two "com.google" accounts a then b, b is chosen.
      for(int i = 0; i < accounts.length(); i++){
        JSONObject account = accounts.optJSONObject(i);
        if(HttpUtil.getJsonString(account, "type").equals("com.google")){
          defaultAccount = HttpUtil.getJsonString(account, "name");
        }
      }
    }

    // scene number -> greeting text
    helloTexts.put(1, sceneStrings[5]);
    helloTexts.put(2, sceneStrings[0]);
    helloTexts.put(3, sceneStrings[4]);
    helloTexts.put(5, sceneStrings[6]);
    helloTexts.put(10, sceneStrings[1]);
    helloTexts.put(11, sceneStrings[2]);
    helloTexts.put(12, sceneStrings[3]);
  }

  /**
   * Any exception from the account wrapper is swallowed, and the method returns null.
   */
  private JSONArray listAccounts(){
    JSONArray accounts = null;
    try{
      accounts = AppAccount.toJSONArray(AppAccountManager.getWrapper().listAccounts());
    }catch(Exception e){}
    return accounts;
  }

  /**
   * Runs each time the account box loses focus. The result goes to whatever checkDelegate holds at
   * that moment.
   */
  final void checkUsername(final String username) {
    LoginRequest loginReq = new LoginRequest(username);
    loginReq.setDelegate(checkDelegate);
    Log.d("OP", "Starting json_a");
    loginReq.start(true);
  }

  /**
   * A null listener is ignored. Exceptions thrown by the listener are swallowed, and the warning
   * is logged only after the call returns.
   */
  public static void fireRegisterDelegate(RegisterFinishListener delegate, int type){
    try{
      if(delegate != null){
        delegate.onRegisterFinish(type);
        Logger.w("fire register delegate: %s %d", delegate, type);
      }
    }catch(Exception e){
    }
  }

  private void sendRegister(String username, String password) {
    FacebookLoginRequest frr = new FacebookLoginRequest(username, password);
    frr.setDelegate(registerDelegate);
    // submit request
    Log.d("OP", "Starting json_b");
    // Progress is shown before the request starts, so it is already visible when the response
    // arrives.
    showProgress();
    frr.start(true);
  }

  /**
   * Dismisses the dialog before notifying the listener.
   */
  public final void endDialog(int resultCode){
    dismiss();
    fireRegisterDelegate(registerListener, resultCode);
  }

  @Override
  public final void onBackPressed() {
    endDialog(5);
  }

  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The layout must provide every view that setupViews looks up by name.
    setContentView(R.layoutID("reg_dialog"));

    setupViews();
  }

  public final void setAwayListener(View.OnClickListener awayListener){
    this.awayListener = awayListener;
  }

  public final void setCheckDelegate(UrlRequestDelegate checkDelegate){
    this.checkDelegate = checkDelegate;
  }

  public final void setRegisterDelegate(UrlRequestDelegate registerDelegate){
    this.registerDelegate = registerDelegate;
  }

  public final void setSkippable(boolean skippable){
    this.skippable = skippable;
  }

  @Override
  protected final void setupViews(){
    DynamicTextView dialogTitleView = (DynamicTextView) findViewByName("dialog_title");
    dialogTitleView.setText(Papaya.getString("registration_title"));

    TextView helloView = (TextView) findViewByName("helloView");
    // Integer.valueOf produces the same boxed keys as the autoboxing in the constructor, so the
    // lookup matches.
    String helloText = (String) helloTexts.get(Integer.valueOf(sceneNo));
    helloView.setText(helloText);
    helloView.setTextColor(linkColor);

    validationView = (TextView) findViewByName("validationView");
    validationView.setTextColor(Color.RED);
    validationView.setTextSize(10);

    accountBox = (AutoCompleteTextView) findViewByName("accountBox");
    accountBox.addTextChangedListener(textWatcher);
    // Gaining focus selects all the text and resets its color to black. Losing focus starts the
    // username check on the current text.
    accountBox.setOnFocusChangeListener(new View.OnFocusChangeListener(){
      @Override
      public final void onFocusChange(View v, boolean hasFocus) {
        AutoCompleteTextView input = (AutoCompleteTextView) v;
        String val = input.getText().toString();
        if(hasFocus){
          input.setSelection(0, val.length());
          input.setTextColor(Color.BLACK);
        }else{
          checkUsername(val);
        }
      }
    });

    final EditText passwordBox = (EditText) findViewByName("passwordBox");
    passwordBox.setOnFocusChangeListener(new View.OnFocusChangeListener(){
      @Override
      public final void onFocusChange(View v0, boolean hasFocus) {
        if(hasFocus){
          // Counts every time the password box gains focus, and setInputViewState receives that
          // running count.
          passwordFocusCount += 1;
          setInputViewState(passwordFocusCount, v0);
        }
      }
    });

    Button confirmButton = (Button) findViewByName("confirmButton");
    confirmButton.setText(Papaya.getString("confirm"));
    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        Analytics.trackEvent("Client_SDK_registration_dialog", "confirm_click", "Scene no: " +sceneNo, 6544);
        String username = accountBox.getText().toString();
        String password = passwordBox.getText().toString();

        // The username and password are read at click time and handed to validate, which sends the
        // registration only on success.
        validate(username,password);
      }
    });

    Button awayButton = (Button) findViewByName("awayButton");
    awayButton.setText(Papaya.getString("away"));
    // The listener is taken at this point, so a later setAwayListener call has no effect on the
    // button.
    awayButton.setOnClickListener(awayListener);

    TextView skipButton = (TextView) findViewByName("skipButton");
    String skip = Papaya.getString("skip");
    SpannableString skipSpan = new SpannableString(skip);
    skipSpan.setSpan(new ClickableSpan(){
      @Override
      public final void onClick(View widget) {
        Analytics.trackEvent("Client_SDK_registration_dialog", "skip_click", "Scene no: " +sceneNo, 6544);
        endDialog(1);
      }

      @Override
      public final void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(true);
        ds.setColor(linkColor);
      }
    }, 0, skip.length(), 0);
    skipButton.setText(skipSpan);
    skipButton.setMovementMethod(LinkMovementMethod.getInstance());
    skipButton.setTextSize(10);
    // Highlight color 0 is transparent, so the link shows no highlight when tapped.
    skipButton.setHighlightColor(0);

    if(skippable){
      skipButton.setVisibility(View.VISIBLE);
    }

    TextView termsView = (TextView) findViewByName("termsView");
    String terms = Papaya.getString("terms");
    SpannableString termsSpan = new SpannableString(terms);
    // The color span covers the whole terms text, while the clickable span below runs only from
    // the terms_start substring to the end.
    termsSpan.setSpan(new ForegroundColorSpan(linkColor), 0, terms.length(), 0);
    termsSpan.setSpan(new ClickableSpan(){
      @Override
      public final void onClick(View widget) {
        new TermsDialog(getContext()).show();
      }
      @Override
      public final void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(true);
        ds.setColor(linkColor);
      }
    }, terms.indexOf(Papaya.getString("terms_start")), terms.length(), 0);
    termsView.setText(termsSpan);
    termsView.setMovementMethod(LinkMovementMethod.getInstance());
    termsView.setHighlightColor(0);


    setBoxState(accountBox, 0);
    setBoxState(passwordBox, 1);

    Button helpButton = (Button) findViewByName("helpButton");
    helpButton.setFocusable(true);
    helpButton.setFocusableInTouchMode(true);
    // Gives initial focus to the help button instead of an input box.
    helpButton.requestFocus();
  }

  @Override
  protected final int validate(String username, String password){
    int validateRes = super.validate(username, password);
    if(validateRes == 1){
      sendRegister(username, password);
    }
    return 1;
  }

}
