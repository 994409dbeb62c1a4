/*
 * Base list adapter over a List kept by reference. Subclasses supply only convert, which fills one
 * freshly inflated ViewHolder row per position.
 */
package com.dranebex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器,子类只需在convert里填充一行
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	private int mLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int layoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when items are reordered.
		return position;
	}

	/**
	 * 每行都新建视图:子类的convert只在部分情况下设置某些控件(如勾选图标、可见性),复用旧行会带上别的行的状态
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder(mContext, parent, mLayoutId);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder holder, T t);
}
