/*
 * Shows a list of five rows, each a blank item_gift2 layout. The groups array only sets how many
 * rows there are; its strings are never displayed.
 */
package com.dranebex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class ThreeGiftActivity extends Fragment {

	private View view;
	private ListView mListView;
	private Myadapter adapter;
	/**
	 * Only the length is used, through getCount, so adding or removing entries changes the row
	 * count.
	 */
	private String[] groups = { "EDG", "RNG", "EDG", "RNG", "EDG" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_three_gift, null);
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
			// Inflates a new row each time, ignoring convertView, and binds no data to it.
			return LayoutInflater.from(getActivity()).inflate(
					R.layout.item_gift2, null);
		}

	}
}
