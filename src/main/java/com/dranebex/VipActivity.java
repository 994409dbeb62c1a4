/*
 * Shows the stored phone number and membership end time, with a back control that finishes the
 * screen. The screen registers with YaolockApplication for exit().
 */
package com.dranebex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * VIP：显示账号与会员到期时间
 */
public class VipActivity extends Activity implements View.OnClickListener {

	private LinearLayout mBack;
	private TextView mTitle;
	private TextView mPhone;
	private TextView mVipTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_vip);
		YaolockApplication.getInstance().addActivity(this);
		mBack = (LinearLayout) findViewById(R.id.tv_back_t4);
		mTitle = (TextView) findViewById(R.id.tv_title_4);
		mPhone = (TextView) findViewById(R.id.vip_tv_phone);
		mVipTime = (TextView) findViewById(R.id.vip_tv_viptime);
		mTitle.setText("VIP");
		// Both values are read once in onCreate from Common, so they are blank unless login or
		// getUserInfo filled them earlier.
		mPhone.setText(Common.iMyphoneNumber);
		mVipTime.setText(Common.membertime);
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back_t4:
			finish();
			break;
		default:
			break;
		}
	}
}
