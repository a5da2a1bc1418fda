package com.raldetia.sdk.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.raldetia.sdk.SDKManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信返回结果时启动的Activity，把结果交给WeiChatSDK设置的回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static IWXAPIEventHandler callBackHanler = null;

	public static void setCallBackHanler(IWXAPIEventHandler handler) {
		callBackHanler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		WeiChatSDK sdk = (WeiChatSDK) SDKManager.getInstance().getSDK(WeiChatSDK.SDK_NAME);
		sdk.getMsgApi().handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (callBackHanler != null) {
			callBackHanler.onResp(resp);
		}
		finish();
	}
}
