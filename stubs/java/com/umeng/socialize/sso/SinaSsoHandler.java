// Stand-in for the Umeng share SDK's SinaSsoHandler (outside library not served by any registry).
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
