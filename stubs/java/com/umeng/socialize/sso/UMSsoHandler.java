// Stand-in for the Umeng share SDK's UMSsoHandler (outside library not served by any registry):
// no platform is present, so a handler registers nothing and receives no authorization.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

	public void addToSocialSDK() {
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
