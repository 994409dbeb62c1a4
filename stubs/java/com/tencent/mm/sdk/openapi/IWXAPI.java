// Stand-in for the WeChat SDK's IWXAPI (outside library not served by any registry).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public interface IWXAPI {

	boolean sendReq(SendAuth.Req req);
}
