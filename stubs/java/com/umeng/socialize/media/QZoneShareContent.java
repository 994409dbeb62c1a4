// Stand-in for the Umeng share SDK's QZoneShareContent (outside library not served by any registry).
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
