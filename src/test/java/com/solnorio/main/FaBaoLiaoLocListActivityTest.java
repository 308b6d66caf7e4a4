/*
 * Robolectric tests of the place picker used by the posting screen. open() saves a phone location
 * with a city and a street hint, then builds the screen. The screen lists nearby places from the
 * stub server or, once text is typed, the typed text followed by places found for it. Picking a
 * row closes the screen with result code 20 and the place's name and coordinates as string extras.
 */
package com.solnorio.main;

import static com.solnorio.main.TopicListActivityTest.await;
import static com.solnorio.main.TopicListActivityTest.text;
import static com.solnorio.main.TopicListActivityTest.list;
import static com.solnorio.main.TopicListActivityTest.row;
import static com.solnorio.main.TopicListActivityTest.rows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.solnorio.login.ServerTest;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FaBaoLiaoLocListActivityTest extends ServerTest {
	private static final int L = R.id.follow_pull_refresh_list;

	/** The place list as the posting screen starts it, from a phone at the given place. */
	static FaBaoLiaoLocListActivity open(double lat, double lng) {
		SharedPrefer.saveLocation(lat, lng, "北京市", "长安街1号附近");
		return Robolectric.buildActivity(FaBaoLiaoLocListActivity.class).setup().get();
	}

	@Test
	public void nearbyPlacesOfTheAskedKindsListAndOneIsPicked() throws Exception {
		// The phone is put just beside the square, whose own coordinates 39.915 and 116.404 are
		// what the pick returns.
		FaBaoLiaoLocListActivity a = open(39.9151, 116.4041);
		await(() -> rows(a, L) > 0);
		// the hospital is not of the asked kinds, the park is too far, the theatre in another city
		assertEquals(1, rows(a, L));
		assertEquals("星光广场", text(row(a, L, 0), R.id.location1_tv));
		assertEquals("长安街1号", text(row(a, L, 0), R.id.location2_tv));
		// The saved street text shows as the input box's hint.
		assertEquals("长安街1号附近", ((EditText) a.findViewById(R.id.my_location_et)).getHint().toString());
		// Position 1 is the first place, after the header row.
		list(a, L).performItemClick(null, 1, 0);
		assertTrue(a.isFinishing());
		assertEquals(20, shadowOf(a).getResultCode());
		Intent picked = shadowOf(a).getResultIntent();
		assertEquals("星光广场", picked.getStringExtra("address"));
		assertEquals("39.915", picked.getStringExtra("latitude"));
		assertEquals("116.404", picked.getStringExtra("longitude"));
	}

	@Test
	public void typedTextComesFirstThenPlacesNamedWithItWholeAsTyped() throws Exception {
		// The phone is placed far from the square, so only the typed search can bring it into the
		// list.
		FaBaoLiaoLocListActivity a = open(31.2, 121.4);
		EditText et = (EditText) a.findViewById(R.id.my_location_et);
		et.setText("星光");
		// The wait is for four rows: the typed text itself first, then the places found for it.
		await(() -> rows(a, L) == 4);
		assertEquals("星光", text(row(a, L, 0), R.id.location1_tv));
		assertEquals("星光广场", text(row(a, L, 1), R.id.location1_tv));
		assertEquals("北京市东城区", text(row(a, L, 1), R.id.location2_tv));
		// "&" reaches the server inside the text (cut there, "月光" would name the theatre)
		et.setText("月光&剧院");
		await(() -> rows(a, L) == 1);
		assertEquals("月光&剧院", text(row(a, L, 0), R.id.location1_tv));
		list(a, L).performItemClick(null, 1, 0);
		assertEquals("月光&剧院", shadowOf(a).getResultIntent().getStringExtra("address"));
		// A typed-text row has no coordinates, so picking it returns latitude "0" with the text as
		// the address.
		assertEquals("0", shadowOf(a).getResultIntent().getStringExtra("latitude"));
	}
}
