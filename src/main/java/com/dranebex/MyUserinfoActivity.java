/*
 * Displays the stored phone number on an account settings screen whose only action is going back.
 * The screen registers with YaolockApplication for exit().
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
 * 账户设置
 */
public class MyUserinfoActivity extends Activity implements View.OnClickListener {

	private LinearLayout mBack;
	private TextView mTitle;
	private TextView mName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_my_userinfo);
		YaolockApplication.getInstance().addActivity(this);
		mBack = (LinearLayout) findViewById(R.id.tv_back_t4);
		mTitle = (TextView) findViewById(R.id.tv_title_4);
		mName = (TextView) findViewById(R.id.tv_myinfo_name);
		mTitle.setText("账户设置");
		// Read once in onCreate, so the text shows Common.iMyphoneNumber as it was when this
		// screen opened; later changes are not reflected.
		mName.setText(Common.iMyphoneNumber);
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
