/* Stand-in for the WeChat SDK (com.tencent.mm.sdk, served by no registry): only what WeiChatSDK uses. */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	/**
	 * Declares no methods, whereas the WeChat SDK's IMediaObject has each media object serialize
	 * itself and check its arguments.
	 */
	public interface IMediaObject {
	}

	public void setThumbImage(Bitmap bitmap) {
		thumbData = WXImageObject.toBytes(bitmap);
	}
}
