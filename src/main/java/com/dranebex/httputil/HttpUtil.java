/*
 * Posts request bodies over HttpURLConnection. doPost turns a map into a URL-encoded form and
 * passes it to post. post writes the body as UTF-8, checks the status and reads the whole reply as
 * UTF-8 text. post throws IOException to its callers; doPost and the other wrappers catch it and
 * return null, which is also what post gives for any status other than 200.
 */
package com.dranebex.httputil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {

	/**
	 * 表单方式POST请求,失败时返回null
	 */
	public static String doPost(String url, Map<String, Object> map) {
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				// Entries with null values are dropped, so {a=1, b=null, c=2} is sent as a=1&c=2.
				if (entry.getValue() == null) {
					continue;
				}
				// The check looks at the builder rather than at the loop position, so a skipped
				// first entry leaves no leading ampersand.
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
			return post("POST", url, "application/x-www-form-urlencoded; charset=UTF-8", body.toString());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 发送请求体,返回HTTP 200的响应内容,否则返回null
	 */
	static String post(String method, String url, String contentType, String body) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setRequestMethod(method);
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", contentType);
		OutputStream out = con.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		// Only exactly 200 counts: a 201 or 204 also returns null, and the reply body is not read.
		if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		InputStream in = con.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int c;
		while ((c = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, c);
		}
		in.close();
		// The reply is decoded as UTF-8 whatever charset the server declares.
		return bytes.toString("UTF-8");
	}
}
