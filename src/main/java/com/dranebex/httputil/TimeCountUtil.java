/*
 * Turns a button into a countdown: the constructor disables it and saves its label, each tick
 * shows the seconds left, and onFinish restores the label and re-enables it.
 */
package com.dranebex.httputil;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮倒计时
 */
public class TimeCountUtil extends CountDownTimer {

	private Button mButton;
	private CharSequence mText;

	public TimeCountUtil(Button button, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		mButton = button;
		mText = button.getText();
		mButton.setEnabled(false);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division truncates, so 9800 ms left shows as 9.
		mButton.setText(millisUntilFinished / 1000 + "秒");
	}

	@Override
	public void onFinish() {
		mButton.setText(mText);
		mButton.setEnabled(true);
	}
}
