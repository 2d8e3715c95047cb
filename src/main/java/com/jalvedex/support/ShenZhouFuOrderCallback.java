/*
 * Handles the order server's reply for a ShenZhouFu recharge. A body that parses to 1 starts the
 * recharge on the wrapper; any other body, or a failed request, shows a failure toast and is
 * logged.
 */
package com.jalvedex.support;

import com.jalvedex.Papaya;
import com.jalvedex.payment.ShenZhouFuWrapper;

public final class ShenZhouFuOrderCallback
  implements UrlRequestDelegate
{
  private ShenZhouFuWrapper wrapper;

  public ShenZhouFuOrderCallback(ShenZhouFuWrapper wrapper){
    this.wrapper = wrapper;
  }

  @Override
  public final void requestFailed(UrlRequest request, int statusCode){
    ViewUtils.showToast(Papaya.getString("charge_shenzhoufu_failed"), 0);
    Logger.w("connect to order server failed, statuscode = %d", new Object[] { Integer.valueOf(statusCode) });
  }

  @Override
  public final void requestFinished(UrlRequest request){
    String str = StringUtils.utf8String(request.getData(), null);
    // A non-numeric body parses to the default 0 and counts as failure.
    if (StringUtils.parseInt(str, 0) == 1){
      this.wrapper.startRecharge();
    }else{
      Logger.w("order to server return 0,restart request", new Object[0]);
      ViewUtils.showToast(Papaya.getString("charge_shenzhoufu_failed"), 0);
    }
  }
}
