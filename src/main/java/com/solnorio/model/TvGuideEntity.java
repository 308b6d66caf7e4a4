/*
 * Holds one raw JSON list item with a day, a time and a cover prefix.
 */
package com.solnorio.model;

import org.json.JSONObject;

public class TvGuideEntity {
	public JSONObject jsonListItem;
	public int currentWeekDay;
	public int nowTime;
	public String preTvGuideUri; // 电视机封面预地址
}
