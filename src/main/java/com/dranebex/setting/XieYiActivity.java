/*
 * Shows a fixed agreement page. onCreate sets up a title-less window with a translucent status
 * bar, inflates the layout, registers with YaolockApplication, wires the views and loads a bundled
 * HTML asset into the WebView. The back row just finishes the activity.
 */
package com.dranebex.setting;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranebex.R;
import com.dranebex.YaolockApplication;

public class XieYiActivity extends Activity implements View.OnClickListener{

	private LinearLayout mBack;
	private TextView mTitle;
	private String html;
	private WebView mWebView;
	public static DisplayMetrics displayMetrics;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		/* 设置沉浸式状态栏 */
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_xieyi);
		YaolockApplication.getInstance().addActivity(this);
		InitView();
		mWebView.loadUrl("file:///android_asset/xieyi.html");
	}

	private void InitView() {
		mBack        = (LinearLayout) findViewById(R.id.tv_back_t4);
		mTitle       = (TextView) findViewById(R.id.tv_title_4);
		mWebView = (WebView) findViewById(R.id.xieyi_web);
		mTitle.setText("客查查协议");
		
		
		mBack.setOnClickListener(this);
		// This is a public static field, so any class can read these display metrics once InitView
		// has run here. Until then it is null.
		displayMetrics = this.getApplicationContext().getResources().getDisplayMetrics();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_back_t4:
			finish();
			break;
		
		}
	}

}
