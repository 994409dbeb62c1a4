/*
 * A full-screen page that shows a web address in a WebView under a title chosen by the intent. The
 * extra "a" picks one of four fixed titles for values "1" to "4"; any other value, or none, keeps
 * the title from the layout. The extra "url" is loaded only when Common.isConnNetWork returns 3,
 * otherwise a no-network toast is shown.
 */
package com.dranebex;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class WebGongjvActivity extends Activity {
	private WebView mWebGongjv;
	private LinearLayout mBack;
	private TextView mTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_weigongjv);
		YaolockApplication.getInstance().addActivity(this);
		mWebGongjv = (WebView)findViewById(R.id.web_gongjv);
		mBack = (LinearLayout)findViewById(R.id.tv_back_t4);
		mTitle = (TextView)findViewById(R.id.tv_title_4);
		String toolType = getIntent().getStringExtra("a");
		if("1".equals(toolType)){
			mTitle.setText("采集工具");
		}else if("2".equals(toolType)){
			mTitle.setText("推广工具");
		}else if("3".equals(toolType)){
			mTitle.setText("互动工具");
		}else if("4".equals(toolType)){
			mTitle.setText("促销礼品");
		}
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String url = getIntent().getStringExtra("url");
		web(url);
		Log.e("url", url + "");
	}
	public void web(String url) {
		// Any result other than 3 skips loading entirely and only shows the toast.
		if(Common.isConnNetWork(this) == 3){
			mWebGongjv.getSettings().setJavaScriptEnabled(true);
			mWebGongjv.getSettings().setUseWideViewPort(true);
			mWebGongjv.requestFocus();
			mWebGongjv.loadUrl(url);
			mWebGongjv.requestFocusFromTouch();
			// Loading the new address in the same view and returning true keeps link taps inside
			// this WebView instead of handing them to another app.
			mWebGongjv.setWebViewClient(new WebViewClient() {
				// 重写此方法让webview去处理url请求
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
		}else{
			Toast.makeText(WebGongjvActivity.this, R.string.noNetWork, Toast.LENGTH_LONG).show();
		}
	}

}
