/*
 * Asks the server to award the papayas of a PPYSocialAward and passes the decrypted reply to the
 * award's delegate. The parameters form a JSON object that is encrypted and URL-encoded into the
 * award query value. The request is its own delegate and dispatchable. It counts as expired once
 * the award is canceled or 45 seconds have passed since the object was created.
 */
package com.jalvedex.support;

import android.net.Uri;

import com.jalvedex.social.PPYSocialAward;

import org.json.JSONObject;

public final class AwardRequest extends UrlRequest implements DataStateDelegate, UrlRequestDelegate {
	private PPYSocialAward award;

	private long startTime = System.currentTimeMillis();

	public AwardRequest(PPYSocialAward award) {
		this.award = award;

		// computed but never used
		String result = String.valueOf(DataCodec.getmd5(String.valueOf(
				award.getPapayas())
				.getBytes()));

		JSONObject object = new JSONObject();
		try {
			object.put("number", award.getPapayas());
			// secret is the current time in whole seconds, truncated; for example, a clock of
			// 12,345 ms gives 12.
			object.put("secret", (int) (System.currentTimeMillis() / 1000.0));
		} catch (Exception e) {
			Logger.e(e, "Failed add JSON into awardRequest in URLAwardRuest");
		}
		String params = "award_papayas?award="
				+ Uri.encode(HttpUtil.encrypt(object.toString()));
		url = HttpUtil.createURL(params);
		dispatchable = true;
		setDelegate(this);
	}

	public final boolean isExpired() {
		// startTime is set when the field is initialised, so the 45000 ms window counts from
		// construction, not from when the request is sent.
		return award.isCanceled()
				|| System.currentTimeMillis() - startTime > 45000L;
	}

	@Override
	public final void requestFailed(UrlRequest request, int statusCode) {
		PPYSocialAward.AwardDelegate delegate = award.getAwardDelegate();
		if (delegate != null) {
			delegate.onAwardFailed(award, "failed to award papayas!");
		}
	}

	@Override
	public final void requestFinished(UrlRequest request) {
		PPYSocialAward.AwardDelegate delegate = award.getAwardDelegate();
		if (delegate != null) {
			String resonseStr = StringUtils.utf8String(request.getData(), null);
			// The body is decrypted before parsing. Any status other than 1, including a missing
			// status that defaults to 0, goes to onAwardFailed with the server's error string.
			JSONObject json = HttpUtil.parseJsonObject(HttpUtil.decrypt(resonseStr));
			if (HttpUtil.getJsonInt(json, "status", 0) == 1) {
				delegate.onAwardResponse(award, json);
			} else {
				delegate.onAwardFailed(award, HttpUtil.getJsonString(json, "error"));
			}
		}
	}
}
