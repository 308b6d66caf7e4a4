// Stand-in for the file upload service's reply (com.qiniu.rs.CallRet), not the real library.
package com.qiniu.rs;

public class CallRet {
	private final String mResponse;

	public CallRet(String response) {
		mResponse = response;
	}

	public String getResponse() {
		return mResponse;
	}
}
