// Stand-in for the Umeng share SDK's SHARE_MEDIA (outside library not served by any registry):
// the share platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QZONE, QQ, WEIXIN, WEIXIN_CIRCLE, SMS, EMAIL, SINA, TENCENT, RENREN, DOUBAN
}
