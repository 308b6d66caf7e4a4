/*
 * Checks the recharge screen against a billing stub whose static paid flag decides the outcome:
 * cancelled when unpaid, OK when paid. Also checks the recharge history list of a seeded user.
 */
package com.solnorio.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.billing.TestBilling;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ChongZhiActivityTest extends GroupTest {

	private static ChongZhiActivity pay() throws Exception {
		// The price extra is shown prefilled in the price field.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ChongZhiActivity.class).putExtra("inputType", 1).putExtra("price", 6);
		ChongZhiActivity a = Robolectric.buildActivity(ChongZhiActivity.class, in).setup().get();
		assertEquals("6", ((TextView) a.findViewById(R.id.price_et)).getText().toString());
		a.findViewById(R.id.pay_bt).performClick();
		// The screen finishes once billing answers, and its result code tells the outcome.
		await(a::isFinishing);
		return a;
	}

	@Test
	public void billingAnswersUnpaidSoTheRechargeIsCancelled() throws Exception {
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay()).getResultCode());
		assertEquals("充值未完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPaidRechargeReturnsOk() throws Exception {
		// The paid flag is static, so it is reset in finally to keep it from leaking into other
		// tests.
		TestBilling.setPaid(true);
		try {
			assertEquals(Activity.RESULT_OK, shadowOf(pay()).getResultCode());
		} finally {
			TestBilling.setPaid(false);
		}
	}

	@Test
	public void rechargeHistoryShowsEachOrderAndItsPrivileges() throws Exception {
		// User 1 has seeded recharge orders on the server.
		SharedPrefer.saveUserId("1");
		ChongZhiHistoryListActivity a = Robolectric.setupActivity(ChongZhiHistoryListActivity.class);
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.follow_pull_refresh_list)).getRefreshableView();
		// One header row plus three orders.
		await(() -> list.getAdapter().getCount() == 1 + 3);
		View newest = row(list, 0);
		assertEquals("2024-05-02 10:00:00", ((TextView) newest.findViewById(R.id.time_tv)).getText().toString());
		assertEquals("30元", ((TextView) newest.findViewById(R.id.rmb_tv)).getText().toString());
		assertEquals("3000金币", ((TextView) newest.findViewById(R.id.coin_tv)).getText().toString());
		assertEquals("已领取2次", ((TextView) newest.findViewById(R.id.tequan_tv)).getText().toString());
		// The other two orders show the remaining privilege states.
		assertEquals("不够领取", ((TextView) row(list, 1).findViewById(R.id.tequan_tv)).getText().toString());
		assertEquals("未领取", ((TextView) row(list, 2).findViewById(R.id.tequan_tv)).getText().toString());
	}
}
