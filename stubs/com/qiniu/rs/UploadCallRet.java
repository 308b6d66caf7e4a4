// Stand-in for the file upload service's reply to an upload (com.qiniu.rs.UploadCallRet), not the real library.
package com.qiniu.rs;

public class UploadCallRet extends CallRet {
	private final String mKey;

	public UploadCallRet(String response, String key) {
		super(response);
		mKey = key;
	}

	public String getKey() {
		return mKey;
	}
}
