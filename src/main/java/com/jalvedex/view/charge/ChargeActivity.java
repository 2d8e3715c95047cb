/*
 * Lets the user buy papayas to cover the gap between an item's total price and their balance,
 * through three tabs: a mobile card form sent to ShenZhouFuWrapper, and package lists paid through
 * AlipayPayment or PaypalWrapper. onCreate reads the item data from the intent and computes
 * amountToCharge, then setupViews builds the tabs and pre-checks the first package covering the
 * gap. Results arriving in onActivityResult are recorded, and a RechargeQueryTask polls for the
 * new balance. That task writes status and balance back here, then refreshes the header or starts
 * the pending PPYPayment and closes.
 */
package com.jalvedex.view.charge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvedex.Papaya;
import com.jalvedex.payment.PaypalWrapper;
import com.jalvedex.payment.ShenZhouFuWrapper;
import com.jalvedex.purchase.PPYPayment;
import com.jalvedex.purchase.PPYPaymentDelegate;
import com.jalvedex.support.ActivityManager;
import com.jalvedex.support.AlipayOrderInfo;
import com.jalvedex.support.AlipayPayment;
import com.jalvedex.support.ChargeResultHandler;
import com.jalvedex.support.ChargeStatusDialog;
import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.Logger;
import com.jalvedex.support.MoneyFormatter;
import com.jalvedex.support.PaymentFlow;
import com.jalvedex.support.R;
import com.jalvedex.support.RadioGroupManager;
import com.jalvedex.support.Signal;
import com.jalvedex.support.SignalHandler;
import com.jalvedex.support.StringUtils;
import com.jalvedex.support.UrlRequestDelegate;
import com.jalvedex.support.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ChargeActivity extends Activity implements PPYPaymentDelegate, SignalHandler {
  
  /**
   * Required lengths per card type row, indexed by the checked card-type radio's tag (0..2).
   * Column 0 is the card number length and column 1 the password length, so row 0 demands 17 and
   * 18 characters.
   */
  static final int cardLengthAndPasswordLeng[][] = {
          {17,18},//CM
          {15,19},//CU
          {19,18},//CT
    };
  
  /**
   * Each row is {papayas, rmb}. The row index is stored as the radio button's tag, and each button
   * is found by the id name "abutton" plus the papaya amount, so these amounts must match ids in
   * both layouts.
   */
  static final int alixPackages[][] = { 
    // money, rmb
    { 2000, 10 }, 
    { 6000, 30 },
    { 10000, 50 }, 
    { 20000, 100 }, 
    { 100000, 500 }, 
  }; 
  // paypal common packages
  public static final float paypalPackages[][] = { 
    // money, dollar
    { 1000, 0.99f }, 
    { 2000, 1.99f }, 
    { 6000, 4.99f }, 
    { 13000, 9.99f }, 
  }; 
  /**
   * Each row is {papayas, rmb}. The button id name is "button" plus the papaya amount, and
   * confirmCard charges rmb*100 for the checked row.
   */
  static final int cardPackages[][] = { 
    // money, rmb
    { 6000, 30 },
    { 10000, 50 }, 
    { 20000, 100 }, 
  }; 
  /**
   * Purchase to complete once the balance suffices; set from PaymentFlow.payment in onCreate and
   * started by RechargeQueryTask through a PaymentRequest.
   */
  PPYPayment payment;
  RadioGroupManager cardRadios;
  RadioGroupManager alixRadios;
  RadioGroupManager paypalRadios;
  private TabHost mainTab;
  private RadioButton [] mobileRadios;
  private String _itemName;
  private int _totalPrice;
  private int _unitPrice;
  /**
   * Holds maps with "type" (2 for PaypalWrapper results, 1 for AlipayPayment results) and "id". It
   * is created in onCreate after setupViews and exposed through getTranArray.
   */
  private ArrayList _transactions;
  public ChargeStatusDialog _waitingDialog;
  /**
   * The latest polling task. Each startSpiningQueryTask replaces it, and a REFRESH signal restarts
   * it.
   */
  private RechargeQueryTask _queryTask; 
  
  /**
   * Maps tab index 1..3 to a tag name that is also the id name of that tab's content. onCreate
   * fills it before setupViews, because addATab reads it.
   */
  private HashMap tabNames = new HashMap();
  
  /**
   * Item count from the intent. A value of 0 makes _totalPrice equal the unit price and selects
   * the single-item header text.
   */
  private int number = 0; 

  /**
   * _totalPrice minus balance, and -1 until setNeedToCharge runs. Zero or less means the balance
   * already covers the price.
   */
  int amountToCharge = -1;
  int _balance = 0;
  /**
   * Set to 1 when a payment result starts polling, 2 when the new balance still falls short, 3
   * when it suffices, and 0 after a server-reported error.
   */
  public int status = 0;
  /**
   * Receives the outcome of the card payment started from the card tab.
   */
  UrlRequestDelegate paymentCallback = new ChargeResultHandler(this);
 
  /**
   * Builds the indicator for the tab from tab_widget. Tab 1 gets only a right margin, tab 2 both
   * margins and any other index a left margin, so neighbouring tabs sit rp(2)+rp(2) apart while
   * the outer edges get none. Any index other than 1 or 2 shows the paypal image.
   */
  private void addATab(int index) {
    String tabName = (String) tabNames.get(index);
    TabHost.TabSpec tabSpec = mainTab.newTabSpec(tabName);
    LayoutInflater inflater = LayoutInflater.from(this);
    RelativeLayout widget = (RelativeLayout) inflater.inflate(R.layoutID("tab_widget"), null);
    RelativeLayout tab = (RelativeLayout) widget.findViewById(R.id("charge_innerlayout"));
    RelativeLayout.LayoutParams tablayoutparams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
    ImageView imageView = (ImageView) widget.findViewById(R.id("widget_image"));
    if (index == 1){
        imageView.setImageResource(R.drawableID("tag_card")); 
        tablayoutparams.rightMargin = ViewUtils.rp(2);
    }else if (index == 2){
        imageView.setImageResource(R.drawableID("tag_alixpay"));
        tablayoutparams.rightMargin = ViewUtils.rp(2);
        tablayoutparams.leftMargin = ViewUtils.rp(2);
    }else{
        imageView.setImageResource(R.drawableID("tag_paypal"));
        tablayoutparams.leftMargin = ViewUtils.rp(2);
    }
    // Applies the fresh params to the inner layout, replacing its inflated size and margins.
    widget.updateViewLayout(tab, tablayoutparams);
      tabSpec.setIndicator(widget);
      tabSpec.setContent(R.id(tabName));
    mainTab.addTab(tabSpec);
  }
  
  /**
   * Runs after every header refresh so the preselected package follows amountToCharge. For
   * example, a shortfall of 3500 checks the 6000 package in each tab, because 2000 and 1000 are
   * too small.
   */
  private void autoCheck() {
    setAutoCheck(cardRadios.getRadioButtons(), cardPackages, null);
    setAutoCheck(alixRadios.getRadioButtons(), alixPackages, null);
    setAutoCheck(paypalRadios.getRadioButtons(), null, paypalPackages);
  }
  
  /**
   * Stores the package row index as the tag, which setAutoCheck reads back as the row into
   * alixPackages.
   */
  private CustomRadioButton setAlixRadio(int money, int param) {
    CustomRadioButton b = (CustomRadioButton) findViewByName("abutton" + money);

    b.setText(MoneyFormatter.getMoneyString(money));
    b.setLeftMargin(6);
    b.setTag(param);
    return b;
  }

  private void setAlixTab() {
    alixRadios = new RadioGroupManager();
    for (int i = 0; i < alixPackages.length; i++){
      alixRadios.addRadioButton(setAlixRadio(alixPackages[i][0], i));
    }
    ((Button)findViewByName("confirmAlix")).setOnClickListener(
      new View.OnClickListener() {
        public void onClick(View v) {
          // Both values come from the same checked row: column 1 (rmb) becomes the amount string
          // and column 0 (papayas) goes into the subject.
          startAlipay(String.valueOf(alixPackages[alixRadios.getCheckedParam()][1]), "papayas", "purchase " + alixPackages[alixRadios.getCheckedParam()][0] + " papayas ");
        }
      }
    );
  }
  
  /**
   * Checks the first button whose package (the row its tag indexes, in packages or else
   * dollarPackages) has at least amountToCharge papayas and stops; if none qualifies, nothing is
   * checked.
   */
  private void setAutoCheck(ArrayList<? extends CompoundButton> checks, int[][] packages, float[][] dollarPackages) {
    // Buttons are tried in the order getRadioButtons returns them, so the first sufficient one
    // wins. With amountToCharge at zero or below, the first button is checked.
    for (CompoundButton b : checks) {
      int param = (Integer) b.getTag();
      // A null packages switches to the float table, whose papaya column is truncated to int.
      int papayas = packages != null ? packages[param][0] : (int) dollarPackages[param][0];
      if (papayas >= amountToCharge) {
        b.setChecked(true);
        break;
      }
    }
  }
  
  private CustomRadioButton setCardRadio(int money, int param) {
    CustomRadioButton b = (CustomRadioButton) findViewByName("button" + money);
    b.setText(MoneyFormatter.getMoneyString(money));
    b.setTag(param);
    b.setLeftMargin(6);
    return b;
  }
  /**
   * Sets up two radio groups, the package choice and the card type. The confirm handler reads both
   * only at click time, so any choice made after setup is used.
   */
  private void setCardTab () {
    cardRadios = new RadioGroupManager();
    for (int i = 0; i < cardPackages.length; i++){
      cardRadios.addRadioButton(setCardRadio(cardPackages[i][0], i));
    }
    
    final RadioGroupManager mobileRadio = new RadioGroupManager();
    mobileRadio.setMobile(true);
    mobileRadios =  new RadioButton[3];
    mobileRadios[0] = (RadioButton)findViewByName("mobile_cm");
    mobileRadios[1] = (RadioButton)findViewByName("mobile_cu");
    mobileRadios[2] = (RadioButton)findViewByName("mobile_ct");
    for (int i = 0 ; i < mobileRadios.length; i++){
      mobileRadios[i].setTag(i);
      mobileRadio.addRadioButton(mobileRadios[i]);
    }
    
    ((Button)findViewByName("confirmCard")).setOnClickListener(
        new View.OnClickListener() {
      public final void onClick(View v) {
        int price = cardPackages[cardRadios.getCheckedParam()][1];
        // price is in rmb, and money is that times 100; for example, the 50 package sends 5000
        // together with 50.
        int money =  price*100;
        String _cardNumber = ((EditText)findViewByName("mobile_card_number")).getText().toString();
        int leng_card = _cardNumber.length();
        String _cardPassword = ((EditText)findViewByName("mobile_card_password")).getText().toString();
        int leng_pwd = _cardPassword.length();
        int cardtype = mobileRadio.getCheckedParam();
        if (Logger.debugEnabled) Logger.d("money = %d denomination = %d card = %d cardno %s leng_card = %d leng_pwd = %d",money, price,cardtype,_cardNumber,leng_card,leng_pwd);
        // The number length is checked before the password length. Only when both match is the
        // card sent to ShenZhouFuWrapper with paymentCallback; type 1, for instance, needs a
        // 15-character number and a 19-character password.
        if (cardLengthAndPasswordLeng[cardtype][0] != leng_card){
          ViewUtils.showToast(StringUtils.format(Papaya.getString("charge_leng_card_error"),cardLengthAndPasswordLeng[cardtype][0]),Toast.LENGTH_LONG);
        }else if ( cardLengthAndPasswordLeng[cardtype][1] != leng_pwd ){
          ViewUtils.showToast(StringUtils.format(Papaya.getString("charge_leng_pwd_error"),cardLengthAndPasswordLeng[cardtype][1]),Toast.LENGTH_LONG);
        }else{
        ShenZhouFuWrapper.getInstance().startPay(paymentCallback,money,price,cardtype,_cardNumber,_cardPassword);
        }
      }
    }
    );
  }
  
  /**
   * Copies the current window attributes and sets the width and height to the default display's
   * size. Because every setupViews call starts here, a rotation resizes the window as well.
   */
  private void setFullScreen() {
    Display display =  ((WindowManager) Papaya.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    lp.copyFrom(getWindow().getAttributes());
    lp.width = display.getWidth();
    lp.height = display.getHeight();
    getWindow().setAttributes(lp);
  }
  
  /**
   * Rebuilds the item and shortfall texts from the current fields, then re-runs autoCheck.
   * RechargeQueryTask calls it through runInHandlerThread after a partial charge.
   */
  final void setItemHeader() {
    TextView itemTag = (TextView) findViewByName("itemTag");
    itemTag.setText( number == 0 ?
        MoneyFormatter.getItemToBuyString(_itemName, _totalPrice, _unitPrice,false) : 
          MoneyFormatter.getItemToBuyString(_itemName, _totalPrice, _unitPrice,true));
    TextView neededTag = (TextView)findViewByName("needTag");
    neededTag.setText(MoneyFormatter.getMoneyToChargeString(amountToCharge));
    neededTag.postInvalidate();
    Logger.d("charge" , "refresh");
    autoCheck();
  }

  private void setMainTab() {
    mainTab = (TabHost)findViewByName("mainTab");
    mainTab.setup();
    addATab(1);
    addATab(2);
    addATab(3);
  }

  /**
   * For example, a total of 6000 and a balance of 2500 give amountToCharge 3500. Views are not
   * refreshed here, so setItemHeader must follow.
   */
  final void setNeedToCharge(int balance) {
    this._balance = balance;
    amountToCharge = _totalPrice - balance;
  }

  /**
   * The first argument is the papaya amount used in the "pbutton" id name, while the row index
   * goes both to getPaypalMoneyString and to the tag. The margin depends on the orientation at
   * call time, so it is recomputed when setupViews runs after rotation.
   */
  private CustomRadioButton setPaypalRadio(int rmb, int param) {
    CustomRadioButton b = (CustomRadioButton) findViewByName("pbutton" + rmb);
    b.setText(MoneyFormatter.getPaypalMoneyString(rmb,param));
    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        b.setLeftMargin(2);
    else
    b.setLeftMargin(33);
    b.setTag(param);
    return b;
  }
  
  private void setPaypalTab() {
    paypalRadios = new RadioGroupManager();
    for (int i = 0; i < paypalPackages.length; i++){
      paypalRadios.addRadioButton(setPaypalRadio((int)paypalPackages[i][0], i));
    }
    ((Button)findViewByName("confirmPP")).setOnClickListener(
        new View.OnClickListener() {
          public final void onClick(View v) {
            // PaypalWrapper is initialised on every click before the payment is shown for the
            // checked row's dollar price in USD.
            float dollar = paypalPackages[paypalRadios.getCheckedParam()][1];
            PaypalWrapper.initPaypal();
            PaypalWrapper.getInstance().showPayment(ChargeActivity.this, dollar,"USD");
          }
        }
      );  
  }
  
  private void setSecondTabHost() {
  }
  
  /**
   * rmb arrives as the String form of the int rmb column (for example "10") and is parsed back to
   * a float for the order.
   */
  final void startAlipay(String rmb, String name, String subject) {
    AlipayOrderInfo ppay = new AlipayOrderInfo(Float.parseFloat(rmb), name, subject);
    AlipayPayment alp = new AlipayPayment();
    
    alp.pay(ppay.getInfo(), Papaya.getApplicationContext() , this);

  }
  /**
   * Each call creates a new task, so its 15 second window starts again. resultId is sent as cid
   * and id as tid in the json_nanhai request.
   */
  public final void startSpiningQueryTask(int resultId , String id){
    _queryTask = new RechargeQueryTask(this);
    HashMap params = new HashMap();
    params.put("cid", resultId);
    params.put("tid", id);
    _queryTask.setUrl(HttpUtil.createURL(
        HttpUtil.compositeUrl("json_nanhai", params)));
    _queryTask.start(true);
  }


   
  public void close() {
    Logger.w("charge activity ondestroy");
    finish();
  }

  /**
   * Logs and returns null when no view matches the name. Callers cast and use the result directly,
   * so a missing id in either layout fails at the caller.
   */
  protected Object findViewByName(String resId){
    View v = this.findViewById(R.id(resId));
    if(v == null){
      Logger.w("can't find view with id %s", resId);
    }
    return v;
  }
  /**
   * Reports to ActivityManager before finishing; close, hideProgress and the back key all end up
   * here.
   */
  public void finish() {
    ActivityManager.onFinished(this);
    super.finish();
  }


  public int getBalance(){
    return _balance;
  }
  public int getStatus(){
    return this.status;
  }
  public ArrayList getTranArray(){
    return _transactions;
  }

  /**
   * Signals come from _waitingDialog, which onCreate registers. REFRESH resets the task's time so
   * its 15 second limit counts from now, puts the dialog back in the refresh state and polls
   * again. With no task yet, it only logs.
   */
  public void handleSignal(Signal sig) {
    if(sig == Signal.CLOSE){
     close();
    }
    else if(sig == Signal.REFRESH){
     // refresh the query request
      Logger.w("Refresh Dialog start request request = %s",_queryTask == null ? null : _queryTask.getUrl());
      if(_queryTask != null){
        _queryTask.time = System.currentTimeMillis();
        _queryTask.activity._waitingDialog.setWaitingState("refresh");
        _queryTask.start(true);
      }
    }
  }
  
  /**
   * Dismisses the waiting dialog only if it is showing, then closes the activity in either case.
   */
  public void hideProgress() {
    if (_waitingDialog.isShowing()) _waitingDialog.dismiss();
    finish();
  }
  
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Code 8 results go to PaypalWrapper first, and on RESULT_OK the transaction id is recorded as
    // type 2 and polled with cid 1. Code 17 depends on the static AlipayPayment.paySuccess flag
    // and polls with cid 32.
    switch (requestCode) {
    case 8:
      PaypalWrapper.getInstance().onActivityFinished(resultCode, data,this);
      Logger.w("onActivity Result resultcode = %d", resultCode);
      if (resultCode == Activity.RESULT_OK) {
        Logger.w("onActivity Result resultcode = OK refresh _interDialog");
        status = 1;
        _waitingDialog.setWaitingState("refresh");
        String transactionId = data.getStringExtra("com.paypal.android.TRANSACTION_ID");        
        HashMap trans = new HashMap();
        trans.put("type",2);
        trans.put("id", transactionId);
        _transactions.add(trans);
        startSpiningQueryTask(1 , transactionId);
      }
      break;
    case 17:
      Logger.w("alipay_finished %s  id= %s",AlipayPayment.paySuccess,AlipayOrderInfo.outTradeNo);
      if (AlipayPayment.paySuccess == true) {
          status = 1;
        // Clearing the static flag stops a later result from being counted a second time.
        AlipayPayment.paySuccess = false;
        HashMap trans = new HashMap();
        trans.put("type", 1);
        trans.put("id",AlipayOrderInfo.outTradeNo);
        _transactions.add(trans);
        
        _waitingDialog.setWaitingState("refresh");
        startSpiningQueryTask(32 , AlipayOrderInfo.outTradeNo);
      }
      break;
    }
  }
  
  /**
   * setContentView replaces every view, so the current tab index is read first, all views are
   * rebuilt from the fields, and the index is restored. Radio choices are not kept but re-derived
   * by autoCheck.
   */
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    int currentTab = mainTab.getCurrentTab();
    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      setContentView((R.layoutID("charge_dialog_land"))); 
      Logger.w("It's landscape ");
    } else 
    {
      setContentView((R.layoutID("charge_dialog")));
      Logger.w("It's portrait ");
    }
    setupViews();
    mainTab.setCurrentTab(currentTab);
  }
  
  public void onCreate(Bundle state) {
            super.onCreate(state);
            ActivityManager.onCreated(this);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setContentView((R.layoutID("charge_dialog_land"))); 
                Logger.w("oncreat It's landscape ");
            } else
            {
                setContentView((R.layoutID("charge_dialog")));
                Logger.w("oncreat It's portrait ");
            }
            // Created before any payment can start; RechargeQueryTask and onActivityResult drive
            // its states.
            _waitingDialog = new ChargeStatusDialog(this);
            _waitingDialog.registerSignalReceiver(this);
            tabNames.put(1, "card");
            tabNames.put(2, "alixpay");
            tabNames.put(3, "paypal");
            _itemName = getIntent().getStringExtra("itemname");
            number = getIntent().getIntExtra("number",0);
            _unitPrice = getIntent().getIntExtra("unit_price", 0);
            // For example, a unit price of 500 with number 3 gives 1500, while number 0 counts as
            // one unit.
            _totalPrice = number == 0 ? _unitPrice : _unitPrice * number;
    
            Logger.w("number = %d _unitPrice= %d",number,_unitPrice);
           // Must run before setupViews, because setItemHeader and autoCheck read amountToCharge.
           setNeedToCharge(getIntent().getIntExtra("balance", 0));
           setupViews();
           _transactions = new ArrayList();

            setPayment(PaymentFlow.payment);
  }
  
    /**
     * Dismisses the dialog so it does not outlive the activity.
     */
    public void onDestroy() {
        ActivityManager.onDestroyed(this);
        super.onDestroy();
        if (_waitingDialog != null)
            _waitingDialog.dismiss();  
  }

    /**
     * Back always closes the activity through close and finish instead of the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
                close();
                return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }//end onKeyDown
    @Override
    protected void onPause() {
      ActivityManager.onPaused(this);
      super.onPause();
    }
    
    public void onPaymentClosed(PPYPayment payment) {
      //unimplemented
    }

    /**
     * Forwards to the payment's own delegate when it has one, then logs.
     */
    public void onPaymentFailed(PPYPayment payment, int code, String msg) {
      PPYPaymentDelegate del = payment.getDelegate();
      if (del != null) 
        del.onPaymentFailed(payment, code, msg);
      Logger.w("onPaymentFailed: %d, %s", code, msg);
    }

    public void onPaymentFinished(PPYPayment payment) {
      PPYPaymentDelegate del = payment.getDelegate();
      if (del != null) del.onPaymentFinished(payment);
    }
    
    @Override
    protected void onResume() {
        ActivityManager.onResumed(this);
        super.onResume();
    }

    public void setPayment(PPYPayment payment) {
      this.payment = payment;
    }
    
    /**
     * Order matters here: the tabs exist before their content is filled, and setItemHeader comes
     * last because autoCheck needs all three radio groups built.
     */
    protected void setupViews() {
      setFullScreen();
      setMainTab();
      setCardTab();
      setAlixTab();
      setPaypalTab();
      setItemHeader();
    }
}
