// Stand-in for the chat service's callback (com.easemob.EMCallBack), not the real library.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
