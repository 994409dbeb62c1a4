package com.dranebex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 充值：输入金额，下一步进入充值说明页
 */
public class RechargeWalletActivity extends Fragment implements View.OnClickListener {

	private EditText money; // 充值金额
	private Button mNext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_recharge_wallet, null);
		money = (EditText) view.findViewById(R.id.et_chongzhi_money);
		mNext = (Button) view.findViewById(R.id.qb_cznext);
		mNext.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qb_cznext:
			if (money.getText().toString().length() == 0) {
				Toast.makeText(getActivity(), "请输入金额", 3000).show();
			} else {
				startActivity(new Intent(getActivity(), RechargeContentActivity.class));
			}
			break;
		default:
			break;
		}
	}
}
