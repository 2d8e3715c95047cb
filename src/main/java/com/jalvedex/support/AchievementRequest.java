/*
 * Fetches achievement data from the server and reports each result to a PPYAchievementDelegate.
 * The object is its own request delegate: every public starter sets url and calls start(true), and
 * requestFinished later works out which operation finished by looking for an endpoint name in the
 * request URL. The local achievement database is shared state. unlock() adds the id before
 * sending, an unlock response removes it, a list response clears it, and the list request sends
 * its current contents. Icon download and unlock need the constructor that takes an achievement;
 * with the delegate-only constructor they do nothing.
 */
package com.jalvedex.support;

import android.graphics.Bitmap;

import com.jalvedex.CacheManagerBase;
import com.jalvedex.achievement.PPYAchievement;
import com.jalvedex.achievement.PPYAchievementDelegate;
import com.jalvedex.social.internal.SocialInternalBase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public final class AchievementRequest extends UrlRequest implements DataStateDelegate, UrlRequestDelegate {
	/**
	 * Null when built with the delegate-only constructor; downloadIcon and unlock then return
	 * without sending, and icon or unlock responses are ignored.
	 */
	private PPYAchievement achievement;
	private PPYAchievementDelegate achievementDelegate;

	public AchievementRequest(PPYAchievement achievement, PPYAchievementDelegate delegate) {
		this.achievement = achievement;
		this.achievementDelegate = delegate;
		// Responses are not cached, a session id is required, the request is dispatchable, and
		// this object receives its own completion callbacks.
		setCacheable(false);
		setDispatchable(true);
		setRequireSid(true);
		setDelegate(this);
	}

	public AchievementRequest(PPYAchievementDelegate delegate) {
		this.achievementDelegate = delegate;
		setCacheable(false);
		setDispatchable(true);
		setRequireSid(true);
		setDelegate(this);
	}

	public final void downloadIcon() {
		if (achievement != null) {
			url = HttpUtil.createURL("achievementicon?id=" + achievement.getId());
			start(true);
		}
	}

	public final void getAchievementList() {
		// The unlock parameter carries the ids still in the local database, which includes ids
		// added by unlock() and not yet removed by an unlock response.
		url = HttpUtil.createURL("json_achievementlist?all=1&unlock=" + SocialInternalBase.getInstance().getAchievementDatabase().stringList());
		start(true);
	}

	public final void loadAchievement(int id) {
		url = HttpUtil.createURL("json_loadachievement?aid=" + id);
		start(true);
	}

	@Override
	public final void requestFailed(UrlRequest request, int statusCode) {
		if (achievementDelegate != null) {
			achievementDelegate.onListFailed();
		}
	}

	@Override
	public final void requestFinished(UrlRequest request) {
		try {
			if (achievementDelegate != null) {
				String urlStr = request.getUrl().toString();
				// Branches are chosen by substring of the full URL in this order: list, then load,
				// then icon and unlock only when an achievement is set.
				if (urlStr.contains("json_achievementlist")) {
					// Cleared before the response is parsed; if parsing then throws, the catch
					// reports failure with the database already empty.
					SocialInternalBase.getInstance().getAchievementDatabase().clearAchievements();
					String responseStr = StringUtils.utf8String(request.getData(), null);
					JSONObject jsonObject = HttpUtil.parseJsonObject(responseStr);
					JSONArray itemsArray = jsonObject.getJSONArray("items");
					ArrayList<PPYAchievement> achievements = new ArrayList<PPYAchievement>();
					for (int i = 0; i < itemsArray.length(); ++i) {
						JSONObject itemObject = itemsArray.getJSONObject(i);
						if (Logger.debugEnabled) {
							Logger.d("item %d: %s", i, itemObject.toString());
						}
						// secret and unlock arrive as integers, and any non-zero value maps to
						// true; for example, unlock 2 gives an unlocked achievement.
						PPYAchievement item = new PPYAchievement(itemObject.getInt("aid"), itemObject.getString("title"),
								itemObject.getString("desc"), itemObject.getInt("secret") != 0, itemObject.getInt("unlock") != 0);
						achievements.add(item);
					}
					achievementDelegate.onListSuccess(achievements);
				} else if (urlStr.contains("json_loadachievement")) {
					String responeStr = StringUtils.utf8String(request.getData(), null);
					JSONObject jsonObject = HttpUtil.parseJsonObject(responeStr);
					PPYAchievement achievement = new PPYAchievement(jsonObject.getInt("aid"), jsonObject.getString("title"),
							jsonObject.getString("desc"), jsonObject.getInt("secret") != 0, jsonObject.getInt("unlock") != 0);
					achievementDelegate.onLoadSuccess(achievement);
				} else if (achievement != null) {
					if (urlStr.contains("achievementicon")) {
						Bitmap achievementIcon = request.getBitmap();
						achievementDelegate.onDownloadIconSuccess(achievementIcon);
						// The icon bytes are cached under the same relative path used to request
						// them, after the delegate has received the bitmap.
						CacheManagerBase.getWebCache().saveCacheWebFile("achievementicon?id=" + this.achievement.getId(), request.getData());
					} else if (urlStr.contains("json_unlock")) {
						// The id stored by unlock() is removed only here, once a reply arrives;
						// the delegate then learns whether ret was non-zero.
						SocialInternalBase.getInstance().getAchievementDatabase().deleteAchievement(achievement.getId());
						String responeStr = StringUtils.utf8String(request.getData(), null);
						JSONObject jsonObject = HttpUtil.parseJsonObject(responeStr);
						achievementDelegate.onUnlockSuccess(jsonObject.getInt("ret") != 0);
                    }
				}
			}
		} catch (Exception e) {
			// Any exception, such as a missing JSON key, ends in requestFailed with status -1.
			Logger.e(e, "Failed in PPYUrlAchievementRequest");
			requestFailed(request, -1);
		}
	}

	public final void unlock() {
		if (achievement != null) {
			// Stored locally before the request is sent, so the id stays in the database until a
			// json_unlock response removes it, and getAchievementList sends it in the meantime.
			SocialInternalBase.getInstance().getAchievementDatabase().addAchievement(achievement.getId());
			url = HttpUtil.createURL("json_unlock?aid=" + achievement.getId());
			start(true);
		}
	}
}
