/* Stand-in for the 360 game SDK's Matrix (a sign-in and billing service, served by no registry).
 * It shows no UI and answers nothing by itself: execute and invokeActivity keep the intent and
 * the callback, so that a test or run reads what was asked and answers as the player would.
 * The lifecycle and other calls are only noted in calls. */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Matrix {

	public static Activity activity;
	public static CPCallBackMgr.MatrixCallBack matrixCallBack;
	public static Intent lastIntent;
	public static IDispatcherCallback lastCallback;
	public static HashMap<?, ?> lastStatEvent;
	public static final List<String> calls = new ArrayList<String>();

	/**
	 * Does nothing, whereas the 360 SDK sets itself up here; this stub keeps no state, so skipping
	 * the call changes nothing later.
	 */
	public static void initInApplication(Application application) {
	}

	public static void setActivity(Activity activity, CPCallBackMgr.MatrixCallBack callBack, boolean isSupportPush) {
		Matrix.activity = activity;
		matrixCallBack = callBack;
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		lastIntent = intent;
		lastCallback = callback;
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		lastIntent = intent;
		lastCallback = callback;
	}

	public static String getAppKey(Context context) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			return metaData == null ? null : metaData.getString("QHOPENSDK_APPKEY");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Keeps only the latest params, each call overwriting the last, whereas the 360 SDK reports
	 * the event to its statistics.
	 */
	public static void statEventInfo(Context context, HashMap<?, ?> params) {
		lastStatEvent = params;
	}

	public static void destroy(Context context) {
		calls.add("destroy");
	}

	public static void onResume(Context context) {
		calls.add("onResume");
	}

	public static void onPause(Context context) {
		calls.add("onPause");
	}

	public static void onStop(Context context) {
		calls.add("onStop");
	}

	public static void onStart(Context context) {
		calls.add("onStart");
	}

	public static void onRestart(Context context) {
		calls.add("onRestart");
	}

	public static void onNewIntent(Context context, Intent intent) {
		calls.add("onNewIntent");
	}

	public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
		calls.add("onActivityResult");
	}
}
