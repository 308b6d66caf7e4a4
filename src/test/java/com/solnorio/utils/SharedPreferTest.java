package com.solnorio.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The saved settings that start-up and the red dots rest on (each test starts with empty settings). */
@RunWith(RobolectricTestRunner.class)
public class SharedPreferTest {

	@Test
	public void userIdIsZeroUntilTheServerGivesOne() {
		// WelcomeActivity asks /newstar/app/init for an id while the saved one is "0"
		assertEquals("0", SharedPrefer.getUserId());
		SharedPrefer.saveUserId("42");
		assertEquals("42", SharedPrefer.getUserId());
	}

	@Test
	public void eachTypeKeepsItsOwnValue() {
		SharedPrefer.saveEnjoyStarLatestNewsTimeByType(0, "100");
		SharedPrefer.saveEnjoyStarLatestNewsTimeByType(2, "200");
		SharedPrefer.saveLatestReceivedHekaTimeByType(0, "300");
		SharedPrefer.saveRefreshPostionByType("StarNews", 3);
		assertEquals("100", SharedPrefer.getEnjoyStarLatestNewsTimeByType(0));
		assertEquals("200", SharedPrefer.getEnjoyStarLatestNewsTimeByType(2));
		// an unsaved time reads "0", which the red dot code parses as a long
		assertEquals("0", SharedPrefer.getEnjoyStarLatestNewsTimeByType(1));
		assertEquals("300", SharedPrefer.getLatestReceivedHekaTimeByType(0));
		assertEquals("0", SharedPrefer.getLatestReceivedHekaTimeByType(1));
		assertEquals(3, SharedPrefer.getRefreshPostionByType("StarNews"));
		assertEquals(-1, SharedPrefer.getRefreshPostionByType("SportsNews"));
	}
}
