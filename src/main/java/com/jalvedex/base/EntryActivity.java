package com.jalvedex.base;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalvedex.Papaya;
import com.jalvedex.support.ActivityManager;
import com.jalvedex.support.DataState;
import com.jalvedex.support.R;
import com.jalvedex.support.StringUtils;
import com.jalvedex.support.WebViewClientListener;
import com.jalvedex.web.WebActivity;

import java.util.HashMap;

/**
 * The tab host of the social pages: one WebActivity per tab, named by the page categories of
 * SocialInternalBase's page table. Extras: "active_tab" (the tab to show) and "active_tab_url"
 * (the page that tab opens instead of its own first page). Each tab shows a badge: the value a
 * page set locally (setBadgeValue with 0), else the server's label from TabBadgeValues.
 */
public class EntryActivity extends TabActivity implements WebViewClientListener {
    /**
     * Parallel arrays: index i names a tab and the page that tab opens first. badgeViews uses the
     * same index.
     */
    private static final String[] tabNames = {"home", "friends", "game", "circle"};
    private static final String[] tabPages = {"static_home", "static_friends", "static_leaderboard", "static_mycircles"};

    /**
     * Maps a tab name to its locally set badge text. A value here hides the server's label for
     * that tab.
     */
    private final HashMap localBadgeValues = new HashMap();
    private TextView[] badgeViews = new TextView[tabNames.length];

    /**
     * Returns -1 for a name that is not a tab.
     */
    public static int getTabIndex(String tabName) {
        for (int i = 0; i < tabNames.length; i++) {
            if (tabNames[i].equals(tabName))
                return i;
        }
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every lifecycle step is reported to ActivityManager, and each has its matching call in
        // the hooks below.
        ActivityManager.onCreated(this);
        setContentView(R.layoutID("entry"));
        Intent intent = getIntent();
        String activeTab = intent.getStringExtra("active_tab");
        String activeUrl = intent.getStringExtra("active_tab_url");
        TabHost tabHost = getTabHost();
        for (int i = 0; i < tabNames.length; i++) {
            View indicator = getLayoutInflater().inflate(R.layoutID("entry_tab"), tabHost.getTabWidget(), false);
            ((TextView) indicator.findViewById(R.id("tab_label"))).setText(R.stringID("tab_" + tabNames[i]));
            badgeViews[i] = (TextView) indicator.findViewById(R.id("tab_badge"));
            // The requested URL replaces only the active tab's first page, and only when it is not
            // empty. Every other tab opens its own page.
            String url = tabNames[i].equals(activeTab) && !StringUtils.isEmpty(activeUrl) ? activeUrl : tabPages[i];
            tabHost.addTab(tabHost.newTabSpec(tabNames[i]).setIndicator(indicator)
                    .setContent(new Intent(this, WebActivity.class).putExtra("init_url", url).putExtra("active_tab", tabNames[i])));
        }
        // Keeps the window title in step with the tab that is now shown.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                Activity current = getCurrentActivity();
                if (current != null)
                    setTitle(current.getTitle());
            }
        });
        // A missing or unknown tab name gives -1, which leaves the host's default first tab.
        int index = getTabIndex(activeTab);
        if (index >= 0)
            setCurrentTab(index);
        // Registered here and unregistered in onDestroy. The refresh fills the badges without
        // waiting for a data change.
        Papaya.getTabBadgeValues().registerMonitor(this);
        refreshBadgeValues();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityManager.onResumed(this);
    }

    @Override
    protected void onPause() {
        ActivityManager.onPaused(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ActivityManager.onDestroyed(this);
        Papaya.getTabBadgeValues().unregisterMonitor(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        ActivityManager.onFinished(this);
        super.finish();
    }

    /**
     * Back goes to the current tab's page first; the tab closes this screen when it has nothing to
     * go back to.
     */
    @Override
    public void onBackPressed() {
        // Back is passed to the current tab's activity first. This screen handles it only when no
        // tab activity is current.
        Activity current = getCurrentActivity();
        if (current != null)
            current.onBackPressed();
        else
            super.onBackPressed();
    }

    /**
     * The window shows the title of the current tab's page (see also the tab change listener).
     */
    @Override
    protected void onChildTitleChanged(Activity childActivity, CharSequence title) {
        if (childActivity == getCurrentActivity())
            setTitle(title);
    }

    @Override
    public boolean onDataStateChanged(DataState state) {
        refreshBadgeValues();
        return false;
    }

    public void setCurrentTab(int index) {
        getTabHost().setCurrentTab(index);
    }

    /**
     * An empty or null value clears the tab's local badge, so the server's label shows again.
     */
    public void setLocalBadgeValue(String tabName, String value) {
        // Does not redraw the badges; call refreshBadgeValues to show the change.
        if (StringUtils.isEmpty(value))
            localBadgeValues.remove(tabName);
        else
            localBadgeValues.put(tabName, value);
    }

    public void refreshBadgeValues() {
        for (int i = 0; i < tabNames.length; i++) {
            String value = (String) localBadgeValues.get(tabNames[i]);
            if (value == null)
                value = Papaya.getTabBadgeValues().getLabel(tabNames[i], null);
            // Entries stay null until onCreate has inflated the indicators.
            if (badgeViews[i] != null) {
                badgeViews[i].setText(value);
                // An empty label hides the badge rather than showing a blank one.
                badgeViews[i].setVisibility(StringUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
            }
        }
    }
}
