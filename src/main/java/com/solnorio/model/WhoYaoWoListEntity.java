/*
 * Public-field pair of a string and a JSON object.
 */
package com.solnorio.model;

import org.json.JSONObject;

public class WhoYaoWoListEntity {
	
	public String preUserPhotoUri;
	public JSONObject listJsonContent;

}
