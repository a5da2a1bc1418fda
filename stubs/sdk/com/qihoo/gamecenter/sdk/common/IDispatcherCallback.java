/* Stand-in for the 360 game SDK's IDispatcherCallback: how 360's UI hands its JSON answer back. */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
	void onFinished(String data);
}
