// Stand-in for the Umeng share SDK's SmsShareContent (outside library not served by any registry).
package com.umeng.socialize.media;

public class SmsShareContent extends BaseShareContent {
}
