/*
 * A group chat card that is always treated as online (state 1) and never grayed out. It is titled
 * by its name and subtitled with the administrator label or its description. getUserCard hands out
 * a PeerCard per member from a cache of weak references keyed by user id, so a member maps to one
 * card while something still holds it.
 */
package com.jalvedex.support;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.jalvedex.Papaya;

import java.lang.ref.WeakReference;

public final class ChatGroup extends ChatCard {
	public int groupId;
	public String description;
	public String name;
	public boolean flagged = false;
	public int flags;
	private SparseArray userCardCache;
	public boolean administrator;

	public ChatGroup() {
		state = 1;
	}
	
	
	
	@Override
	public final Drawable getDefaultDrawable() {
		return Papaya.getDrawable("chatgroup_default_1");
	}

	@Override
	public final CharSequence getSubtitle() {
		return administrator ?  Papaya.getString("administrator") : description;
	}

	@Override
	public final String getTimeLabel() {
		return null;
	}

	@Override
	public final String getTitle() {
		return name;
	}

	public final PeerCard getUserCard(int peerUserID, String peerDisplayName) {
		if(userCardCache == null)
			userCardCache = new SparseArray();
		PeerCard ret = null;
		WeakReference cardRef = (WeakReference)userCardCache.get(peerUserID);
		if(cardRef != null) {
			ret = (PeerCard)cardRef.get();
			// A cleared reference is dropped and a new card is built below; the name is refreshed
			// on every call so renames show up.
			if(ret == null)
				userCardCache.remove(peerUserID);
		}
		if(ret == null) {
			ret = new PeerCard();
			ret.userId = peerUserID;
			ret.name = peerDisplayName;
			ret.state = 1;
			userCardCache.put(peerUserID, new WeakReference(ret));
		}
		ret.name = peerDisplayName;
		return ret;
	}

	@Override
	public final boolean isGrayScaled() {
		return false;
	}
}
