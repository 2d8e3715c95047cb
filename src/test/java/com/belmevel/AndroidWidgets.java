package com.belmevel;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TabHost;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Android's part that Robolectric leaves out for the library's screens.
 * A tab host: Robolectric's TabHost only records its tabs, so here the tab bar gets each tab's
 * indicator (a click selects the tab, as the real tab bar does), and selecting a tab starts its
 * Activity inside the host (once per tab, as the host's LocalActivityManager does), shows its
 * window alone in the tab content and makes it the host's current Activity; the tab Activity
 * pauses, comes back and ends with the host, gets the results meant for the host's screen, and
 * its finish finishes the host.
 * A WebView: Robolectric's tells its client nothing when it is given a page (loadDataWithBaseURL),
 * so here the client hears that the page started and finished, as Android's WebView tells it; and
 * as it runs no JavaScript, the scripts the app gives a page ("javascript:" URLs) are kept to be
 * shown (with {@link Scripts} in the run's shadows).
 */
final class AndroidWidgets {
	/** The scripts given to pages since the last look, in order. */
	private static final List<String> scripts = new ArrayList<String>();
	/** A call made only if the page has the function: "if (typeof f != 'undefined') f(...);". */
	private static final Pattern guarded = Pattern.compile("if \\(typeof \\w+ != 'undefined'\\) (.*?);+$");
	/** The tab Activities started in each tab host, by tab tag. */
	private final Map<Activity, Map<String, ActivityController<? extends Activity>>> tabs = new HashMap<Activity, Map<String, ActivityController<? extends Activity>>>();
	/** What each web view loaded last, to tell a new load. */
	private final Map<WebView, Object> loads = new WeakHashMap<WebView, Object>();

	/** Robolectric's WebView that also keeps the scripts the app gives a page. */
	@Implements(WebView.class)
	public static class Scripts extends ShadowWebView {
		@Override
		@Implementation
		protected void loadUrl(String url) {
			// Only "javascript:" URLs are kept, without the prefix; a null URL is passed on
			// untouched.
			if (url != null && url.startsWith("javascript:")) {
				// The list is static and shared by every web view; scripts() takes the same lock
				// to read and clear it.
				synchronized (scripts) {
					scripts.add(url.substring("javascript:".length()));
				}
			}
			// Every URL still goes to Robolectric's WebView, so its record of the last URL stays
			// as it would be without this shadow.
			super.loadUrl(url);
		}
	}

	AndroidWidgets() {
		// The list is static, so scripts left from an earlier driver are dropped here and not
		// shown as this run's.
		scripts();
	}

	/**
	 * The scripts given to pages since the last call, each once in a row; a call made only if the
	 * page has the function shows as the call.
	 */
	static List<String> scripts() {
		List<String> given = new ArrayList<String>();
		synchronized (scripts) {
			for (String script : scripts) {
				Matcher call = guarded.matcher(script);
				// The whole script must match: "if (typeof f != 'undefined') f(1);;" shows as
				// "f(1)", with its trailing semicolons dropped. The guarded name need not equal
				// the called one.
				String shown = call.matches() ? call.group(1) : script;
				// Only repeats in a row collapse: [a, a, b, a] gives [a, b, a].
				if (given.isEmpty() || !given.get(given.size() - 1).equals(shown)) {
					given.add(shown);
				}
			}
			// Cleared under the lock, so each script is returned by one call only.
			scripts.clear();
		}
		return given;
	}

	/** Plays Android's part for the screens given (the lowest first) and the dialogs shown; true when anything changed. */
	boolean update(List<Activity> screens) {
		boolean changed = false;
		List<View> roots = new ArrayList<View>();
		for (Activity screen : screens) {
			// The tabs entry marks a host as set up, so the tab bar and listener are installed
			// once per host.
			if (screen instanceof TabActivity && !tabs.containsKey(screen)) {
				host((TabActivity) screen);
				changed = true;
			}
			ActivityController<? extends Activity> tab = current(screen);
			// The host's own isFinishing check keeps finishFromChild from being called again on
			// later updates.
			if (tab != null && tab.get().isFinishing() && !screen.isFinishing()) {
				// Robolectric's finish leaves out the parent: a tab's finish finishes its host
				screen.finishFromChild(tab.get());
				changed = true;
			}
			// Screens first, then dialogs; every window is searched for web views.
			roots.add(screen.getWindow().getDecorView());
		}
		for (Dialog dialog : AndroidScreens.dialogs()) {
			roots.add(dialog.getWindow().getDecorView());
		}
		for (View root : roots) {
			// The |= does not short-circuit, so every root is walked even after a change.
			changed |= finishLoads(root);
		}
		return changed;
	}

	/** The tab bar's indicators, the tab change, and the tab shown now. */
	private void host(final TabActivity host) {
		// Insertion order is start order, and destroy ends the tabs in that order.
		tabs.put(host, new LinkedHashMap<String, ActivityController<? extends Activity>>());
		// Robolectric's tab host is one of its own (not the layout's), holding the tabs in itself
		final TabHost tabHost = host.getTabHost();
		List<TabHost.TabSpec> specs = specs(tabHost);
		for (int i = 0; i < specs.size(); i++) {
			View indicator = Shadows.shadowOf(specs.get(i)).getIndicatorAsView();
			if (indicator != null) {
				// A view has one parent, and addView throws when the indicator still has one.
				if (indicator.getParent() instanceof ViewGroup) {
					((ViewGroup) indicator.getParent()).removeView(indicator);
				}
				tabHost.getTabWidget().addView(indicator);
				final int index = i;
				// The index is a final copy of i, so each indicator selects its own tab.
				indicator.setOnClickListener(v -> tabHost.setCurrentTab(index));
			}
		}
		// The app's listener is read before it is replaced, then called after the new tab is
		// shown, so the app sees that tab's Activity already current.
		final TabHost.OnTabChangeListener listener = (TabHost.OnTabChangeListener) AppDriver.get(Shadows.shadowOf(tabHost), "listener");
		tabHost.setOnTabChangedListener(tag -> {
			showTab(host);
			if (listener != null) {
				listener.onTabChanged(tag);
			}
		});
		// Shows the tab that is current when the host is first seen.
		showTab(host);
	}

	@SuppressWarnings("unchecked")
	private static List<TabHost.TabSpec> specs(TabHost tabHost) {
		return (List<TabHost.TabSpec>) AppDriver.get(Shadows.shadowOf(tabHost), "tabSpecs");
	}

	private void showTab(TabActivity host) {
		TabHost tabHost = host.getTabHost();
		List<TabHost.TabSpec> specs = specs(tabHost);
		int index = tabHost.getCurrentTab();
		// With no tabs, or no current tab (-1), nothing is shown.
		if (index < 0 || index >= specs.size()) {
			return;
		}
		TabHost.TabSpec spec = specs.get(index);
		Map<String, ActivityController<? extends Activity>> started = tabs.get(host);
		ActivityController<? extends Activity> shown = current(host);
		ActivityController<? extends Activity> tab = started.get(spec.getTag());
		// Selecting the tab already shown does nothing, so it is not paused and resumed again.
		if (tab != null && tab == shown) {
			return;
		}
		if (shown != null) {
			// Only a resumed tab is paused, so a tab paused with its host is not paused twice.
			if (shown.get().isResumed()) {
				shown.pause();
			}
			// The previous tab's window stays in the tab content, hidden, so one tab shows at a
			// time.
			shown.get().getWindow().getDecorView().setVisibility(View.GONE);
		}
		if (tab == null) {
			Intent intent = Shadows.shadowOf(spec).getContentAsIntent();
			try {
				// The tab's intent must name its component; its class must be an Activity.
				tab = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			} catch (ClassNotFoundException ex) {
				throw new IllegalStateException(ex);
			}
			// Parent, current Activity and embedded id are all set before create, so the tab sees
			// its host from its own onCreate on.
			ReflectionHelpers.setField(tab.get(), "mParent", host);
			Shadows.shadowOf(tab.get()).setParent(host);
			ReflectionHelpers.setField(tab.get(), "mEmbeddedID", spec.getTag());
			started.put(spec.getTag(), tab);
			Shadows.shadowOf(host).setCurrentActivity(tab.get());
			// Resume is left to the end, where it depends on whether the host is resumed.
			tab.create().start().postCreate(null);
			((ViewGroup) host.findViewById(android.R.id.tabcontent)).addView(tab.get().getWindow().getDecorView());
		}
		// Set again for a tab started earlier and now shown again.
		Shadows.shadowOf(host).setCurrentActivity(tab.get());
		tabHost.getTabWidget().setCurrentTab(index);
		tab.get().getWindow().getDecorView().setVisibility(View.VISIBLE);
		// A tab resumes only while its host is resumed; otherwise resume(host) brings it back
		// later.
		if (host.isResumed() && !tab.get().isResumed()) {
			tab.resume();
		}
	}

	/** The host's current tab Activity, or null. */
	private ActivityController<? extends Activity> current(Activity host) {
		Map<String, ActivityController<? extends Activity>> started = tabs.get(host);
		if (started != null) {
			for (ActivityController<? extends Activity> tab : started.values()) {
				// Matched by identity with the host's current Activity; a screen that is not a
				// host has no entry and gets null.
				if (tab.get() == ((TabActivity) host).getCurrentActivity()) {
					return tab;
				}
			}
		}
		return null;
	}

	/** The host was left for another screen: its current tab pauses with it. */
	void pause(Activity host) {
		ActivityController<? extends Activity> tab = current(host);
		if (tab != null && tab.get().isResumed()) {
			tab.pause();
		}
	}

	/** The host came back: so does its current tab. */
	void resume(Activity host) {
		ActivityController<? extends Activity> tab = current(host);
		if (tab != null && !tab.get().isResumed()) {
			tab.resume();
		}
	}

	/** The host ends: its tabs end with it. */
	void destroy(Activity host) {
		// The shown tab pauses first, then every tab stops and is destroyed. With the entry
		// removed, current() gives null for this host.
		pause(host);
		Map<String, ActivityController<? extends Activity>> started = tabs.remove(host);
		if (started != null) {
			for (ActivityController<? extends Activity> tab : started.values()) {
				tab.stop().destroy();
			}
		}
	}

	/** Where a result for the host goes: the screen on show, its current tab, or the host itself. */
	Activity resultTarget(Activity host) {
		ActivityController<? extends Activity> tab = current(host);
		// Screens without tabs get the result themselves.
		return tab != null ? tab.get() : host;
	}

	/** Tells each web view's client that the page it was given last started and finished. */
	private boolean finishLoads(View view) {
		boolean changed = false;
		if (view instanceof WebView) {
			WebView web = (WebView) view;
			ShadowWebView shadow = Shadows.shadowOf(web);
			WebViewClient client = shadow.getWebViewClient();
			ShadowWebView.LoadDataWithBaseURL load = shadow.getLastLoadDataWithBaseURL();
			// put returns the previous load, and a different LoadDataWithBaseURL object means a
			// new load, so each load is reported once. The weak keys let dropped web views go.
			if (load != null && loads.put(web, load) != load) {
				// A load seen without a client is still recorded, so a client set later does not
				// hear of it.
				if (client != null) {
					// Started before finished, with no favicon.
					client.onPageStarted(web, load.baseUrl, null);
					client.onPageFinished(web, load.baseUrl);
				}
				changed = true;
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				changed |= finishLoads(group.getChildAt(i));
			}
		}
		return changed;
	}
}
