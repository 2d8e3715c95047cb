/*
 * Shows a non-cancelable spinner while a w_challenge_accept query for a record id is submitted,
 * then rebuilds the accepted challenge record from the reply. On failure it dismisses and shows a
 * toast. On a reply it closes all activities and hands the record to the challenge delegate
 * registry.
 */
package com.jalvedex.support;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.jalvedex.Papaya;
import com.jalvedex.social.PPYSocialChallengeRecord;
import com.jalvedex.social.PPYSocialQuery;
import com.jalvedex.social.internal.SocialInternalBase;

import org.json.JSONObject;

public final class ChallengeAcceptDialog extends ProgressDialog implements PPYSocialQuery.QueryDelegate {
	public ChallengeAcceptDialog(Activity activity) {
		super(activity);

		setMessage(Papaya.getString("accepting_challenge"));
		setCancelable(false);
	}

	public final void acceptChallenge(int recordID) {
		show();
		// The dialog stays up until one of the query callbacks dismisses it, because
		// setCancelable(false) blocks the back key.
		setIndeterminate(true);
		final PPYSocialQuery query = new PPYSocialQuery("w_challenge_accept", this);
		query.put("rid", recordID);
		SocialInternalBase.getInstance().submitQuery(query);
	}

	@Override
	public final void onQueryFailed(PPYSocialQuery query, String errorText) {
		dismiss();

		ViewUtils.showToast(Papaya.getString("fail_accept_challenge"), Toast.LENGTH_SHORT);
	}

	@Override
	public final void onQueryResponse(PPYSocialQuery query, JSONObject jsonObject) {
		dismiss();
		// A null reply only dismisses the dialog; no record is built and no listener is called.
		if (jsonObject != null) {
			PPYSocialChallengeRecord record = new PPYSocialChallengeRecord();
			record.setRecordID(jsonObject.optInt("id", 0));
			record.setChallengeDefinitionID(jsonObject.optInt("cid", 0));
			record.setSenderUserID(jsonObject.optInt("sender_id", 0));
			record.setReceiverUserID(jsonObject.optInt("receiver_id", 0));
			record.setMessage(jsonObject.optString("message", null));
			int payloadType = jsonObject.optInt("payload_type", 0);
			String payload = jsonObject.optString("payload", null);
			// payload_type 0 keeps the payload as text. Any other type is decoded from Base64 into
			// bytes, and a missing payload gives null.
			if (payloadType == 0) {
				record.setPayload(payload);
			} else {
				record.setPayloadBinary(payload != null ? Base64Util.decode(payload) : null);
			}
			try {
				// Activities are finished before the registry is notified, and an exception here
				// is swallowed so the accept event still fires.
				ActivityManager.finishAllActivities();
			} catch (Exception e) {
				// ignored
			}
			ChallengeDelegateRegistry.instance().fireChallengeAccepted(record);
		}
	}
}
