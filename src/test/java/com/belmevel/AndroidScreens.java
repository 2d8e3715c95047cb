package com.belmevel;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The Android side of the screen: the library's Activities and dialogs as text (title, texts,
 * fields, buttons, lists, a web page's URL and title), and clicks and typing on their views.
 */
final class AndroidScreens {
	private int toastsSeen;

	private AndroidScreens() {
	}

	static AndroidScreens create() {
		AndroidScreens screens = new AndroidScreens();
		// Toasts shown before this object was created count as seen, so newToasts reports only
		// later ones.
		screens.toastsSeen = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
		return screens;
	}

	/** The dialogs on screen, the newest last. */
	static List<Dialog> dialogs() {
		List<Dialog> shown = new ArrayList<Dialog>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// The shadow's list keeps dialogs after they are dismissed.
			if (dialog.isShowing()) {
				shown.add(dialog);
			}
		}
		return shown;
	}

	static Dialog topDialog() {
		List<Dialog> shown = dialogs();
		return shown.isEmpty() ? null : shown.get(shown.size() - 1);
	}

	/** The views to act on: the top dialog's, or else the Activity's. */
	static View root(Activity activity) {
		Dialog dialog = topDialog();
		// A dialog without a window falls back to the Activity's views.
		if (dialog != null && dialog.getWindow() != null) {
			return dialog.getWindow().getDecorView();
		}
		return activity.getWindow().getDecorView();
	}

	static String describe(Activity activity) {
		StringBuilder text = new StringBuilder(activity.getClass().getSimpleName());
		if (activity.getTitle() != null && activity.getTitle().length() > 0) {
			text.append(" title=\"").append(activity.getTitle()).append('"');
		}
		if (activity instanceof android.app.TabActivity) {
			text.append(" tab=").append(((android.app.TabActivity) activity).getTabHost().getCurrentTabTag());
		}
		text.append(' ').append(views(activity.getWindow().getDecorView()));
		List<Dialog> shown = dialogs();
		if (!shown.isEmpty()) {
			Dialog dialog = shown.get(shown.size() - 1);
			text.append(" | ").append(dialog.getClass().getSimpleName());
			CharSequence title = Shadows.shadowOf(dialog).getTitle();
			if (title != null && title.length() > 0) {
				text.append(" title=\"").append(title).append('"');
			}
			text.append(' ').append(views(dialog.getWindow().getDecorView()));
			// Older dialogs follow, newest first. With A, B and C shown, the text ends "C [...]
			// over B, A".
			for (int i = shown.size() - 2; i >= 0; i--) {
				text.append(i == shown.size() - 2 ? " over " : ", ").append(shown.get(i).getClass().getSimpleName());
			}
		}
		return text.append(overlay()).toString();
	}

	/** The library's overlay message on screen (a popup window over the Activity), or null. */
	static View overlayView() {
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup != null && popup.isShowing() ? popup.getContentView() : null;
	}

	/** " | overlay [texts]" while an overlay message shows, else "". */
	static String overlay() {
		View content = overlayView();
		return content == null ? "" : " | overlay " + views(content);
	}

	/** The latest toast, when one was shown since the last call. */
	String newToasts() {
		List<Toast> toasts = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		// When several toasts are new, only the latest one's text shows.
		String text = toasts.size() > toastsSeen ? " toast=\"" + ShadowToast.getTextOfLatestToast() + "\"" : "";
		toastsSeen = toasts.size();
		return text;
	}

	static String views(View root) {
		List<String> parts = new ArrayList<String>();
		collect(root, parts);
		return parts.toString();
	}

	private static void collect(View view, List<String> parts) {
		// INVISIBLE and GONE views are left out together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof WebView) {
			ShadowWebView web = Shadows.shadowOf((WebView) view);
			// Data loaded with a base URL wins over a URL loaded with loadUrl, and only that data
			// gives a page title.
			String url = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().baseUrl : web.getLastLoadedUrl();
			String html = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data : null;
			parts.add("web " + url + (html != null ? " \"" + title(html) + "\"" : ""));
			// then the native views the page put over itself
		}
		if (view instanceof ExpandableListView) {
			ExpandableListAdapter adapter = ((ExpandableListView) view).getExpandableListAdapter();
			for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
				List<String> group = new ArrayList<String>();
				boolean expanded = ((ExpandableListView) view).isGroupExpanded(g);
				// Group and child rows are built fresh from the adapter, not taken from the list's
				// children. A collapsed group lists no items.
				collect(adapter.getGroupView(g, expanded, null, (ViewGroup) view), group);
				for (int c = 0; expanded && c < adapter.getChildrenCount(g); c++) {
					List<String> child = new ArrayList<String>();
					collect(adapter.getChildView(g, c, c == adapter.getChildrenCount(g) - 1, null, (ViewGroup) view), child);
					group.add("item" + child);
				}
				parts.add("group" + group);
			}
			return;
		}
		if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			// Items come from the adapter, so rows off the screen show too. The list's own
			// children are not walked.
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				List<String> item = new ArrayList<String>();
				collect(adapter.getView(i, null, (ViewGroup) view), item);
				parts.add("item" + item);
			}
			return;
		}
		if (view instanceof com.jalvedex.view.MaskLoadingView) {
			CharSequence text = ((com.jalvedex.view.MaskLoadingView) view).getLoadingView().getTextView().getText();
			parts.add("loading mask" + (text.length() > 0 ? " \"" + text + "\"" : ""));
			return;
		}
		if (view instanceof com.jalvedex.social.PPYLogoView) {
			parts.add("logo" + ((Boolean) AppDriver.get(view, "hasBadge") ? " badge=" + AppDriver.get(view, "countText") : ""));
			return;
		}
		if (view instanceof com.jalvedex.view.LazyImageView && ((com.jalvedex.view.LazyImageView) view).getImageUrl() != null) {
			String url = ((com.jalvedex.view.LazyImageView) view).getImageUrl();
			// Only the last path segment shows: ".../pics/a.png" becomes "image a.png". A URL
			// without a slash shows whole.
			parts.add("image " + url.substring(url.lastIndexOf('/') + 1));
		}
		if (view instanceof com.jalvedex.view.CardImageView && ((com.jalvedex.view.CardImageView) view).getImageUrl() == null) {
			// a chat card's own picture (the sender's side of a message), gray for an offline friend or a room left
			parts.add(((android.widget.ImageView) view).getColorFilter() != null ? "picture(gray)" : "picture");
		}
		if (view instanceof EditText) {
			EditText field = (EditText) view;
			parts.add("field " + name(view) + "=\"" + field.getText() + "\"");
		} else if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				// Clickable text shows as <label>, with "(on)" when checked and "(off)" when
				// disabled. Empty text is left out.
				boolean button = view.isClickable() || view instanceof android.widget.Button;
				String mark = view instanceof Checkable && ((Checkable) view).isChecked() ? "(on)" : "";
				parts.add(button ? "<" + text + ">" + mark + (view.isEnabled() ? "" : "(off)") : "\"" + text + "\"");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), parts);
			}
		}
	}

	private static String title(String html) {
		int start = html.indexOf("<title>");
		int end = html.indexOf("</title>");
		// 7 is the length of "<title>". Only the first title counts, and a page with none reads as
		// an empty title.
		return start >= 0 && end > start ? html.substring(start + 7, end) : "";
	}

	private static String name(View view) {
		if (view.getId() == View.NO_ID) {
			return "?";
		}
		try {
			// Ids not defined in resources throw here and show as their number.
			return view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException ex) {
			return String.valueOf(view.getId());
		}
	}

	/** Clicks the view whose text is the label, or whose id is "#name", or a list item with that text. */
	static boolean click(View root, String label) {
		View view = find(root, label);
		// The first search covers only the rows on screen. Then an adapter row with the label is
		// scrolled in and the search is repeated.
		if (view == null && scrollTo(root, label)) {
			view = find(root, label);
		}
		if (view == null) {
			return false;
		}
		// For text with a link, the first link is clicked instead of the view. Text with no links
		// goes on to the checks below.
		if (view instanceof TextView && ((TextView) view).getText() instanceof android.text.Spanned) {
			// a link in the text (a ClickableSpan), as a tap on it does
			android.text.Spanned text = (android.text.Spanned) ((TextView) view).getText();
			android.text.style.ClickableSpan[] links = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
			if (links.length > 0) {
				links[0].onClick(view);
				return true;
			}
		}
		// The search goes upwards from the found view. The first view that is a row of an
		// AdapterView is clicked as an item; otherwise the first clickable view is clicked; with
		// neither, the view itself is.
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return true;
			}
			if (v.isClickable() || v.hasOnClickListeners()) {
				v.requestFocus();
				v.performClick();
				return true;
			}
		}
		view.performClick();
		return true;
	}

	/**
	 * Brings the list item showing the label into the list's rows when only the adapter has it (a
	 * list longer than the screen), as scrolling there does; true when one was found.
	 */
	private static boolean scrollTo(View view, String label) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			Adapter adapter = list.getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				if (find(adapter.getView(i, null, list), label) != null) {
					list.setSelection(i);
					// Measuring and laying out at the current size makes the selected row a child
					// of the list, where find can reach it.
					list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
					list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
					return true;
				}
			}
			return false;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (scrollTo(group.getChildAt(i), label)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The last visible WebView in the tree, or null. */
	static WebView lastWebView(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof WebView) {
			return (WebView) view;
		}
		WebView found = null;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				WebView web = lastWebView(group.getChildAt(i));
				if (web != null) {
					// Later matches replace earlier ones, so the last match in child order wins.
					found = web;
				}
			}
		}
		return found;
	}

	/** Fills the field with the given id name. */
	static boolean type(View root, String id, String text) {
		// Only an id matches here. A found view that is not an EditText gives false.
		View view = find(root, "#" + id);
		if (!(view instanceof EditText)) {
			return false;
		}
		((EditText) view).setText(text);
		return true;
	}

	static View find(View view, String label) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// "#name" compares the view's resource entry name, so "#?" finds the first view without an
		// id. Text is compared ignoring case.
		if (label.startsWith("#") ? label.substring(1).equals(name(view))
				: view instanceof TextView && label.equalsIgnoreCase(String.valueOf(((TextView) view).getText()))) {
			return view;
		}
		if (view instanceof com.jalvedex.view.LazyImageView && ((com.jalvedex.view.LazyImageView) view).getImageUrl() != null) {
			// a picture, as shown: "image NAME"
			String url = ((com.jalvedex.view.LazyImageView) view).getImageUrl();
			// This matches the same "image NAME" text that views writes.
			if (label.equals("image " + url.substring(url.lastIndexOf('/') + 1))) {
				return view;
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// The search is depth first, and the first match in tree order wins.
				View found = find(group.getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
