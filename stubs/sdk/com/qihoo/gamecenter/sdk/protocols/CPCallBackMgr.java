/* Stand-in for the 360 game SDK's CPCallBackMgr: the callback 360 calls on its own (258: account switched). */
package com.qihoo.gamecenter.sdk.protocols;

import android.content.Context;

public class CPCallBackMgr {

	public interface MatrixCallBack {
		void execute(Context context, int functionCode, String functionParams);
	}
}
