/* Stand-in for the WeChat SDK (com.tencent.mm.sdk, served by no registry): only what WeiChatSDK uses. */
package com.tencent.mm.sdk.modelbase;

/**
 * Concrete here, unlike the WeChat SDK's abstract BaseResp, so a plain answer can be built without
 * a subclass.
 */
public class BaseResp {
	public int errCode;

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_SENT_FAILED = -3;
		int ERR_AUTH_DENIED = -4;
		int ERR_UNSUPPORT = -5;
	}
}
