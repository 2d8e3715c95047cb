/*
 * Polls the server for a recharge result on behalf of ChargeActivity, acting as its own UrlRequest
 * delegate. A failure or an unsettled reply starts the same request again, until a reply carries
 * status 1 or 2, the JSON fails to parse, or more than 15 seconds pass since time. After that
 * point start only switches the waiting dialog to its slow hint. A status 1 reply writes the
 * balance back and refreshes the header or completes the purchase, while status 2 shows an error
 * toast.
 */
package com.jalvedex.view.charge;

import org.json.JSONException;
import org.json.JSONObject;

import android.widget.Toast;

import com.jalvedex.Papaya;
import com.jalvedex.support.HttpUtil;
import com.jalvedex.support.Logger;
import com.jalvedex.support.PaymentRequest;
import com.jalvedex.support.StringUtils;
import com.jalvedex.support.UrlRequest;
import com.jalvedex.support.UrlRequestDelegate;
import com.jalvedex.support.ViewUtils;

final class RechargeQueryTask extends UrlRequest implements UrlRequestDelegate {

  final ChargeActivity activity;
  /**
   * Start of the current polling window; set at construction and reset by ChargeActivity on a
   * REFRESH signal.
   */
  long time;

  public RechargeQueryTask(ChargeActivity delegate) {
    super();
    activity = delegate;
    setDelegate(this);    
    requireSid = true;        
    time = System.currentTimeMillis();
  }

  /**
   * Retries at once through start, so the 15 second check still bounds the retries.
   */
  public final void requestFailed(UrlRequest request, int cause) {
      if(Logger.debugEnabled) Logger.w(" SpiningQueryRequest failed to start again");
          start(true);
  }

  public final void requestFinished(UrlRequest request) {
        String json = StringUtils.utf8String(request.getData(), null);
        Logger.w(" SpiningQueryRequest json = %s",json);
        try {
          JSONObject jobj = new JSONObject(json);
        int status = HttpUtil.getJsonInt(jobj,"status");
          if(status == 1 ){
          final int balance = HttpUtil.getJsonInt(jobj,"balance");
              Logger.w("finised recharge and balance is %d" , balance);
              activity._balance = balance;
              activity.setNeedToCharge(balance);
              // For example, a total of 6000 and a new balance of 4000 leave 2000 to charge, so
              // the activity stays open with the header refreshed.
              if (activity.amountToCharge > 0) {
                activity.status = 2;
                // setItemHeader changes views, so it is run through runInHandlerThread rather than
                // called directly from this callback.
                ViewUtils.runInHandlerThread(new Runnable() {
              public void run() {
                activity.setItemHeader();
              }
            });
            activity._waitingDialog.setSemiDoneState();

              }else{
                activity.status = 3;
                // The balance now covers the price, so the pending payment is started and the
                // activity closed.
                PaymentRequest req = new PaymentRequest(activity.payment, activity);
                req.start(true);
                activity.hideProgress();              
              }
          }
          else if(status == 2){
            int errCode = HttpUtil.getJsonInt(jobj,"errcode"); 
            // Codes fall into three message groups, and any other code gets the default message.
            // Afterwards status is reset to 0 and the dialog dismissed, which ends polling.
            switch (errCode){
            case 206:
            case 221:
              ViewUtils.showToast(Papaya.getString("charge_szf_error_206"),Toast.LENGTH_LONG);
              break;
            case 201:
            case 203:
            case 204:
            case 205:
            case 208:
            case 209:
            case 210:
            case 211:
            case 212:
              ViewUtils.showToast(Papaya.getString("charge_szf_error_201"),Toast.LENGTH_LONG);
              break;
            case 202:
              ViewUtils.showToast(Papaya.getString("charge_szf_error_202"),Toast.LENGTH_LONG);
              break;
            default:
              ViewUtils.showToast(Papaya.getString("charge_szf_error_default"),Toast.LENGTH_LONG);
              break;
            }
            activity.status = 0;
            activity._waitingDialog.dismiss();
          }else{
            // Any other status means the charge is not settled yet, so the request is sent again.
            start(true);
          }
        } catch (JSONException e) {
          Logger.e(e,"query in chargeActivity error");
        } 
       
  }

  /**
   * For example, with a task created at t, a restart at t+16000 ms exceeds 15000, so the dialog
   * shows the slow hint and no request is sent.
   */
  public final void start(boolean async) { 
    if (System.currentTimeMillis() - this.time > 15000) {
      activity._waitingDialog.setSlowHintState("");
    } else super.start(async);
  }
  

}
