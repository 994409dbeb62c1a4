// Stand-in for xUtils3's HttpManager (outside library not served by any registry): POSTs on a
// background thread through HttpURLConnection and calls back on the main thread.
package org.xutils;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class HttpManager {

	public Callback.Cancelable post(final RequestParams params, final Callback.CommonCallback<String> callback) {
		final Callback.Cancelable task = new Callback.Cancelable() {
			private volatile boolean cancelled;

			// Only sets a flag that is checked when the result is delivered, so the connection
			// still runs to the end and the request is still sent; xUtils3 aborts the request on
			// cancel.
			public void cancel() {
				cancelled = true;
			}

			public boolean isCancelled() {
				return cancelled;
			}
		};
		new Thread() {
			public void run() {
				String result = null;
				Throwable error = null;
				try {
					result = send(params);
				} catch (Throwable e) {
					error = e;
				}
				final String body = result;
				final Throwable ex = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						try {
							if (task.isCancelled()) {
								callback.onCancelled(new Callback.CancelledException("cancelled by user"));
							} else if (ex != null) {
								callback.onError(ex, false);
							} else {
								try {
									callback.onSuccess(body);
								} catch (Throwable e) {
									callback.onError(e, true);
								}
							}
						} finally {
							callback.onFinished();
						}
					}
				});
			}
		}.start();
		return task;
	}

	private static String send(RequestParams params) throws IOException {
		boolean multipart = false;
		for (Object[] p : params.getParams()) {
			multipart |= p[1] instanceof File;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(params.getUri()).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		String boundary = "----xutils" + System.currentTimeMillis();
		conn.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + boundary
				: "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		if (multipart) {
			for (Object[] p : params.getParams()) {
				String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"";
				if (p[1] instanceof File) {
					File file = (File) p[1];
					String type = URLConnection.guessContentTypeFromName(file.getName());
					type = type != null ? type : "application/octet-stream";
					out.write((head + "; filename=\"" + file.getName() + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					copy(in, out);
					in.close();
					out.write("\r\n".getBytes("UTF-8"));
				} else {
					out.write((head + "\r\n\r\n" + p[1] + "\r\n").getBytes("UTF-8"));
				}
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		} else {
			StringBuilder form = new StringBuilder();
			for (Object[] p : params.getParams()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode((String) p[0], "UTF-8")).append('=').append(URLEncoder.encode((String) p[1], "UTF-8"));
			}
			out.write(form.toString().getBytes("UTF-8"));
		}
		out.close();
		int code = conn.getResponseCode();
		// Any status of 300 or more, including a redirect that HttpURLConnection did not follow,
		// ends here as a plain IOException, so onError never gets the xUtils3 HttpException
		// carrying the code and result.
		if (code >= 300) {
			String message = conn.getResponseMessage();
			conn.disconnect();
			throw new IOException("HTTP " + code + " " + message + " for " + params.getUri());
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		InputStream in = conn.getInputStream();
		copy(in, buf);
		in.close();
		conn.disconnect();
		return buf.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) != -1;) {
			out.write(b, 0, n);
		}
	}
}
