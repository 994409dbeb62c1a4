/*
 * Shows a titled screen whose only action is a back control that finishes it. The screen registers
 * with YaolockApplication so that exit() can close it along with the others.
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
 * 雷达
 */
public class LeiDaActivity extends Activity implements View.OnClickListener {

	private LinearLayout mBack;
	private TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView; Android throws if content was
		// already added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_leida);
		YaolockApplication.getInstance().addActivity(this);
		mBack = (LinearLayout) findViewById(R.id.tv_back_t4);
		mTitle = (TextView) findViewById(R.id.tv_title_4);
		mTitle.setText("雷达");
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
