/*
 * Recharges the luck value. Typing a count shows its price at a fixed rate of 0.01 per unit, and
 * the button posts the count with agent_id and sign to Common.luck_cz() on a background thread.
 * Only a response with status "1" reaches the main-thread Handler. It shows the old ChunaZhi.XYZ
 * plus the count, then opens YaolockActivity and finishes. Any other response, or one that fails
 * to parse, gives no message.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranebex.httputil.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 充值幸运值界面
 */
public class ChongZhixingyunzhiActivity extends Activity implements View.OnClickListener{

	private ImageView mBack;
	private TextView mTvHfye;
	private EditText mEtRechargeTime;
	private EditText mEtHfyeMoney;
	private Button mBtRecharge;
	private String HFYE;
	private String rate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除默认自带标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 透明状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_chong_zhixingyunzhi);
		YaolockApplication.getInstance().addActivity(this);
		initview();
	}

	private void initview() {
		mBack = (ImageView) findViewById(R.id.iv_back_xx);
		mTvHfye = (TextView) findViewById(R.id.tv_hhye_alltime);
		mEtRechargeTime = (EditText) findViewById(R.id.et_hhye_rctime);
		mEtHfyeMoney = (EditText) findViewById(R.id.et_hhye_money);
		mBtRecharge = (Button) findViewById(R.id.bt_hfye_recharge);

		mBack.setOnClickListener(this);
		mBtRecharge.setOnClickListener(this);
		mTvHfye.setText(ChunaZhi.XYZ);

		mEtRechargeTime.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the count also clears the price, because money() cannot parse an empty
				// string.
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
			case R.id.bt_hfye_recharge:
				HuaFeichongzhi();
				break;
		}
	}

	private void HuaFeichongzhi() {
		if (Common.isConnNetWork(this) != 3){//判断有没有网络
			Toast.makeText(this, R.string.noNetWork, 3000).show();
		}else {
			Common.sign = Common.agent_id+Common.mChaXunKey;
			final String urll = Common.luck_cz();
			new Thread() {
				@Override
				public void run() {
					// 搜索数据
					Map<String, Object> map = new HashMap<String, Object>();
					// The count is read from the field on the worker thread at the moment of
					// sending.
					map.put("num", mEtRechargeTime.getText().toString());
					map.put("agent_id",Common. agent_id);
			    	map.put("sign", Common.get32MD5Str());
					String result = HttpUtil.doPost(urll, map);
					if (result != null) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.getString("status");
							if ("1".equals(status)){//充值成功
								handler.sendEmptyMessage(34);//发送信息
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
		}
	}


		private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 33) {
				mTvHfye.setText(HFYE);
			}else if (msg.what == 34) {
				// Both the stored value and the typed count must parse as plain integers; e.g.
				// "20" and "5" show 25.
				int XYZ=Integer.parseInt(ChunaZhi.XYZ);
				int num=Integer.parseInt(mEtRechargeTime.getText().toString());
				int sum =XYZ+num;
				mTvHfye.setText(sum+"");
				Toast.makeText(ChongZhixingyunzhiActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(ChongZhixingyunzhiActivity.this,YaolockActivity.class));
				finish();
			}
		}
	};


	private void money() {
		rate = "0.01";
		CharSequence s = mEtRechargeTime.getText();
		double temp = Double.valueOf(rate.toString());
		// The price is a double; e.g. typing 100 gives 100 × 0.01, shown as "1.0".
		double mon = Double.valueOf(s.toString())*temp;
		mEtHfyeMoney.setText(mon+"");
	}

}
