// Stand-in for the Umeng share SDK's UMQQSsoHandler (outside library not served by any registry).
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

	/**
	 * All three arguments are dropped, whereas the SDK's handler keeps them for QQ sign-in.
	 */
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}
}
