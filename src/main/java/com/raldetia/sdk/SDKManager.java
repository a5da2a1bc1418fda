package com.raldetia.sdk;

import android.app.Activity;
import android.app.Application;

import com.raldetia.sdk.bean.SDKRequestBean;

import java.util.HashMap;

/**
 * 游戏与各渠道SDK之间的管理类
 */
public class SDKManager {

	private static SDKManager instance = null;

	private Activity mainActivity = null;
	private String gameid = "";
	private ReqListener reqListener = null;
	private ExitGameListener exitGameListener = null;
	private HashMap<String, SDKSup> sdk_map = new HashMap<String, SDKSup>();

	public static SDKManager getInstance() {
		if (instance == null) {
			instance = new SDKManager();
		}
		return instance;
	}

	// 游戏启动时首先调用
	public void init(Activity mainActivity, String gameid, ReqListener listener) {
		this.mainActivity = mainActivity;
		this.gameid = gameid;
		this.reqListener = listener;
	}

	public Activity getMainActivity() {
		return mainActivity;
	}

	public Application getMainApplication() {
		return mainActivity.getApplication();
	}

	public String getGameid() {
		return gameid;
	}

	public ReqListener getReqListener() {
		return reqListener;
	}

	public void addSDK(SDKSup sdk) {
		sdk_map.put(sdk.getSdkName(), sdk);
		sdk.initSDK();
	}

	public SDKSup getSDK(String name) {
		return sdk_map.get(name);
	}

	public void setExitGameListener(ExitGameListener listener) {
		this.exitGameListener = listener;
	}

	// 玩家退出游戏时由游戏调用
	public void exitGame() {
		if (exitGameListener != null) {
			exitGameListener.onExitGame();
		}
	}

	public interface ReqListener {
		void onSuccess(SDKSup sdk);

		void onSuccess(SDKSup sdk, SDKRequestBean bean);

		void onFailed(SDKSup sdk, int code);

		void onCancel(SDKSup sdk, int code);
	}

	public interface ExitGameListener {
		void onExitGame();
	}
}
