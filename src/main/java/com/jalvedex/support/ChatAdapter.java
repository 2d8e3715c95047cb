/*
 * Feeds a list view with the messages of one chat card; refreshWithCard sets the card and triggers
 * a redraw. Each row's layout is picked by message type (system, own or friend), and each has its
 * own holder kept in the view's tag, so a recycled row is reused only when the holder class
 * matches. Own and friend rows also show a date header when the message starts a new day compared
 * with the row above; getAddMonth makes that decision and getMonth supplies the text. With no card
 * or no message list, the adapter reports zero rows.
 */
package com.jalvedex.support;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvedex.Papaya;
import com.jalvedex.view.BasePausableAdapter;

import java.util.Calendar;

public final class ChatAdapter extends BasePausableAdapter {
	private ChatCard card;
	private LayoutInflater inflater;
	private Context context;

	public ChatAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * True for the first row, or when the year, month or day of this message is larger than the
	 * previous message's. For example, previous message on day 4 and this one on day 5 of the same
	 * month gives true, and two messages both on day 5 give false.
	 */
	private boolean getAddMonth(int pos, ChatMessage message) {
		boolean ret = false;
		if (pos - 1 >= 0) {
			ChatMessage cm = (ChatMessage) card.messages.get(pos - 1);
			if (message.getYear() > cm.getYear()) {
				ret = true;
			} else {
				if (message.getMonth() > cm.getMonth()) {
					ret = true;
				} else {
					if (message.getDay() > cm.getDay()) {
						ret = true;
					}
				}
			}
		}
		if (pos == 0) {
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Adds the year when it differs from the previous message, then swaps in "today" or
	 * "yesterday" for the current month (getMonth is 1-based). Yesterday only matches within the
	 * same month.
	 */
	private String getMonth(int pos, ChatMessage message) {
		String tMonth = message.getMonthDay();
		if (pos - 1 >= 0) {
			ChatMessage cm = (ChatMessage) card.messages.get(pos - 1);
			if (message.getYear() > cm.getYear()) {
				tMonth += ", " + message.getYear();
			}
		}
		Calendar cl = Calendar.getInstance();
		if (message.getYear() == cl.get(Calendar.YEAR)) {
			if (message.getMonth() == cl.get(Calendar.MONTH) + 1) {
				if (message.getDay() == cl.get(Calendar.DAY_OF_MONTH)) {
					tMonth = Papaya.getString("chat_today");
				} else if (message.getDay() == cl.get(Calendar.DAY_OF_MONTH) - 1) {
					tMonth = Papaya.getString("chat_yesterday");
				}
			}
		}
		return tMonth;
	}
	
	@Override
	public final int getCount() {
		// With no card or no message list, the count is zero instead of an exception.
		return card != null && card.messages != null ? card.messages.size() : 0;
	}

	@Override
	public final Object getItem(int idx) {
		return card != null && card.messages != null ? card.messages
				.get(idx) : null;
	}

	@Override
	public final long getItemId(int pos) {
		// The row position doubles as the id, which fits hasStableIds returning false.
		return pos;
	}

	@Override
	public final int getItemViewType(int pos) {
	    if(card == null) {
            Logger.e("invalid card states in getItemViewType: card is null");
	    } else if(pos>0 && (card.messages == null || card.messages.size() <= pos)) {
            Logger.e("invalid card message states: %d, %s", pos, card.messages);
        }
		return card != null && card.messages != null ? ((ChatMessage) card.messages
				.get(pos)).type : 0;
	}
	
	@Override
	public final View getView(int pos, View convertView, ViewGroup parent) {
		View ret = convertView;
		if(card != null && card.messages != null) {
        	try {
        		
        		ChatMessage message = (ChatMessage) card.messages.get(pos);
        		// Both header values are computed for every row, though only own and friend rows
        		// use them.
        		String month = getMonth(pos,message);
            	boolean addmonth = getAddMonth(pos,message);
    
				switch (message.type) {
				case 1: // system message
				{
					// A recycled view is kept only if its tag already holds the matching holder;
					// otherwise a fresh layout is inflated and tagged.
					if (ret == null || !(ret.getTag() instanceof SystemMessageHolder)) {
						ret = inflater.inflate(R.layoutID("message_system"), null);
						SystemMessageHolder holder = new SystemMessageHolder(ret);
						ret.setTag(holder);
					} 
					SystemMessageHolder holder = (SystemMessageHolder) ret.getTag();
					holder.textView.setText(message.content);
					break;
				}
				case 2: // own message
				{
					if (ret == null || !(ret.getTag() instanceof SelfMessageHolder)) {
						ret = inflater.inflate(R.layoutID("message_self"), null);
						SelfMessageHolder holder = new SelfMessageHolder(ret);
						ret.setTag(holder);
					}
					SelfMessageHolder holder = (SelfMessageHolder) ret.getTag();
					holder.imageView.refreshWithCard(message.target);
					holder.textView.setText(message.content);
					holder.setBubbleBackground(AppServices.selfCard.getColor());
					if(addmonth)
					{
						holder.setMonth(month);
					}
					else
					{
						holder.removeMonth();
					}
					
					break;
				}
				case 3: // friend message
				{	
					if (ret == null || !(ret.getTag() instanceof FriendMessageHolder)) {
						ret = inflater.inflate(R.layoutID("message_friend"), null);
						FriendMessageHolder holder = new FriendMessageHolder(ret);
						ret.setTag(holder);
					}
					FriendMessageHolder holder = (FriendMessageHolder) ret
							.getTag();
					holder.imageView.refreshWithCard(message.target);
					holder.textView.setText(message.content);
					if(message.type == 4)
					{
						holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
					}
					// A color of -1 means none was set on the card, so 0 is passed instead.
					holder.setBubbleBackground(message.target.getColor() == -1 ? 0 : message.target.getColor());
					if(addmonth)
					{
						holder.setMonth(month);
					}
					else
					{
						holder.removeMonth();
					}
					break;
				}
				default:
					Logger.e("unknown message type " + message.type);
					break;
				}
			} catch (Exception e) {
				Logger.e(e, "Failed in ChatAdapter.getView");
			}         
		}
		
		// Falls back to an empty View so the list never receives null, for example when there is
		// no card and no recycled view.
		return ret != null ? ret : (new View(context));
	}

	@Override
	public final int getViewTypeCount() {
		// Android expects getItemViewType to return values from 0 up to this count minus one.
		return 4;
	}

	@Override
	public final boolean hasStableIds() {
		return false;
	}

	public final void refreshWithCard(ChatCard card) {
		this.card = card;
		notifyDataSetChanged();
	}

}
