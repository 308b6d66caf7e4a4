/*
 * Robolectric test of the home background chooser. It opens the screen with a selected position,
 * checks which grid item carries the selected mark, and picks another item. After confirming, it
 * checks the value returned and the one stored on the server.
 */
package com.solnorio.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomePageBgActivityTest extends PersonTest {

	static int mark(GridView grid, int i) {
		// The item view is built fresh from the adapter, and its mark is identified by the
		// drawable resource it was created from.
		ImageView v = (ImageView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.homepage_bg_selected_iv);
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aConfirmedChoiceIsSavedAndReturnedCountedFromOne() throws Exception {
		JSONObject me = user("1415");
		SharedPrefer.saveUserId("1415");
		HomePageBgActivity a = Robolectric.buildActivity(HomePageBgActivity.class,
				new Intent().putExtra("selectedPos", 3)).setup().get();
		GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.homepage_bg_pull_gv)).getRefreshableView();
		assertEquals(8, grid.getAdapter().getCount());
		// selectedPos 3 marks grid index 2, so the extra counts from one.
		assertEquals(R.drawable.homepage_selected, mark(grid, 2));
		assertEquals(R.drawable.homepage_un_selected, mark(grid, 0));
		assertEquals("一缕阳光", ((TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.homepage_bg_tv)).getText().toString());

		// Choosing index 4 gives 5 once confirmed, both as the "postion" extra with result code 1
		// and as themeType on the user's server object.
		grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(a::isFinishing);
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals(5, shadowOf(a).getResultIntent().getIntExtra("postion", 0));
		assertEquals(5, me.getInt("themeType"));
	}
}
