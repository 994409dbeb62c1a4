/*
 * Single-method callback that receives an int progress value.
 */
package com.dranebex.httputil;

public interface UpdateProcessInterface {
	/** 下载进度回调 */
	void processUpate(int value);
}
