/*
 * Walks the password reset: a texted code unlocks the second step, and the new password signs the
 * user in, with its MD5 stored on the server. A second test goes through each validation message
 * in the order the screen checks them.
 */
package com.solnorio.login;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class ForgetPasswordActivityTest extends ServerTest {

	private static void type(ForgetPasswordActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void codeThenNewPasswordSignsTheUserIn() throws Exception {
		ForgetPasswordActivity a = Robolectric.setupActivity(ForgetPasswordActivity.class);
		type(a, R.id.username, "13800000002");
		a.findViewById(R.id.get_yanzhengma_tv).performClick();
		View countdown = a.findViewById(R.id.countdown_yanzhengma_tv);
		// The countdown appears once the server has answered the code request, and only then can
		// smsCode find the texted code.
		await(() -> countdown.getVisibility() == View.VISIBLE);

		type(a, R.id.yanzhengma_et, smsCode("13800000002"));
		a.findViewById(R.id.next_step_bt).performClick();
		// A valid code hides the first step's panel and shows the new-password panel.
		assertEquals(View.GONE, a.findViewById(R.id.forget_1_ll).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.forget_2_ll).getVisibility());
		type(a, R.id.input_new_pwd_et, "654321");
		a.findViewById(R.id.finish_bt).performClick();
		// The reset answer arrives asynchronously; the screen finishes when it does.
		await(a::isFinishing);

		assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
		assertEquals("2", SharedPrefer.getUserId());
		assertEquals("小月", SharedPrefer.getUserName());
		// The seeded user 2 owns this phone number. The server keeps the hash made by the
		// activity's own stringToMD5, not the plain password.
		assertEquals(ForgetPasswordActivity.stringToMD5("654321"),
				StubServer.get().find("users", "userId", "2").getString("password"));
	}

	@Test
	public void missingOrWrongInputShowsTheMessage() throws Exception {
		ForgetPasswordActivity a = Robolectric.setupActivity(ForgetPasswordActivity.class);
		// A malformed number is refused without a server call, so the toast is there at once.
		type(a, R.id.username, "1380000");
		a.findViewById(R.id.get_yanzhengma_tv).performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(a, R.id.username, "13900000009");
		a.findViewById(R.id.get_yanzhengma_tv).performClick();
		// Only the server knows the number is unregistered, so the test waits for its answer.
		awaitToast("该手机号未注册");

		type(a, R.id.username, "");
		a.findViewById(R.id.next_step_bt).performClick();
		assertEquals("请输入手机号获取验证码", ShadowToast.getTextOfLatestToast());
		type(a, R.id.username, "13800000001");
		a.findViewById(R.id.next_step_bt).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// A code that differs from the texted one keeps the user on the first step.
		type(a, R.id.yanzhengma_et, "0000");
		a.findViewById(R.id.next_step_bt).performClick();
		assertEquals("请输入正确取验证码", ShadowToast.getTextOfLatestToast());
		// The second step still demands a new password when it is empty.
		a.findViewById(R.id.finish_bt).performClick();
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
	}
}
