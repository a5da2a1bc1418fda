/*
 * Connects the WeChat open SDK to the SDKSup plugin interface for login, payment and sharing.
 * initSDK must run first: it creates and registers the IWXAPI handle and loads any saved refresh
 * token from the default SharedPreferences. exeSDKFun maps integer codes to login, order creation,
 * payment and share. Each trip to the WeChat app first installs a one-shot handler on
 * WXEntryActivity, which sends the reply to onLoginResp, onPayResp or onShareResp and then clears
 * itself. Login and order creation also call an account server over HTTP, whose pipe-separated
 * replies fill the shared refreshToken and prepayId fields. onPay only works after an
 * onCreateOrder call has stored a prepayId.
 */
package com.raldetia.sdk.weixin;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.raldetia.sdk.SDKSup;
import com.raldetia.sdk.bean.SDKBean;
import com.raldetia.sdk.bean.SDKPayBean;
import com.raldetia.sdk.bean.SDKRequestBean;
import com.raldetia.sdk.bean.SDKShareBean;
import com.raldetia.sdk.tools.UtilTools;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiChatSDK extends SDKSup {
	public static final String TAG = "WeiChatSDK";
	public static final String MCH_ID = "YOUR_MCH_ID"; // 微信商户ID
	public static final String SDK_NAME = "weichat";

	/**
	 * Stays null until initSDK runs. Every login, pay and share path calls sendReq on it, so
	 * exeSDKFun must not run before initSDK.
	 */
	private IWXAPI msgApi = null;
	/**
	 * Set from the third field of a successful onCreateOrder reply and cleared on a failed one.
	 * onPay reads it and refuses to pay while it is null or empty.
	 */
	private String prepayId = "";
	/**
	 * Loaded in initSDK and replaced through saveAccountInfo. When it is non-empty, onLogin skips
	 * the WeChat app and logs in on the server with this token.
	 */
	private String refreshToken = "";
	/**
	 * Base of the OAuth code-for-token request built in getWeiChatUserInfo. The query string is
	 * appended after the trailing '?'.
	 */
	private static final String getToken_url = "https://api.weixin.qq.com/sns/oauth2/access_token?";
	private static final String info_url = "https://api.weixin.qq.com/sns/userinfo?";

	public WeiChatSDK() {
		setSdkName(SDK_NAME);
	}

	public IWXAPI getMsgApi() {
		return msgApi;
	}

	@Override
	public boolean initSDK() {
		// The handle is built from the base class's activity and app id. registerApp must follow
		// before any sendReq, and loadAccountInfo needs the activity to open preferences.
		msgApi = WXAPIFactory.createWXAPI(getMainActivity(), getAppid());
		msgApi.registerApp(getAppid());
		loadAccountInfo();
		return true;
	}

	@Override
	public boolean exeSDKFun(int type, SDKBean bean) {
		// Codes 5, 2, 6 and 3 run login, pay, order creation and share. For codes 2 and 6 the bean
		// must be an SDKPayBean, and for code 3 an SDKShareBean, or the cast throws. Any other
		// code does nothing but still returns true.
		switch (type) {
		case 5:
			onLogin();
			break;
		case 2:
			onPay((SDKPayBean) bean);
			break;
		case 6:
			onCreateOrder((SDKPayBean) bean);
			break;
		case 3:
			shareToWeiChat((SDKShareBean) bean);
			break;
		}
		return true;
	}

	private void onLogin() {
		// With no stored token, the user authorizes in the WeChat app and the returned code goes
		// to the server. Otherwise the stored token is sent to the server directly.
		if (refreshToken == null || refreshToken.equals("")) {
			SendAuth.Req req = new SendAuth.Req();
			// The snsapi_userinfo scope asks the user for permission to read profile data, not
			// only a silent login.
			req.scope = "snsapi_userinfo";
			// The handler is static and one-shot. It must be set before sendReq so the reply finds
			// it, and clearing it in onResp stops a later pay or share reply from being routed to
			// onLoginResp.
			WXEntryActivity.setCallBackHanler(new IWXAPIEventHandler() {
				@Override
				public void onResp(BaseResp resp) {
					onLoginResp(resp);
					WXEntryActivity.setCallBackHanler(null);

				}

				@Override
				public void onReq(BaseReq req) {

				}
			});
			msgApi.sendReq(req);
		} else {// 如果已经授权过了，用刷新的token去获取服务器用户信息.
			doAuth_refToken(refreshToken);
		}
	}

	private void onLoginResp(BaseResp resp) {
		// errCode(错误码)如下：
		// ERR_AUTH_DENIED=-4 用户拒绝授权
		// ERR_COMM=-1 一般错误
		// ERR_OK =0 正确返回
		// ERR_SENT_FAILED=-3 发送失败
		// ERR_UNSUPPORT=-5 微信不支持
		// ERR_USER_CANCEL=-2 用户取消
		switch (resp.errCode) {
		// Denied, general, send-failed and unsupported results all reach the listener as onFailed
		// with code 0, and a user cancel reaches it as onCancel. Only ERR_OK carrying a
		// SendAuth.Resp goes on to the server login.
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			getReqListener().onFailed(this, 0);
			Toast.makeText(getMainActivity(), "授权失败！", Toast.LENGTH_LONG)
					.show();
			break;
		case BaseResp.ErrCode.ERR_COMM:
			getReqListener().onFailed(this, 0);
			break;
		case BaseResp.ErrCode.ERR_OK:
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp aures = (SendAuth.Resp) resp;
				String code_ = aures.code;
				Toast.makeText(getMainActivity(), "授权成功！", Toast.LENGTH_LONG)
						.show();
				// The authorization code from the app is not a session. It goes to the account
				// server, which answers in doAuth.
				doAuth_code(code_);
			} else {
				Toast.makeText(getMainActivity(), "无法授权！", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			getReqListener().onFailed(this, 0);
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			getReqListener().onFailed(this, 0);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			getReqListener().onCancel(this, 0);
			Toast.makeText(getMainActivity(), "授权取消！", Toast.LENGTH_LONG)
					.show();
			break;
		default:
			break;
		}

	}

	// 用授权码向服务器登录
	private boolean doAuth_code(String code_) {
		// The map's entries are joined by mapToUrlGetPar and appended after the '?'. HashMap gives
		// no fixed parameter order.
		String url = "https://account.example/account/weixin/mobauth.aspx?";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appid", getAppid());
		map.put("code", code_);
		map.put("channel", UtilTools.getChannelName(getMainActivity()));
		map.put("regmac", UtilTools.getIMEI(getMainActivity()));
		map.put("regver",
				"" + UtilTools.getVersionBuild(getMainActivity()));
		map.put("regplat", "2");
		url = url + UtilTools.mapToUrlGetPar(map);

		return doAuth(url);
	}

	// 用保存的refreshToken向服务器登录
	private boolean doAuth_refToken(String refToken) {
		// Same server login as doAuth_code, but it sends the saved token in place of a fresh
		// authorization code.
		String url = "https://account.example/account/weixin/mobauthref.aspx?";
		HashMap<String, String> map = new HashMap<>(8);
		map.put("appid", getAppid());
		map.put("reftoken", refToken);
		url = url + UtilTools.mapToUrlGetPar(map);

		return doAuth(url);
	}

	// 向服务器登录，授权码登录和refreshToken登录共用
	private boolean doAuth(String url) {
		// The result arrives later through this callback, so doAuth always returns true at once.
		// The reply is pipe-separated: field 0 "1" means success, fields 1 and 2 become the user
		// name and password, and field 6 is the new refresh token. For example, "1|u|p|a|b|c|tok"
		// reports user u and password p and saves tok.
		UtilTools.HttpResponseCallback callback = new UtilTools.HttpResponseCallback() {

			@Override
			public void success(byte[] data) {
				Log.e(TAG, "login success..");
				if (data != null && data.length != 0) {
					String _resp = "";
					try {
						_resp = new String(data, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						Log.e(TAG, "weixin request failed. UnsupportedEncodingException."
								+ _resp);
						return;
					}

					// split takes a regex, so the pipe is escaped. A bare "|" would match the
					// empty string and split the reply into single characters.
					String[] ans_ = _resp.split("\\|");

					if (ans_[0].equals("1")) {
						Toast.makeText(getMainActivity(), "登录成功！",
								Toast.LENGTH_LONG).show();
						SDKRequestBean _reqBen = new SDKRequestBean();
						_reqBen.setUserName(ans_[1]);
						_reqBen.setUserPw(ans_[2]);
						// 保存refreshToken
						saveAccountInfo(ans_[6]);
						getReqListener().onSuccess(WeiChatSDK.this, _reqBen);
					} else {
						getReqListener().onFailed(WeiChatSDK.this, 0);
						Toast.makeText(getMainActivity(), "登录失败！",
								Toast.LENGTH_LONG).show();
						// A rejected login wipes the stored token, so the next onLogin goes back
						// to app authorization and does not retry the same token.
						saveAccountInfo("");
					}
				} else {
					Log.e(TAG, "login failed.. data = 0");
					getReqListener().onFailed(WeiChatSDK.this, 0);
				}
			}

			@Override
			public void failed(int errorcode) {
				Log.e(TAG, "weixin request failed.  err code is : " + errorcode);
				Toast.makeText(getMainActivity(), "登录失败，请检查您的网络！",
						Toast.LENGTH_LONG).show();
				// A transport failure passes its own error code on to the listener. An empty body
				// reports 0.
				getReqListener().onFailed(WeiChatSDK.this, errorcode);
			}
		};
		UtilTools.sendHttpRequest(getMainActivity(), url, "正在登陆。。。", callback);

		return true;
	}

	/**
	 * Builds the OAuth exchange from the app id, the key as secret, and the code, using grant_type
	 * authorization_code. It sends the request without going through the account server.
	 */
	private void getWeiChatUserInfo(String code) {
		HashMap<String, String> _map = new HashMap<String, String>();
		_map.put("appid", getAppid());
		_map.put("secret", getKey());
		_map.put("code", code);
		_map.put("grant_type", "authorization_code");
		String _url = getToken_url;
		_url = _url + UtilTools.mapToUrlGetPar(_map);

		Log.d("SDKManager", "onCreateOrder URL is:" + getToken_url);
		UtilTools.sendHttpRequestBack(getMainActivity(), _url,
				new UtilTools.HttpResponseCallback() {

					@Override
					public void success(byte[] data) {

						// The reply is read as JSON. access_token and openid are read into locals
						// inside the try, so a missing field ends in the JSONException catch.
						String jsonStr_ = new String(data);
						try {
							JSONObject jsonObj = new JSONObject(jsonStr_);
							String accessToken = (String) jsonObj
									.get("access_token");
							String openId = (String) jsonObj.get("openid");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void failed(int errorcode) {
					}
				});
	}

	/**
	 * The bean's order link must already end where query parameters can follow, because the map is
	 * appended straight to it.
	 */
	private void onCreateOrder(final SDKPayBean bean) {
		String _url = bean.getOrderLink();
		String _orderno = bean.getOrderno();

		HashMap<String, String> _map = new HashMap<String, String>();
		_map.put("orderno", _orderno);
		_map.put("account", bean.getCustomer());
		_map.put("softcode", getAppid());
		_map.put("gameid", bean.getGameid() + "");
		_map.put("goods", bean.getGoodsname());
		_map.put("goodsid", bean.getGoodsID());
		_map.put("money", bean.getMoney() + "");
		_map.put("imei", UtilTools.getDeviceId(getMainActivity()));
		_map.put("mac", UtilTools.getMacAddress(getMainActivity()));
		_map.put("emsi", UtilTools.getIMEI(getMainActivity()));
		_url += UtilTools.mapToUrlGetPar(_map);

		Log.d("SDKManager", "onCreateOrder URL is:" + _url);
		UtilTools.sendHttpRequestBack(getMainActivity(), _url,
				new UtilTools.HttpResponseCallback() {

					@Override
					public void success(byte[] data) {
						// The raw reply goes to the listener as reqData, tagged
						// "createOrd|sdkName|goodsID|orderno" so the caller can match it to this
						// order.
						String reqData = new String(data);

						SDKRequestBean _reqBen = new SDKRequestBean();
						HashMap<String, String> _map = new HashMap<String, String>();
						_map.put("reqData", reqData);
						_map.put("reqTage", "createOrd|" + getSdkName() + "|"
								+ bean.getGoodsID() + "|" + _orderno);
						_reqBen.setParam(_map);

						String[] par = reqData.split("\\|");
						// A first field of "0" marks a created order, and its third field is the
						// prepay id. For example, "0|x|abc" stores abc. The listener gets
						// onSuccess in both branches, so callers must check reqData to see whether
						// the order was made.
						if ("0".equals(par[0])) {
							prepayId = par[2];
						} else {
							prepayId = "";
							Toast.makeText(getMainActivity(), "创建订单失败！",
									Toast.LENGTH_LONG).show();
						}

						getReqListener().onSuccess(WeiChatSDK.this, _reqBen);
					}

					@Override
					public void failed(int errorcode) {
						getReqListener().onFailed(WeiChatSDK.this, errorcode);
					}
				});

	}

	private void onPay(SDKPayBean bean) {
		// Without a prepay id from onCreateOrder there is nothing to pay, so the user sees a toast
		// and the listener gets no call.
		if (prepayId == null || prepayId.equals("")) {
			Toast.makeText(getMainActivity(), "创建订单失败！", Toast.LENGTH_LONG)
					.show();
			return;
		}

		PayReq req = new PayReq();
		req.appId = getAppid();
		req.partnerId = MCH_ID;
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = UtilTools.genNonceStr();
		// The timestamp is in seconds. For example, 1700000000123 ms becomes "1700000000".
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// 签名认证
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
		req.sign = genAppSign(signParams);

		Log.e("orion", signParams.toString());

		WXEntryActivity.setCallBackHanler(new IWXAPIEventHandler() {
			@Override
			public void onResp(BaseResp resp) {
				onPayResp(resp);
				WXEntryActivity.setCallBackHanler(null);
			}

			@Override
			public void onReq(BaseReq req) {
			}
		});

		msgApi.sendReq(req);

	}

	/**
	 * Builds "name=value&" for each pair, then "key=" and the app key, hashes the bytes with MD5
	 * and uppercases the result. For example, appid=A and noncestr=N give
	 * "appid=A&noncestr=N&key=K".
	 */
	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(getKey());

		String appSign = UtilTools.encodeMD5MessageDigest(sb.toString()
				.getBytes()).toUpperCase();
		Log.e("orion", appSign);
		return appSign;
	}

	private void onPayResp(BaseResp resp) {
		// errCode(错误码)如下：
		// ERR_AUTH_DENIED=-4 用户拒绝授权
		// ERR_COMM=-1 一般错误
		// ERR_OK =0 正确返回
		// ERR_SENT_FAILED=-3 发送失败
		// ERR_UNSUPPORT=-5 微信不支持
		// ERR_USER_CANCEL=-2 用户取消
		switch (resp.errCode) {
		// Only success, general error and user cancel reach the listener. Other codes end the
		// payment without any callback.
		case BaseResp.ErrCode.ERR_OK: // 成功
			getReqListener().onSuccess(WeiChatSDK.this);
			break;
		case BaseResp.ErrCode.ERR_COMM: // 失败
			getReqListener().onFailed(WeiChatSDK.this, 0);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL: // 用户取消
			getReqListener().onCancel(WeiChatSDK.this, 0);
			break;
		}
	}

	private void onShareResp(BaseResp resp) {
		// 成功
		// 错误码 说明
		// -1 一般错误
		// -2 用户取消
		// -3 发送失败
		// -4 认证被否决
		// -5 不支持错误（微信不支持）
		switch (resp.errCode) {
		// ERR_UNSUPPORT is not listed, so for that code the listener gets no callback.
		case BaseResp.ErrCode.ERR_OK: // 成功
			getReqListener().onSuccess(WeiChatSDK.this);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL: // 用户取消
			getReqListener().onCancel(WeiChatSDK.this, 0);
			break;
		case BaseResp.ErrCode.ERR_COMM: // 一般错误
		case BaseResp.ErrCode.ERR_SENT_FAILED: // 发送失败
		case BaseResp.ErrCode.ERR_AUTH_DENIED: // 失败
			getReqListener().onFailed(WeiChatSDK.this, 0);
			break;
		}
	}

	private void loadAccountInfo() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getMainActivity());
		// A missing entry gives "", which makes onLogin take the app authorization path.
		refreshToken = sp.getString("refreshToken", "");
	}

	@SuppressLint("NewApi")
	private void saveAccountInfo(String refreshToken) {
		this.refreshToken = refreshToken;
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getMainActivity());

		SharedPreferences.Editor edit = sp.edit();
		edit.putString("refreshToken", refreshToken);
		edit.commit();
		edit.apply();
	}

	private void shareToWeiChat(final SDKShareBean bean) {
		// A background thread is used because makeShareBitmap may open a network stream for image
		// type 2, and Android does not allow network I/O on the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				int scene = bean.getWhatmsg();
				// Any scene other than the timeline is treated as a one-to-one chat.
				if (scene != SendMessageToWX.Req.WXSceneTimeline) {
					scene = SendMessageToWX.Req.WXSceneSession;
				}

				// Types: 1 image, 2 text (only the title is sent), 3 music, 4 video. 0 and any
				// unknown value share a web page link.
				switch (bean.getShareType()) {
				case 1:
					shareToWeiChatImage(bean.getPicPath(), bean.getImgType(),
							bean.getTitle(), bean.getContents(), scene);
					break;
				case 2:
					shareToWeiChatText(bean.getTitle(), scene);
					break;
				case 3:
					shareToWeiChatMusicUrl(bean.getPicPath(),
							bean.getImgType(), bean.getTitle(),
							bean.getContents(), bean.getLink(), scene);
					break;
				case 0:
					shareToWeiChatUrl(bean.getPicPath(), bean.getImgType(),
							bean.getTitle(), bean.getContents(),
							bean.getLink(), scene);
					break;
				case 4:
					shareToWeiChatVideoUrl(bean.getPicPath(),
							bean.getImgType(), bean.getTitle(),
							bean.getContents(), bean.getLink(), scene);
					break;
				default:
					shareToWeiChatUrl(bean.getPicPath(), bean.getImgType(),
							bean.getTitle(), bean.getContents(),
							bean.getLink(), scene);
					break;
				}
			}
		}).start();
	}

	// 分享链接URL
	private void shareToWeiChatUrl(String _picPath, int _imgType,
			String _title, String _contents, String _link, int scene) {
		// With no link there is nothing to share, so the method returns and the listener is never
		// called.
		if (_link == null || _link.equals("")) {
			return;
		}
		_link = URLDecoder.decode(_link);
		// 初始化一个WXWebpageObject对象，填写url，这里要链接地址，不是app下载
		WXWebpageObject _webObj = new WXWebpageObject(_link);

		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		// The thumbnail is optional. If the picture cannot be loaded, the page is shared without
		// one.
		Bitmap bmp = makeShareBitmap(_picPath, _imgType);
		if (bmp != null) {
			Bitmap thumbBmp = makeThumbBitmap(bmp);
			msg.setThumbImage(thumbBmp);
		}
		msg.title = _title;
		msg.description = _contents;
		msg.mediaObject = _webObj;

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		if (scene == SendMessageToWX.Req.WXSceneSession) {
			req.scene = SendMessageToWX.Req.WXSceneSession; // 朋友
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline; // 朋友圈
		}

		WXEntryActivity.setCallBackHanler(new IWXAPIEventHandler() {
			@Override
			public void onResp(BaseResp resp) {
				onShareResp(resp);
				WXEntryActivity.setCallBackHanler(null);
			}

			@Override
			public void onReq(BaseReq req) {
			}
		});

		// 调用api接口发送数据到微信
		msgApi.sendReq(req);
	}

	private void shareToWeiChatImage(String _picPath, int _imgType,
			String _title, String _contents, int scene) {
		// 分享图片
		WXMediaMessage msg = new WXMediaMessage();
		Bitmap bmp = makeShareBitmap(_picPath, _imgType);
		// An image share needs a bitmap. If none loads, nothing is sent and no listener callback
		// happens.
		if (bmp != null) {
			Bitmap thumbBmp = makeThumbBitmap(bmp);
			msg.setThumbImage(thumbBmp);
			WXImageObject imgObj = new WXImageObject(bmp);
			msg.title = _title;
			msg.description = _contents;
			msg.mediaObject = imgObj;

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("image"); // transaction字段用于唯一标识一个请求
			req.message = msg;
			if (scene == SendMessageToWX.Req.WXSceneSession) {
				req.scene = SendMessageToWX.Req.WXSceneSession; // 朋友
			} else {
				req.scene = SendMessageToWX.Req.WXSceneTimeline; // 朋友圈
			}

			WXEntryActivity.setCallBackHanler(new IWXAPIEventHandler() {
				@Override
				public void onResp(BaseResp resp) {
					onShareResp(resp);
					WXEntryActivity.setCallBackHanler(null);
				}

				@Override
				public void onReq(BaseReq req) {
				}
			});

			// 调用api接口发送数据到微信
			msgApi.sendReq(req);
		}
	}

	private void shareToWeiChatText(String text, int scene) {
		// 初始化一个WXTextObject对象
		if (text == null || text.equals("")) {
			return;
		}
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;
		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		// The text is copied into the description as well as the text object.
		msg.description = text;

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		if (scene == SendMessageToWX.Req.WXSceneSession) {
			req.scene = SendMessageToWX.Req.WXSceneSession; // 朋友
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline; // 朋友圈

		}

		WXEntryActivity.setCallBackHanler(new IWXAPIEventHandler() {
			@Override
			public void onResp(BaseResp resp) {
				onShareResp(resp);
				WXEntryActivity.setCallBackHanler(null);
			}

			@Override
			public void onReq(BaseReq req) {
			}
		});

		// 调用api接口发送数据到微信
		msgApi.sendReq(req);
	}

	private void shareToWeiChatMusicUrl(String _picPath, int _imgType,
			String _title, String _contents, String _musicUrl, int scene) {
		// 如果_musicUrl为空则不进行分享
		if (_musicUrl == null || _musicUrl.equals("")) {
			return;
		}

		WXMusicObject music = new WXMusicObject();
		music.musicUrl = _musicUrl;

		WXMediaMessage msg = new WXMediaMessage();
		Bitmap bmp = makeShareBitmap(_picPath, _imgType);
		if (bmp != null) {
			Bitmap thumbBmp = makeThumbBitmap(bmp);
			msg.setThumbImage(thumbBmp);
		}
		msg.title = _title;
		msg.description = _contents;
		msg.mediaObject = music;

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("music"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		if (scene == SendMessageToWX.Req.WXSceneSession) {
			req.scene = SendMessageToWX.Req.WXSceneSession; // 朋友
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline; // 朋友圈
		}

		WXEntryActivity.setCallBackHanler(new IWXAPIEventHandler() {
			@Override
			public void onResp(BaseResp resp) {
				onShareResp(resp);
				WXEntryActivity.setCallBackHanler(null);
			}

			@Override
			public void onReq(BaseReq req) {
			}
		});

		// 调用api接口发送数据到微信
		msgApi.sendReq(req);
	}

	private void shareToWeiChatVideoUrl(String _picPath, int _imgType,
			String _title, String _contents, String _videoUrl, int scene) {
		// The video URL comes from the bean's link. With none, nothing is shared and the listener
		// gets no call.
		if (_videoUrl == null || _videoUrl.equals("")) {
			return;
		}
		// 初始化一个WXVideoObject，填写url
		WXVideoObject video = new WXVideoObject();
		video.videoUrl = _videoUrl;

		// 初始化一个 WXMediaMessage 对象
		WXMediaMessage msg = new WXMediaMessage();
		Bitmap bmp = makeShareBitmap(_picPath, _imgType);
		if (bmp != null) {
			Bitmap thumbBmp = makeThumbBitmap(bmp);
			msg.setThumbImage(thumbBmp);
		}
		msg.title = _title;
		msg.description = _contents;
		msg.mediaObject = video;

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("video"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		if (scene == SendMessageToWX.Req.WXSceneSession) {
			req.scene = SendMessageToWX.Req.WXSceneSession; // 朋友
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline; // 朋友圈
		}

		WXEntryActivity.setCallBackHanler(new IWXAPIEventHandler() {
			@Override
			public void onResp(BaseResp resp) {
				onShareResp(resp);
				WXEntryActivity.setCallBackHanler(null);
			}

			@Override
			public void onReq(BaseReq req) {
			}
		});

		// 调用api接口发送数据到微信
		msgApi.sendReq(req);
	}

	/**
	 * Type 2 downloads _picPath as a URL. Type 1 reads a file if one exists at that path, and
	 * otherwise opens the same name from the app assets. Any other type, an empty path, or a load
	 * or decode failure gives null.
	 */
	private Bitmap makeShareBitmap(String _picPath, int _imgType) {
		Bitmap bmp = null;
		if (_imgType == 2) { // 网络图片
			try {
				InputStream netStream = new URL(_picPath).openStream();
				bmp = BitmapFactory.decodeStream(netStream);
				netStream.close();
			} catch (MalformedURLException e) {
				Log.e("shareToWeiChat", "error", e);
			} catch (IOException e) {
				Log.e("shareToWeiChat", "error", e);
			}
		} else if (_imgType == 1) { // 本地图片
			if (_picPath != null && !"".equals(_picPath)) {
				File file = new File(_picPath); // 可以是含有路径的文件名
				if (file.exists()) {
					bmp = BitmapFactory.decodeFile(_picPath);
				} else {
					InputStream inStream;
					try {
						inStream = getMainActivity().getAssets().open(_picPath);
						bmp = BitmapFactory.decodeStream(inStream);
						inStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				bmp = null;
			}
		}
		return bmp;
	}

	private Bitmap makeThumbBitmap(Bitmap bmp) {
		// The thumbnail is always 150 px wide and keeps the height-to-width ratio, truncated. For
		// example, 600x400 gives a ratio of 0.667 and a 150x100 thumbnail.
		float ratio = (float) bmp.getHeight() / bmp.getWidth();
		// 设置缩略图的大小 为150 * (150 宽高比比例)
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150,
				(int) (150 * ratio), true);
		return thumbBmp;
	}

	private String buildTransaction(final String type) {
		// The request id is the type plus the current milliseconds, such as "image" followed by
		// the clock digits. A null type gives the digits alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
