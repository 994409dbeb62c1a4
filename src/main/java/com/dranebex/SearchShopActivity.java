/*
 * Shows a fixed three-row list, one row per label in the group array, with a back control that
 * finishes the activity. onCreate sets up the window, inflates the layout, registers with
 * YaolockApplication and looks up views in initview. It then attaches a fresh adapter that reads
 * the group array directly. Tapping a row's view link sets a shared static flag and opens
 * ChakanUserActivity.
 */
package com.dranebex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dranebex.util.SearchShop;

import java.util.ArrayList;
import java.util.List;

public class SearchShopActivity  extends Activity implements View.OnClickListener {
	private ListView mListView;
	private TextView mTvBack;
	private Myadapter adapter;
	private List<SearchShop> list = new ArrayList<SearchShop>();
	/**
	 * Row source for the adapter: getCount returns its length, so the list always has exactly
	 * three rows, and row i shows group[i].
	 */
	private String[] group = {"EDG","RNG","SKT"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//透明状态栏
		getWindow().addFlags(
			WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// Placed after the window feature and flag calls, since Android requires
		// requestWindowFeature to run before content is set.
		setContentView(R.layout.activity_search_shop);
		YaolockApplication.getInstance().addActivity(this);
		// initview must run before setAdapter because it assigns mListView.
		initview();
		mListView.setAdapter(new Myadapter());
	}
	private void initview() {
		mListView = (ListView) findViewById(R.id.common_Listview);
		mTvBack = (TextView) findViewById(R.id.tv_back_t3);
		mTvBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back_t3:
			finish();
			break;
		default:
			break;
		}
	}
private class Myadapter extends BaseAdapter{

	@Override
	public int getCount() {
		return group.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a row object; getItemId returns the same value.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call and convertView is ignored, so no view state
		// carries over between positions.
		View view = LayoutInflater.from(SearchShopActivity.this).inflate(R.layout.item_searchshop, null);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_searchshop_name);
		TextView tv_type = (TextView) view.findViewById(R.id.tv_searchshop_type);
		TextView tv_xinghao = (TextView) view.findViewById(R.id.tv_searchshop_xinghao);
		TextView tv_money = (TextView) view.findViewById(R.id.tv_searchshop_money);
		TextView tv_ordernum = (TextView) view.findViewById(R.id.tv_searchshop_ordernum);
		TextView tv_shuliang = (TextView) view.findViewById(R.id.tv_searchshop_shuliang);
		
		TextView tv_chakan = (TextView) view.findViewById(R.id.tv_searchshop_chakan);
		Button bt_delete = (Button) view.findViewById(R.id.bt_searchshop_delete);
		Button bt_jvjve = (Button) view.findViewById(R.id.bt_searchshop_jvjve);
		Button bt_fahuo = (Button) view.findViewById(R.id.bt_searchshop_fahuo);
		
		tv_chakan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The static flag is set before the launch so that it already holds 2 when
				// ChakanUserActivity starts.
				ChunaZhi.sginfotype = 2;
				startActivity(new Intent(SearchShopActivity.this,ChakanUserActivity.class));
			}
		});
		// Only the name is filled from the array, e.g. position 1 shows RNG; the other text views
		// keep their layout content.
		tv_name.setText(group[position]);
		tv_type.setVisibility(View.VISIBLE);
		return view;
	}
}
}
