/*
 * Downloads the file at the constructor's URL on a background thread, named Common.iAPKName, into
 * the external storage root when it is mounted and otherwise into the app's private "aaa"
 * directory. Each chunk publishes a percentage that onProgressUpdate forwards to
 * UpdateProcessInterface. onPostExecute hands RequestTaskInterface the saved path, or null on
 * failure. Arguments passed to execute are ignored.
 */
package com.dranebex.httputil;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.dranebex.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadAPK extends AsyncTask<String, Integer, String> {

	private String TAG = "DownLoadAPK";

	/** 任务执行的Url **/
	private String mUrl;
	/** 回调接口 **/
	private RequestTaskInterface mTaskObserver;
	/** 回调接口 **/
	private UpdateProcessInterface mProcessObserver;

	private Context mContext;

	public DownLoadAPK(
			RequestTaskInterface pRequestTaskInterface,
			String pUrl,
			UpdateProcessInterface pUpdateProcessInterface,
			Context pContext) {
		mUrl = pUrl;
		mTaskObserver = pRequestTaskInterface;
		mProcessObserver = pUpdateProcessInterface;
		mContext = pContext;
	}

	/**
	 * The storage state is checked once per run; the two branches differ only in the target path.
	 */
	protected String doInBackground(String... params) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) { // 判断sd卡是否存在
			return updateForSD();
		} else {
			return updateForChache();
		}
	}

	/**
	 * sd卡存在的话，下载到sd卡根目录
	 */
	private String updateForSD() {
		String filePath = Environment.getExternalStorageDirectory()
				+ "/" + Common.iAPKName;

		try {
			URL url = new URL(mUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(60 * 1000);
			con.setRequestMethod("GET");
			// Any status other than 200 skips the download and returns null without creating a
			// file.
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// Is -1 when the server sends no length, which makes every computed progress value
				// negative.
				int lenght = con.getContentLength();
				InputStream in = con.getInputStream();
				FileOutputStream out = new FileOutputStream(new File(filePath));
				byte[] bytes = new byte[1024];
				int c;
				int count = 0;
				while ((c = in.read(bytes)) != -1) {
					out.write(bytes, 0, c);
					count += c;
					// Float division keeps the fraction: 51200 of 204800 bytes gives 0.25 * 100 =
					// 25, where integer division would stay 0 until the end.
					int progress = (int) (((float) count / lenght) * 100);
					publishProgress(progress);// 通知任务更新进度条
				}
				in.close();
				out.close();
				return filePath;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * sd卡不存在的话，下载到应用的aaa目录
	 */
	private String updateForChache() {

		// getDir creates the directory if it does not exist yet.
		String filePath = mContext.getDir("aaa", Context.MODE_PRIVATE).getPath()
				+ "/"
				+ Common.iAPKName;

		try {
			URL url = new URL(mUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(60000);
			con.setRequestMethod("GET");
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				int lenght = con.getContentLength();
				InputStream in = con.getInputStream();
				FileOutputStream out = new FileOutputStream(new File(filePath));
				byte[] bytes = new byte[1024];
				int c;
				int count = 0;
				while ((c = in.read(bytes)) != -1) {
					out.write(bytes, 0, c);
					count += c;
					int progress = (int) (((float) count / lenght) * 100);
					publishProgress(progress);// 通知任务更新进度条
				}
				in.close();
				out.close();
				return filePath;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 任务结束后调用
	 */
	@Override
	protected void onPostExecute(String result) {
		// Receives the file path, or null when either download method failed.
		mTaskObserver.postExecute(result);
	}

	/**
	 * 更新进程
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		// Only the first published value is forwarded, since each publishProgress call sends one.
		mProcessObserver.processUpate(values[0]);
	}
}
