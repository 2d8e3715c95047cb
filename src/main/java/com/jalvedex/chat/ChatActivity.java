package com.jalvedex.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvedex.Papaya;
import com.jalvedex.support.ActivityManager;
import com.jalvedex.support.AppServices;
import com.jalvedex.support.ChatActionListener;
import com.jalvedex.support.ChatAdapter;
import com.jalvedex.support.ChatCard;
import com.jalvedex.support.ChatGroup;
import com.jalvedex.support.ChatRoom;
import com.jalvedex.support.ChatUser;
import com.jalvedex.support.ChattingNowGroup;
import com.jalvedex.support.ConnectionDelegate;
import com.jalvedex.support.DataState;
import com.jalvedex.support.DataStateDelegate;
import com.jalvedex.support.EmoticonInsertListener;
import com.jalvedex.support.ImServer;
import com.jalvedex.support.ImUser;
import com.jalvedex.support.PrivateInviteActionListener;
import com.jalvedex.support.R;
import com.jalvedex.support.StringUtils;
import com.jalvedex.support.UserCard;
import com.jalvedex.support.ViewUtils;
import com.jalvedex.support.WebViewClientListener;
import com.jalvedex.view.Action;
import com.jalvedex.view.ActionsImageButton;
import com.jalvedex.view.CustomDialog;
import com.jalvedex.view.EmoticonPanelView;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat screen: the messages of one chat of the session's "chatting now" group (extra "active",
 * its index there), an input box with an emoticon panel and a send button, the chat's action menu,
 * and a row of the other chats now open with their unread counts, to switch to. Extra "no_title"
 * hides the window title. Older records are asked for when the list is scrolled to its top. While
 * the message channel the chats go over is not up, the connect overlay shows over the screen.
 *
 * Dialogs: 0 emoticons, 2 the members of a chat room (view, private chat, invite), 3 a chat group's
 * settings, 4 private chat on/off, 5 report (block) a user.
 */
public class ChatActivity extends Activity implements WebViewClientListener, ConnectionDelegate, DataStateDelegate {
    /**
     * Set each time an unread count changes; the web pages poll and reset it (isRefreshChat).
     */
    public static boolean refreshNeeded;

    /**
     * No records request made yet for the current card.
     */
    private static final long NO_REQUEST = Long.MIN_VALUE;

    public ChatCard currentCard;
    public EditText inputBox;

