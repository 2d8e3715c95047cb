/*
 * Handles actions picked for one user in the chat activity's dialog 2, where the user comes from
 * the button's payload. Each known action closes that dialog first, then opens the user's home,
 * opens a private chat, or invites the user into the current room. Errors inside the switch,
 * including a payload that is not a ChatUser, are logged instead of thrown.
 */
package com.jalvedex.support;

import com.jalvedex.Papaya;
import com.jalvedex.chat.ChatActivity;
import com.jalvedex.view.Action;
import com.jalvedex.view.ActionsImageButton;
import com.jalvedex.view.ActionsImageButton.Delegate;

public final class PrivateInviteActionListener implements Delegate  {
	
    private ChatActivity chatActivity;
    
    public PrivateInviteActionListener(ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @Override
    public final void onActionSelected(ActionsImageButton source,
            Action action) {
        AppServices session = Papaya.getSession();
        try 
        {
            ChatUser user = (ChatUser) source.payload;
            switch (action.id) 
            {
            
            case 1: //view
                chatActivity.dismissDialog(2);
                ActivityManager.openHome(chatActivity, user.userId);
                break;
            
            case 2:// chat
            {
                chatActivity.dismissDialog(2);
                session.getPrivateChatWhiteList().add(user.userId);
                // Reuses an existing conversation where there is one: first a friend card by user
                // id, then a private chat by sid. Only when neither exists is a new ImServer
                // created and registered in the private chats.
                ChatCard card = session.getFriends()
                        .findByUserID(user.userId);

                if (card == null) {
                    card = session.getPrivateChats().findBySID(user.sid);
                }

                if (card == null) {
                    ImServer server = new ImServer();
                    server.displayName = user.displayName;
                    server.userId = user.userId;
                    server.sid = user.sid;
                    session.getPrivateChats().add(server);
                    card = server;
                }
                session.getChattings().add(card);
                chatActivity.refreshWithCard(card, false);
                card.fireDataStateChanged();
                session.fireDataStateChanged();
                
            }
                break;
            
            case 4: //invite
                chatActivity.dismissDialog(2);
                // Sent only when the current card is a room, since the room id comes from that
                // card.
                if(chatActivity.currentCard instanceof ChatRoom) 
                	Papaya.send(48, ((ChatRoom) chatActivity.currentCard).roomId,
                            user.userId);
                break;        
            default:
                Logger.e("unknown action id: " + action.id);
                break;
            }            
        } catch (Exception e) {
            Logger.e(e, "Failed in onActionSelected");
        }
    }
}
