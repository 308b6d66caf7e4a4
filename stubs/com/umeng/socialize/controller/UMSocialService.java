// Stand-in for the social share service (com.umeng.socialize.controller.UMSocialService), not the real library:
// nothing leaves the phone. A share goes to the platform that the system property solnorio.share names (the one a
// user would pick on the share board; WEIXIN when unset) and reports its outcome to the listener.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

public class UMSocialService {

	public void openShare(SocializeEntity entity, SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
			listener.onComplete(SHARE_MEDIA.valueOf(System.getProperty("solnorio.share", "WEIXIN")), 200, entity);
		}
	}
}
