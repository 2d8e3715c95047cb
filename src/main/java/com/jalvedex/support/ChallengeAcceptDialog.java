package com.jalvedex.support;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.jalvedex.Papaya;
import com.jalvedex.social.PPYSocialChallengeRecord;
import com.jalvedex.social.PPYSocialQuery;
import com.jalvedex.social.internal.SocialInternalBase;

import lib.json.JsonObject;

public final class ChallengeAcceptDialog extends ProgressDialog implements PPYSocialQuery.QueryDelegate {
	public ChallengeAcceptDialog(Activity activity) {
		super(activity);

		setMessage(Papaya.getString("accepting_challenge"));
		setCancelable(false);
	}

	public final void acceptChallenge(int recordID) {
		show();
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
	public final void onQueryResponse(PPYSocialQuery query, JsonObject jsonObject) {
		dismiss();
		if (jsonObject != null) {
			PPYSocialChallengeRecord record = new PPYSocialChallengeRecord();
			record.setRecordID(jsonObject.getInt("id", 0));
			record.setChallengeDefinitionID(jsonObject.getInt("cid", 0));
			record.setSenderUserID(jsonObject.getInt("sender_id", 0));
			record.setReceiverUserID(jsonObject.getInt("receiver_id", 0));
			record.setMessage(jsonObject.getString("message", null));
			int payloadType = jsonObject.getInt("payload_type", 0);
			String payload = jsonObject.getString("payload", null);
			if (payloadType == 0) {
				record.setPayload(payload);
			} else {
				record.setPayloadBinary(payload != null ? Base64Util.decode(payload) : null);
			}
			try {
				ActivityManager.finishAllActivities();
			} catch (Exception e) {
				// ignored
			}
			ChallengeDelegateRegistry.instance().fireChallengeAccepted(record);
		}
	}
}
