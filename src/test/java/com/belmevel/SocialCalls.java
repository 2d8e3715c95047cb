package com.belmevel;

import com.jalvedex.Papaya;
import com.jalvedex.social.PPYSocial;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** The launcher's "social CALL ARGS" step: the library's public calls, made as a game's code makes them. */
final class SocialCalls {
	private SocialCalls() {
	}

	static void call(AppDriver app, String[] args) {
		switch (args[0]) {
		case "setScore":
			PPYSocial.setScore(app.top(), Integer.parseInt(args[1]), args.length > 2 ? args[2] : null);
			break;
		case "show":
			PPYSocial.show(app.top(), Integer.parseInt(args[1]));
			break;
		case "showLeaderboard":
			// CATEGORY|- global|friends: the leaderboard page of a score category (- for the default one)
			PPYSocial.showLeaderboard(app.top(), args[1].equals("-") ? null : args[1], args[2].equals("global"));
			break;
		case "showURL":
			PPYSocial.showURL(app.top(), args[1]);
			break;
		case "showHome":
			// UID: a user's home page
			PPYSocial.showHome(app.top(), Integer.parseInt(args[1]));
			break;
		case "installReferrer":
			// REFERRER: not a game's call but the store's broadcast after an install from a link (Android's part)
			app.top().sendBroadcast(new android.content.Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", args[1]));
			break;
		case "showWelcome":
			PPYSocial.showWelcome(app.top());
			break;
		case "isForceShowWelcome":
			app.event("isForceShowWelcome=" + PPYSocial.isForceShowWelcome());
			break;
		case "getString":
			app.event("string " + args[1] + "=\"" + Papaya.getString(args[1]) + "\"");
			break;
		case "getDrawable":
			app.event("drawable " + args[1] + "=" + Papaya.getDrawable(args[1]).getClass().getSimpleName());
			break;
		case "featureVisible":
			app.event("featureVisible " + args[1] + "=" + com.jalvedex.support.DatabaseManager.getInstance().featureVisible(args[1]));
			break;
		case "send":
			List<Object> message = new ArrayList<Object>();
			for (int i = 1; i < args.length; i++) {
				message.add(args[i].matches("-?\\d+") ? (Object) Integer.valueOf(args[i]) : args[i]);
			}
			Papaya.send(message);
			break;
		case "friends":
			// the friends and chat screens, opened as the library's pages open them (static_friends is a web page)
			com.jalvedex.support.ActivityManager.openPRIALink(app.top(), "friends://");
			break;
		case "chat":
			com.jalvedex.support.ActivityManager.openPRIALink(app.top(), "chat://");
			break;
		case "recommendMyApp":
			PPYSocial.recommendMyApp(app.top(), String.join(" ", java.util.Arrays.copyOfRange(args, 1, args.length)));
			break;
		case "createOverlayMessage":
			// an image URL, then the text; shown at the bottom for 5 s, its click reported
			PPYSocial.createOverlayMessage(args[1], String.join(" ", java.util.Arrays.copyOfRange(args, 2, args.length)),
				v -> app.event("overlay clicked")).show(5000, android.view.Gravity.BOTTOM, 90);
			break;
		case "updateScore":
			PPYSocial.updateScore(app.top(), Integer.parseInt(args[1]), args.length > 2 ? args[2] : null);
			break;
		case "getScoreDatabase": {
			// the scores this device keeps for the category (none: the default board), best first
			StringBuilder kept = new StringBuilder();
			for (Object score : (args.length > 1 ? PPYSocial.getScoreDatabase(args[1]) : PPYSocial.getScoreDatabase()).listScores()) {
				kept.append(kept.length() > 0 ? " " : "").append(((com.jalvedex.social.PPYLocalScore) score).score);
			}
			app.event("local scores " + (args.length > 1 ? args[1] : "(default)") + "=[" + kept + "] session scores="
				+ com.jalvedex.support.UserSession.getInstance().getScores());
			break;
		}
		case "getAchievementList":
			PPYSocial.getAchievementList(achievementDelegate(app));
			break;
		case "loadAchievement":
			PPYSocial.loadAchievement(Integer.parseInt(args[1]), achievementDelegate(app));
			break;
		case "unlock":
			// an achievement the list or loadAchievement gave
			achievement(args[1]).unlock(achievementDelegate(app));
			break;
		case "downloadIcon":
			achievement(args[1]).downloadIcon(achievementDelegate(app));
			break;
		case "sendAward":
			PPYSocial.sendAward(new com.jalvedex.social.PPYSocialAward(Integer.parseInt(args[1]), awardDelegate(app)));
			break;
		case "query": {
			// NAME key=value...: a query of the game's own; numbers go as numbers
			com.jalvedex.social.PPYSocialQuery query = new com.jalvedex.social.PPYSocialQuery(args[1], queryDelegate(app));
			for (int i = 2; i < args.length; i++) {
				String[] pair = args[i].split("=", 2);
				query.put(pair[0], pair[1].matches("-?\\d+") ? (Object) Integer.valueOf(pair[1]) : pair[1]);
			}
			PPYSocial.query(query);
			break;
		}
		case "sendFriendRequest":
			PPYSocial.sendFriendRequest(app.top(), Integer.parseInt(args[1]), queryDelegate(app));
			break;
		case "sendChallenge": {
			// RECEIVER DEFINITION PAYLOAD MESSAGE...: a challenge with a text payload
			com.jalvedex.social.PPYSocialChallengeRecord record = new com.jalvedex.social.PPYSocialChallengeRecord();
			record.setReceiverUserID(Integer.parseInt(args[1]));
			record.setChallengeDefinitionID(Integer.parseInt(args[2]));
			record.setPayload(args[3]);
			record.setMessage(String.join(" ", java.util.Arrays.copyOfRange(args, 4, args.length)));
			PPYSocial.sendChallenge(app.top(), record, queryDelegate(app));
			break;
		}
		case "updateChallengeStatus":
			PPYSocial.updateChallengeStatus(Integer.parseInt(args[1]), Integer.parseInt(args[2]), queryDelegate(app));
			break;
		case "addChallengeDelegate":
			// the game's listener for challenges the player accepts (on the challenge page)
			com.jalvedex.social.PPYSocialChallengeService.addDelegate(challenge -> app.event("challenge accepted: id="
				+ challenge.getRecordID() + " cid=" + challenge.getChallengeDefinitionID() + " from=" + challenge.getSenderUserID()
				+ " to=" + challenge.getReceiverUserID() + " message=\"" + challenge.getMessage() + "\" payload=" + challenge.getPayload()));
			break;
		case "updateNickname":
			com.jalvedex.support.UserSession.getInstance().updateNickname(args[1], queryDelegate(app));
			break;
		case "postNewsfeed": {
			// [photo] [uri=URL] MESSAGE...: photo sends a picture of the game along
			int word = 1;
			byte[] picture = args.length > word && args[word].equals("photo") ? picture() : null;
			word += picture != null ? 1 : 0;
			String uri = args.length > word && args[word].startsWith("uri=") ? args[word++].substring(4) : null;
			PPYSocial.postNewsfeed(String.join(" ", java.util.Arrays.copyOfRange(args, word, args.length)), uri, picture);
			break;
		}
		case "uploadPictrue":
			// the screenshot upload, which the library keeps on its internal object
			com.jalvedex.social.internal.SocialInternalBase.getInstance().uploadPictrue(picture());
			break;
		case "addPayment":
			// NAME PRICE: one item bought with papayas
			PPYSocial.addPayment(app.top(), new com.jalvedex.purchase.PPYPayment(args[1], args[1], Integer.parseInt(args[2]), 0, null,
				paymentDelegate(app)));
			break;
		case "addPaymentQuick":
			// NAME PRICE: one item bought with papayas, with the quick purchase flag
			PPYSocial.addPayment(app.top(), new com.jalvedex.purchase.PPYPayment(args[1], args[1], Integer.parseInt(args[2]), 0, null,
				paymentDelegate(app)), true);
			break;
		case "showBillingChannel":
			// PAPAYAS [skip]: the get-papayas pages, skipping the card page when asked
			PPYSocial.showBillingChannel(app.top(), Integer.parseInt(args[1]), args.length > 2 && args[2].equals("skip"));
			break;
		case "initWithConfig": {
			// REGION: the library quit and started again as a game of that region starts it (the app's config, another region)
			final PPYSocial.Config running = com.jalvedex.social.internal.SocialInternalBase.getInstance().getSocialConfig();
			final com.jalvedex.social.PPYSNSRegion region = com.jalvedex.social.PPYSNSRegion.valueOf(args[1]);
			PPYSocial.quit();
			app.settle();
			PPYSocial.initWithConfig(app.top(), (PPYSocial.Config) java.lang.reflect.Proxy.newProxyInstance(PPYSocial.Config.class.getClassLoader(),
				new Class<?>[] { PPYSocial.Config.class }, (proxy, method, values) -> method.getName().equals("getSNSRegion") ? region
					: method.invoke(running, values)));
			break;
		}
		case "server": {
			// what the game server stand-in keeps for the user (default: the one logged in)
			int uid = args.length > 1 ? Integer.parseInt(args[1]) : com.jalvedex.support.UserSession.getInstance().getUID();
			app.event("server user " + uid + ": " + gameservice.GameServer.user(uid));
			break;
		}
		default:
			throw new IllegalArgumentException("Unknown call: " + args[0]);
		}
	}

	/** The achievements the library listed or loaded, by id: a game unlocks what it was given. */
	private static final java.util.Map<Integer, com.jalvedex.achievement.PPYAchievement> achievements = new java.util.HashMap<>();

	private static com.jalvedex.achievement.PPYAchievement achievement(String id) {
		com.jalvedex.achievement.PPYAchievement achievement = achievements.get(Integer.valueOf(id));
		if (achievement == null) {
			throw new IllegalArgumentException("No achievement " + id + " listed or loaded yet");
		}
		return achievement;
	}

	private static String describe(com.jalvedex.achievement.PPYAchievement a) {
		return a.getId() + " \"" + a.getTitle() + "\" (" + a.getDescription() + ")" + (a.isSecret() ? " secret" : "")
			+ (a.isUnlocked() ? " unlocked" : " locked");
	}

	private static com.jalvedex.achievement.PPYAchievementDelegate achievementDelegate(AppDriver app) {
		return new com.jalvedex.achievement.PPYAchievementDelegate() {
			@Override
			public void onListFailed() {
				app.event("achievement: onListFailed");
			}

			@Override
			public void onListSuccess(List<com.jalvedex.achievement.PPYAchievement> list) {
				List<String> text = new ArrayList<String>();
				for (com.jalvedex.achievement.PPYAchievement a : list) {
					achievements.put(a.getId(), a);
					text.add(describe(a));
				}
				app.event("achievement: onListSuccess " + text);
			}

			@Override
			public void onLoadSuccess(com.jalvedex.achievement.PPYAchievement a) {
				achievements.put(a.getId(), a);
				app.event("achievement: onLoadSuccess " + describe(a));
			}

			@Override
			public void onDownloadIconSuccess(android.graphics.Bitmap icon) {
				app.event("achievement: onDownloadIconSuccess " + (icon == null ? "null" : icon.getWidth() + "x" + icon.getHeight()));
			}

			@Override
			public void onUnlockSuccess(boolean unlocked) {
				app.event("achievement: onUnlockSuccess " + unlocked);
			}
		};
	}

	private static com.jalvedex.social.PPYSocialAward.AwardDelegate awardDelegate(AppDriver app) {
		return new com.jalvedex.social.PPYSocialAward.AwardDelegate() {
			@Override
			public void onAwardFailed(com.jalvedex.social.PPYSocialAward award, String error) {
				app.event("award: onAwardFailed " + award.getPapayas() + " \"" + error + "\"");
			}

			@Override
			public void onAwardResponse(com.jalvedex.social.PPYSocialAward award, JSONObject response) {
				app.event("award: onAwardResponse " + award.getPapayas() + " " + response);
			}
		};
	}

	private static com.jalvedex.purchase.PPYPaymentDelegate paymentDelegate(AppDriver app) {
		return new com.jalvedex.purchase.PPYPaymentDelegate() {
			@Override
			public void onPaymentFinished(com.jalvedex.purchase.PPYPayment payment) {
				app.event("payment: onPaymentFinished " + payment.getName() + " transaction=" + payment.getTransactionID());
			}

			@Override
			public void onPaymentFailed(com.jalvedex.purchase.PPYPayment payment, int code, String message) {
				app.event("payment: onPaymentFailed " + payment.getName() + " " + code + " " + message);
			}

			@Override
			public void onPaymentClosed(com.jalvedex.purchase.PPYPayment payment) {
				app.event("payment: onPaymentClosed " + payment.getName());
			}
		};
	}

	private static com.jalvedex.social.PPYSocialQuery.QueryDelegate queryDelegate(AppDriver app) {
		return new com.jalvedex.social.PPYSocialQuery.QueryDelegate() {
			@Override
			public void onQueryFailed(com.jalvedex.social.PPYSocialQuery query, String error) {
				app.event("query: onQueryFailed \"" + error + "\"");
			}

			@Override
			public void onQueryResponse(com.jalvedex.social.PPYSocialQuery query, JSONObject response) {
				app.event("query: onQueryResponse " + response);
			}
		};
	}

	/** A small picture of the game, as PNG bytes. */
	private static byte[] picture() {
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(16, 12, android.graphics.Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3a7d2c);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
