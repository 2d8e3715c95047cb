/*
 * Feeds an expandable list with the session's card groups: one group for each card list whose
 * section header is visible, and one child for each chat card. The adapter registers with the
 * session as a monitor, so each data-state change re-filters the groups and redraws unless paused,
 * and resuming redraws once. Tapping a child opens the chat activity for that card, except in the
 * contacts group. An unaccepted chat room with a subject first shows a rules dialog, whose accept
 * button records the room through RoomRuleAcceptListener and then opens the chat. Expanded group
 * headers show one button per group action.
 */
package com.jalvedex.support;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvedex.Papaya;
import com.jalvedex.chat.ChatActivity;
import com.jalvedex.view.Action;
import com.jalvedex.view.CustomDialog;
import com.jalvedex.view.PausableAdapter;

import java.util.ArrayList;
import java.util.List;

public final class FriendsListAdapter extends BaseExpandableListAdapter
        implements ExpandableListView.OnChildClickListener, WebViewClientListener,
        PausableAdapter {
    /**
     * Visible subset of the session's card lists, rebuilt on each refresh. Positions in it are the
     * group positions the list view passes in, and RoomRuleAcceptListener reads it directly.
     */
    List cardLists = new ArrayList();
    Activity activity;
    private LayoutInflater inflater;
    /**
     * While true, notifyDataSetChanged does nothing, so changes made meanwhile show only after
     * setPaused(false).
     */
    private boolean paused;
    /**
     * One listener shared by all action buttons; each button stores its Action in its tag.
     */
    private View.OnClickListener itemClickListener = new ActionClickListener(
            this);

    public FriendsListAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        // Filled before registering, so the first layout already has groups.
        refreshVisibleCardLists();
        Papaya.getSession().registerMonitor(this);
    }

    private void refreshVisibleCardLists() {
        List allCardLists = Papaya.getSession().getCardLists();
        // Groups with hidden headers are left out, so positions skip them: with lists A, B
        // (hidden), C, list C is group 1.
        this.cardLists.clear();
        for (int i = 0; i < allCardLists.size(); i++) {
            CardGroup cardGroup = (CardGroup) allCardLists.get(i);
            if (cardGroup.sectionHeaderVisible())
                this.cardLists.add(cardGroup);
        }
    }

    final void startChat(int groupPosition, int childPosition) {
        AppServices session = Papaya.getSession();
        CardGroup cardGroup = (CardGroup) this.cardLists.get(groupPosition);
        // Children of the contacts group open nothing; a card from any other group is added to the
        // open chats and shown.
        if (cardGroup != session.getContacts()) {
            ChatCard chatCard = cardGroup.get(childPosition);
            session.getChattings().add(chatCard);
            Intent intent = new Intent(this.activity,
                    ChatActivity.class);
            // Looked up after the add, so the chat screen opens at this card's position in the
            // open-chats list.
            intent.putExtra("active", session.getChattings()
                    .indexOf(chatCard));
            intent.putExtra("no_title", true);
            // The chat list and the session are both notified before the activity starts, which
            // also refreshes this adapter through its monitor registration unless it is paused.
            session.getChattings().fireDataStateChanged();
            session.fireDataStateChanged();
            ActivityManager.startActivity(this.activity, intent);
        }
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        return ((CardGroup) this.cardLists.get(groupPosition)).get(childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                   ViewGroup parent) {
        // Rows are recycled: the holder is made once per inflated view and reused on later calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layoutID("friends_child"), null);
            convertView.setTag(new ChildViewHolder(convertView));
        }
        ChildViewHolder childviewholder = (ChildViewHolder) convertView
                .getTag();
        ChatCard chatcard = ((CardGroup) cardLists.get(groupPosition)).get(childPosition);
        childviewholder.imageView.refreshWithCard(chatcard);
        childviewholder.titleView.setText(chatcard.getTitle());
        childviewholder.subtitleView.setText(chatcard.getSubtitle());
        childviewholder.timeLabelView.setText(chatcard.getTimeLabel());
        // The badge shows the unread count only when it is positive; null clears a badge left on a
        // recycled row.
        if (chatcard.messages != null && chatcard.messages.getUnread() > 0)
            childviewholder.badgeView.setBadgeValue(String.valueOf(chatcard
                    .messages.getUnread()));
        else
            childviewholder.badgeView.setBadgeValue(null);
        return convertView;

    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        return ((CardGroup) cardLists.get(groupPosition)).size();
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return cardLists.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return cardLists.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View view,
                                   ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layoutID("friends_group"), null);
            view.setTag(new GroupViewHolder(view));
        }
        GroupViewHolder groupviewholder = (GroupViewHolder) view.getTag();
        CardGroup cardgroup = (CardGroup) cardLists.get(groupPosition);
        groupviewholder.iconView.setImageDrawable(cardgroup.getIcon());
        groupviewholder.labelView.setText(cardgroup.getLabel());
        // An empty state array gives the collapsed look, so a recycled header has its state reset
        // on every call.
        groupviewholder.expandIcon.setImageState(
                isExpanded ? (new int[]{android.R.attr.state_expanded}) : (new int[0]), false);
        if (isExpanded) {
            groupviewholder.actionContainer.setVisibility(View.VISIBLE);
            // Cleared first because a recycled header may still hold the previous group's buttons.
            groupviewholder.actionContainer.removeAllViews();

            List list = cardgroup.getActions();

            if (list != null) {
                for (int k = 0; k < list.size(); k++) {
                    Action action = (Action) list.get(k);
                    TextView textview = new TextView(activity);
                    textview.setTag(action);

                    textview.setText(action.label);
                    textview.setOnClickListener(itemClickListener);
                    textview.setEnabled(action.enabled);
                    // Kept unfocusable so the button does not take focus away from the list row.
                    textview.setFocusable(false);

                    textview.setBackgroundDrawable(Papaya.getDrawable("gray_button_bgs"));
                    textview.setTextColor(Color.BLACK);
                    textview.setGravity(Gravity.CENTER_VERTICAL);
                    textview.setPadding(ViewUtils.rp(3), ViewUtils.rp(0),
                            ViewUtils.rp(3), ViewUtils.rp(0));

                    LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutparams.rightMargin = ViewUtils.rp(4);
                    groupviewholder.actionContainer.addView(textview, layoutparams);
                }

            }

        } else {
            // A collapsed header hides the container but keeps its old buttons until the next
            // expand rebuilds them.
            groupviewholder.actionContainer.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public final boolean hasStableIds() {
        // Ids are positions, which shift when groups are re-filtered, so they are not stable.
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public final boolean isPaused() {
        return paused;
    }

    @Override
    public final void notifyDataSetChanged() {
        // Calls made while paused are dropped, not queued; setPaused(false) makes the one catch-up
        // call.
        if (!paused) {
            // The group list is rebuilt before notifying, so counts match the session at redraw
            // time.
            refreshVisibleCardLists();
            super.notifyDataSetChanged();
        }
    }

    @Override
    public final boolean onChildClick(ExpandableListView listView,
                                      View view, int groupPosition, int childPosition, long id) {
        ChatCard chatcard = ((CardGroup) cardLists.get(groupPosition))
                .get(childPosition);
        AppServices appservices = Papaya.getSession();
        // room rules must be accepted before entering a chat room
        if (chatcard instanceof ChatRoom) {
            ChatRoom chatroom = (ChatRoom) chatcard;
            // The dialog appears only when the room has a subject, its state is 0 and its id is
            // not yet accepted; otherwise the click falls through to the chat.
            if (chatroom.subject != null && chatroom.state == 0
                    && !appservices.getAcceptedChatRoomRules().contains(chatroom.roomId)) {

                (new CustomDialog.Builder(activity))
                        .setTitle(Papaya.getString("accept_roomrule"))
                        .setMessage(chatroom.subject)
                        .setPositiveButton(
                                Papaya.getString("accept"),
                                new RoomRuleAcceptListener(this, appservices, chatroom))
                        .setNegativeButton(Papaya.getString("btn_cancel"), null).show();
                // The click is consumed here; the chat opens only from the accept button.
                return true;
            }
        }

        startChat(groupPosition, childPosition);
        return true;
    }

    @Override
    public final boolean onDataStateChanged(DataState datastate) {
        notifyDataSetChanged();
        return false;
    }

    @Override
    public final void setPaused(boolean flag) {
        paused = flag;
        // Resuming triggers the refresh skipped while paused; pausing triggers nothing.
        if (!flag)
            notifyDataSetChanged();
    }


}
