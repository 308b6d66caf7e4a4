/*
 * Hosts the contact list fragment in chat_main_container. The fragment is added only on a fresh
 * start, since after a restore the fragment manager brings back the one already added.
 */
package com.solnorio.chat;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.solrador.solnorio.R;

/**
 * 私聊首页: holds the contact list (ContactlistFragment).
 */
public class ChatMainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_main);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.chat_main_container, new ContactlistFragment())
					.commit();
		}
	}
}
