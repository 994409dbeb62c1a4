// Stand-in for the Umeng share SDK's base of the *ShareContent classes (outside library not served
// by any registry): the text, title, link and picture shared to one platform.
package com.umeng.socialize.media;

public class BaseShareContent {
	public String content;
	public String title;
	public String targetUrl;
	public UMImage image;

	public BaseShareContent() {
	}

	public BaseShareContent(UMImage image) {
		this.image = image;
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareImage(UMImage image) {
		this.image = image;
	}

	public void setShareMedia(UMImage image) {
		this.image = image;
	}
}
