/*
 * Keeps UI objects in a two-level map, first by integer type and then by string id, so callers can
 * register, look up, detach, hide or tear down views. addView keeps the first object for an id and
 * only logs a later duplicate. The clear and detach methods visit types 1 through 13, while
 * updateViewsVisibility visits every registered type.
 */
package com.jalvedex.support;

import android.content.DialogInterface;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ViewRegistry implements Clearable {
  private HashMap views = new HashMap();

  public final void addView(int type, String uiid, Object ui) {
    // The int type is boxed to an Integer key, so findView and removeView must pass the same int.
    HashMap typeViews = (HashMap) views.get(type);
    if (typeViews == null) {
      typeViews = new HashMap();
      views.put(type, typeViews);
    }
    if (typeViews.containsKey(uiid)) {
      Logger.w("UI existed, type %d, uiid %s, ui %s", type, uiid, ui);
    } else {
      typeViews.put(uiid, ui);
    }
  }

  @Override
  public final void clear() {
    // Each entry is detached, cleared if it is Clearable and dismissed if it is a dialog. A
    // failure on one entry is logged and the loop goes on to the next.
    for (int idx = 1; idx < 14; ++idx) {
      HashMap map = (HashMap) views.get(idx);
      if (map != null) {
       for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
         try {
           ViewUtils.removeFromSuperView(entry.getValue());
           if (entry.getValue() instanceof Clearable) {
             ((Clearable) entry.getValue()).clear();
           }
           if (entry.getValue() instanceof DialogInterface) {
             ((DialogInterface) entry.getValue()).dismiss();
           }
         } catch (Exception e) {
           Logger.w(e, "Failed in clear");
         }
       }
       // Empties the type's map but keeps it in the outer map, so a later addView reuses it.
       map.clear();
      }
    }
  }

  public final Object findView(int viewType, String viewId) {
    HashMap typeViews = (HashMap) views.get(viewType);
    return typeViews != null ? typeViews.get(viewId) : null;
  }

  public final void hideLoadingViews() {
    // Only type 4 is touched; its views are detached but stay registered, so findView still
    // returns them.
    HashMap typeViews = (HashMap) views.get(4);
    if (typeViews == null) {
      return;
    }
    Iterator iter = typeViews.values().iterator();
    while (iter.hasNext()) {
      ViewUtils.removeFromSuperView(iter.next());
    }
  }

  public final void removeAllFromSuperview() {
    for (int idx = 1; idx < 14; ++idx) {
      HashMap map = (HashMap) views.get(idx);
      if (map != null) {
       for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
         ViewUtils.removeFromSuperView(entry.getValue());
       }
      }
    }
  }

  public final void removeNonPersistFromSuperview() {
    for (int idx = 1; idx < 14; ++idx) {
      HashMap map = (HashMap) views.get(idx);
      if (map != null) {
       for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
         String vid = (String) entry.getKey();
         // Ids containing "__p" stay attached, e.g. "menu__p" stays while "menu" is detached;
         // nothing is unregistered.
         if (!vid.contains("__p")) {
           ViewUtils.removeFromSuperView(entry.getValue());
         }
       }
      }
    }
  }

  public final void removeNonPersistentFromSuperviewInSet(Collection viewIds) {
    for (int idx = 1; idx < 14; ++idx) {
      HashMap map = (HashMap) views.get(idx);
      if (map != null) {
       for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
         String vid = (String) entry.getKey();
         // Applies the same "__p" rule, but only to ids listed in viewIds.
         if (viewIds.contains(vid)) {
           if (!vid.contains("__p")) {
             ViewUtils.removeFromSuperView(entry.getValue());
           }
         }
       }
      }
    }
  }

  public final void removeView(int viewType, String id) {
    HashMap typeViews = (HashMap) views.get(viewType);
    if (typeViews != null) {
      typeViews.remove(id);
    }
  }

  public final void updateViewsVisibility(int visibility) {
    // Applies the visibility value to every registered view of every type, including views already
    // detached.
    Iterator iterator = views.values().iterator();
    while (iterator.hasNext()) {
      HashMap typeViews = (HashMap) iterator.next();
      Iterator it2 = typeViews.values().iterator();
      while (it2.hasNext()) {
        ViewUtils.setVisibility(it2.next(), visibility);
      }
    }
  }
}
