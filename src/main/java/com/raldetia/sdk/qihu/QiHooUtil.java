/*
 * Parses the switch-account result into its access token. JSON with errno 0 and a "data" object
 * yields data.access_token, and anything else yields null. Unparsable non-empty input is logged as
 * an error, and empty input only reaches the debug log.
 */
package com.raldetia.sdk.qihu;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类用于解析服务器返回的json数据
 */
public class QiHooUtil {

    protected static String parseAuthorizationCode(String data) {
        String authorizationCode = null;

        if (!TextUtils.isEmpty(data)) {
            boolean isCallbackParseOk = false;
            try {
                JSONObject json = new JSONObject(data);
                int errCode = json.getInt("errno");
                if (errCode == 0) {
                    JSONObject content = json.getJSONObject("data");
                    // getJSONObject throws rather than returning null when "data" is missing, so
                    // that case goes to the catch.
                    if (content != null) {
                        authorizationCode = content.getString("access_token");
                        isCallbackParseOk = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!isCallbackParseOk) {
                Log.e("SDKManager", "严重错误！！接口返回数据格式错误！！");
            }
        }

        Log.d("SDKManager", "parseAuthorizationCode found=" + (authorizationCode != null));
        return authorizationCode;
    }

}
