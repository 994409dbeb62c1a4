/*
 * Sends a JSON string as a UTF-8 POST body through HttpUtil.post and reports an IOException, like
 * a non-200 reply, as null.
 */
package com.dranebex.httputil;

import java.io.IOException;

public class HttpOperation {

	/**
	 * JSON方式POST请求,失败时返回null
	 */
	public static String postRequestJSONFormat(String url, String json) {
		try {
			return HttpUtil.post("POST", url, "application/json; charset=UTF-8", json);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
