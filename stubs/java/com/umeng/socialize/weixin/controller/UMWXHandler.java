// Stand-in for the Umeng share SDK's UMWXHandler (outside library not served by any registry):
// the WeChat (or, with setToCircle, WeChat Moments) handler; it registers nothing real.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setToCircle(boolean toCircle) {
	}
}
