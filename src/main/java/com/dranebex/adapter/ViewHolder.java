/*
 * Wraps one inflated row view and offers chainable setters that look up child views by id.
 */
package com.dranebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.xutils.x;

public class ViewHolder {

	private View mConvertView;

	public ViewHolder(Context context, ViewGroup parent, int layoutId) {
		// attachToRoot false means the parent's layout params apply, but the ListView adds the row
		// itself.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		// The cast is unchecked; asking for the wrong view type fails with ClassCastException
		// where the result is assigned.
		return (T) mConvertView.findViewById(viewId);
	}

	public ViewHolder setText(int viewId, String text) {
		TextView tv = getView(viewId);
		tv.setText(text);
		return this;
	}

	/** 加载网络图片 */
	public ViewHolder setImageUrl(int viewId, String url) {
		ImageView iv = getView(viewId);
		x.image().bind(iv, url);
		return this;
	}
}
