// Stand-in for the Umeng share SDK's TencentWBSsoHandler (outside library not served by any registry).
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
}
