// Stand-in for the Umeng share SDK's QQShareContent (outside library not served by any registry).
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
