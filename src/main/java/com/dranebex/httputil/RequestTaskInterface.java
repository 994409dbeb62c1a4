/*
 * Receives the text a RequestTask produced, which is null when the request failed.
 */
package com.dranebex.httputil;

public interface RequestTaskInterface {
	/** 任务结束后回调 */
	void postExecute(String result);
}
