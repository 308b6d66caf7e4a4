/*
 * Covers registration: a texted code plus matching passwords and the accepted agreement create the
 * user on the server, sign them in and open the profile-completion screen. Another test steps
 * through each validation message by filling in one more field per attempt.
 */
package com.solnorio.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class RegisterActivityTest extends ServerTest {

	private static void type(RegisterActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Sets every field and clicks register, so each call shows the first check the inputs fail.
	 */
	private static void fill(RegisterActivity a, String phone, String code, String pwd, String confirm, boolean agree) {
		type(a, R.id.username, phone);
		type(a, R.id.yanzhengma_et, code);
		type(a, R.id.password, pwd);
		type(a, R.id.confirm_password, confirm);
		((CheckBox) a.findViewById(R.id.agree_cb)).setChecked(agree);
		a.findViewById(R.id.register_bt).performClick();
	}

	@Test
	public void registerWithTextedCodeSignsInAndOpensTheProfile() throws Exception {
		RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
		type(a, R.id.username, "13900000001");
		a.findViewById(R.id.get_yanzhengma_tv).performClick();
		View countdown = a.findViewById(R.id.countdown_yanzhengma_tv);
		// The countdown shows once the server has sent the code, which smsCode then reads.
		await(() -> countdown.getVisibility() == View.VISIBLE);

		fill(a, "13900000001", smsCode("13900000001"), "abc123", "abc123", true);
		// Registration is answered asynchronously and the screen finishes after it.
		await(a::isFinishing);

		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		JSONObject user = StubServer.get().find("users", "phoneNum", "13900000001");
		assertEquals(user.getString("userId"), SharedPrefer.getUserId());
		assertEquals(RegisterActivity.stringToMD5("abc123"), user.getString("password"));
		// The screen finishes with result code 20 while it also starts the profile screen.
		assertEquals(20, shadowOf(a).getResultCode());
		assertEquals(FinishZiliaoActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void missingOrWrongInputShowsTheMessage() throws Exception {
		RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
		// A too-short number is refused locally, so no wait is needed.
		type(a, R.id.username, "139");
		a.findViewById(R.id.get_yanzhengma_tv).performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(a, R.id.username, "13800000001");
		a.findViewById(R.id.get_yanzhengma_tv).performClick();
		// The already-registered state comes from the server, hence the wait.
		awaitToast("该手机号已注册");

		fill(a, "", "", "", "", false);
		assertEquals("请输入手机号获取验证码", ShadowToast.getTextOfLatestToast());
		fill(a, "13900000002", "", "", "", false);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// An empty confirmation still produces the password prompt.
		fill(a, "13900000002", "1234", "abc", "", false);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		fill(a, "13900000002", "1234", "abc", "abd", false);
		assertEquals("两次输入密码不相同", ShadowToast.getTextOfLatestToast());
		fill(a, "13900000002", "1234", "abc", "abc", false);
		assertEquals("请先同意协议", ShadowToast.getTextOfLatestToast());
		fill(a, "13900000002", "1234", "abc", "abc", true);
		// With every field valid, the code is the last check, and "1234" was never texted to this
		// number.
		assertEquals("请输入正确取验证码", ShadowToast.getTextOfLatestToast());
	}
}
