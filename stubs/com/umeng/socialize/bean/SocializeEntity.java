// Stand-in for a social share's content (com.umeng.socialize.bean.SocializeEntity), not the real library:
// what a share carries, handed back to the share listener.
package com.umeng.socialize.bean;

public class SocializeEntity {
	public final String title;
	public final String content;
	public final String targetUrl;
	public final String imageUrl;

	public SocializeEntity(String title, String content, String targetUrl, String imageUrl) {
		this.title = title;
		this.content = content;
		this.targetUrl = targetUrl;
		this.imageUrl = imageUrl;
	}
}
