// Stand-in for the social share service (com.umeng.socialize.controller.UMSocialService), not the real library:
// nothing leaves the phone. A share reports its outcome to the listener.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

public class UMSocialService {

	public void openShare(SocializeEntity entity, SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
			listener.onComplete(SHARE_MEDIA.WEIXIN, 200, entity);
		}
	}
}
