package com.raldetia.sdk.qihu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.raldetia.sdk.GameHostTest;
import com.raldetia.sdk.SDKManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class QiHooSDKTest extends GameHostTest {

	private static final String ORDER_LINK = "https://cfg.sample.example/Pay/Qihoo360/order?";
	private QiHooSDK sdk;

	@Before
	public void addSDK() {
		setMetaData("QHOPENSDK_APPID", "202", "QHOPENSDK_APPKEY", "qhkey");
		Matrix.calls.clear();
		Matrix.lastIntent = null;
		Matrix.lastStatEvent = null;
		sdk = new QiHooSDK();
		SDKManager.getInstance().addSDK(sdk);
	}

	// the player's answer in 360's UI
	private void answer(String data) {
		Matrix.lastCallback.onFinished(data);
	}

	private int functionCode() {
		return Matrix.lastIntent.getIntExtra("function_code", 0);
	}

	private String login(String token) throws InterruptedException {
		sdk.exeSDKFun(5, null);
		assertEquals(257, functionCode());
		answer("{\"data\":{\"access_token\":\"" + token + "\"}}");
		return waitForEvent();
	}

	@Test
	public void initReadsMetaDataAndSetsUpMatrix() {
		assertEquals("202", sdk.getAppid());
		assertEquals("qhkey", sdk.getKey());
		assertSame(host, Matrix.activity);
		assertSame(sdk, SDKManager.getInstance().getSDK(QiHooSDK.SDK_NAME));
	}

	@Test
	public void loginSendsTokenToServerAndReportsRole() throws Exception {
		String result = login("tok360");
		assertEquals("success 360_" + Matrix.lastStatEvent.get("roleid"), result);
		assertEquals("login", Matrix.lastStatEvent.get("type"));
		assertEquals(lastBean.getUserName(), Matrix.lastStatEvent.get("rolename"));
	}

	@Test
	public void loginFailures() throws Exception {
		sdk.exeSDKFun(5, null);
		answer("{\"data\":{}}");
		assertEquals("登录游戏", dialogMessage());
		assertTrue(events.isEmpty());

		SDKManager.getInstance().init(host, "", listener);
		assertEquals("failed 0", login("tok360"));
		assertEquals("请设置游戏编号", ShadowToast.getTextOfLatestToast());
		assertEquals("登录参数异常！", dialogMessage());

		SDKManager.getInstance().init(host, "g100", listener);
		server.stop();
		assertEquals("failed -1", login("tok360"));
		assertEquals("网络异常，请重新登录！", dialogMessage());
	}

	@Test
	public void createOrderAsksServer() throws Exception {
		sdk.exeSDKFun(6, payBean(ORDER_LINK, "o1"));
		assertEquals("success createOrd|360apk|g7|o1", waitForEvent());
		assertTrue(lastBean.getParam().get("reqData").contains("\"order_id\":\"o1\""));
	}

	@Test
	public void createOrderFailures() throws Exception {
		sdk.exeSDKFun(6, payBean(ORDER_LINK, ""));
		assertEquals("failed 0", waitForEvent());
		sdk.exeSDKFun(6, payBean("https://cfg.sample.example/nothing?", "o1"));
		assertEquals("failed 404", waitForEvent());
	}

	@Test
	public void payHandsOrderAndLoginToMatrix() throws Exception {
		login("tok360");
		sdk.exeSDKFun(2, payBean(ORDER_LINK, "o2"));
		Intent pay = Matrix.lastIntent;
		assertEquals(1025, functionCode());
		assertEquals("600", pay.getStringExtra("amount"));
		assertEquals("钻石", pay.getStringExtra("product_name"));
		assertEquals("o2", pay.getStringExtra("app_order_id"));
		assertEquals("tok360", pay.getStringExtra("access_token"));
		assertEquals(Matrix.lastStatEvent.get("roleid"), pay.getStringExtra("qihoo_user_id"));
		answer("{\"error_code\":0}");
		assertEquals(Arrays.asList("success"), events);
	}

	@Test
	public void payAnswers() {
		sdk.exeSDKFun(2, payBean(ORDER_LINK, "o2"));
		answer("{\"error_code\":-1}");
		answer("{\"error_code\":1}");
		assertEquals(Arrays.asList("cancel 0", "failed 0"), events);
		answer("{\"error_code\":4009911}");
		assertEquals("QT失效", ShadowToast.getTextOfLatestToast());
		answer("{\"error_code\":4010201}");
		assertEquals("acess_token失效", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void switchAccountAsksToRestart() {
		sdk.exeSDKFun(7, null);
		assertEquals(258, functionCode());
		answer("{\"errno\":1}");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		Matrix.matrixCallBack.execute(host, 258, "");
		answer("{\"errno\":0,\"data\":{\"access_token\":\"tok2\"}}");
		assertEquals("账号切换成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void shareIsRefused() {
		sdk.exeSDKFun(3, null);
		assertEquals("无法完成微信分享！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitGameOpensQuitUI() {
		SDKManager.getInstance().exitGame();
		assertEquals(2050, functionCode());
		answer("{\"which\":1}");
		assertFalse(host.isFinishing());
	}

	@Test
	public void lifecycleReachesMatrix() {
		sdk.activityOnResume();
		sdk.activityOnPause();
		sdk.activityOnStop();
		sdk.activityOnStart();
		sdk.activityOnRestart();
		sdk.activityOnNewIntent(new Intent());
		sdk.activityOnActivityResult(1, 0, null);
		sdk.activityOnDestroy();
		assertEquals(Arrays.asList("onResume", "onPause", "onStop", "onStart", "onRestart", "onNewIntent",
				"onActivityResult", "destroy"), Matrix.calls);
	}
}
