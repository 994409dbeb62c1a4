/*
 * Fetches a wx_cost value and a rate from the server and converts the minutes the user types into
 * an amount. It can then post a recharge for those minutes. Both requests run on plain worker
 * threads because HttpUtil.doPost returns its reply directly. Results reach the UI through the
 * handler: message 33 shows the fetched value, and 34 toasts success, opens YaolockActivity and
 * finishes. The TextWatcher recalculates the amount on every edit.
 */
package com.dranebex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranebex.httputil.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HuafeiActivity extends Activity implements View.OnClickListener {

	private LinearLayout mBack;
	private TextView mTvHfye;
	private EditText mEtRechargeTime;
	private EditText mEtHfyeMoney;
	private Button mBtRecharge;
	/**
	 * The wx_cost text from HFFZ. It is written on the worker thread and displayed only when
	 * message 33 arrives.
	 */
	private String HFYE;
	/**
	 * Multiplier text from HFFZ. It stays null until that request succeeds.
	 */
	private String rate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 透明状态栏
		setContentView(R.layout.activity_huafei);
		YaolockApplication.getInstance().addActivity(HuafeiActivity.this);
		initview();
		HFFZ();
	}

	private void initview() {
		mBack = (LinearLayout) findViewById(R.id.iv_back_xx);
		mTvHfye = (TextView) findViewById(R.id.tv_hhye_alltime);
		mEtRechargeTime = (EditText) findViewById(R.id.et_hhye_rctime);
		mEtHfyeMoney = (EditText) findViewById(R.id.et_hhye_money);

		mBtRecharge = (Button) findViewById(R.id.bt_hfye_recharge);

		mBack.setOnClickListener(this);
		mBtRecharge.setOnClickListener(this);
		mEtRechargeTime.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Any non-empty text is priced again. Emptying the field also empties the amount
				// so no stale figure stays.
				if (s.length() > 0) {
					money();
				} else {

					mEtHfyeMoney.setText("");
				}

			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_back_xx:
			finish();
			break;
		case R.id.bt_hfye_recharge:// 充值
			HuaFeichongzhi();

			break;

		}

	}

	/**
	 * Created as a field initializer on the main thread, so handleMessage runs there. The workers
	 * only ever send what codes 33 and 34.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 33) {
				mTvHfye.setText(HFYE);
			} else if (msg.what == 34) {
				Toast.makeText(HuafeiActivity.this, "充值成功", Toast.LENGTH_SHORT)
						.show();
				startActivity(new Intent(HuafeiActivity.this, YaolockActivity.class));
				finish();
			}

		};
	};

	private void HFFZ() {
		if (Common.isConnNetWork(HuafeiActivity.this) != 3) {
			Toast.makeText(HuafeiActivity.this, R.string.noNetWork, Toast.LENGTH_LONG)
					.show();
		} else {
			// Sign inputs are set before get32MD5Str is called on the worker thread.
			Common.sign = Common.agent_id + Common.mChaXunKey;

			final String url = Common.HF_jm();
			new Thread() {

				@Override
				public void run() {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("agent_id", Common.agent_id);

					map.put("sign", Common.get32MD5Str());
					// A null reply is skipped, and so is any status other than "1". In those cases
					// the TextView keeps its layout text and rate stays null.
					String info = HttpUtil.doPost(url, map);
					if (info != null) {
						try {
							JSONObject jObject = new JSONObject(info);
							String status = jObject.getString("status");
							if ("1".equals(status)) {
								JSONObject data = jObject.getJSONObject("data");
								HFYE = data.getString("wx_cost");
								rate = data.getString("rate");
								handler.sendEmptyMessage(33);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
		}
	}

	private void HuaFeichongzhi() {

		Common.sign = Common.agent_id + Common.mChaXunKey;

		final String url = Common.HFCZ();
		new Thread() {

			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();

				// The raw field text, the same value money() priced, is sent as minutes.
				map.put("minute", mEtRechargeTime.getText().toString());
				map.put("agent_id", Common.agent_id);

				map.put("sign", Common.get32MD5Str());
				String info = HttpUtil.doPost(url, map);
				if (info != null) {
					try {
						JSONObject jObject = new JSONObject(info);
						String status = jObject.getString("status");
						// Only status "1" leads to message 34; any other reply leaves the screen
						// as it is without feedback.
						if ("1".equals(status)) {

							handler.sendEmptyMessage(34);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();

	}

	private void money() {
		String s = mEtRechargeTime.getText().toString();
		// The rate is unknown until the reply to HFFZ arrives (or when it fails): no amount then.
		if (rate == null) {
			return;
		}

		double jia = Double.valueOf(rate.toString());

		// Example: rate "0.5" and 12 typed gives 12 × 0.5 = 6.0, which is shown as "6.0" because a
		// double concatenated with "" keeps its decimal.
		double money = Double.valueOf(s.toString()) * jia;

		mEtHfyeMoney.setText(money + "");
	}

}
