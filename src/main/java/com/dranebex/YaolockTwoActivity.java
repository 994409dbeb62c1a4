/*
 * Runs a two-tab screen, income and expenditure, that swaps a new fragment into content_yaolock2
 * and highlights the chosen tab. It always opens on income, with no shared setting deciding the
 * start. Each tap restyles both tabs in place, and the back view finishes the activity.
 */
package com.dranebex;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class YaolockTwoActivity extends FragmentActivity implements OnClickListener{
	private LinearLayout mBack,mLlIncome,mLlExpenditure;
	private ImageView mIvIncome,mIvExpenditure;
	private TextView mTvIncome,mTvExpenditure;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_yaolock_two);
		YaolockApplication.getInstance().addActivity(this);
		initview();
	}

	private void initview() {
		mBack = (LinearLayout) findViewById(R.id.tv_back_t3);
		mLlIncome = (LinearLayout) findViewById(R.id.ll_income_n);
		mLlExpenditure = (LinearLayout) findViewById(R.id.ll_expenditure_n);
		mTvIncome = (TextView) findViewById(R.id.tv_inconme_n);
		mTvExpenditure = (TextView) findViewById(R.id.tv_expenditure_n);
		mIvIncome = (ImageView) findViewById(R.id.iv_income_n);
		mIvExpenditure = (ImageView) findViewById(R.id.iv_expenditure_n);
		mBack.setOnClickListener(this);
		mLlExpenditure.setOnClickListener(this);
		mLlIncome.setOnClickListener(this);
		// Only the income icon is set here; the expenditure icon keeps its layout image until the
		// first tap.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_yaolock2, new IncomeActivity()).commit();
		mIvIncome.setImageResource(R.drawable.bg_dht_n);
		mTvIncome.setTextColor(0xffee9246);
		mTvExpenditure.setTextColor(0xff9c9c9c);
	}

	@Override
	public void onClick(View v) {
		// Unlike the three-tab screen, there is no reset step before the switch: each case sets
		// both tabs' icon and colour itself, so a new tab needs all of them updated in every case.
		switch (v.getId()) {
		case R.id.ll_income_n:
			getSupportFragmentManager().beginTransaction().replace(R.id.content_yaolock2, new IncomeActivity()).commit();
			mTvExpenditure.setTextColor(0xff9c9c9c);
			mIvExpenditure.setImageResource(R.drawable.bg_dht_p);
			mIvIncome.setImageResource(R.drawable.bg_dht_n);
			mTvIncome.setTextColor(0xffee9246);
			break;
		case R.id.ll_expenditure_n:
			getSupportFragmentManager().beginTransaction().replace(R.id.content_yaolock2, new ExpenditrueActivity()).commit();
			mTvIncome.setTextColor(0xff9c9c9c);
			mIvIncome.setImageResource(R.drawable.bg_dht_p);
			mIvExpenditure.setImageResource(R.drawable.bg_dht_n);
			mTvExpenditure.setTextColor(0xffee9246);
			break;
		case R.id.tv_back_t3:
			this.finish();
			break;
		default:
			break;
		}
	}
}
