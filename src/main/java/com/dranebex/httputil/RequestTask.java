/*
 * Runs one request off the main thread. doInBackground sends the method, URL and body given to the
 * constructor to HttpUtil.post as text/xml. onPostExecute then passes the reply text to the
 * observer on the main thread; the text is null after a non-200 status or an IOException.
 */
package com.dranebex.httputil;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;

/**
 * 发送XML请求,结果交给RequestTaskInterface
 */
public class RequestTask extends AsyncTask<String, Integer, String> {

	private RequestTaskInterface mTaskObserver;
	private String mUrl;
	private String mRequestParam;
	private String mMethod;

	public RequestTask(RequestTaskInterface pRequestTaskInterface, String pUrl,
			String pRequestParam, String pMethod, Context pContext) {
		mTaskObserver = pRequestTaskInterface;
		mUrl = pUrl;
		mRequestParam = pRequestParam;
		mMethod = pMethod;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			// Any arguments given to execute are ignored; only the constructor's values are sent.
			return HttpUtil.post(mMethod, mUrl, "text/xml; charset=UTF-8", mRequestParam);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		mTaskObserver.postExecute(result);
	}
}
