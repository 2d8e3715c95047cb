package com.belmevel;

import com.jalvedex.Papaya;
import com.jalvedex.social.PPYSocial;
import java.util.ArrayList;
import java.util.List;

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
		case "send":
			List<Object> message = new ArrayList<Object>();
			for (int i = 1; i < args.length; i++) {
				message.add(args[i].matches("-?\\d+") ? (Object) Integer.valueOf(args[i]) : args[i]);
			}
			Papaya.send(message);
			break;
		default:
			throw new IllegalArgumentException("Unknown call: " + args[0]);
		}
	}
}
