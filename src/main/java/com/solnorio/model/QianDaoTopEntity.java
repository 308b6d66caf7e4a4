/*
 * Holder pairing a string field with a parsed JSON object.
 */
package com.solnorio.model;

import org.json.JSONObject;

public class QianDaoTopEntity {
	
	public String preStarPhotoUri;
	public JSONObject qiandaoTopJsonContent;

}
