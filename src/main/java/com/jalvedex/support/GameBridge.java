/*
 * Creates the bridge between a game and its web view and relays calls between the two sides.
 * getInstance builds com.jalvedex.web.PotpWebGameBridge by class name when that class is present;
 * otherwise it returns a plain GameBridge whose hook methods do nothing or return false. callJS
 * forwards scripts to the WebViewController stored by setController, and does nothing while none
 * is stored (before setController or after clear). Server responses are wrapped in a
 * ServerResponseDispatcher and posted through ViewUtils.runInHandlerThread, so
 * handlerServerResponseInUIThread runs on the thread that call targets.
 */
package com.jalvedex.support;

import com.jalvedex.web.WebViewController;

import java.net.URL;
import java.util.Vector;

public class GameBridge implements ServerResponseHandler {
  private WebViewController controller;

  protected GameBridge() {
  }

  public static GameBridge getInstance() {
    if (StringUtils.existClass("com.jalvedex.web.PotpWebGameBridge")) {
      return (GameBridge) StringUtils.newInstance("com.jalvedex.web.PotpWebGameBridge");
    } else {
      return new GameBridge();
    }
  }

  public final void callJS(String script) {
    if (this.controller != null) {
      this.controller.callJS(script);
    }
  }

  public final void clear() {
    this.controller = null;
  }

  public final WebViewController getController() {
    return this.controller;
  }

  public boolean handlePapayaUrl(WebViewController wvc, PapayaWebView webView, String uri, String path, String query, URL url) {
    return false;
  }

  public final void handleServerResponse(Vector datas) {
    ViewUtils.runInHandlerThread(new ServerResponseDispatcher(this, datas));
  }

  public void handlerServerResponseInUIThread(Vector datas) {
  }

  public void onGameClosed() {
  }

  public void openUrl(String url) {
  }

  public final void setController(WebViewController wvc) {
    this.controller = wvc;
  }

  public void setWebView(PapayaWebView webView) {
  }

  public void startGame(int gameType, int level, String[] keys, String[] values, byte[] data, int levelType, int flag, int premiumPrice) {
  }

  public void startScript(byte[] script) {
  }

}
