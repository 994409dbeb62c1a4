/*
 * Drives a phone-verification step. The user enters a phone number, asks the server for a code
 * with a signed POST, then types the code and moves on to ForgetpwdActivity. Results pass between
 * screens through static fields on Common: tel after a successful request, and yzm1 for the typed
 * code.
 */
package com.dranebex.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranebex.Common;
import com.dranebex.R;
import com.dranebex.YaolockApplication;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class YanzhengphoneActivity extends Activity implements View.OnClickListener {

	private EditText mEtYzm, mPhone;
	private Button mBtYzm, mBtNext;
	private LinearLayout mBack;
	private TextView mTitle;
	/**
	 * onError or onSuccess writes this field and onFinished reads it. If the request is cancelled
	 * or JSON parsing throws before info is read, it keeps its previous value, which is null on
	 * the first request.
	 */
	private String msg1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		/* 设置沉浸式状态栏 */
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_yanzhengphone);
		YaolockApplication.getInstance().addActivity(this);
		InitView();
	}

	private void InitView() {
		mBack        = (LinearLayout) findViewById(R.id.tv_back_t5);
		mTitle       = (TextView) findViewById(R.id.tv_title_5);
		mEtYzm       = (EditText) findViewById(R.id.yzp_et_yzm);
		mPhone       = (EditText) findViewById(R.id.yzp_et_phone);
		mBtYzm       = (Button) findViewById(R.id.yzp_bt_yzm);
		mBtNext      = (Button) findViewById(R.id.yzp_bt_queding);
		mTitle.setText("验证手机");
		
		
		mBack.setOnClickListener(this);
		mBtNext.setOnClickListener(this);
		mBtYzm.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back_t5:
			finish();
			break;
		case R.id.yzp_bt_yzm:
			panduan();
			break;
		case R.id.yzp_bt_queding:
			// 输入的验证码随重置密码请求交服务器校验
			if(mEtYzm.getText().toString().length() > 0){
				// Only emptiness is checked here. The code reaches ForgetpwdActivity through
				// Common.yzm1, and Common.tel may still be unset if no code request has succeeded.
				Common.yzm1=mEtYzm.getText().toString();
				startActivity(new Intent(YanzhengphoneActivity.this,ForgetpwdActivity.class));
			}else {
				Toast.makeText(YanzhengphoneActivity.this,
						"验证码错误", 3000).show();
			}
			
			break;
		}
	}
	
	private void panduan() {
		// Any result other than 3 blocks the request with the no-network toast, so a code is only
		// requested when isConnNetWork returns 3.
		if (Common.isConnNetWork(YanzhengphoneActivity.this) != 3) {

			// 以下分别为：无网络，2G/3G，Wifi
			Toast.makeText(YanzhengphoneActivity.this,
					R.string.noNetWork, 3000).show();
		} else if (mPhone.getText().toString().length() == 0) {
			// 手机号为空时提示
			Toast.makeText(YanzhengphoneActivity.this, R.string.noPhone,
					3000).show();
		} else {
			

			/**
			 * 网络请求获取验证码
			 */
			reset_code();

		}
	}
	private void reset_code() {
		String reset_code_url = Common.reset_code();
		// Common.sign is filled with the phone number followed by Common.mChaXunKey right before
		// Common.get32MD5Str() supplies the sign parameter, so these two steps stay in this order.
		Common.sign = mPhone.getText().toString() + Common.mChaXunKey;
		RequestParams params = new RequestParams(reset_code_url);
		params.addParameter("mer_name", mPhone.getText().toString());
		params.addParameter("sign", Common.get32MD5Str());
		x.http().post(params, new Callback.CommonCallback<String>() {
			private boolean hasError = false;
			private String result = null;

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				msg1 = getString(R.string.noNetWork);
			}

			/**
			 * 网络请求连接成功后，对返回数据进行解析，获取到返回结果
			 */
			@Override
			public void onSuccess(String result) {
				if (result != null) {
					JSONObject jsonObject;
					try {
						// 网络请求返回数据不为空时
						jsonObject = new JSONObject(result);
						// 获取返回结果状态码
						String status = jsonObject.getString("status");
						// 获取返回结果信息
						msg1 = jsonObject.getString("info");
						// 如果状态码为1，保存收到验证码的手机号
						if ("1".equals(status)) {
							
							// The phone field is read again when the response arrives, so an edit
							// made during the request is what gets saved.
							Common.tel=mPhone.getText().toString();
							
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}

			public boolean onCache(String cachedResult) {
				result = cachedResult;
				return false;
			}

			@Override
			public void onFinished() {
				// This runs after both success and error, so one toast reports either the server's
				// info text or the no-network message.
				Toast.makeText(YanzhengphoneActivity.this, msg1,
						3000).show();
			}
		});
	}
}
