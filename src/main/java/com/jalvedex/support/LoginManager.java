/*
 * A request queue that also drives login. tryLogin keeps at most one LoginRequest in flight, and
 * every queue change calls poll. A failed login or a missing network schedules another tryLogin
 * after loginInterval milliseconds, and each retry grows that interval. A successful login resets
 * it to 1500. HTTP requests are carried in the TCP channel while Papaya.messageChannel is
 * connected.
 */
package com.jalvedex.support;

import android.app.Application;
import android.widget.Toast;

import com.jalvedex.Papaya;

import java.util.List;

public final class LoginManager extends ConnectionService
{
  private int loginInterval = 1500;
  /**
   * Non-null while a login request is in flight, which is what isLoggingin reports.
   */
  private LoginRequest loginRequest;

  private void increateLoginInterval(){
    // Doubles only while the result stays under 45000. The delay goes 1500, 3000, 6000, 12000,
    // 24000; the next doubling, 48000, is refused, so it stays at 24000.
    if (this.loginInterval * 2 < 45000){
      this.loginInterval *= 2;
    }
  }

  @Override
  public final void appendRequest(UrlRequest request){
    super.appendRequest(request);
    poll();
  }

  @Override
  public final void appendRequests(List requests){
    super.appendRequests(requests);
    poll();
  }

  @Override
  public final void connectionFailed(UrlConnection connection, int statusCode){
    // Identity check, so only a failure of the login request itself triggers a login retry.
    if (connection.getRequest() == this.loginRequest){
      this.loginRequest = null;
      increateLoginInterval();
      ViewUtils.postDelayed(new LoginRetryOnFailureTask(this), this.loginInterval);
    }
    super.connectionFailed(connection, statusCode);
    poll();
  }

  @Override
  public final void connectionFinished(UrlConnection connection){
    // A successful login resets the backoff to its starting value.
    if (connection.getRequest() == this.loginRequest){
      this.loginRequest = null;
      this.loginInterval = 1500;
    }
    super.connectionFinished(connection);
    poll();
  }

  @Override
  public final boolean encapsuleHttpInTcp(){
    return Papaya.messageChannel.isConnected();
  }

  @Override
  public final void insertRequest(UrlRequest request){
    super.insertRequest(request);
    poll();
  }

  @Override
  public final void insertRequests(List requests){
    super.insertRequests(requests);
    poll();
  }

  public final boolean isLoggingin()
  {
    return this.loginRequest != null;
  }

  @Override
  public final boolean removeRequest(UrlRequest request){
    boolean bool = super.removeRequest(request);
    poll();
    return bool;
  }

  public final synchronized void tryLogin(){
    Application application;
	// Synchronized, and the check on loginRequest stops a second login request from being sent
	// while one is pending.
	if (this.loginRequest == null){
      application = Papaya.getApplicationContext();
      if ((application != null) && (!DeviceInfo.isNetworkAvailable(application)))
      {
        // This path schedules with the current interval and doubles afterward, whereas a failed
        // request doubles before scheduling.
        ViewUtils.postDelayed(new LoginRetryOnNetworkTask(this), this.loginInterval);
        increateLoginInterval();
        return;
      }else{
        if (Logger.debugEnabled){
          Logger.d("send login request");
        }
        this.loginRequest = new LoginRequest();
        loginRequest.start(true);
        if (ActivityManager.getActiveActivity() != null){
          ViewUtils.showToast(Papaya.getString("base_login"), Toast.LENGTH_LONG);
        }
      }
    }
    // poll runs even when a login was already in flight.
    poll();
  }
}
