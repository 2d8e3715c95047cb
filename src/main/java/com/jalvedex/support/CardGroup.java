/*
 * Keeps an ordered list of chat cards with no duplicates under a display name, with an optional
 * icon and action list; the icon is transient and is not serialized. add appends and insert
 * prepends, and both refuse a card that is already present. insertSort places a card by binary
 * search, so the list must already be in order, which sort provides through each card's compareTo.
 * Methods that change or read the list synchronize on the group, and toList hands callers a
 * snapshot copy.
 */
package com.jalvedex.support;

import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CardGroup extends DataSource implements Serializable {

	protected ArrayList cards = new ArrayList();
	private transient Drawable icon;

	protected List actions;
	private String name = "";
	private boolean reserveGroupHeader = true;

	public synchronized boolean add(ChatCard card) {
		if (cards.contains(card)) {
			return false;
		} else {
			cards.add(card);
			return true;
		}
	}

	public synchronized void clear() {
		cards.clear();
	}

	public synchronized boolean contains(ChatCard card) {
		return cards.contains(card);
	}

	/**
	 * Each card is notified separately, so a card that throws is logged and the rest still get the
	 * event; the group's own listeners fire last.
	 */
	public synchronized void fireAllDataStateChanged() {
		for (int i = 0; i < cards.size(); i++) {
			ChatCard card = (ChatCard) cards.get(i);
			try {
				card.fireDataStateChanged();
			} catch (Exception e) {
				Logger.e(e, "Failed to relay state changed");
			}

		}
		fireDataStateChanged();
	}

	public synchronized ChatCard get(int index) {
		return (ChatCard) cards.get(index);
	}

	public List getActions() {
		return actions;
	}

	public Drawable getIcon() {
		return icon;
	}

	/**
	 * For example, name "Friends" with 3 cards gives "Friends (3)".
	 */
	public String getLabel() {
		return StringUtils.format("%s (%d)", getName(), size());
	}

	public String getName() {
		return name;
	}

	public synchronized int indexOf(ChatCard card) {
		return cards.indexOf(card);
	}

	public synchronized boolean insert(ChatCard card) {
		if (cards.contains(card)) {
			return false;
		} else {
			cards.add(0, card);
			return true;
		}
	}

	public synchronized void insertSort(ChatCard card) {
		// A non-negative result means an equal card is already there, so nothing is added; a
		// result of -3 means insert at index 2.
		int ins = Collections.binarySearch(cards, card);
		if (ins < 0)
			cards.add(-ins - 1, card);
	}

	public boolean isReserveGroupHeader() {
		return reserveGroupHeader;
	}

	public synchronized ChatCard remove(int index) {
		return (ChatCard) cards.remove(index);
	}

	public synchronized boolean remove(ChatCard card) {
		return cards.remove(card);
	}

	/**
	 * With cards the header always shows; an empty group shows it only when reserveGroupHeader is
	 * set.
	 */
	public synchronized boolean sectionHeaderVisible() {
		return cards.size() > 0 || reserveGroupHeader;
	}

	public synchronized void setCardStates(int state) {
		for (int i = 0; i < cards.size(); i++) {
			ChatCard card = (ChatCard) cards.get(i);
			card.setState(state);
		}
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setReserveGroupHeader(boolean reserveGroupHeader) {
		this.reserveGroupHeader = reserveGroupHeader;
	}

	public synchronized int size() {
		return cards.size();
	}

	public synchronized void sort() {
		Collections.sort(cards);
	}

	public synchronized ArrayList toList() {
		return new ArrayList(cards);
	}

}
