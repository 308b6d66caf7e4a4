/*
 * Checks the about screen's promotion form. Clicking the version text reveals the code field, and
 * the send button is then tried with an empty field, an unknown number and a known one. The last
 * must hide the field and store the promoter's id on the user in the stub server.
 */
package com.solnorio.setting;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrador.solnorio.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class AboutActivityTest extends QiandaoTest {

	@Test
	public void theVersionOpensThePromotionCodeForm() throws Exception {
		signIn("1251", null);
		AboutActivity a = Robolectric.setupActivity(AboutActivity.class);
		TextView version = a.findViewById(R.id.version_tv);
		assertEquals("v1.0", version.getText().toString());
		version.performClick();
		EditText code = a.findViewById(R.id.input_info_et);
		assertEquals(View.VISIBLE, code.getVisibility());

		a.findViewById(R.id.send_info_bt).performClick();
		// An empty field is rejected at once, before any server call, so the toast needs no wait.
		assertEquals("请输入推广人员手机号或者唯一标识ID", ShadowToast.getTextOfLatestToast());
		code.setText("13900000009");
		a.findViewById(R.id.send_info_bt).performClick();
		// Toasts from server answers arrive asynchronously, so they are awaited rather than
		// asserted directly.
		await(() -> "没有这个推广人员".equals(ShadowToast.getTextOfLatestToast()));
		code.setText("13900000001");
		a.findViewById(R.id.send_info_bt).performClick();
		await(() -> "推广成功  ^_^".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, code.getVisibility());
		assertEquals("tg01", StubServer.get().find("users", "userId", "1251").getString("promoterId"));
	}
}
