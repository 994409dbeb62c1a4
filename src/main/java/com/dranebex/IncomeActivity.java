/*
 * Shows the agent's income records as a list. onCreateView starts a background POST signed with
 * agent_id and the query key. The worker parses the JSON reply into Expenditrue rows, then sends a
 * Handler message so the UI thread attaches the adapter. The worker and the UI thread share the
 * list field, and rows appear only after message 529 arrives.
 */
package com.dranebex;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dranebex.adapter.CommonAdapter;
import com.dranebex.adapter.ViewHolder;
import com.dranebex.httputil.HttpUtil;
import com.dranebex.util.Expenditrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收入明细：与支出明细相同的流水字段
 */
public class IncomeActivity extends Fragment {

	private View view;
	private ListView mListview;
	private List<Expenditrue> list = new ArrayList<Expenditrue>();
	private Myadapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_income, null);
		mListview = (ListView) view.findViewById(R.id.lv_income);
		Income();
		return view;
	}

	/**
	 * 收入明细里，获取收入明细的相关内容
	 */
	private void Income() {
		// Must be set before the worker calls get32MD5Str, which hashes this shared field.
		Common.sign = Common.agent_id + Common.mChaXunKey;
		final String url = Common.income_list();
		new Thread() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("agent_id", Common.agent_id);
				map.put("sign", Common.get32MD5Str());
				String info = HttpUtil.doPost(url, map);
				// A null reply, a status other than "1", or a JSON error all end with no message
				// sent, so nothing is shown.
				if (info != null) {
					try {
						JSONObject jsonObject = new JSONObject(info);
						String status = jsonObject.getString("status");
						if ("1".equals(status)) {
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								Expenditrue et = new Expenditrue();
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								// Every record must have all three keys; getString throws on a
								// missing key, which ends the loop and skips the UI update.
								et.setTrade_time(jsonObject2.getString("trade_time"));
								et.setTrade_type(jsonObject2.getString("trade_type"));
								et.setTrade_balance(jsonObject2.getString("trade_balance"));
								list.add(et);
							}
							handler.sendEmptyMessage(529);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Created with the fragment on the main thread, so handleMessage runs there and may touch the
	 * ListView.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 529:
				adapter = new Myadapter(getActivity(), list, R.layout.item_income);
				mListview.setAdapter(adapter);
				break;
			}
		};
	};

	private class Myadapter extends CommonAdapter<Expenditrue> {

		public Myadapter(Context context, List<Expenditrue> mDatas, int layoutId) {
			super(context, mDatas, R.layout.item_income);
		}

		@Override
		public void convert(ViewHolder holder, Expenditrue t) {
			// Puts balance, type and time into the three text views of the item_income row.
			holder.setText(R.id.tv_shouru_jiaoyijine, t.getTrade_balance())
					.setText(R.id.tv_shouru_laiyuan, t.getTrade_type())
					.setText(R.id.tv_shouru_time, t.getTrade_time());
		}
	}
}
