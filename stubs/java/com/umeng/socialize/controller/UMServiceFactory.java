// Stand-in for the Umeng share SDK's UMServiceFactory (outside library not served by any registry).
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService(descriptor);
	}
}
