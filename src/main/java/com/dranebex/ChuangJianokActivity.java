/*
 * Shows a creation-success screen whose single button sets Common.YaolockType to 3 and
 * Common.HuodongType to 2, then opens YaolockActivity and finishes itself.
 */
package com.dranebex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

/*
* 创建成功界面
 */
public class ChuangJianokActivity extends Activity {

	private Button fanhui;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除默认自带标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 透明状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_chuang_jianok);
		YaolockApplication.getInstance().addActivity(this);
		fanhui = (Button) findViewById(R.id.bt_chungjian_ok);
		//创建成功界面点击方法
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both statics are set before startActivity, so they already hold the new values
				// when YaolockActivity is created.
				Common.YaolockType = 3;//遥一遥碰一碰都跳去碰一碰
				Common.HuodongType = 2;
				startActivity(new Intent(ChuangJianokActivity.this,YaolockActivity.class));//回到主界面
				finish();
			}
		});
	}
}
