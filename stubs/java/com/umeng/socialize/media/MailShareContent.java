// Stand-in for the Umeng share SDK's MailShareContent (outside library not served by any registry).
package com.umeng.socialize.media;

public class MailShareContent extends BaseShareContent {

	public MailShareContent(UMImage image) {
		super(image);
	}
}
