/*
 * Checks the one-to-one chat screen. It seeds the shared chat manager with one incoming message
 * and opens the screen with the extras the contact list passes. It then checks the title, that
 * opening the screen marks that message read, and that sending text adds it to both the list and
 * the stored conversation.
 */
package com.solnorio.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.solrador.solnorio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	@Test
	public void chatShowsTheConversationSendsTextAndClearsUnread() {
		EMChatManager chat = EMChatManager.getInstance();
		chat.receiveMessage(new EMMessage("newstar_un_2", "newstar_un_1", "你好"));
		// The count is read before the screen opens so the later check is relative, since the
		// manager is a singleton whose state outlives a single test.
		int unread = chat.getUnreadMsgsCount();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("userId", "newstar_un_2").putExtra("chatToName", "小月").putExtra("receiverHeadUrl", "");
		ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();

		assertEquals("小月", ((TextView) activity.findViewById(R.id.chat_title_tv)).getText().toString());
		// Opening the conversation marks the seeded message read, so the count drops by exactly
		// one.
		assertEquals(unread - 1, chat.getUnreadMsgsCount());
		EditText box = (EditText) activity.findViewById(R.id.et_sendmessage);
		box.setText("在吗");
		activity.findViewById(R.id.btn_send).performClick();

		ListView list = (ListView) activity.findViewById(R.id.chat_list);
		// Two rows: the received greeting and the sent text, each rendered as a sender label, a
		// full-width colon and the text.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("小月：你好", list.getAdapter().getItem(0));
		assertEquals("我：在吗", list.getAdapter().getItem(1));
		assertEquals("", box.getText().toString());
		assertEquals(2, chat.getConversation("newstar_un_2").getAllMessages().size());
	}
}
