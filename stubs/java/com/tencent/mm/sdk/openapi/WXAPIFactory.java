// Stand-in for the WeChat SDK's WXAPIFactory (outside library not served by any registry): the api
// it makes talks to no WeChat app, so no request is sent and nobody is signed in.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean sendReq(SendAuth.Req req) {
				// Always false, as if WeChat could not be reached, and appId is ignored.
				return false;
			}
		};
	}
}
