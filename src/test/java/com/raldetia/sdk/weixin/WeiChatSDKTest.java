package com.raldetia.sdk.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import com.raldetia.sdk.GameHostTest;
import com.raldetia.sdk.SDKManager;
import com.raldetia.sdk.bean.SDKPayBean;
import com.raldetia.sdk.bean.SDKShareBean;
import com.raldetia.sdk.tools.UtilTools;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WeiChatSDKTest extends GameHostTest {

	private static final String ORDER_LINK = "https://account.example/Pay/weixin/order?";
	private WeiChatSDK sdk;
	private WXAPIFactory.StandInAPI api;

	@Before
	public void addSDK() {
		addNewSDK();
	}

	// the game starts again: a new WeiChatSDK loads the saved token
	private void addNewSDK() {
		sdk = new WeiChatSDK();
		sdk.setAppid("wxapp");
		sdk.setKey("wxkey");
		SDKManager.getInstance().addSDK(sdk);
		api = (WXAPIFactory.StandInAPI) sdk.getMsgApi();
	}

	// WeChat starts WXEntryActivity with its answer
	private ActivityController<WXEntryActivity> answer(int errCode, String code) {
		Intent intent = new Intent(host, WXEntryActivity.class).putExtra("errCode", errCode);
		if (code != null) {
			intent.putExtra("code", code);
		}
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
	}

	private String savedToken() {
		return PreferenceManager.getDefaultSharedPreferences(host).getString("refreshToken", "");
	}

	private String loginByCode(String code) throws InterruptedException {
		sdk.exeSDKFun(5, null);
		answer(BaseResp.ErrCode.ERR_OK, code);
		return waitForEvent();
	}

	@Test
	public void initRegistersApp() {
		assertEquals("wxapp", api.appId);
	}

	@Test
	public void firstLoginSendsCodeToServerAndSavesToken() throws Exception {
		sdk.exeSDKFun(5, null);
		assertEquals("snsapi_userinfo", ((SendAuth.Req) api.lastReq).scope);
		answer(BaseResp.ErrCode.ERR_OK, "abc");
		assertTrue(ShadowToast.showedToast("授权成功！"));
		assertEquals("success wx_abc", waitForEvent());
		assertNotEquals("", savedToken());
	}

	@Test
	public void loginAnswersDeniedErrorsAndCancel() {
		for (int errCode : new int[] { BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_COMM,
				BaseResp.ErrCode.ERR_SENT_FAILED, BaseResp.ErrCode.ERR_UNSUPPORT, BaseResp.ErrCode.ERR_USER_CANCEL }) {
			sdk.exeSDKFun(5, null);
			answer(errCode, null);
		}
		assertEquals(Arrays.asList("failed 0", "failed 0", "failed 0", "failed 0", "cancel 0"), events);
	}

	@Test
	public void savedTokenLogsInBehindProgressDialog() throws Exception {
		loginByCode("abc");
		String token = savedToken();
		addNewSDK();
		sdk.exeSDKFun(5, null);
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在登陆。。。", shadowOf(dialog).getMessage().toString());
		assertEquals("success wx_abc", waitForEvent());
		assertNull(api.lastReq);
		assertFalse(dialog.isShowing());
		assertNotEquals(token, savedToken());
		assertNotEquals("", savedToken());
	}

	@Test
	public void refusedTokenIsClearedAndNoNetworkFails() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(host).edit().putString("refreshToken", "stale").commit();
		addNewSDK();
		sdk.exeSDKFun(5, null);
		assertEquals("failed 0", waitForEvent());
		assertEquals("", savedToken());

		loginByCode("abc");
		addNewSDK();
		server.stop();
		sdk.exeSDKFun(5, null);
		assertEquals("failed -1", waitForEvent());
	}

	@Test
	public void createOrderKeepsPrepayId() throws Exception {
		sdk.exeSDKFun(6, payBean(ORDER_LINK, "o3"));
		assertEquals("success createOrd|weichat|g7|o3", waitForEvent());
		assertTrue(lastBean.getParam().get("reqData").startsWith("0|o3|wx"));
	}

	@Test
	public void createOrderFailures() throws Exception {
		sdk.exeSDKFun(6, payBean(ORDER_LINK, "o2"));
		waitForEvent();
		sdk.exeSDKFun(6, payBean(ORDER_LINK, ""));
		assertEquals("success createOrd|weichat|g7|", waitForEvent());
		assertEquals("创建订单失败！", ShadowToast.getTextOfLatestToast());
		sdk.exeSDKFun(2, payBean(ORDER_LINK, ""));
		assertNull(api.lastReq);
		server.stop();
		sdk.exeSDKFun(6, payBean(ORDER_LINK, "o3"));
		assertEquals("failed -1", waitForEvent());
	}

	@Test
	public void paySendsSignedRequest() throws Exception {
		SDKPayBean bean = payBean(ORDER_LINK, "o4");
		sdk.exeSDKFun(6, bean);
		waitForEvent();
		String prepayId = lastBean.getParam().get("reqData").split("\\|")[2];
		sdk.exeSDKFun(2, bean);
		PayReq pay = (PayReq) api.lastReq;
		assertEquals(prepayId, pay.prepayId);
		String signed = "appid=wxapp&noncestr=" + pay.nonceStr + "&package=Sign=WXPay&partnerid=" + pay.partnerId
				+ "&prepayid=" + prepayId + "&timestamp=" + pay.timeStamp + "&key=wxkey";
		assertEquals(UtilTools.encodeMD5MessageDigest(signed.getBytes()).toUpperCase(), pay.sign);
		answer(BaseResp.ErrCode.ERR_OK, null);
		assertEquals(Arrays.asList("success"), events);
	}

	@Test
	public void payAnswersAndMissingOrder() throws Exception {
		sdk.exeSDKFun(2, payBean(ORDER_LINK, "o5"));
		assertEquals("创建订单失败！", ShadowToast.getTextOfLatestToast());
		assertNull(api.lastReq);

		sdk.exeSDKFun(6, payBean(ORDER_LINK, "o5"));
		waitForEvent();
		sdk.exeSDKFun(2, payBean(ORDER_LINK, "o5"));
		answer(BaseResp.ErrCode.ERR_COMM, null);
		sdk.exeSDKFun(2, payBean(ORDER_LINK, "o5"));
		answer(BaseResp.ErrCode.ERR_USER_CANCEL, null);
		assertEquals(Arrays.asList("failed 0", "cancel 0"), events);
	}

	private SendMessageToWX.Req share(int shareType, int whatmsg, String picPath, int imgType, String link)
			throws InterruptedException {
		return share(shareBean(shareType, whatmsg, picPath, imgType, link));
	}

	private SDKShareBean shareBean(int shareType, int whatmsg, String picPath, int imgType, String link) {
		SDKShareBean bean = new SDKShareBean();
		bean.setShareType(shareType);
		bean.setWhatmsg(whatmsg);
		bean.setPicPath(picPath);
		bean.setImgType(imgType);
		bean.setTitle("标题");
		bean.setContents("内容");
		bean.setLink(link);
		return bean;
	}

	private SendMessageToWX.Req share(SDKShareBean bean) throws InterruptedException {
		api.lastReq = null;
		sdk.exeSDKFun(3, bean);
		long end = System.currentTimeMillis() + 3000;
		while (api.lastReq == null && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		return (SendMessageToWX.Req) api.lastReq;
	}

	private int thumbWidth(SendMessageToWX.Req req) {
		return BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length).getWidth();
	}

	@Test
	public void shareEachTypeToFriendsAndTimeline() throws Exception {
		File picture = new File(host.getCacheDir(), "share.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		SendMessageToWX.Req req = share(2, 0, null, 0, null);
		assertEquals("标题", ((WXTextObject) req.message.mediaObject).text);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);

		req = share(1, 1, picture.getPath(), 1, null);
		assertTrue(req.message.mediaObject instanceof WXImageObject);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals(150, thumbWidth(req));

		req = share(0, 0, picture.toURI().toString(), 2, "http%3A%2F%2Fweb.example%2Fa");
		assertEquals("http://web.example/a", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals(150, thumbWidth(req));

		req = share(3, 1, null, 0, "http://web.example/m.mp3");
		assertEquals("http://web.example/m.mp3", ((WXMusicObject) req.message.mediaObject).musicUrl);
		req = share(4, 7, null, 0, "http://web.example/v.mp4");
		assertEquals("http://web.example/v.mp4", ((WXVideoObject) req.message.mediaObject).videoUrl);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);

		answer(BaseResp.ErrCode.ERR_OK, null);
		assertEquals(Arrays.asList("success"), events);
	}

	@Test
	public void shareAnswersAndEmptyText() throws Exception {
		SDKShareBean empty = shareBean(2, 0, null, 0, null);
		empty.setTitle("");
		assertNull(share(empty));
		share(9, 0, null, 0, "http://web.example/a");
		answer(BaseResp.ErrCode.ERR_USER_CANCEL, null);
		share(9, 0, null, 0, "http://web.example/a");
		answer(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
		assertEquals(Arrays.asList("cancel 0", "failed 0"), events);
	}

	@Test
	public void entryActivityHandsAnswerOnAndCloses() {
		final List<Integer> answers = new ArrayList<Integer>();
		WXEntryActivity.setCallBackHanler(new IWXAPIEventHandler() {
			@Override
			public void onReq(BaseReq req) {
			}

			@Override
			public void onResp(BaseResp resp) {
				answers.add(resp.errCode);
			}
		});
		ActivityController<WXEntryActivity> entry = answer(BaseResp.ErrCode.ERR_SENT_FAILED, null);
		assertTrue(entry.get().isFinishing());
		entry.newIntent(new Intent().putExtra("errCode", BaseResp.ErrCode.ERR_OK));
		assertEquals(Arrays.asList(-3, 0), answers);
	}
}
