package com.jalvedex.support;

import android.widget.Toast;

import com.jalvedex.Papaya;
import com.jalvedex.payment.ShenZhouFuWrapper;
import com.jalvedex.view.charge.ChargeActivity;

import java.util.HashMap;

public final class ChargeResultHandler
  implements UrlRequestDelegate
{
  private ChargeActivity chargeActivity;

  public ChargeResultHandler(ChargeActivity chargeActivity)
  {
    this.chargeActivity = chargeActivity;
  }

  @Override
  public final void requestFailed(UrlRequest request, int statusCode)
  {
    ViewUtils.showToast(Papaya.getString("charge_szf_error_default"), Toast.LENGTH_SHORT);
    Object[] arrayOfObject = new Object[1];
    arrayOfObject[0] = Integer.valueOf(statusCode);
    Logger.w("failed to connect ShenZhouFu  status code = %d", arrayOfObject);
  }

  @Override
  public final void requestFinished(UrlRequest request)
  {
    String body = StringUtils.utf8String(request.getData(), null);
    int code = Integer.valueOf(body).intValue();
    switch (code)
    {
    case 104:
    case 105:
    case 107:
    case 915:
      ViewUtils.showToast(Papaya.getString("charge_szf_error_" + code), Toast.LENGTH_SHORT);
      break;
    case 200:
      this.chargeActivity.status = 1;
      Object[] arrayOfObject1 = new Object[1];
      arrayOfObject1[0] = body;
      Logger.w("finished ShenZhouFu data = %s", arrayOfObject1);
      this.chargeActivity._waitingDialog.setWaitingState("refresh");
      HashMap localHashMap = new HashMap();
      localHashMap.put("type", Integer.valueOf(0));
      localHashMap.put("id", ShenZhouFuWrapper.ORDER_ID);
      this.chargeActivity.startSpinningQueryTask(37, ShenZhouFuWrapper.ORDER_ID);
      break;
    default:
      ViewUtils.showToast(Papaya.getString("charge_szf_error_default"), Toast.LENGTH_SHORT);
      break;
    }
    Object[] arrayOfObject2 = new Object[1];
    arrayOfObject2[0] = body;
    Logger.w("successfull to connect ShenZhouFu data = %s ", arrayOfObject2);
  }
}
