/*
 * Dispatches menu actions from the chat screen's action button by action id and applies them to
 * whatever card the ChatActivity currently shows. Most cases first check the card's concrete type
 * (UserCard, ChatRoom, ImServer or ChatGroup) and do nothing when it doesn't match, while others
 * only open a dialog by id. Private chat on and off edit the session's private chat whitelist,
 * post a system line into the card and fire its state change so views redraw. Any exception inside
 * a case is logged rather than passed back to the button.
 */
package com.jalvedex.support;

import com.jalvedex.Papaya;
import com.jalvedex.chat.ChatActivity;
import com.jalvedex.view.Action;
import com.jalvedex.view.ActionsImageButton;
import com.jalvedex.view.ActionsImageButton.Delegate;

public final class ChatActionListener implements Delegate {
	private ChatActivity chatActivity;
	
	public ChatActionListener(ChatActivity chatActivity) {
		this.chatActivity = chatActivity;
	}
	
	@Override
	public final void onActionSelected(ActionsImageButton source, Action action) {
		try {
            // Fetched once up front, though only the private chat cases use it.
            AppServices session = Papaya.getSession();
			switch (action.id) {
			case 0: // close
				if (chatActivity.currentCard != null) {
					chatActivity.closeActiveChat();
				}
				break;
			case 1: // home
				if (chatActivity.currentCard instanceof UserCard) {
					UserCard user = (UserCard) chatActivity.currentCard;
					ActivityManager.openHome(chatActivity, user.getUserID());
				}
				break;
			case 3: // report
				if (chatActivity.currentCard instanceof UserCard) {
					chatActivity.showDialog(5);
				}
				break;
			case 5: // invitation
				if(chatActivity.currentCard instanceof ChatRoom) {
					chatActivity.showDialog(2);
				}
				break;
			case 6: // private chat off
				
				if (chatActivity.currentCard instanceof ChatRoom) 
				{
					// Off removes every user who is in the room right now from the whitelist, and
					// on adds them back in the same way; users who join later are not covered by
					// this loop.
					ChatRoom machine = (ChatRoom) chatActivity.currentCard;
					machine.addSystemMessage(Papaya.getString("privateoff_info"));
					for(int i = 0; i < machine.users.size(); i++){
						session.getPrivateChatWhiteList().remove(((ChatUser) machine.users.get(i)).userId);
					}
					machine.fireDataStateChanged();
				} 
				else if(chatActivity.currentCard instanceof ImServer) 
				{
					chatActivity.currentCard.addSystemMessage(Papaya.getString("chat_msg_sys_private_chat_off"));
					// For a one-to-one server card, only that peer's id is touched.
					session.getPrivateChatWhiteList().remove(((ImServer)chatActivity.currentCard).userId);
					chatActivity.currentCard.fireDataStateChanged();
				}
				break;
			case 7: // private chat on
				if (chatActivity.currentCard instanceof ChatRoom) 
				{
					ChatRoom machine = (ChatRoom) chatActivity.currentCard;
					machine.addSystemMessage(Papaya.getString("privateon_info"));
					for(int i = 0; i < machine.users.size(); i++){
						session.getPrivateChatWhiteList().add(((ChatUser) machine.users.get(i)).userId);
					}
					machine.fireDataStateChanged();
				} 
				else if(chatActivity.currentCard instanceof ImServer) 
				{
					chatActivity.currentCard.addSystemMessage(Papaya.getString("chat_msg_sys_private_chat_on"));
					session.getPrivateChatWhiteList().add(((ImServer)chatActivity.currentCard).userId);
					chatActivity.currentCard.fireDataStateChanged();
				}
				break;
			case 8: // invite to private chat
				chatActivity.showDialog(4);
				break;
			case 9: // chat group info
				if(chatActivity.currentCard instanceof ChatGroup)
				{
					ChatGroup room = (ChatGroup)chatActivity.currentCard;
					ActivityManager.openPRIALink(chatActivity, "static_manage_chatgroup?gid=" + room.groupId);
				}
				break;
			case 10: // chat group config
				chatActivity.showDialog(3);
				break;
			case 11: // mute group notifications
				if (chatActivity.currentCard instanceof ChatGroup)
				{
					ChatGroup chatRoom = (ChatGroup)chatActivity.currentCard;	
					// The request goes out before the local flags change. Bit position 0 and value
					// 1 are then passed to StringUtils.bitSet, and firing the state change lets
					// listeners pick up the new flags.
					Papaya.send(315, chatRoom.groupId, 1);
					chatRoom.flags = StringUtils.bitSet(chatRoom.flags, 0, 1);
					chatRoom.fireDataStateChanged();
				}	
				break;
			case 12: // unmute group notifications
				if (chatActivity.currentCard instanceof ChatGroup)
				{
					ChatGroup chatRoom = (ChatGroup)chatActivity.currentCard;
					// Mirrors the mute case with value 0.
					Papaya.send(315, chatRoom.groupId, 0);
					chatRoom.flags = StringUtils.bitSet(chatRoom.flags, 0, 0);	
					chatRoom.fireDataStateChanged();
				}
				break;
				
			default:
				Logger.e("unknown action: " + action.id);
				break;
			}
		} catch (Exception e) {
			Logger.e(e, "Error occurred in onActionSelected");
		}
	}
}
