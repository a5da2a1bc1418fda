package com.raldetia.sdk.WebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.raldetia.sdkmain.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	private WebActivity start(boolean showbar, boolean isPortrait) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("url", "http://web.example/notice").putExtra("title", "公告")
				.putExtra("showbar", showbar).putExtra("isPortrait", isPortrait);
		return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
	}

	@Test
	public void showsTitleLoadsUrlRefreshesAndExits() {
		WebActivity activity = start(true, false);
		XWebView web = activity.findViewById(R.id.webkit);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
		assertEquals("公告", ((TextView) activity.findViewById(R.id.textTitle)).getText().toString());
		assertEquals("http://web.example/notice", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());

		activity.findViewById(R.id.btn_refresh).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.btn_exit).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void portraitWithoutBarClosesOnBack() {
		WebActivity activity = start(false, true);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.isFinishing());
	}
}
