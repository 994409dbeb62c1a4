// Stand-in for the Umeng share SDK's TencentWbShareContent (outside library not served by any registry).
package com.umeng.socialize.media;

public class TencentWbShareContent extends BaseShareContent {
}
