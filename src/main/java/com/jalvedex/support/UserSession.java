/*
 * Process-wide holder of the logged-in user's session data and per-key scores. isConnected tests
 * only for a non-null session key. clear drops the identity, app id and scores but keeps the API
 * key, secret, receipt and the casual and dev flags. Friend checks and listFriends read from
 * Papaya.getSession(). updateNickname submits a query and leaves the local nickname unchanged.
 */
package com.jalvedex.support;

import com.jalvedex.Papaya;
import com.jalvedex.social.PPYSocialQuery;
import com.jalvedex.social.PPYSocialQuery.QueryDelegate;
import com.jalvedex.social.internal.SocialInternalBase;

import java.util.ArrayList;
import java.util.HashMap;

public final class UserSession
{
  private static UserSession sInstance = new UserSession();
  private String sessionKey;
  private int uid;
  private String nickname;
  /**
   * Score per key; a null key passed to setScore is stored under defaultScoreKey.
   */
  private HashMap scores;
  private int appID;
  private String apiKey;
  private String sessionSecret;
  private long expirationDate;
  private String sessionReceipt;
  public String defaultScoreKey;
  private boolean casual;
  private boolean dev;

  private UserSession()
  {
    this.expirationDate = 0L;
    this.uid = 0;
    this.casual = false;
    this.scores = new HashMap(4);
    this.dev = false;
  }

  public static UserSession getInstance(){
    return sInstance;
  }
  
  public final void clear()
  {
    this.sessionKey = null;
    this.expirationDate = 0L;
    this.uid = 0;
    this.nickname = null;
    this.scores.clear();
    this.appID = 0;
    this.defaultScoreKey = null;
  }

  public final String getApiKey()
  {
    return this.apiKey;
  }

  public final int getAppID(){
    return this.appID;
  }

  public final long getExpirationDate(){
    return this.expirationDate;
  }

  public final String getNickname(){
    return this.nickname;
  }

  public final int getScore()
  {
    return getScore(this.defaultScoreKey);
  }

  public final int getScore(String key){
    Integer score = (Integer)this.scores.get(key);
    // A missing key reads as 0.
    return score != null ? score.intValue() : 0;
  }

  public final HashMap getScores(){
    // Returns a copy, so callers who change it do not change the stored scores.
    return new HashMap(this.scores);
  }

  public final String getSessionKey()
  {
    return this.sessionKey;
  }

  public final String getSessionReceipt(){
    return this.sessionReceipt;
  }

  public final String getSessionSecret(){
    return this.sessionSecret;
  }

  public final int getUID(){
    return this.uid;
  }

  public final boolean isAppFriend(int userId)
  {
    return Papaya.getSession().getAppFriends().isFriend(userId);
  }

  public final boolean isCasual(){
    return this.casual;
  }

  public final boolean isConnected(){
    return this.sessionKey != null;
  }

  public final boolean isDev(){
    return this.dev;
  }

  public final boolean isFriend(int userId)
  {
    return Papaya.getSession().getFriends().isFriend(userId);
  }

  public final boolean isNonappFriend(int userId)
  {
    return Papaya.getSession().getNonappFriends().isFriend(userId);
  }

  public final ArrayList listFriends(){
    return Papaya.getSession().getFriends().listUsers();
  }

  public final void save(){
    // Saving only deletes the stored "papayaaccountlogout" entry through DataCodec.del.
    DataCodec.del("papayaaccountlogout");
  }

  public final void setApiKey(String apiKey){
    this.apiKey = apiKey;
  }

  public final void setAppID(int appID){
    this.appID = appID;
  }

  public final void setCasual(boolean casual){
    this.casual = casual;
  }

  public final void setDev(boolean dev){
    this.dev = dev;
  }

  public final void setExpirationDate(long expirationDate){
    this.expirationDate = expirationDate;
  }

  public final void setNickname(String nickname){
    this.nickname = nickname;
  }

  public final void setScore(int score){
    setScore(this.defaultScoreKey, score);
  }

  public final void setScore(String key, int score){
    // A null key falls back to defaultScoreKey, which may itself be null. HashMap accepts a null
    // key, so getScore() with the same default reads the value back.
    String str = key == null ? this.defaultScoreKey : key;
    this.scores.put( str, Integer.valueOf(score));
  }

  public final void setSessionKey(String sessionKey)
  {
    this.sessionKey = sessionKey;
  }

  public final void setSessionReceipt(String sessionReceipt){
    this.sessionReceipt = sessionReceipt;
  }

  public final void setSessionSecret(String sessionSecret){
    this.sessionSecret = sessionSecret;
  }

  public final void setUID(int uid){
    this.uid = uid;
    // The user id is also passed to AppServices.tracker.
    AppServices.tracker.setUserID(this.uid);
  }

  @Override
  public final String toString(){
    return "PPYSession: [UID=" + this.uid + ", nickname=" + this.nickname + ", scores=" + this.scores + "]";
  }

  public final PPYSocialQuery updateNickname(String name, PPYSocialQuery.QueryDelegate delegate){
     // When StringUtils.isEmpty reports the name empty, null is returned and no query is sent.
     if (StringUtils.isEmpty(name)) {
      return null;
     }
     // The query is submitted and returned; its result goes to the delegate, and the nickname
     // field here is not changed.
     PPYSocialQuery query = new PPYSocialQuery("w_update_nickname", delegate);
      query.put("name", name);
      SocialInternalBase.getInstance().submitQuery(query);
      return query;
  }
}
