// Stand-in for the file upload service's credentials (com.qiniu.auth.Authorizer), not the real library.
package com.qiniu.auth;

public class Authorizer {
	private String mUploadToken;

	public void setUploadToken(String token) {
		mUploadToken = token;
	}

	public String getUploadToken() {
		return mUploadToken;
	}
}
