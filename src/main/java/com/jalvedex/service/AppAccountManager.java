package com.jalvedex.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.jalvedex.Papaya;

/**
 * Lists the accounts registered on the device through android.accounts.AccountManager (needs
 * the GET_ACCOUNTS permission).
 */
public final class AppAccountManager {
    private static AppAccountManager wrapper;

    private final AccountManager accountManager;

    private AppAccountManager(Context context) {
        this.accountManager = AccountManager.get(context);
    }

    /**
     * The wrapper made by initialize, or one over the application context when initialize has not
     * run yet.
     */
    public static synchronized AppAccountManager getWrapper() {
        // Made lazily over Papaya's application context.
        if (wrapper == null)
            wrapper = new AppAccountManager(Papaya.getApplicationContext());
        return wrapper;
    }

    public static synchronized void initialize(Context context) {
        // Replaces any wrapper already made. The application context keeps no activity alive.
        wrapper = new AppAccountManager(context.getApplicationContext());
    }

    public AppAccount[] listAccounts() {
        return toAppAccounts(accountManager.getAccounts());
    }

    /**
     * Accounts of one type, e.g. "com.google".
     */
    public AppAccount[] listAccountsByType(String type) {
        return toAppAccounts(accountManager.getAccountsByType(type));
    }

    private static AppAccount[] toAppAccounts(Account[] accounts) {
        // Same length and order as the accounts the AccountManager returned; an empty list gives
        // an empty array.
        AppAccount[] result = new AppAccount[accounts.length];
        for (int i = 0; i < accounts.length; i++)
            result[i] = new AppAccount(accounts[i].name, accounts[i].type);
        return result;
    }
}
