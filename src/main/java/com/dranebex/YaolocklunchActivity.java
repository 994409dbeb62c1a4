/*
 * Acts as a splash screen: it restores saved user data into Common, starts a background login only
 * when the network check returns 3, and after two seconds opens one of three screens based on the
 * saved phone number and viewpager flag. The login thread stores img, vip and time in fields, then
 * sends message 768 so the handler copies them into Common and saves them. The login and the
 * two-second timer run independently, so the screen may change before or after the login result is
 * saved.
 */
package com.dranebex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.dranebex.httputil.HttpUtil;
import com.dranebex.ottfviewpager.ViewPagerottf;
import com.dranebex.setting.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YaolocklunchActivity extends Activity {

	/**
	 * Filled by the login thread just before message 768 is sent, then copied into Common by the
	 * handler.
	 */
	private String img;
	private String vip;
	private String time;
	private String data;


	
	// 登录成功后保存用户信息
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) { 
			// Only code 768 is handled; any other message is ignored.
			case 768:
				Common.headurl = img;
				Common.viptypestemp = vip;
				Common.membertime = time;
				Common.saveUserInfo(YaolocklunchActivity.this);
				break;
			}
		}
	};
	
	
	// 屏幕初始化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_yaolocklunch);
		
		YaolockApplication.getInstance().addActivity(this);
		// Must run before login() and Sleeptiem(), since both read the phone number, password and
		// viewpager values that this loads into Common.
		Common.getUserInfo(this);
		login();
		Sleeptiem();
	}

	private void Sleeptiem() {
		/* 2秒钟后进入下一个界面 */
		new Thread() {
			public void run() {
				try {
					sleep(2000);
					// Runs on the timer thread, not the UI thread, once the two-second sleep ends;
					// an interrupt skips navigation entirely.
					navigateNext();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void navigateNext() {
		// First launch, with viewpager "" and no number, sets "1", saves it and shows
		// ViewPagerottf; a later launch still without a number reaches MainActivity; any saved
		// number goes to YaolockActivity; any other viewpager value without a number matches no
		// branch and the screen stays.
		if ("".equals(Common.viewpager) && Common.iMyphoneNumber.length() == 0) {
			Common.viewpager = "1";
			Common.saveUserInfo(this);
			startActivity(new Intent(this, ViewPagerottf.class));
			finish();
		}else if (Common.iMyphoneNumber.length() > 0 ) {
			startActivity(new Intent(this, YaolockActivity.class));
			finish();
		}else if ("1".equals(Common.viewpager) && Common.iMyphoneNumber.length() == 0 ) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}

	private void login() {
		// Only a return of 3 counts as connected; any other value shows the no-network toast and
		// skips the request.
		if (Common.isConnNetWork(YaolocklunchActivity.this) != 3) {
			Toast.makeText(YaolocklunchActivity.this, R.string.noNetWork, 3000)
					.show();
		} else {
			final String url = Common.Login();
			Common.sign = Common.iMyphoneNumber + Common.iMyphonePwd
					+ Common.mLoginKey;
			new Thread() {
				public void run() {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("username", Common.iMyphoneNumber);
					map.put("password", Common.iMyphonePwd);
					map.put("sign",
							Common.get32MD5Str());
					String info = HttpUtil.doPost(url, map);
					if (info != null) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(info);
							// Only status "1" updates the fields; a missing key throws
							// JSONException, which is logged, and nothing is saved.
							if (jsonObject.getString("status").equals("1")) {
								img = jsonObject.getString("img");
								vip = jsonObject.getString("level");
								time = jsonObject.getString("member_time");
								handler.sendEmptyMessage(768);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			}.start();
		}
	}
}
