/*
 * Handles the server's answer to a charge request for a ChargeActivity: the body is decoded as
 * UTF-8 and parsed as an integer result code. Code 200 sets the activity's status to 1, switches
 * its waiting dialog to the refresh state and starts its query task for the order id held by the
 * payment wrapper. The listed error codes show a code-specific toast, while all other codes, like
 * connection failures, show a default one.
 */
package com.jalvedex.support;

import com.jalvedex.Papaya;
import com.jalvedex.payment.ShenZhouFuWrapper;
import com.jalvedex.view.charge.ChargeActivity;

import java.util.HashMap;

public final class ChargeResultHandler
  implements UrlRequestDelegate
{
  private ChargeActivity chargeActivity;

  public ChargeResultHandler(ChargeActivity paramChargeActivity)
  {
    this.chargeActivity = paramChargeActivity;
  }

  @Override
  public final void requestFailed(UrlRequest paramUrlRequest, int paramInt)
  {
    ViewUtils.showToast(Papaya.getString("charge_szf_error_default"), 0);
    Object[] arrayOfObject = new Object[1];
    arrayOfObject[0] = Integer.valueOf(paramInt);
    Logger.w("failed to connect ShenZhouFu  status code = %d", arrayOfObject);
  }

  @Override
  public final void requestFinished(UrlRequest paramUrlRequest)
  {
    String str = StringUtils.utf8String(paramUrlRequest.getData(), null);
    // A body that is not a plain integer throws NumberFormatException out of this callback.
    int i = Integer.valueOf(str).intValue();
    switch (i)
    {
    case 104:
    case 105:
    case 107:
    case 915:
      // The message key is built from the code, e.g. 105 gives charge_szf_error_105.
      ViewUtils.showToast(Papaya.getString("charge_szf_error_" + i), 0);
      break;
    case 200:
      this.chargeActivity.status = 1;
      Object[] arrayOfObject1 = new Object[1];
      arrayOfObject1[0] = str;
      Logger.w("finished ShenZhouFu data = %s", arrayOfObject1);
      this.chargeActivity._waitingDialog.setWaitingState("refresh");
      HashMap localHashMap = new HashMap();
      localHashMap.put("type", Integer.valueOf(0));
      localHashMap.put("id", ShenZhouFuWrapper.ORDER_ID);
      this.chargeActivity.startSpiningQueryTask(37, ShenZhouFuWrapper.ORDER_ID);
      break;
    default:
      ViewUtils.showToast(Papaya.getString("charge_szf_error_default"), 0);
      break;
    }
    Object[] arrayOfObject2 = new Object[1];
    arrayOfObject2[0] = str;
    Logger.w("successfull to connect ShenZhouFu data = %s ", arrayOfObject2);
  }
}
