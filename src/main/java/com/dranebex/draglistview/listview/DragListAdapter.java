/*
 * Adapter for the reorderable list of album pages. The item list and the handle flag are static,
 * so all instances share them, and the latest constructor call decides which list ListGife_id
 * reports. DragListView calls move while dragging, and each row's edit area opens AddHuaceActivity
 * with that page's data.
 */
package com.dranebex.draglistview.listview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranebex.AddHuaceActivity;
import com.dranebex.R;
import com.dranebex.util.HCTuList;

import java.util.ArrayList;

import org.xutils.x;

/**
 * 画册页面列表,排序时显示拖动图标
 */
public class DragListAdapter extends BaseAdapter {

	/**
	 * Replaced by each new instance, so ListGife_id and every instance read the most recently
	 * passed list.
	 */
	private static ArrayList<HCTuList> list;
	/** 是否显示拖动图标 */
	private static boolean showButton = false;
	private Context context;

	public DragListAdapter(Context context, ArrayList<HCTuList> list) {
		this.context = context;
		DragListAdapter.list = list;
	}

	/** 显示或隐藏拖动图标 */
	public static void Showbutton(Context context, boolean show) {
		// Only stores the flag; rows show the change the next time getView builds them.
		showButton = show;
	}

	/** 当前顺序的页面id,逗号分隔 */
	public static String ListGife_id(Context context) {
		// Joins the ids in current order, e.g. ids 5, 2, 9 give "5,2,9"; an empty list gives "".
		StringBuilder ids = new StringBuilder();
		for (HCTuList item : list) {
			if (ids.length() > 0) {
				ids.append(',');
			}
			ids.append(item.getId());
		}
		return ids.toString();
	}

	/** 把拖动的页面移到position */
	void move(Object item, int position) {
		// The check skips the redraw when the item is already in place, which happens on most move
		// events. Example: [A,B,C] with move(A, 2) gives [B,C,A].
		if (list.indexOf(item) != position) {
			list.remove(item);
			list.add(position, (HCTuList) item);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_hclist, parent, false);
		final HCTuList item = list.get(position);
		x.image().bind((ImageView) view.findViewById(R.id.hclist_iv_tu), item.getImg_url());
		((TextView) view.findViewById(R.id.hclist_tv_title)).setText(item.getTitle());
		((TextView) view.findViewById(R.id.hclist_tv_neirong)).setText(item.getDesc());
		// The handle must be visible for DragListView to start a drag from it.
		view.findViewById(R.id.drag_item_image).setVisibility(showButton ? View.VISIBLE : View.GONE);
		// 编辑页面
		view.findViewById(R.id.hclist_ll_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AddHuaceActivity.class);
				// Type "1" together with the page fields opens AddHuaceActivity for this page.
				intent.putExtra("Type", "1");
				intent.putExtra("id", item.getId());
				intent.putExtra("img_url", item.getImg_url());
				intent.putExtra("title", item.getTitle());
				intent.putExtra("gife_id", item.getGife_id());
				intent.putExtra("gifename", item.getGifename());
				context.startActivity(intent);
			}
		});
		return view;
	}
}
