/*
 * A fragment with a next button that starts RechargeContentActivity; the intent carries no extras.
 */
package com.dranebex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * 充值：输入金额，下一步进入充值说明页
 */
public class RechargeWalletActivity extends Fragment implements View.OnClickListener {

	private Button mNext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout parameters on the layout's root view are not
		// applied.
		View view = inflater.inflate(R.layout.activity_recharge_wallet, null);
		mNext = (Button) view.findViewById(R.id.qb_cznext);
		mNext.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qb_cznext:
			startActivity(new Intent(getActivity(), RechargeContentActivity.class));
			break;
		default:
			break;
		}
	}
}
