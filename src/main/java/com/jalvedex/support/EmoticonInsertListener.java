/*
 * Takes an emoticon picked in the emoticon panel, appends its text to the chat activity's input
 * box, then closes the emoticon dialog; the length argument is ignored.
 */
package com.jalvedex.support;

import com.jalvedex.chat.ChatActivity;
import com.jalvedex.view.EmoticonPanelView;
import com.jalvedex.view.EmoticonPanelView.Delegate;

public final class EmoticonInsertListener implements Delegate {
	
	private ChatActivity chatActivity;

	public EmoticonInsertListener(ChatActivity chatActivity) {
		this.chatActivity = chatActivity;
	}
	@Override
	public final void onEmoticonSelected(EmoticonPanelView source, int len, String text) {
		chatActivity.inputBox.append(text);
		// emoticon dialog
		chatActivity.dismissDialog(0);
	}
	
}
