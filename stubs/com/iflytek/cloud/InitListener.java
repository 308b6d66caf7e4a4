// Stand-in for the speech service's init listener (com.iflytek.cloud.InitListener), not the real library.
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
