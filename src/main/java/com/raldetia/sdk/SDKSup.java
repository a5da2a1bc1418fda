package com.raldetia.sdk;

import android.app.Activity;
import android.content.Intent;

import com.raldetia.sdk.bean.SDKBean;

/**
 * 各渠道SDK的基类
 */
public abstract class SDKSup {

	private String sdkName = "";
	private String appid = "";
	private String key = "";

	public abstract boolean initSDK();

	public abstract boolean exeSDKFun(int type, SDKBean bean);

	public Activity getMainActivity() {
		return SDKManager.getInstance().getMainActivity();
	}

	public SDKManager.ReqListener getReqListener() {
		return SDKManager.getInstance().getReqListener();
	}

	public String getSdkName() {
		return sdkName;
	}

	public void setSdkName(String sdkName) {
		this.sdkName = sdkName;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	// 游戏Activity的生命周期，由游戏转给SDK
	public void activityOnDestroy() {
	}

	public void activityOnResume() {
	}

	public void activityOnStop() {
	}

	public void activityOnPause() {
	}

	public void activityOnStart() {
	}

	public void activityOnRestart() {
	}

	public void activityOnNewIntent(Intent intent) {
	}

	public void activityOnActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
