package com.jalvedex.web;

import com.jalvedex.support.Logger;

/**
 * setSubmitScoreCountryInfo: the country and language the page passes are not handed over (see the
 * call site), and the score-submission dialog they belong to is not part of this SDK either
 * (showSubmitScoreDialog is empty), so the call is only reported as a missed feature.
 */
final class SubmitScoreCountryInfoTask implements Runnable {

    SubmitScoreCountryInfoTask() {
    }

    public final void run() {
        // No state is set, so each call only logs again and nothing later depends on it.
        Logger.missedFeature("setSubmitScoreCountryInfo");
    }
}
