// Stand-in for the social share platforms (com.umeng.socialize.bean.SHARE_MEDIA), not the real library.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN
}
