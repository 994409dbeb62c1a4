/*
 * Shows a titled screen with a back control and a password row that opens UpdataPwdActivity on top
 * of this screen. The screen registers with YaolockApplication for exit().
 */
package com.dranebex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranebex.setting.UpdataPwdActivity;

/**
 * 更多
 */
public class MoreActivity extends Activity implements View.OnClickListener {

	private LinearLayout mBack;
	private TextView mTitle;
	private LinearLayout mUpdataPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_more);
		// Registering lets YaolockApplication.exit() finish this screen along with every other
		// registered screen.
		YaolockApplication.getInstance().addActivity(this);
		mBack = (LinearLayout) findViewById(R.id.tv_back_t4);
		mTitle = (TextView) findViewById(R.id.tv_title_4);
		mUpdataPwd = (LinearLayout) findViewById(R.id.more_ll_updatapwd);
		mTitle.setText("更多");
		mBack.setOnClickListener(this);
		mUpdataPwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back_t4:
			finish();
			break;
		case R.id.more_ll_updatapwd:
			// 修改密码
			startActivity(new Intent(this, UpdataPwdActivity.class));
			break;
		default:
			break;
		}
	}
}
