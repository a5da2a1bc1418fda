/* Stand-in for the WeChat SDK (com.tencent.mm.sdk, served by no registry): only what WeiChatSDK uses. */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;

	public WXWebpageObject(String url) {
		webpageUrl = url;
	}
}
