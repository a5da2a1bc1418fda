/*
 * Adapts the Matrix game-center SDK to the common SDKSup interface. exeSDKFun dispatches type
 * codes to login, payment, order creation and account switching, and the host activity's lifecycle
 * calls are forwarded to Matrix. Login is a chain: doSdkLogin opens the SDK login screen, and its
 * access token goes to doGetAuth. The server reply to doGetAuth fills qihoID and qihoToken and
 * reports the game account through the request listener. getPayIntent later copies those two
 * fields into the payment request, so a payment carries a user id and token only after a
 * successful login.
 */
package com.raldetia.sdk.qihu;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.raldetia.sdk.SDKManager;
import com.raldetia.sdk.SDKSup;
import com.raldetia.sdk.bean.SDKBean;
import com.raldetia.sdk.bean.SDKPayBean;
import com.raldetia.sdk.bean.SDKRequestBean;
import com.raldetia.sdk.tools.UtilTools;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QiHooSDK extends SDKSup {									

	public static final String SDK_NAME="360apk";//360的apk渠道标识
	protected static final String RESPONSE_TYPE_CODE = "code";
	
	/**
	 * Both start empty and are set only when doGetAuth gets code 0 from the server; getPayIntent
	 * reads them.
	 */
	private String qihoToken="";
	private String qihoID="";
	
	public QiHooSDK(){
		setSdkName(SDK_NAME);
		// Matrix is initialised in the constructor, so the manager's main application must already
		// be available when this class is instantiated.
		Matrix.initInApplication(SDKManager.getInstance().getMainApplication());
	}

	@Override
	public boolean initSDK() {
		setAppid(UtilTools.getMetaData("QHOPENSDK_APPID", getMainActivity()));
		setKey(UtilTools.getMetaData("QHOPENSDK_APPKEY", getMainActivity()));
		
        // Binds the main activity to Matrix. The callback acts only on function code 258, the same
        // code getSwitchAccountIntent sends, by running the switch-account flow; every other code
        // is ignored.
        Matrix.setActivity(getMainActivity(), new CPCallBackMgr.MatrixCallBack() {

			@Override
			public void execute(Context context, int functionCode, String functionParams) {
				switch (functionCode) {
				case 258:
					doSwitchAccount();
					break;
				default:
					break;
				}
			}}, false);
        // Installs the manager's exit listener, so a game exit request opens ContainerActivity
        // with function code 2050 and the portrait flag false.
        SDKManager.getInstance().setExitGameListener(new SDKManager.ExitGameListener(){
        	@Override
        	public void onExitGame() {
        		doSdkQuit(false);
        	}
        	
        	protected void doSdkQuit(boolean isLandScape) {
    			Bundle bundle = new Bundle();
    			bundle.putBoolean("screen_orientation", isLandScape);
    			bundle.putString("ui_background_pictrue", "");
    			bundle.putInt("function_code", 2050);
    			Intent intent = new Intent(getMainActivity(), ContainerActivity.class);
    			intent.putExtras(bundle);
    			Matrix.invokeActivity(getMainActivity(), intent, new IDispatcherCallback() {

    				@Override
    				public void onFinished(String data) {				 
    					try {
    						JSONObject jsonRes = new JSONObject(data);
    						// optInt returns 0 when "which" is absent, so only an explicit 2 ends
    						// the process and any other answer leaves the game running.
    						int which = jsonRes.optInt("which");
    						switch (which) {
    						case 2:
    							// The activity is finished and Matrix destroyed before System.exit
    							// ends the process.
    							getMainActivity().finish();
    							Matrix.destroy(getMainActivity());
    							System.exit(0);
    							break;
    						}
    					} catch (JSONException e) {
    						e.printStackTrace();
    					}
    				}
    			});
    		}
        });
        
		return true;
	}

	@Override
	public void activityOnDestroy() {
		super.activityOnDestroy();
		Matrix.destroy(getMainActivity());
	}

	@Override
	public boolean exeSDKFun(int type, SDKBean bean) {
		// Type codes handled: 5 login, 2 pay, 7 account switch, 6 order creation, and 3 shows a
		// toast. Any other type does nothing, and the result is always false.
		switch (type) {
		case 5:
			doLogin(bean);
			break;
		case 2:
			// The cast throws ClassCastException if a caller passes a plain SDKBean for type 2 or
			// 6.
			onPay((SDKPayBean)bean);
			break;
		// 换账号
		case 7:
			doSwitchAccount();
			break;
		//订单请求
		case 6:
			onCreateOrder((SDKPayBean)bean);
			break;
		case 3:
			Toast.makeText(getMainActivity(), "无法完成微信分享！",Toast.LENGTH_LONG).show();
			break;
		}
		return false;
	}
	
	/**
	 * Opens the switch-account screen. When a token is parsed from its result, a non-cancelable
	 * dialog makes the app restart.
	 */
	private void doSwitchAccount() {
		Intent intent = getSwitchAccountIntent(true, true);
		Matrix.invokeActivity(getMainActivity(), intent, new IDispatcherCallback() {

			@Override
			public void onFinished(String data) {
				String authorizationCode = QiHooUtil.parseAuthorizationCode(data);
				// Null means an empty or malformed result or a non-zero errno, so no dialog is
				// shown and the current session stays.
				if(authorizationCode==null)
					return;
				
				
				AlertDialog.Builder b = new AlertDialog.Builder(SDKManager.getInstance().getMainActivity());
        		b.setTitle("账号切换成功");
        		b.setMessage("点击确定后，将重新登录游戏！");
        		b.setCancelable(false);
        		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @SuppressLint("NewApi")
					@Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                         
                    	//退出流程
                		Intent mgrIntent = getMainActivity().getPackageManager()
                				.getLaunchIntentForPackage(getMainActivity().getPackageName());
                		@SuppressWarnings("deprecation")
						PendingIntent restartIntent = PendingIntent.getActivity(SDKManager.getInstance().getMainApplication(),
                				0, mgrIntent, PendingIntent.FLAG_ONE_SHOT);
                		//退出程序
                		AlarmManager mgr = (AlarmManager) getMainActivity().getSystemService(Context.ALARM_SERVICE);
                		// The launch intent fires through AlarmManager 600 ms after the current
                		// time, and System.exit then kills the process, so the app starts fresh
                		// and logs in again. FLAG_ONE_SHOT lets the PendingIntent be used at most
                		// once.
                		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 600,
                				restartIntent); // 0.6秒钟后重启应用
                		System.exit(0);
                    }
                });
        		b.create().show();
			}
		});	
		
	}

	private void doLogin(SDKBean bean) {
		
		// The bean is not read; login always opens the landscape login screen.
		doSdkLogin(true,false);
	}
	
	/**
	 * Exchanges the SDK access token for game account credentials. All parameters are appended by
	 * UtilTools.mapToUrlGetPar to the URL, which already ends with '?'.
	 */
	private void doGetAuth(String token){
		String _url="https://cfg.sample.example/Account/Sample_Qihoo360/login?";
		HashMap<String, String> _map=new HashMap<String, String> ();
		String gameid=SDKManager.getInstance().getGameid();
		// A missing game id only shows a toast; the request still goes out with that value.
		if(gameid==null||gameid.equals(""))Toast.makeText(getMainActivity(), "请设置游戏编号",Toast.LENGTH_LONG).show();
		_map.put("appkey", Matrix.getAppKey(getMainActivity()));
		_map.put("access_token", token);
		_map.put("game_id", gameid);
		_map.put("channel", UtilTools.getChannelName(getMainActivity()));
		_map.put("mac", UtilTools.getIMEI(getMainActivity()));
		_map.put("ver", UtilTools.getVersionBuild(getMainActivity())+"");
		_url+=UtilTools.mapToUrlGetPar(_map);
		Log.d("SDKManager", "doauth request sent");
		UtilTools.sendHttpRequestBack(getMainActivity(), _url, new UtilTools.HttpResponseCallback() {
			
			@Override
			public void success(byte[] data) {
				// new String(byte[]) decodes with the platform default charset.
				String reqData=new String(data);
				JSONObject jObj;
				try {
					jObj = new JSONObject(reqData);
					// Code 0 is success. getString throws when account, password, qihoID or
					// qihoToken is missing, which lands in the catch and counts as a failed login.
					if(jObj.getInt("code")==0){//请求OK
						SDKRequestBean _reqBen=new SDKRequestBean();
						_reqBen.setUserName(jObj.getString("account"));
						_reqBen.setUserPw(jObj.getString("password"));
						
						qihoID=jObj.getString("qihoID");
						qihoToken=jObj.getString("qihoToken");
						
						String userName=jObj.getString("account");
						// The login event is reported to Matrix before the listener hears of
						// success.
						doSdkGetUserInfoByCP(qihoID,userName);
						
						getReqListener().onSuccess(QiHooSDK.this, _reqBen);
					}else{
						// Every failure path shows the retry dialog and also calls onFailed, with
						// 0 here and the network error code in failed().
						showLogin("登录参数异常！");
						getReqListener().onFailed(QiHooSDK.this, 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showLogin("登录参数异常！");
					getReqListener().onFailed(QiHooSDK.this, 0);
				}	
				
			}
			
			@Override
			public void failed(int errorcode) {
				showLogin("网络异常，请重新登录！");
				getReqListener().onFailed(QiHooSDK.this, errorcode);
			}
		});
	}

	/**
	 * Registers the order at the URL carried by the bean. On code 0 the raw reply and a tag are
	 * handed to the listener; for goods g01 and order A123 the tag is createOrd|<sdk
	 * name>|g01|A123.
	 */
	private void onCreateOrder(final SDKPayBean bean) {
		String _url=bean.getOrderLink();
		final String _orderno=bean.getOrderno();
		String gameid=SDKManager.getInstance().getGameid();
		if(gameid==null||gameid.equals(""))Toast.makeText(getMainActivity(), "请设置游戏编号",Toast.LENGTH_LONG).show();
		HashMap<String, String> _map=new HashMap<String, String> ();
		_map.put("order_id", _orderno);
		_map.put("goods_number", bean.getGoodsID());
		_map.put("price",bean.getMoney()+"");
		_map.put("account",bean.getCustomer());//用户名称
		_map.put("game_id",gameid);//游戏ID
		_map.put("imei", UtilTools.getDeviceId(getMainActivity()));
		_map.put("emsi", UtilTools.getIMEI(getMainActivity()));
		_map.put("mac", UtilTools.getIMEI(getMainActivity()));
		
		_url+=UtilTools.mapToUrlGetPar(_map);
		UtilTools.sendHttpRequestBack(getMainActivity(), _url, new UtilTools.HttpResponseCallback() {
			
			@Override
			public void success(byte[] data) {
				String reqData=new String(data);
				JSONObject jObj;
				try {
					jObj = new JSONObject(reqData);
					// Any code other than 0, or a reply that is not JSON, reports onFailed with 0
					// and no dialog.
					if(jObj.getInt("code")==0){//请求OK
						SDKRequestBean _reqBen=new SDKRequestBean();
						HashMap<String, String> _map=new HashMap<String, String> ();
						_map.put("reqData", new String(data));
						_map.put("reqTage","createOrd|"+getSdkName()+"|"+bean.getGoodsID()+"|"+_orderno);
						_reqBen.setParam(_map);
						getReqListener().onSuccess(QiHooSDK.this, _reqBen);
					}else{
						getReqListener().onFailed(QiHooSDK.this, 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					getReqListener().onFailed(QiHooSDK.this, 0);
				}	
				
			}
			
			@Override
			public void failed(int errorcode) {
				getReqListener().onFailed(QiHooSDK.this, errorcode);
			}
		});
	}
	
	
	private void onPay(SDKPayBean bean) {
		// Payment always uses landscape and isFixed false; the bean's fields are mapped into the
		// intent by getPayIntent.
		doSdkPay(true,false,bean);
	}
	
	@Override
	public void activityOnResume() {
		// Each lifecycle hook below calls the superclass first and then forwards the same event to
		// Matrix with the main activity.
		super.activityOnResume();
		Matrix.onResume(getMainActivity());
	}

	@Override
	public void activityOnStop() {
		super.activityOnStop();
		Matrix.onStop(getMainActivity());
	}

	@Override
	public void activityOnPause() {
		super.activityOnPause();
		Matrix.onPause(getMainActivity());
	}
	
	@Override
	public void activityOnStart() {
		super.activityOnStart();
		Matrix.onStart(getMainActivity());
	}
	
	@Override
	public void activityOnRestart() {
		super.activityOnRestart();
		Matrix.onRestart(getMainActivity());
	}

	@Override
	public void activityOnNewIntent(Intent intent) {
		super.activityOnNewIntent(intent);
		Matrix.onNewIntent(getMainActivity(), intent);
	}

	@Override
	public void activityOnActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.activityOnActivityResult(requestCode, resultCode, data);
		Matrix.onActivityResult(getMainActivity(), requestCode, resultCode, data);
	}
	
	/**
	 * Builds the switch-account screen intent with function code 258 and response type "code"; its
	 * result is parsed by QiHooUtil.parseAuthorizationCode.
	 */
	private Intent getSwitchAccountIntent(boolean isLandScape, boolean isBgTransparent) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putBoolean("login_bg_transparent", isBgTransparent);
		bundle.putString("response_type", RESPONSE_TYPE_CODE);
		bundle.putInt("function_code", 258);
		Intent intent = new Intent(getMainActivity(), ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}
	
	/**
	 * Builds the login screen intent with function code 257 and the close icon hidden.
	 */
	private Intent getLoginIntent(boolean isLandScape, boolean isBgTransparent) {
		Intent intent = new Intent(getMainActivity(), ContainerActivity.class);
		intent.putExtra("screen_orientation", isLandScape);
		intent.putExtra("function_code", 257);
		intent.putExtra("login_show_close_icon", false);
		return intent;
	}
	
	private void doSdkLogin(boolean isLandScape, boolean isBgTransparent) {
		Intent intent = getLoginIntent(isLandScape, isBgTransparent);
		// Login goes through Matrix.execute, while the other screens use invokeActivity; the
		// callback receives the result as a JSON string.
		Matrix.execute(getMainActivity(), intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				final String accessToken = parseAccessTokenFromLoginResult(data);
				// An empty or unparsable result reopens the retry dialog with the login prompt
				// instead of reaching doGetAuth.
				if (accessToken == null || accessToken.length() == 0) {
					showLogin("登录游戏");
					return;
				}
				Log.e("SDKManager","accessToken received");
				doGetAuth(accessToken);
			}
		});
	}
	
	/**
	 * Expects {"data":{"access_token":...}}. Any exception, including one from missing keys or
	 * malformed text, is caught and leaves the result null.
	 */
	private String parseAccessTokenFromLoginResult(String loginRes) {
		String accessToken = null;
		try {
			JSONObject mObj = new JSONObject(loginRes);
			JSONObject dataObj = mObj.getJSONObject("data");
			accessToken = dataObj.getString("access_token");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return accessToken;
	}
	
	/**
	 * Modal dialog shown after every login failure: OK dismisses it and reopens the login screen,
	 * and Cancel ends the process.
	 */
	private void showLogin(String msg){
		AlertDialog.Builder b = new AlertDialog.Builder(SDKManager.getInstance().getMainActivity());
		b.setMessage(msg);
		b.setCancelable(false);
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @SuppressLint("NewApi")
			@Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                doSdkLogin(true,false);
            }});
		b.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                System.exit(0);
            }
          });
        b.create().show();
	}
	
	
	/**
	 * Opens the payment screen with function code 1025 and maps error_code to listener calls: 0
	 * success, -1 cancel, 1 failure. -2, 4009911 and 4010201 make no listener call; the last two
	 * show a toast.
	 */
	protected void doSdkPay(boolean isLandScape, boolean isFixed,SDKPayBean pay) {
		Intent intent = getPayIntent(isLandScape, isFixed,pay);
		intent.putExtra("function_code", 1025);
		intent.putExtra("ui_background_pictrue", "");
		Matrix.invokeActivity(getMainActivity(), intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				// An empty result produces no callback at all. optInt reads a missing error_code
				// as 0, which is treated as success.
				if (!TextUtils.isEmpty(data)) {
					try {
						JSONObject jsonRes = new JSONObject(data);
						int error_code = jsonRes.optInt("error_code");
						switch (error_code) {
						case 0:
							getReqListener().onSuccess(QiHooSDK.this);
							break;
						case -1:
							getReqListener().onCancel(QiHooSDK.this, 0);
							break;
						case -2:
							String error_msg = jsonRes.optString("error_msg");
							break;
						case 4009911:
							Toast.makeText(getMainActivity(), "QT失效", Toast.LENGTH_SHORT).show();
							break;
						case 4010201:
							Toast.makeText(getMainActivity(), "acess_token失效", Toast.LENGTH_SHORT).show();
							break;
						case 1:
							getReqListener().onFailed(QiHooSDK.this,0);
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * Maps the pay bean onto the SDK bundle. The amount is the bean's money as text with rate "1",
	 * getCustomer supplies both the user name and the user id, and qihoToken and qihoID from login
	 * supply the account; both are empty if doGetAuth never succeeded.
	 */
	protected Intent getPayIntent(boolean isLandScape, boolean isFixed,SDKPayBean pay) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putString("ui_background_pictrue", "");
		bundle.putString("access_token", qihoToken);
		bundle.putString("qihoo_user_id", qihoID);
		bundle.putString("amount", pay.getMoney()+"");
		bundle.putString("rate", "1");
		bundle.putString("product_name", pay.getGoodsname());
		bundle.putString("product_id", pay.getGoodsID());
		bundle.putString("notify_uri", "http://paym.sample.example/Pay/Qihoo360/notify");//后端回调
		bundle.putString("app_name",pay.getGamename() );
		bundle.putString("app_user_name", pay.getCustomer());
		bundle.putString("app_user_id", pay.getCustomer());
		bundle.putString("app_order_id", pay.getOrderno());
		bundle.putString("app_ext_1", "");
		bundle.putString("app_ext_2", "");
		
		Intent intent = new Intent(getMainActivity(), ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}
	
	/**
	 * Reports a login event to Matrix statistics with zone id 0, qihoID as the role id and the
	 * game account name as the role name. The raw HashMap holds both Integer and String values.
	 */
	protected void doSdkGetUserInfoByCP(String qihoID,String userName) {
		HashMap _evtParams = new HashMap<>();
		//选填：用户当前所在的服务器id，及服务器名称
	    _evtParams.put("zoneid", 0);
	    _evtParams.put("zonename", "360渠道");
		
	    //必填：用户账户唯一标识
	    _evtParams.put("roleid",qihoID);
	    
	    //必填：用户角色名
	    _evtParams.put("rolename",userName);
	    
	    //必填：用户登录的时候需要把字段type传递进来
	    _evtParams.put("type",  "login");

	    Matrix.statEventInfo(SDKManager.getInstance().getMainApplication(), _evtParams);
	}

}
