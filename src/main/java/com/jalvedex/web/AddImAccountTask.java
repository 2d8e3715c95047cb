package com.jalvedex.web;

import com.jalvedex.Papaya;

/**
 * addIMAccount: signs in to an IM network with a new account. It sends the same sign-in command
 * (4: server id, name, token) that an IM account's "sign in" action sends, with the network type
 * as the server id and the password as the token.
 */
final class AddImAccountTask implements Runnable {

    private int netType;

    private String userName;

    private String password;

    AddImAccountTask(int netType, String userName, String password) {
        this.netType = netType;
        this.userName = userName;
        this.password = password;
    }

    public final void run() {
        // The order must match command 4: server id, then name, then token. Swapping them would
        // send the wrong values.
        Papaya.send(4, Integer.valueOf(this.netType), this.userName, this.password);
    }
}
