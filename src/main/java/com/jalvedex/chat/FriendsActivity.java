package com.jalvedex.chat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.jalvedex.Papaya;
import com.jalvedex.support.ActivityManager;
import com.jalvedex.support.AppServices;
import com.jalvedex.support.ConnectionDelegate;
import com.jalvedex.support.DataStateDelegate;
import com.jalvedex.support.FriendsListAdapter;
import com.jalvedex.support.R;

/**
 * The friends screen ("friends://"): the session's card groups (chatting now, friends, chat
 * groups, chat rooms, contacts, IM accounts) as an expandable list, each group with its header
 * actions. Tapping a card opens its chat (a chat room with rules asks first that they be
 * accepted). The list follows the session while the screen is shown; while the message channel it
 * comes from is not up, the connect overlay shows over it.
 */
public class FriendsActivity extends Activity implements ConnectionDelegate, DataStateDelegate {
    private FriendsListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.onCreated(this);
        setTitle(Papaya.getString("friends_title"));
        setContentView(R.layoutID("friends"));
        ExpandableListView listView = (ExpandableListView) findViewById(R.id("friends_list"));
        // the group rows draw their own expanded mark
        listView.setGroupIndicator(null);
        adapter = new FriendsListAdapter(this);
        listView.setAdapter(adapter);
        // The adapter also handles child taps, which open the tapped card's chat.
        listView.setOnChildClickListener(adapter);
        // Every group present at creation starts expanded.
        for (int i = 0; i < adapter.getGroupCount(); i++)
            listView.expandGroup(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityManager.onResumed(this);
        adapter.setPaused(false);
        // The delegate goes in before the check, so a loss between the two still reaches
        // onConnectionLost.
        Papaya.messageChannel.addConnectionDelegate(this);
        if (!Papaya.messageChannel.isConnected())
            onConnectionLost();
    }

    @Override
    protected void onPause() {
        // Removed first so that a loss told while leaving shows no overlay. An overlay already up
        // comes down with the screen.
        Papaya.messageChannel.removeConnectionDelegate(this);
        ActivityManager.removeOverlayDialog(4);
        ActivityManager.onPaused(this);
        adapter.setPaused(true);
        super.onPause();
    }

    /**
     * Runs on the handler thread (DataStateDelegate), as does onConnectionLost.
     */
    @Override
    public void onConnectionEstablished() {
        ActivityManager.removeOverlayDialog(4);
    }

    /**
     * Shows the connect overlay ("reconnecting" once logged in) while this screen is the one shown;
     * a loss told after the screen was left shows nothing.
     */
    @Override
    public void onConnectionLost() {
        if (ActivityManager.getActiveActivity() == this)
            ActivityManager.showOverlayDialog(4, this);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.onDestroyed(this);
        // The adapter is taken off the data state here, so a destroyed screen's list is no longer
        // updated.
        AppServices.dataState.unregisterMonitor(adapter);
        super.onDestroy();
    }

    @Override
    public void finish() {
        ActivityManager.onFinished(this);
        super.finish();
    }
}
