/*
 * Shows a web page in an XWebView, set up entirely from the launching intent's extras. A non-empty
 * "url" is loaded, and "showbar" toggles a toolbar that carries the "title" text and the exit and
 * refresh buttons. "isPortrait" forces fullscreen portrait. The most recently created instance is
 * kept in a static field, and the back key closes the activity rather than stepping back through
 * page history.
 */
package com.raldetia.sdk.WebView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.raldetia.sdkmain.R;

 /** 
    * 通用的显示web页面的activity
    */
@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends Activity {
	/**
	 * Overwritten on every onCreate, so it refers to the most recently created instance.
	 */
	public static WebActivity activity;
	private XWebView mWebView=null;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		setContentView(R.layout.webview);
		mWebView=findViewById(R.id.webkit);
		// getExtras() returns null when the intent carries no extras, so this activity must always
		// be started with a bundle.
		Bundle bundle=getIntent().getExtras();
		String url=bundle.getString("url");
		View toolView=findViewById(R.id.toolbar);
		boolean showbar=bundle.getBoolean("showbar");
		if(showbar){
			toolView.setVisibility(View.VISIBLE);
			TextView title=findViewById(R.id.textTitle);
			// Appending "" turns a missing title into the text "null" instead of passing null to
			// setText.
			title.setText(bundle.getString("title")+"");
		}else{
			// INVISIBLE keeps the toolbar's space reserved in the layout, unlike GONE.
			toolView.setVisibility(View.INVISIBLE);
		}
		
		if(bundle.getBoolean("isPortrait")){//竖屏
			//设置全屏
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				      WindowManager.LayoutParams.FLAG_FULLSCREEN); 
			//设置竖屏显示
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
		}
		
		if (url!=null&&url.length()>0) {
			openUrl(url);
		}
		Button btn_exit=findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		Button btn_refresh=findViewById(R.id.btn_refresh);
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mWebView.reload();
			}
		});
		
	}
	
	public void openUrl(String url){
		mWebView.loadUrl(url);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always finishes the activity, so the web view's page history is never walked back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
	        return true;
	    } else {   
	    		return super.onKeyDown(keyCode, event);
	    }
	}
}
