// Stand-in for the file upload service's callback (com.qiniu.rs.CallBack), not the real library.
package com.qiniu.rs;

public abstract class CallBack {
	public abstract void onProcess(long current, long total);

	public abstract void onSuccess(UploadCallRet ret);

	public abstract void onFailure(CallRet ret);
}
