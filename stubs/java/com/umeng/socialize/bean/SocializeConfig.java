// Stand-in for the Umeng share SDK's SocializeConfig (outside library not served by any registry).
// The stand-in shows no share panel and starts no authorization, so panel and SSO settings change nothing.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	public void removePlatform(SHARE_MEDIA... platforms) {
	}

	public void setPlatformOrder(SHARE_MEDIA... platforms) {
	}

	public void setSsoHandler(UMSsoHandler handler) {
	}

	/** No handler ever starts an authorization here, so no request code belongs to one. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
