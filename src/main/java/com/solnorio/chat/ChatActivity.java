/*
 * Shows one chat conversation as plain text lines and sends typed messages through the chat
 * service's manager. onCreate reads the partner's account and display name, binds a string list to
 * the ListView, fetches the conversation and clears its unread count. refresh then rebuilds the
 * lines from every message of the conversation, and each send empties the box and calls refresh
 * again.
 */
package com.solnorio.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.solnorio.TouTiaoApplication;
import com.solrador.solnorio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页: the chat with one user (extras userId = its chat account "newstar_un_<id>", chatToName), through the
 * chat service. Opening it marks the conversation read.
 */
public class ChatActivity extends Activity implements OnClickListener {

	private String toChatUsername;
	private String chatToName;
	private EMConversation conversation;
	/**
	 * Backing list of mAdapter; refresh clears and refills this same list in place, so the adapter
	 * never needs a new one.
	 */
	private List<String> mMessageTexts = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;
	private EditText mEditTextContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		toChatUsername = getIntent().getStringExtra("userId");
		chatToName = getIntent().getStringExtra("chatToName");
		((TextView) findViewById(R.id.chat_title_tv)).setText(chatToName);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(this);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mMessageTexts);
		((ListView) findViewById(R.id.chat_list)).setAdapter(mAdapter);

		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		conversation.resetUnreadMsgCount();
		refresh();
	}

	@Override
	public void onClick(View v) {
		String content = mEditTextContent.getText().toString();
		// Only an empty box is ignored; untrimmed text, even spaces alone, is sent as typed.
		if (content.length() > 0) {
			EMChatManager.getInstance().sendMessage(
					new EMMessage(TouTiaoApplication.getInstance().getUserName(), toChatUsername, content));
			mEditTextContent.setText("");
			refresh();
		}
	}

	private void refresh() {
		mMessageTexts.clear();
		for (EMMessage message : conversation.getAllMessages()) {
			// Messages whose sender is the partner's account are labelled with chatToName, and
			// every other sender, the signed-in user included, with the chat_me string. For
			// example, a partner's message "hi" becomes chatToName + "：hi".
			String from = toChatUsername.equals(message.getFrom()) ? chatToName : getString(R.string.chat_me);
			mMessageTexts.add(from + "：" + message.getText());
		}
		mAdapter.notifyDataSetChanged();
	}
}
