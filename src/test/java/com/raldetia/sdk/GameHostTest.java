package com.raldetia.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.raldetia.sdk.bean.SDKPayBean;
import com.raldetia.sdk.bean.SDKRequestBean;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A game's activity as the host: SDKManager set up with it, its game id and a listener that notes
 * each result; the game's server stand-in behind the library's fixed hosts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHostTest {

	protected GameServer server;
	protected Activity host;
	protected final List<String> events = new ArrayList<String>();
	protected SDKRequestBean lastBean;

	protected final SDKManager.ReqListener listener = new SDKManager.ReqListener() {
		@Override
		public void onSuccess(SDKSup sdk) {
			events.add("success");
		}

		@Override
		public void onSuccess(SDKSup sdk, SDKRequestBean bean) {
			lastBean = bean;
			events.add("success " + (bean.getParam() != null ? bean.getParam().get("reqTage") : bean.getUserName()));
		}

		@Override
		public void onFailed(SDKSup sdk, int code) {
			events.add("failed " + code);
		}

		@Override
		public void onCancel(SDKSup sdk, int code) {
			events.add("cancel " + code);
		}
	};

	@Before
	public void startGame() throws Exception {
		server = GameServer.start(0, "target/gameserver.p12");
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
		host = Robolectric.setupActivity(Activity.class);
		SDKManager.getInstance().init(host, "g100", listener);
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	protected void setMetaData(String... pairs) {
		Bundle metaData = new Bundle();
		for (int i = 0; i < pairs.length; i += 2) {
			metaData.putString(pairs[i], pairs[i + 1]);
		}
		shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName())
				.applicationInfo.metaData = metaData;
	}

	// the result that a background request posts back to the main thread
	protected String waitForEvent() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (events.isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return events.isEmpty() ? null : events.remove(0);
	}

	protected String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	protected SDKPayBean payBean(String orderLink, String orderno) {
		SDKPayBean bean = new SDKPayBean();
		bean.setOrderLink(orderLink);
		bean.setOrderno(orderno);
		bean.setGoodsID("g7");
		bean.setGoodsname("钻石");
		bean.setGamename("游戏");
		bean.setGameid("100");
		bean.setCustomer("player1");
		bean.setMoney(600);
		return bean;
	}
}
