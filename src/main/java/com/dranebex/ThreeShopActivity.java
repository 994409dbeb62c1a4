/*
 * Shows a list of three rows, each an unfilled item_shop2 layout. The groups array only sets how
 * many rows there are; its strings are never shown.
 */
package com.dranebex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class ThreeShopActivity extends Fragment {

	private View view;
	private ListView mListView;
	private Myadapter adapter;
	/**
	 * Only the length matters, through getCount, so three entries give three rows.
	 */
	private String[] groups = { "EDG", "EDG", "EDG" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_three_shop, null);
		initview();
		return view;
	}

	private void initview() {
		mListView = (ListView) view.findViewById(R.id.common_Listview);
		adapter = new Myadapter();
		mListView.setAdapter(adapter);
	}

	private class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return groups.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call, ignoring convertView, and none of its views are
			// filled.
			return LayoutInflater.from(getActivity()).inflate(
					R.layout.item_shop2, null);
		}

	}
}
