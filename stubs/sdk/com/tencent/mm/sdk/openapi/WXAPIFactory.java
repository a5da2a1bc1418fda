/* Stand-in for the WeChat SDK (com.tencent.mm.sdk, served by no registry): only what WeiChatSDK uses.
 * The IWXAPI it makes talks to no WeChat app: sendReq keeps the last request, and handleIntent turns
 * the answer that a test or run put in the intent (errCode, and code for a login) into a BaseResp.
 * Nothing answers by itself. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

	/**
	 * Ignores context and appId, so the returned API's appId stays null until registerApp is
	 * called; the WeChat SDK's API keeps the appId given here.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInAPI();
	}

	public static class StandInAPI implements IWXAPI {
		public String appId;
		public BaseReq lastReq;

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			lastReq = req;
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra("errCode")) {
				return false;
			}
			BaseResp resp;
			if (intent.hasExtra("code")) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = intent.getStringExtra("code");
				resp = auth;
			} else {
				resp = new BaseResp();
			}
			resp.errCode = intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_COMM);
			handler.onResp(resp);
			return true;
		}
	}
}