    private TextView titleView;
    private ActionsImageButton actionsButton;
    private ProgressBar progressBar;
    private ListView listView;
    private LinearLayout chattingsBar;
    private ChatAdapter adapter;
    private ChatActionListener actionListener;
    private PrivateInviteActionListener inviteListener;
    private MemberAdapter memberAdapter;
    /**
     * The log time the last records request of the current card was made with, so the same
     * records are not asked for twice.
     */
    private long requestedLogTime = NO_REQUEST;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.onCreated(this);
        // The window feature has to be requested before setContentView, because Android refuses it
        // once content is set.
        if (getIntent().getBooleanExtra("no_title", false))
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layoutID("chat"));
        titleView = (TextView) findViewById(R.id("chat_title"));
        actionsButton = (ActionsImageButton) findViewById(R.id("chat_actions"));
        progressBar = (ProgressBar) findViewById(R.id("chat_progress"));
        listView = (ListView) findViewById(R.id("chat_list"));
        chattingsBar = (LinearLayout) findViewById(R.id("chat_chattings"));
        inputBox = (EditText) findViewById(R.id("chat_input"));

        actionListener = new ChatActionListener(this);
        inviteListener = new PrivateInviteActionListener(this);
        actionsButton.setDelegate(actionListener);
        adapter = new ChatAdapter(this);
        listView.setAdapter(adapter);
        // In normal transcript mode the list follows new messages only while it already shows the
        // last one, so someone reading older messages is not pulled down.
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll also fires on layout and on every small move while the top row is
                // visible. requestRecords keeps this from asking twice for the same log time.
                if (firstVisibleItem == 0)
                    requestRecords();
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
        findViewById(R.id("chat_emoticon")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(0);
            }
        });
        findViewById(R.id("chat_send")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        // Registered before the first chat is shown, since showChatAt may already close the screen
        // when no chat is open.
        Papaya.getSession().registerMonitor(this);
        showChatAt(getIntent().getIntExtra("active", 0));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept so that getIntent afterwards returns this intent's extras, not the ones the screen
        // was first started with.
        setIntent(intent);
        showChatAt(intent.getIntExtra("active", 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityManager.onResumed(this);
        // messages that came while away were counted as unread; being back reads them
        if (currentCard != null)
            currentCard.setChatActive(true);
        adapter.setPaused(false);
        refreshChattings();
        // The delegate goes in before the check, so a loss between the two still reaches
        // onConnectionLost.
        Papaya.messageChannel.addConnectionDelegate(this);
        if (!Papaya.messageChannel.isConnected())
            onConnectionLost();
    }

    @Override
    protected void onPause() {
        // Removed first so that a loss told while leaving shows no overlay. An overlay already up
        // comes down with the screen.
        Papaya.messageChannel.removeConnectionDelegate(this);
        ActivityManager.removeOverlayDialog(4);
        ActivityManager.onPaused(this);
        adapter.setPaused(true);
        if (currentCard != null)
            currentCard.setChatActive(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ActivityManager.onDestroyed(this);
        AppServices.dataState.unregisterMonitor(this);
        if (currentCard != null) {
            currentCard.unregisterMonitor(this);
            currentCard.setChatActive(false);
            // Detached so the card no longer drives this screen's progress bar.
            currentCard.setPb(null);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        ActivityManager.onFinished(this);
        super.finish();
    }

    /**
     * Shows the chat at index in the chatting-now group, the last one when index is past the end;
     * with no chat open the screen closes.
     */
    private void showChatAt(int index) {
        ChattingNowGroup chattings = Papaya.getSession().getChattings();
        if (chattings.size() == 0) {
            finish();
            return;
        }
        // A negative index and one past the end both fall back to the last chat; with 3 chats,
        // index 5 shows the chat at 2.
        if (index < 0 || index >= chattings.size())
            index = chattings.size() - 1;
        refreshWithCard(chattings.get(index), false);
    }

    /**
     * Ends the chat shown (a chat room is left, a private chat dropped: ChattingNowGroup) and shows
     * the next open one, or closes the screen.
     */
    public void closeActiveChat() {
        AppServices session = Papaya.getSession();
        ChattingNowGroup chattings = session.getChattings();
        // Taken before the removal, so the next chat slides into this index. Closing B of A, B, C
        // shows C. Closing C (index 2, with 2 chats left) clamps to B. A card not in the group
        // gives -1, which shows the last chat.
        int index = chattings.indexOf(currentCard);
        chattings.remove(currentCard);
        showChatAt(index);
        // Fired after showChatAt, so the screen already shows its new chat when the monitors
        // react.
        chattings.fireDataStateChanged();
        session.fireDataStateChanged();
    }

    /**
     * Shows card's chat: it becomes the active chat (its unread count goes, its records' progress
     * shows here), a chat room not joined yet is joined, and the title, the action menu, the
     * messages and the row of open chats follow it. With keepPosition false the list goes to the
     * newest message; otherwise it stays where it is, unless it was at the newest already.
     */
    public void refreshWithCard(ChatCard card, boolean keepPosition) {
        // Only a different card is rewired; the same card just has its views refreshed below.
        if (card != currentCard) {
            if (currentCard != null) {
                currentCard.unregisterMonitor(this);
                currentCard.setChatActive(false);
                // The old card must stop counting as active and stop updating this progress bar
                // before the new card takes both over.
                currentCard.setPb(null);
            }
            currentCard = card;
            // The new card has its own log times, and the old card's mark would block or misdirect
            // its first records request.
            requestedLogTime = NO_REQUEST;
            // Stays hidden until the new card's records progress shows it.
            progressBar.setVisibility(View.GONE);
            if (card != null) {
                card.registerMonitor(this);
                card.setChatActive(true);
                card.setPb(progressBar);
                if (card instanceof ChatRoom && card.getState() == 0)
                    Papaya.send(AppServices.CMD_ROOM_JOIN, Integer.valueOf(((ChatRoom) card).roomId));
            }
        }
        titleView.setText(card != null ? card.getTitle() : null);
        actionsButton.setActions(buildActions(card));
        adapter.refreshWithCard(card);
        refreshChattings();
        if (!keepPosition)
            listView.setSelection(adapter.getCount() - 1);
    }

    /**
     * A chat, the session or a card list changed: the chat shown follows, unless it was closed
     * meanwhile, and so do the unread counts.
     */
    @Override
    public boolean onDataStateChanged(DataState state) {
        // Once finishing, for example after showChatAt found no chat left, changes are ignored.
        if (isFinishing())
            return false;
        // The chat shown was closed elsewhere, so the first open chat takes its place, or the
        // screen closes.
        if (currentCard != null && !Papaya.getSession().getChattings().contains(currentCard))
            showChatAt(0);
        else
            refreshWithCard(currentCard, true);
        return false;
    }

    /**
     * Runs on the handler thread (DataStateDelegate), as does onConnectionLost.
     */
    @Override
    public void onConnectionEstablished() {
        ActivityManager.removeOverlayDialog(4);
    }

    /**
     * Shows the connect overlay ("reconnecting" once logged in) while this screen is the one shown;
     * a loss told after the screen was left shows nothing.
     */
    @Override
    public void onConnectionLost() {
        if (ActivityManager.getActiveActivity() == this)
            ActivityManager.showOverlayDialog(4, this);
    }

    /**
     * The menu of the chat shown; ChatActionListener carries the actions out.
     */
    private List buildActions(ChatCard card) {
        // A null card gets an empty menu.
        List actions = new ArrayList(4);
        if (card == null)
            return actions;
        actions.add(new Action(0, null, Papaya.getString("chat_action_close")));
        if (card instanceof UserCard) {
            actions.add(new Action(1, null, Papaya.getString("chat_action_home")));
            actions.add(new Action(3, null, Papaya.getString("chat_action_report")));
        } else if (card instanceof ChatRoom) {
            actions.add(new Action(5, null, Papaya.getString("chat_action_members")));
            actions.add(new Action(8, null, Papaya.getString("chat_action_private_chat")));
        } else if (card instanceof ImServer) {
            actions.add(new Action(8, null, Papaya.getString("chat_action_private_chat")));
        } else if (card instanceof ChatGroup) {
            actions.add(new Action(10, null, Papaya.getString("chat_action_settings")));
        }
        return actions;
    }

    /**
     * The row of open chats: each shows its title and unread count, the one shown is selected, and
     * a tap switches to it.
     */
    private void refreshChattings() {
        // The row is rebuilt from scratch on every refresh, so closed chats drop out and counts
        // stay current.
        chattingsBar.removeAllViews();
        ArrayList cards = Papaya.getSession().getChattings().toList();
        for (int i = 0; i < cards.size(); i++) {
            final ChatCard card = (ChatCard) cards.get(i);
            // A card with no message list counts as having no unread messages. A title shows as
            // "Title (3)" with 3 unread and bare with none.
            int unread = card.messages != null ? card.messages.getUnread() : 0;
            TextView view = new TextView(this);
            view.setText(unread > 0 ? StringUtils.format("%s (%d)", card.getTitle(), Integer.valueOf(unread)) : card.getTitle());
            view.setSelected(card == currentCard);
            view.setBackgroundDrawable(Papaya.getDrawable("gray_button_bgs"));
            view.setPadding(ViewUtils.rp(6), ViewUtils.rp(3), ViewUtils.rp(6), ViewUtils.rp(3));
            // Captures this pass's card; a tap switches to it and jumps to its newest message.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshWithCard(card, false);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = ViewUtils.rp(4);
            chattingsBar.addView(view, params);
        }
    }

    /**
     * Asks for the records before the oldest message shown, once per log time, until the chat says
     * there are no more (the answer puts them in front; chats without records ignore it).
     */
    private void requestRecords() {
        ChatCard card = currentCard;
        // Nothing is asked when there is no card, when the chat's log is at its end, or when a
        // request was already made with this log time.
        if (card == null || card.isEndLog() || card.getLogTime() == requestedLogTime)
            return;
        // Marked before asking, so the scroll events that follow while the answer is pending do
        // not ask again.
        requestedLogTime = card.getLogTime();
        card.getChatRecord();
    }

    /**
     * Sends the input box's text to the chat shown, by the channel command of its kind (as
     * AppServices lists them), and shows it as the user's own message. Nothing goes to a user who
     * is blocked or blocks the user; a system message says so.
     */
    private void sendMessage() {
        ChatCard card = currentCard;
        String text = inputBox.getText().toString();
        // Whitespace-only text is not sent; otherwise the text goes exactly as typed, untrimmed.
        if (card == null || text.trim().length() == 0)
            return;
        // The input box keeps its text when nothing is sent.
        if (card.isBlocked() || card.isBlockedMe()) {
            card.addSystemMessage(Papaya.getString(card.isBlocked() ? "chat_msg_blocked" : "chat_msg_blocked_me"));
            card.fireDataStateChanged();
            return;
        }
        // A card of any other kind sends nothing and returns before the echo, so the input box
        // keeps its text.
        if (card instanceof UserCard)
            Papaya.send(AppServices.CMD_PRIVATE_MESSAGE, Integer.valueOf(((UserCard) card).getUserID()), text);
        else if (card instanceof ImServer)
            Papaya.send(AppServices.CMD_PRIVATE_MESSAGE, Integer.valueOf(((ImServer) card).userId), text);
        else if (card instanceof ChatRoom)
            Papaya.send(AppServices.CMD_ROOM_MESSAGE, Integer.valueOf(((ChatRoom) card).roomId), text);
        else if (card instanceof ChatGroup)
            Papaya.send(AppServices.CMD_GROUP_MESSAGE, Integer.valueOf(((ChatGroup) card).groupId), text);
        else if (card instanceof ImUser)
            Papaya.send(AppServices.CMD_IM_MESSAGE, Integer.valueOf(((ImUser) card).account.accountId),
                    ((ImUser) card).name, text);
        else
            return;
        // Echoed locally right after sending; nothing here waits for the server.
        card.addSelfMessage(text, 0);
        inputBox.setText("");
        AppServices session = Papaya.getSession();
        // The card, then the chatting-now group, then the session are told, so the chat, the
        // unread counts and the session's monitors all refresh.
        card.fireDataStateChanged();
        session.getChattings().fireDataStateChanged();
        session.fireDataStateChanged();
        // Jumps to the newest message, the one just sent, wherever the list was.
        listView.setSelection(adapter.getCount() - 1);
    }

    /**
     * Runs one of the chat's actions picked in a settings dialog.
     */
    private DialogInterface.OnClickListener actionItems(final Action[] actions) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the picked label, and labels() keeps the order of actions,
                // so it picks the matching action.
                actionListener.onActionSelected(actionsButton, actions[which]);
            }
        };
    }

    private static CharSequence[] labels(Action[] actions) {
        CharSequence[] labels = new CharSequence[actions.length];
        for (int i = 0; i < actions.length; i++)
            labels[i] = actions[i].label;
        return labels;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Android keeps the dialog made here for each id and reuses it. Whatever changes between
        // showings is set in onPrepareDialog.
        CustomDialog dialog = new CustomDialog(this);
        switch (id) {
        case 0: {
            EmoticonPanelView panel = new EmoticonPanelView(this);
            panel.setDelegate(new EmoticonInsertListener(this));
            dialog.setContentView(panel);
            return dialog;
        }
        case 2: {
            ListView members = new ListView(this);
            // Kept in a field so onPrepareDialog can refill it with the room's current members
            // each time dialog 2 opens.
            memberAdapter = new MemberAdapter();
            members.setAdapter(memberAdapter);
            dialog.setContentView(members);
            dialog.setNegativeButton(Papaya.getString("btn_cancel"), null);
            return dialog;
        }
        // Only the title is set here; the items depend on the mute state and are set on each
        // showing.
        case 3:
            dialog.setTitle(Papaya.getString("chat_action_settings"));
            return dialog;
        case 4: {
            Action[] actions = { new Action(7, null, Papaya.getString("chat_action_private_on")),
                    new Action(6, null, Papaya.getString("chat_action_private_off")) };
            dialog.setTitle(Papaya.getString("chat_action_private_chat"));
            dialog.setItems(labels(actions), actionItems(actions));
            return dialog;
        }
        case 5:
            dialog.setTitle(Papaya.getString("chat_action_report"));
            dialog.setPositiveButton(Papaya.getString("chat_action_report"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (currentCard != null) {
                        // Once the card is blocked, sendMessage refuses to send to it and adds a
                        // system message instead.
                        currentCard.setBlocked(true);
                        currentCard.addSystemMessage(Papaya.getString("chat_msg_blocked"));
                        currentCard.fireDataStateChanged();
                    }
                }
            });
            dialog.setNegativeButton(Papaya.getString("btn_cancel"), null);
            return dialog;
        default:
            return null;
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // Every dialog made by onCreateDialog is a CustomDialog, so the cast holds.
        CustomDialog custom = (CustomDialog) dialog;
        // If the chat shown is not a room, the dialog keeps whatever title and members it had
        // before.
        if (id == 2 && currentCard instanceof ChatRoom) {
            ChatRoom room = (ChatRoom) currentCard;
            custom.setTitle(room.getTitle());
            memberAdapter.setMembers(room.users.toList());
        } else if (id == 3 && currentCard instanceof ChatGroup) {
            // Bit 0 of flags is read as muted. The second item offers unmute when the bit is set
            // and mute when it is clear.
            boolean muted = (((ChatGroup) currentCard).flags & 1) != 0;
            Action[] actions = { new Action(9, null, Papaya.getString("chat_action_manage")),
                    muted ? new Action(12, null, Papaya.getString("chat_action_unmute"))
                            : new Action(11, null, Papaya.getString("chat_action_mute")) };
            custom.setItems(labels(actions), actionItems(actions));
        } else if (id == 5 && currentCard != null) {
            custom.setMessage(StringUtils.format(Papaya.getString("chat_report_confirm"), currentCard.getTitle()));
        }
    }

    /**
     * The rows of the members dialog: each member but the user, with a menu of what can be done
     * with that member (PrivateInviteActionListener).
     */
    private final class MemberAdapter extends BaseAdapter {
        private final List members = new ArrayList();

        /**
         * The user's own entry is dropped; the other members keep the list's order.
         */
        void setMembers(List users) {
            members.clear();
            int self = Papaya.getSession().getUserID();
            for (int i = 0; i < users.size(); i++) {
                ChatUser user = (ChatUser) users.get(i);
                if (user.userId != self)
                    members.add(user);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids change whenever setMembers refills the
            // list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused: a row is built only once, and on each bind only its name and
            // payload are set.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(ChatActivity.this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                TextView name = new TextView(ChatActivity.this);
                // Zero width with weight 1 lets the name take the space left over, which keeps the
                // button at the row's end.
                row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                ActionsImageButton button = new ActionsImageButton(ChatActivity.this);
                button.setImageResource(android.R.drawable.ic_menu_more);
                // A focusable button inside a list row would take focus away from the row.
                button.setFocusable(false);
                button.setDelegate(inviteListener);
                List actions = new ArrayList(3);
                actions.add(new Action(1, null, Papaya.getString("chat_action_view")));
                actions.add(new Action(2, null, Papaya.getString("chat_action_chat")));
                actions.add(new Action(4, null, Papaya.getString("chat_action_invite")));
                button.setActions(actions);
                row.addView(button);
            }
            // Child 0 is the name and child 1 is the button, as built above. The payload is reset
            // on every bind, because a reused row's button would otherwise act on its former
            // member.
            ChatUser user = (ChatUser) members.get(position);
            ((TextView) row.getChildAt(0)).setText(user.getTitle());
            ((ActionsImageButton) row.getChildAt(1)).payload = user;
            return row;
        }
    }
}
