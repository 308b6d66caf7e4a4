/*
 * Public mutable fields describing one share: text, URLs, a local File and a display type, all
 * null initially.
 */
package com.solnorio.model;

import java.io.File;

public class ShareEntity {
	public String title;// 分享标题
	public String targetUrl;// 分享后的url
	public String shareUri;
	public String showUrl;
	public File shareFile;
	public String showType;
	public String content;// 分享内容内容
	public String tuyaUrl;
}
