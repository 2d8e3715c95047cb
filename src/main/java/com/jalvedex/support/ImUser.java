package com.jalvedex.support;

/**
 * A contact of an IM account (ImAccount.getIMUser), named by its IM user name. Its state is the
 * presence the channel reports, and it shows grayed while offline (state 0).
 */
public final class ImUser extends PersonCard {

    public String name;
    public ImAccount account;

    @Override
    public final CharSequence getSubtitle() {
        return getStateString(state);
    }

    @Override
    public final String getTitle() {
        return name;
    }

    @Override
    public final boolean isGrayScaled() {
        // Only state 0 (offline) grays the card; every other presence shows in colour.
        return state == 0;
    }
}
