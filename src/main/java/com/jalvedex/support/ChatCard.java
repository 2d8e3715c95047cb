/*
 * Base class for anything that holds a chat conversation: a MessageList created on first use, plus
 * flags for block status, active state and log paging, and an optional progress bar. The message
 * helpers build a ChatMessage with a type code (1 system, 2 own, 3 friend, 4 admin) and either
 * append it (add methods) or put it at the front (insert methods). Both paths also register the
 * card with the session's list of current chats. Incoming chat messages raise the unread count
 * only while the chat is inactive, and activating the chat resets that count. Cards sort with
 * online ones first, then by title.
 */
package com.jalvedex.support;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import com.jalvedex.Papaya;

import java.io.Serializable;

public abstract class ChatCard extends DataSource implements Serializable, Comparable {
	public MessageList messages;
	private boolean chatActive = false;

	private boolean endLog = false;

	/**
	 * Stays -1 until a log time is set, and is passed as is to requestChatRecord.
	 */
	private long logTime = -1;

	private boolean blocked = false;

	private boolean blockedMe = false;

	protected int state;

	private ProgressBar pb = null;

	/**
	 * -1 means no color was chosen; ChatAdapter maps it to 0.
	 */
	private int color = -1;

	public static String getStateString(int state) {
		switch (state) {
		case 0:
			return Papaya.getString("state_offline");
		case 1:
			return Papaya.getString("state_online");
		case 2:
			return Papaya.getString("state_idle");
		case 3:
			return Papaya.getString("state_busy");
		default:
			return "";
		}
	}

	public ChatMessage addAdminMessage(CharSequence message, ChatCard from,
			long time, boolean insert) {
		ChatMessage msg;
		// Both branches build the same admin message; the insert flag only decides front or back
		// placement.
		if (insert) {
			msg = new ChatMessage(4, from,
					message, 0, time);
			insertMessage(msg);
		} else {
			msg = new ChatMessage(4, from,
					message, 0, time);
			addMessage(msg);
		}
		return msg;
	}

	public ChatMessage addChatMessage(CharSequence message, ChatCard from,
			int trust, long time) {
		ChatMessage msg = new ChatMessage(3,
				from, message, trust, time);
		addMessage(msg);

		// Unread counting and the notification happen only when the user isn't viewing this chat.
		if (!chatActive) {
			if(messages != null)
				messages.increaseUnread();
			ChatView.indicateUnread(from, message);
		}
		return msg;
	}

	public void addMessage(ChatMessage msg) {
		if (this.messages == null) {
			messages = new MessageList();
		}
		this.messages.add(msg);
		// Appending also puts the card into the session's chat list, so any new message makes the
		// conversation appear there.
		Papaya.getSession().getChattings().add(this);
	}

	public ChatMessage addSelfMessage(CharSequence message, long time) {
		ChatMessage msg = new ChatMessage(2,
				AppServices.selfCard, message, 0,
				time);
		addMessage(msg);
		return msg;
	}

	public ChatMessage addSystemMessage(CharSequence message) {
		ChatMessage msg = new ChatMessage(1,
				null, message, 0, 0);
		addMessage(msg);
		return msg;
	}

	public int compareTo(ChatCard cc) {
		if (this == cc)
			return 0;
		// State 0 (offline, as getStateString shows) sorts after any other state, so an idle card
		// (2) comes before an offline one (0). When both cards are offline or both are not, titles
		// decide, with a null title counted as empty.
		if (state == 0 && cc.state != 0)
			return 1;
		else if (state != 0 && cc.state == 0)
			return -1;
		else {
			String str1 = getTitle();
			String str2 = cc.getTitle();
			str1 = StringUtils.nullAsEmpty(str1);
			str2 = StringUtils.nullAsEmpty(str2);
			return str1.compareTo(str2);
		}
	}

	@Override
	public int compareTo(Object o) {
		return compareTo((ChatCard) o);
	}

	public void dismissPB() {
		if (pb != null)
			pb.setVisibility(View.GONE);
	}

	public void getChatRecord() {
		Papaya.getSession().requestChatRecord(this, logTime);

	}

	public int getColor() {
		return color;
	}
	
	public Drawable getDefaultDrawable() {
		return null;
	}

	public String getImageUrl() {
		return null;
	}

	public long getLogTime() {
		return logTime;
	}

	public int getState() {
		return state;
	}

	public CharSequence getSubtitle() {
		return null;
	}

	public abstract String getTimeLabel();

	public abstract String getTitle();

	public ChatMessage insertChatMessage(CharSequence message, ChatCard from,
			int trust, long time) {
		ChatMessage msg = new ChatMessage(3,
				from, message, trust, time);
		insertMessage(msg);
		return msg;
	}

	public void insertMessage(ChatMessage msg) {
		if (this.messages == null) {
			messages = new MessageList();
		}
		this.messages.insert(msg);
		// Front placement mirrors addMessage, using insert on both the message list and the
		// session chat list.
		Papaya.getSession().getChattings().insert(this);
	}

	public ChatMessage insertSelfMessage(CharSequence message, long time) {
		ChatMessage msg = new ChatMessage(2,
				AppServices.selfCard, message, 0,
				time);
		insertMessage(msg);
		return msg;
	}

	public ChatMessage insertSystemMessage(CharSequence message) {
		ChatMessage msg = new ChatMessage(1,
				null, message, 0, 0);
		insertMessage(msg);
		return msg;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public boolean isBlockedMe() {
		return blockedMe;
	}

	public boolean isChatActive() {
		return chatActive;
	}

	public boolean isEndLog() {
		return endLog;
	}

	public abstract boolean isGrayScaled();

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public void setBlockedMe(boolean blockedMe) {
		this.blockedMe = blockedMe;
	}

	public void setChatActive(boolean value) {
		this.chatActive = value;
		// Opening the chat clears the unread count, and closing it leaves the count unchanged.
		if (value && this.messages != null) {
			this.messages.setUnread(0);
		}
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setEndLog(boolean endLog) {
		this.endLog = endLog;
	}

	public void setLogTime(long logTime) {
		this.logTime = logTime;
	}

	public void setPb(ProgressBar mPb) {
		pb = mPb;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void showPB() {
		if (pb != null)
			pb.setVisibility(View.VISIBLE);
	}
}
