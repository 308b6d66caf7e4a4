/*
 * Holds a JSON object and one string in public fields.
 */
package com.solnorio.model;

import org.json.JSONObject;

public class WoYaoWhoListEntity {
	
	public JSONObject listJsonContent;
	public String preUserPhotoUri;

}
