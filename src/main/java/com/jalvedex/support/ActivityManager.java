/*
 * Tracks the app's live activities and which one is in front, and routes UI work through them:
 * starting activities, opening in-app links and tabs, and showing or removing a small set of
 * cached overlay dialogs. Activities report their lifecycle through onCreated, onResumed,
 * onPaused, onFinished and onDestroyed, which fill liveActivities, activeActivityRef and the
 * singleton map; the other methods read that state to choose a context or a dialog owner. Each
 * public UI entry point checks whether it is on the main thread and otherwise posts a small
 * Runnable that calls the matching IMT method. When the last live activity goes away, the message
 * channel's disconnect task starts.
 */
package com.jalvedex.support;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.widget.Toast;

import com.jalvedex.PPYInterfaceBase;
import com.jalvedex.Papaya;
import com.jalvedex.base.EntryActivity;
import com.jalvedex.chat.ChatActivity;
import com.jalvedex.chat.FriendsActivity;
import com.jalvedex.social.SocialRegistrationActivity;
import com.jalvedex.social.internal.SocialInternalBase;
import com.jalvedex.view.OverlayCustomDialog;
import com.jalvedex.view.OverlayProgressDialog;
import com.jalvedex.web.WebActivity;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class ActivityManager {
  /**
   * Weak so a finished activity can still be collected; set by onResumed and cleared by onPaused
   * only when the pausing activity is this one.
   */
  private static WeakReference activeActivityRef;
  /**
   * Activity classes whose instances onCreated also records in singletonActivityRefs.
   */
  private static final List singletonActivityClasses = Arrays.asList(
    new Class[] { SocialRegistrationActivity.class });
  private static final ViewRegistry uiHelper = new ViewRegistry();
  /**
   * Every activity accepted by onCreated, removed again by onFinished or onDestroyed; when it
   * becomes empty the disconnect task starts.
   */
  private static final ObjectList liveActivities = new ObjectList(8);
  /**
   * Keyed by activity class; the weak reference lets a singleton disappear without an explicit
   * removal.
   */
  private static final HashMap singletonActivityRefs = new HashMap(2);
  /**
   * Cached overlay dialogs keyed by the id from getDialogID, not by dialog style, so styles that
   * share an id share one dialog.
   */
  private static final SparseArray overlayDialogs = new SparseArray(8);
  /**
   * Set when the class loads and replaced on each onResumed.
   */
  private static Date lastResumeTime = new Date();

  private ActivityManager() {}

  /**
   * Only drops references: cached dialogs are not dismissed and singletonActivityRefs is left as
   * is; hideAllOverlayDialogs is the path that dismisses dialogs.
   */
  public static void clear() {
    overlayDialogs.clear();
    liveActivities.clear();
    activeActivityRef = null;
  }

  /**
   * Returns the first live activity whose class is exactly type, so subclasses do not match; an
   * exception while scanning is logged and yields null.
   */
  public synchronized static Activity findActivity(Class type) {
    try {
      int n = liveActivities.size();
      Activity act;
      for(int i = 0; i < n; i++)
        if (((act = (Activity)liveActivities.get(i)) != null) && (type.equals(act.getClass()))) {
          return act;
        }
    } catch (Exception e) {
      Logger.e(e, new StringBuilder("Failed to find activity: ").append(type).toString());
    }return null;
  }

  /**
   * Unlike the one-argument form this accepts subclasses of type, and also requires act.hashCode()
   * to equal hashCode, which singles out one instance.
   */
  public synchronized static Activity findActivity(Class type, int hashCode) {
    int n = liveActivities.size();
    Activity act;
    for(int i = 0; i < n; i++)
      if (((act = (Activity)liveActivities.get(i)) != null) && (type.isInstance(act)) && (act.hashCode() == hashCode)) {
        return act;
      }
    return null;
  }

  /**
   * Null both when no instance was registered and when the weak reference has already been
   * cleared.
   */
  public synchronized static Activity findSingletonActivity(Class type) {
    WeakReference ref = (WeakReference)singletonActivityRefs.get(type);
    return (ref == null) ? null : (Activity)ref.get();
  }

  /**
   * Iterates a snapshot so that removals from liveActivities while activities finish cannot shift
   * the indexes being walked; one failing finish is logged and the rest still run.
   */
  public static void finishAllActivities()
  {
    ObjectList activities = new ObjectList();
    activities.addAll(liveActivities);
    int n = activities.size();
    for (int i = 0; i < n; i++) {
      Activity act = (Activity)activities.get(i);
      if (act != null)
        try {
          act.finish();
        } catch (Exception e) {
          Logger.e(e, new StringBuilder("Failed to finish activity: ").append(act).toString());
        }
    }
  }

  /**
   * Always posted to the handler thread, even when the caller is already on the main thread.
   */
  public static void finishLoginActivity()
  {
    ViewUtils.runInHandlerThread(new FinishLoginActivityRunnable());
  }

  public synchronized static Activity getActiveActivity() {
    return (activeActivityRef == null) ? null : (Activity)activeActivityRef.get();
  }

  // Maps a dialog style to the id of the overlay dialog that displays it.
  private static int getDialogID(int dialogStyle) {
    // Several styles share an id and therefore one cached dialog: 4 and 5 both give 0, and 1, 2
    // and 3 all give 5. Style 8 and unknown styles give -1, for which getOverlayDialog builds
    // nothing and showOverlayDialogIMT logs that the dialog is not implemented.
    switch (dialogStyle) {
    case 4:
      return 0;
    case 6:
      return 1;
    case 8:
      return -1;
    case 9:
      return 2;
    case 10:
      return 3;
    case 7:
      return 4;
    case 5:
      return 0;
    case 1:
    case 2:
    case 3:
      return 5;
    default:
      Logger.e("Unknown dialog style: " + dialogStyle);
      return -1;
    }
  }

  public static Date getLastResumeDate()
  {
    return lastResumeTime;
  }

  /**
   * Returns the cached dialog for this id, rebuilding it when it belongs to an activity other than
   * the active one, so the dialog is attached to the current front activity. With no active
   * activity, whatever is cached (possibly null) is returned unchanged.
   */
  private static OverlayCustomDialog getOverlayDialog(int type) {
    OverlayCustomDialog dialog = (OverlayCustomDialog)overlayDialogs.get(type);

    // A stale dialog is dismissed and dropped here, then rebuilt below for the active activity.
    if ((dialog != null) && (activeActivityRef != null) && (!((Activity)activeActivityRef.get()).equals(dialog.getOwnerActivity()))) {
      overlayDialogs.remove(type);
      dialog.dismiss();

      dialog = null;
    }

    Logger.w("get over lay dialog: %d, activie activity: %s", new Object[] { Integer.valueOf(type), getActiveActivity() });

    // Ids 0, 3, 4 and 5 all build a plain non-cancelable progress dialog whose text
    // showOverlayDialogIMT sets later; id 1 adds a reconnect message and a quit button, and id 2
    // is a yes/no exit confirmation.
    if ((dialog == null) && (activeActivityRef != null)) {
      Activity activity = getActiveActivity();
      switch (type) {
      case 0:
        dialog = new OverlayProgressDialog(activity);
        dialog.setCancelable(false); break;
      case 1:
        dialog = new OverlayProgressDialog(activity);
        dialog.setMessage(Papaya.getString(R.stringID("base_reconnect")));
        dialog.setCancelable(false);
        dialog.setPositiveButton(Papaya.getString(R.stringID("quit")), new ReconnectQuitClickListener());
        break;
      case 2:
        dialog = new OverlayCustomDialog(activity);
        dialog.setTitle(Papaya.getString(R.stringID("warning")));
        dialog.setMessage(Papaya.getString(R.stringID("base_exit_confirm")));
        dialog.setNegativeButton(Papaya.getString(R.stringID("base_no")), new DismissClickListener());
        dialog.setPositiveButton(Papaya.getString(R.stringID("base_yes")), new QuitClickListener());
        break;
      case 3:
        dialog = new OverlayProgressDialog(activity);
        dialog.setCancelable(false); break;
      case 4:
        dialog = new OverlayProgressDialog(activity);
        dialog.setCancelable(false); break;
      case 5:
        dialog = new OverlayProgressDialog(activity);
        dialog.setCancelable(false); break;
      default:
        Logger.e("unknown dialog id: " + type);
      }

      // Stored even when the default branch left dialog null, so an unknown id caches null.
      overlayDialogs.put(type, dialog);
    }

    return dialog;
  }

  public static ViewRegistry getUIHelper()
  {
    return uiHelper;
  }

  /**
   * Dismisses every cached dialog; a failure on one is logged and the loop continues, and the
   * cache is emptied afterwards.
   */
  public static void hideAllOverlayDialogs() {
    for (int i = 0; i < overlayDialogs.size(); i++)
      try {
        OverlayCustomDialog dialog = (OverlayCustomDialog)overlayDialogs.valueAt(i);
        if (dialog != null)
          dialog.dismiss();
      }
      catch (Exception e) {
        Logger.e(e, "Failed to hide dialog");
      }
    overlayDialogs.clear();
  }

  /**
   * Counts only top-level activities; an activity hosted inside another one (getParent() non-null,
   * such as tab contents of EntryActivity) is skipped.
   */
  public synchronized static int historyActivityCount() {
    int n = liveActivities.size();
    int count = 0;
    for(int i = 0; i < n; i++) {
      Activity act = (Activity)liveActivities.get(i);
      if ((act != null) && (act.getParent() == null)) {
        count++;
      }
    }
    return count;
  }

  /**
   * Matches class names against the intent's explicit component; an intent with no component is
   * never treated as a singleton intent.
   */
  private static boolean isSingletonIntent(Intent intent) {
    ComponentName component = intent.getComponent();
    if (component != null) {
      for (int i = 0; i < singletonActivityClasses.size(); i++) {
        if (((Class)singletonActivityClasses.get(i)).getName().equals(component.getClassName())) {
          return true;
        }
      }
      return false;
    }
    return false;
  }

  public synchronized static int liveActivityCount() {
    return liveActivities.size();
  }

  /**
   * Registration is refused (returns false, nothing recorded) until the social layer is
   * initialized; otherwise SDK init is ensured first. A second instance of a singleton class is
   * logged but still replaces the stored reference, so findSingletonActivity then returns the
   * newest one.
   */
  public synchronized static boolean onCreated(Activity activity) {
    if (!SocialInternalBase.getInstance().isInitialized()) {
      return false;
    }
    PPYInterfaceBase.getInstance().makesurePapayaInit();
    if (singletonActivityClasses.contains(activity.getClass())) {
      if (findSingletonActivity(activity.getClass()) != null) {
        Logger.e(new StringBuilder("Duplicated singleton activity INSTANCEs: ").append(activity.getClass()).toString());
      }
      singletonActivityRefs.put(activity.getClass(), new WeakReference(activity));
    }
    liveActivities.add(activity);
    return true;
  }

  /**
   * Removing the singleton entry only when it points to this very instance keeps a newer
   * instance's entry when an older one is destroyed later. Once no activity is left, the message
   * channel, if present, starts its disconnect task.
   */
  public synchronized static void onDestroyed(Activity activity) {
    liveActivities.remove(activity);
    if (findSingletonActivity(activity.getClass()) == activity)
      singletonActivityRefs.remove(activity.getClass());
    if ((liveActivities.isEmpty()) && (Papaya.messageChannel != null))
      Papaya.messageChannel.startDisconnectTask();
  }

  /**
   * Same bookkeeping as onDestroyed, applied when the activity finishes.
   */
  public synchronized static void onFinished(Activity activity)
  {
    liveActivities.remove(activity);
    if (findSingletonActivity(activity.getClass()) == activity)
      singletonActivityRefs.remove(activity.getClass());
    if ((liveActivities.isEmpty()) && (Papaya.messageChannel != null))
      Papaya.messageChannel.startDisconnectTask();
  }

  /**
   * Clears the front activity only if it is the one pausing, so a late pause from a previous
   * activity after the next one resumed leaves the new reference intact.
   */
  public synchronized static void onPaused(Activity activity)
  {
    if (getActiveActivity() == activity)
      activeActivityRef = null;
  }

  /**
   * Besides recording the front activity and the resume time, each resume shows a long network
   * toast when no network is available, and the more-tip toast otherwise.
   */
  public synchronized static void onResumed(Activity activity)
  {
    activeActivityRef = new WeakReference(activity);
    if (Logger.verbose) {
      Logger.d(new StringBuilder("active activity: ").append(activity).toString());
    }
    if (!DeviceInfo.isNetworkAvailable()) {
      ViewUtils.showToast(Papaya.getString("toast_network"), Toast.LENGTH_LONG);
    }
    else {
      ViewUtils.showMoreTipToast();
    }

    lastResumeTime = new Date();
  }

  /**
   * Example: the current user's own id or a friend's id opens static_friend_home?uid=<id>; any
   * other id opens static_userinfo?uid=<id>. Both require the session id and use no tab.
   */
  public static void openHome(Activity activity, int userID)
  {
    if ((userID == AppServices.currentUser.getUserID()) || (Papaya.getSession().getFriends().isFriend(userID)))
      openPRIALink(activity, new StringBuilder("static_friend_home?uid=").append(userID).toString(), null, true, null);
    else
      openPRIALink(activity, new StringBuilder("static_userinfo?uid=").append(userID).toString(), null, true, null);
  }

  public static void openPRIALink(Context context, String urlString)
  {
    openPRIALink(context, urlString, null, true, null);
  }

  public static void openPRIALink(Context context, String urlString, String tab)
  {
    openPRIALink(context, urlString, tab, true, null);
  }

  /**
   * Runs openPRIALinkIMT directly on the main thread, otherwise posts an OpenPRIALinkRunnable with
   * the same arguments.
   */
  public static void openPRIALink(Context context, String urlString, String tab, boolean requireSid, String activityModes)
  {
    if (ViewUtils.isMainThread())
      openPRIALinkIMT(context, urlString, tab, requireSid, activityModes);
    else
      ViewUtils.runInHandlerThread(new OpenPRIALinkRunnable(context, urlString, tab, requireSid, activityModes));
  }

  public static void openPRIALinkFromGame(Context context, String urlString, String tab)
  {
    openPRIALinkFromGame(context, urlString, tab, true, null);
  }

  public static void openPRIALinkFromGame(Context context, String urlString, String tab, boolean requireSid, String activityModes)
  {
    if (ViewUtils.isMainThread())
      openPRIALinkIMTFromGame(context, urlString, tab, requireSid, activityModes);
    else
      ViewUtils.runInHandlerThread(new OpenPRIALinkFromGameRunnable(context, urlString, tab, requireSid, activityModes));
  }

  static void openPRIALinkIMT(Context context, String urlString, String tab, boolean requireSid, String activityModes) {
    if (StringUtils.isEmpty(tab))
    {
      if (!StringUtils.isEmpty(urlString))
        if ("friends://".equals(urlString))
          startActivity(context, setActivityModes(new Intent(Papaya.getApplicationContext(), FriendsActivity.class), activityModes));
        else if ("chat://".equals(urlString))
          startActivity(context, setActivityModes(new Intent(Papaya.getApplicationContext(), ChatActivity.class), activityModes));
        else
          startActivity(context, setActivityModes(new Intent(Papaya.getApplicationContext(), WebActivity.class).putExtra("init_url", urlString).putExtra("extra_require_sid", requireSid), activityModes));
    }
    else
    {
      EntryActivity entry = null;
      if (context != null) {
        if ((context instanceof EntryActivity))
          entry = (EntryActivity)context;
        else if (((context instanceof Activity)) && ((((Activity)context).getParent() instanceof EntryActivity))) {
          entry = (EntryActivity)((Activity)context).getParent();
        }
      }

      // An unknown tab name (negative index) is only logged. When an EntryActivity is reachable it
      // switches tab in place and loads the url only if that tab shows a WebActivity; otherwise a
      // new EntryActivity is started with the tab and url as extras.
      int tabIndex = EntryActivity.getTabIndex(tab);
      if (tabIndex >= 0) {
        if (entry != null) {
          entry.setCurrentTab(tabIndex);
          if ((!StringUtils.isEmpty(urlString)) && ((entry.getCurrentActivity() instanceof WebActivity)))
            ((WebActivity)entry.getCurrentActivity()).openUrl(urlString);
        }
        else {
          startActivity(context, setActivityModes(new Intent(Papaya.getApplicationContext(), EntryActivity.class).putExtra("active_tab", tab).putExtra("active_tab_url", urlString), activityModes));
        }
      }
      else Logger.w("unknown tab name: " + tab); 
    }
  }

  /**
   * Follows the same routing as openPRIALinkIMT for the same arguments.
   */
  static void openPRIALinkIMTFromGame(Context context, String urlString, String tab, boolean requireSid, String activityModes)
  {
    if (StringUtils.isEmpty(tab))
    {
      if (!StringUtils.isEmpty(urlString))
        if ("friends://".equals(urlString))
          startActivity(context, setActivityModes(new Intent(Papaya.getApplicationContext(), FriendsActivity.class), activityModes));
        else if ("chat://".equals(urlString))
          startActivity(context, setActivityModes(new Intent(Papaya.getApplicationContext(), ChatActivity.class), activityModes));
        else
          startActivity(context, setActivityModes(new Intent(Papaya.getApplicationContext(), WebActivity.class).putExtra("init_url", urlString).putExtra("extra_require_sid", requireSid), activityModes));
    }
    else
    {
      EntryActivity entry = null;
      if (context != null) {
        if ((context instanceof EntryActivity))
          entry = (EntryActivity)context;
        else if (((context instanceof Activity)) && ((((Activity)context).getParent() instanceof EntryActivity))) {
          entry = (EntryActivity)((Activity)context).getParent();
        }
      }

      int tabIndex = EntryActivity.getTabIndex(tab);
      if (tabIndex >= 0) {
        if (entry != null) {
          entry.setCurrentTab(tabIndex);
          if ((!StringUtils.isEmpty(urlString)) && ((entry.getCurrentActivity() instanceof WebActivity)))
            ((WebActivity)entry.getCurrentActivity()).openUrl(urlString);
        }
        else {
          startActivity(context, setActivityModes(new Intent(Papaya.getApplicationContext(), EntryActivity.class).putExtra("active_tab", tab).putExtra("active_tab_url", urlString), activityModes));
        }
      }
      else Logger.w("unknown tab name: " + tab); 
    }
  }

  /**
   * Takes a dialog style, not an id: removing style 4 also removes the dialog shown for style 5,
   * because both map to id 0.
   */
  public static void removeOverlayDialog(int dialogType)
  {
    if (ViewUtils.isMainThread())
      removeOverlayDialogIMT(dialogType);
    else
      ViewUtils.runInHandlerThread(new RemoveOverlayDialogRunnable(dialogType));
  }

  /**
   * A missing dialog is only logged, and only when verbose.
   */
  static void removeOverlayDialogIMT(int type) {
    int id = getDialogID(type);
    OverlayCustomDialog dialog = (OverlayCustomDialog)overlayDialogs.get(id);
    if (dialog != null) {
      overlayDialogs.remove(id);
      dialog.dismiss();
      if (Logger.verbose)
        Logger.d(new StringBuilder("remove overlay dialog: ").append(type).toString());
    }
    else if (Logger.verbose) {
      Logger.d("Can't find dialog: type %d, id %d", new Object[] { Integer.valueOf(type), Integer.valueOf(id) });
    }
  }

  /**
   * modes is split on commas and each token must match exactly, so "newtask,cleartop" adds
   * FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TOP, while unknown tokens or tokens with spaces
   * are ignored. Null leaves the intent unchanged; the same intent is returned for chaining.
   */
  private static Intent setActivityModes(Intent intent, String modes) {
    if (modes != null) {
      String[] arr = modes.split(",");
      for (String mode : arr)
      {
        if ("newtask".equals(mode)) {
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); continue;
        }

        if ("cleartop".equals(mode)) {
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); continue;
        }

        if ("nohistory".equals(mode)) {
          intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); continue;
        }

        if ("singletop".equals(mode)) {
          intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); continue;
        }

        if ("reorder".equals(mode)) {
          intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); continue;
        }

        if ("multitask".equals(mode)) {
          intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK); continue;
        }
      }
    }
    return intent;
  }

  public static void showInfo(String message) {
    ViewUtils.showToast(message, Toast.LENGTH_LONG);
  }

  public static void showOverlayDialog(int type)
  {
    showOverlayDialog(type, null);
  }

  /**
   * Falls back to the active activity when no context is given and gives up with a log if there is
   * none. The context only gates this check; the dialog itself is built for the active activity in
   * getOverlayDialog.
   */
  public static void showOverlayDialog(int dialogStyle, Context context)
  {
    if (Logger.verbose) {
      Logger.d(new StringBuilder("show overlay dialog:").append(dialogStyle).toString());
    }

    if (context == null) {
      context = getActiveActivity();
      Logger.i("context is null type: %d", new Object[] { Integer.valueOf(dialogStyle) });
    }
    if (context == null) {
      Logger.e("active acitivity context is null type: %d, and don't show dialog", new Object[] { Integer.valueOf(dialogStyle) });
      return;
    }

    if (ViewUtils.isMainThread())
      showOverlayDialogIMT(dialogStyle, context);
    else
      ViewUtils.runInHandlerThread(new ShowOverlayDialogRunnable(dialogStyle, context));
  }

  /**
   * After fetching the cached or rebuilt dialog, the style decides its text: 4 and 5 show a
   * connect or login title with a fun fact from the message channel, 6 a retry-connect warning, 1
   * to 3 sync progress messages, 10 an update message and 7 an entry wait message, while 9 keeps
   * the exit dialog's built-in text.
   */
  static void showOverlayDialogIMT(int dialogStyle, Context context) {
    OverlayCustomDialog dialog = getOverlayDialog(getDialogID(dialogStyle));
    if (dialog != null) {
      switch (dialogStyle) {
      case 4:
        dialog.setTitle(Papaya.getSession().isLoggedIn() ? R.stringID("base_reconnect") : R.stringID("base_connect"));
        dialog.setMessage(Papaya.messageChannel.getFunFact());
        break;
      case 5:
        dialog.getTitleView().setTexts(15000, new CharSequence[] { Papaya.getString(R.stringID("base_login")), Papaya.getString(R.stringID("base_stilllogin")) });
        dialog.setMessage(Papaya.messageChannel.getFunFact());
        break;
      case 6:
        dialog.setMessage(Papaya.getString(R.stringID("base_tryconnect")));
        dialog.setTitle(R.stringID("warning"));
        break;
      case 1:
        dialog.setMessage(Papaya.getString(R.stringID("alert_sync_importing")));
        break;
      case 2:
        dialog.setMessage(Papaya.getString(R.stringID("alert_sync_exporting")));
        break;
      case 3:
        dialog.setMessage(Papaya.getString(R.stringID("alert_sync_merging")));
        break;
      case 10:
        dialog.setMessage(Papaya.getString(R.stringID("alert_updating")));
        break;
      case 7:
        dialog.setMessage(Papaya.getString(R.stringID("base_entry_wait")));
        dialog.setTitle(R.stringID("base_entry_clear"));
        break;
      case 8:
      case 9:
        break;
      default:
        Logger.e(new StringBuilder("Unknown dialog style: ").append(dialogStyle).toString()); }
      dialog.show();
    }
    else
    {
      Logger.e("Overlay dialog %d is not implemented yet", new Object[] { Integer.valueOf(dialogStyle) });
    }
  }

  /**
   * Runs startActivityIMT on the main thread or posts a StartActivityRunnable.
   */
  public static void startActivity(Context context, Intent intent)
  {
    if (ViewUtils.isMainThread())
      startActivityIMT(context, intent);
    else
      ViewUtils.runInHandlerThread(new StartActivityRunnable(context, intent));
  }

  /**
   * Starts from the current front activity; if there is none, startActivityIMT falls back further.
   */
  public static synchronized void startActivity(Intent intent) {
    startActivity(getActiveActivity(), intent);
  }

  /**
   * A null activity is logged and ignored; unlike startActivity there is no fallback context,
   * because the result has to return to this activity.
   */
  public static void startActivityForResult(Activity activity, Intent intent, int requestCode)
  {
    if (activity == null) {
      Logger.e("null activity or intent to startActivityForResult: %s, %d", new Object[] { intent, Integer.valueOf(requestCode) });
      return;
    }

    if (ViewUtils.isMainThread())
      activity.startActivityForResult(intent, requestCode);
    else
      ViewUtils.runInHandlerThread(new StartActivityForResultRunnable(activity, intent, requestCode));
  }

  /**
   * Picks a context in order: the given one; the active activity if none was given or the given
   * activity is not registered in liveActivities; then the application context. A non-Activity
   * context gets FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from
   * outside an activity. Launch failures are logged, not thrown.
   */
  static void startActivityIMT(Context context, Intent intent)
  {
    if (context == null) {
      context = getActiveActivity();
    }
    if (((context instanceof Activity)) && (!liveActivities.contains(context))) {
      context = getActiveActivity();
    }

    if (context == null) {
      context = Papaya.getApplicationContext();
    }

    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      if (Logger.verbose) {
        Logger.d("new activity task");
      }
    }
    try {
      context.startActivity(intent);
    } catch (Exception e) {
      Logger.e("Failed to start activity %s, error: %s", new Object[] { intent, e });
    }
  }
}
