/* Stand-in for the 360 game SDK's ContainerActivity (the 360 SDK is served by no registry):
 * the screen that 360's login, pay and quit UIs run in. Here it only names the intent's target. */
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
