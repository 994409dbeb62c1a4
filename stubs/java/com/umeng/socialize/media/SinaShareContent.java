// Stand-in for the Umeng share SDK's SinaShareContent (outside library not served by any registry).
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {

	public SinaShareContent(UMImage image) {
		super(image);
	}
}
