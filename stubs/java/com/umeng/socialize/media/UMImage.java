// Stand-in for the Umeng share SDK's UMImage (outside library not served by any registry): a shared picture's address.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public final String url;
	public String targetUrl;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
