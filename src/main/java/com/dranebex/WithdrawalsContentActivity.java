/*
 * A form that binds a phone number: the user types it twice, and once both match it is posted to
 * Common.bound() on a background thread. When the JSON reply has status "1", the thread sends
 * message 531 to the handler. The handler, on the main thread, stores the number and sets a type
 * value in Common, then opens QianBaoActivity and closes this screen. Request signing and the
 * results are kept in static fields of Common.
 */
package com.dranebex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dranebex.httputil.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalsContentActivity extends Activity implements View.OnClickListener {
	private Button mTijiao;
	private EditText phone;
	private EditText querenphone;
	private ImageButton mBack;
	/**
	 * Created as a field during construction on the main thread, so handleMessage runs where views
	 * and startActivity may be used; only what == 531 does anything.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 531){
				Common.YaolockType = 4;
				// Reads the field at reply time, so an edit made while the request was in flight
				// would be stored instead of the sent value.
				Common.phone = phone.getText().toString();
				Toast.makeText(WithdrawalsContentActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(WithdrawalsContentActivity.this,QianBaoActivity.class));
				finish();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_withdrawals_content);
		YaolockApplication.getInstance().addActivity(this);
		initview();
	}

	private void initview() {
		phone = (EditText)findViewById(R.id.et_shuru_phone);
		querenphone = (EditText)findViewById(R.id.et_queren_phone);
		mTijiao = (Button)findViewById(R.id.bt_tixian_tixian);
		mBack = (ImageButton)findViewById(R.id.iv_back_cc);
		
		mBack.setOnClickListener(this);
		mTijiao.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_cc:
			startActivity(new Intent(this,QianBaoActivity.class));
			finish();
			break;
		case R.id.bt_tixian_tixian:
			postPhone();
			break;
		}
	}
	
	private void postPhone() {
		// Checks run in order: empty number, empty confirmation, then exact string equality, so
		// "138 " and "138" count as different.
		if(phone.getText().toString().length() == 0){
			Toast.makeText(this, "请输入号码", Toast.LENGTH_SHORT).show();
		}else if(querenphone.getText().toString().length() == 0){
			Toast.makeText(this, "请输入确认号码", Toast.LENGTH_SHORT).show();
		}else if (!phone.getText().toString().equals(querenphone.getText().toString())) {
			Toast.makeText(this, "两次号码不一致", Toast.LENGTH_SHORT).show();
		}else{
			if(Common.isConnNetWork(this) == 3){
				// Common.sign is assigned before the thread starts and calls Common.get32MD5Str()
				// for the sign parameter.
				Common.sign = Common.agent_id+Common.mChaXunKey;
				final String url = Common.bound();
				// Network I/O runs off the main thread, since Android rejects it on the UI thread.
				new Thread(){
					public void run() {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("phone", phone.getText().toString());
						map.put("rephone", querenphone.getText().toString());
						map.put("agent_id", Common.agent_id);
						map.put("sign", Common.get32MD5Str());
						String info =  HttpUtil.doPost(url, map);
						// A null reply ends the thread with no message, so the user gets no
						// feedback.
						if (info == null) {
							return;
						}
						Log.e("info", info);
						try {
							JSONObject jo = new JSONObject(info);
							String status = jo.getString("status");
							// Any other status, and a reply without "status" (getString throws
							// JSONException), sends nothing to the handler.
							if("1".equals(status)){
								handler.sendEmptyMessage(531);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					};
				}.start();
				
				
			}else{
				Toast.makeText(this, R.string.noNetWork, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
