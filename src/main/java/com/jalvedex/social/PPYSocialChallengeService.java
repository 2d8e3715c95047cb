package com.jalvedex.social;

import com.jalvedex.support.ChallengeDelegateRegistry;

/**
 * PPYSocialChallengeService tells the game about challenges the player accepts.
 */
public final class PPYSocialChallengeService {

	/**
	 * Called once a challenge is accepted, with the challenge as the server sent it.
	 */
	public interface Delegate {
		public void onChallengeAccepted(PPYSocialChallengeRecord record);
	}

	private PPYSocialChallengeService() {
	}

	public static void addDelegate(Delegate delegate) {
		// Delegates are held by the one ChallengeDelegateRegistry. removeDelegate must get the
		// same object.
		ChallengeDelegateRegistry.instance().addDelegate(delegate);
	}

	public static void removeDelegate(Delegate delegate) {
		ChallengeDelegateRegistry.instance().removeDelegate(delegate);
	}
}
