/*
 * Shows one news article, chosen by the "id" extra. After the network check, getNewsConten posts a
 * signed news_info request. On status "1" it puts the raw content into a scrollable TextView and a
 * rewritten copy into a WebView. The rewrite turns image paths that begin with "/p" into absolute
 * addresses, because showWebView loads the HTML with no base URL.
 */
package com.dranebex;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

//文章详情
public class NewsContentActivity extends Activity {
	private LinearLayout mBack;
	private TextView mTitle;
	private TextView mContent;
	private String id;
	private WebView luntanWebView;
	/**
	 * A public static, overwritten with the application's display metrics every time this screen
	 * is created.
	 */
	public static DisplayMetrics displayMetrics;
	private String html;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_contentnews);
		YaolockApplication.getInstance().addActivity(this);
		mBack = (LinearLayout) findViewById(R.id.tv_back_t4);
		mTitle = (TextView) findViewById(R.id.tv_title_4);
		mContent = (TextView) findViewById(R.id.nc_tv_content);
		mTitle.setText("文章详情");
		displayMetrics = getApplicationContext().getResources()
				.getDisplayMetrics();
		luntanWebView = (WebView) findViewById(R.id.nc_wv_content);

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mContent.setMovementMethod(ScrollingMovementMethod.getInstance());

		// The article id used as news_id. If the extra is absent it is null, and the request is
		// still sent.
		id = getIntent().getStringExtra("id");

		getNewsConten();

	}

	private void getNewsConten() {
		if (Common.isConnNetWork(NewsContentActivity.this) != 3) {
			Toast.makeText(this, R.string.noNetWork, Toast.LENGTH_LONG).show();
		} else {
			String url = Common.news_info();
			Common.sign = Common.agent_id + Common.mChaXunKey;
			RequestParams params = new RequestParams(url);
			params.addParameter("agent_id", Common.agent_id);
			params.addParameter("news_id", id);
			params.addParameter("sign", Common.get32MD5Str());
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onSuccess(String result) {
					if (result != null) {
						Log.e("新闻内容", result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.getString("status");
							String msg1 = jsonObject.getString("info");
							if ("1".equals(status)) {
								JSONObject jsonObject2 = jsonObject
										.getJSONObject("data");
								// The TextView receives the unmodified content string, so any HTML
								// tags in it show up as plain text. The WebView uses the rewritten
								// html field instead.
								mContent.setText(jsonObject2
										.getString("content"));
								html = jsonObject2.getString("content");
								// String.replace rewrites every occurrence, so an image tag like
								// src="/pic/a.jpg" gets the absolute host prepended. Sources that
								// do not start with "/p" are left relative.
								if (html.contains("src=\"/p")) {
									html = html.replace("src=\"/p",
											"src=\"http://content-host.example/p");
					
								}
								// After the replace this always logs false, since no occurrence of
								// the prefix can remain.
								Log.i("info", "=html2="+ html.contains("src=\"/p"));
								showWebView();
							} else {
								Toast.makeText(NewsContentActivity.this, msg1,
										3000).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}

				@Override
				public void onFinished() {

				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					Toast.makeText(NewsContentActivity.this, R.string.noNetWork, Toast.LENGTH_LONG).show();
				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {

				}

			});
		}

	}

	private void showWebView() {
		// A null base URL leaves relative links with nothing to resolve against, which is why the
		// src rewrite has to happen before this call.
		luntanWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8",
				null);
		luntanWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		luntanWebView.getSettings().setJavaScriptEnabled(true);
		luntanWebView.requestFocus();
		// Every link the user taps is loaded in this same WebView, and returning true stops the
		// system from handing the URL to another app.
		luntanWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}
}
