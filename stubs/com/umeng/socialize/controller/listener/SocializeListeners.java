// Stand-in for the social share listeners (com.umeng.socialize.controller.listener.SocializeListeners),
// not the real library.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	public interface SnsPostListener {
		void onStart();

		/** stCode 200: the share went out. */
		void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
	}
}
