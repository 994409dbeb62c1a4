/*
 * Shows the agent's expenditure records in a list inside a fragment. onCreateView inflates the
 * layout and wires the ListView, then starts a background request. The request posts the agent id
 * and a signature, parses the returned "data" array into Expenditrue objects in the shared list,
 * and sends message 529. The handler then builds the adapter on the main thread. Only status "1"
 * fills the list; a null response, any other status or malformed JSON leaves the list empty and
 * sends no message.
 */
package com.dranebex;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class ExpenditrueActivity extends Fragment implements AdapterView.OnItemClickListener {

	private View view;
	private ListView mListview;
	private List<Expenditrue> list = new ArrayList<Expenditrue>();
	private Myadapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_expenditrue, null);
		initview();
		ExpendiTrue();
		return view;

	}

	private void initview() {
		mListview = (ListView) view.findViewById(R.id.lv_expenditrue);
		mListview.setOnItemClickListener(this);
	}

	/**
	 * 支出明细里，获取支出明细的相关内容
	 */
	private void ExpendiTrue() {
		// Common.sign is set here, before the thread starts, and get32MD5Str is called later
		// inside the thread.
		Common.sign = Common.agent_id + Common.mChaXunKey;
		final String url = Common.ExpendiTrue();
		new Thread() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("agent_id", Common.agent_id);
				map.put("sign", Common.get32MD5Str());
				// doPost blocks until the response arrives, so it runs on this worker thread. A
				// null result ends the thread without a message.
				String info = HttpUtil.doPost(url, map);
				if (info == null) {
					return;
				}
				Log.e("info", info);

				try {
					JSONObject jsonObject = new JSONObject(info);
					String status = jsonObject.getString("status");
					if ("1".equals(status)) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						// If any entry lacks one of these keys, getString throws and the catch
						// stops the loop. Entries added before that stay in the list, but 529 is
						// not sent, so they are never shown.
						for (int i = 0; i < jsonArray.length(); i++) {
							Expenditrue et = new Expenditrue();
							JSONObject jsonObject2 = jsonArray
									.getJSONObject(i);
							et.setTrade_time(jsonObject2
									.getString("trade_time"));
							et.setTrade_type(jsonObject2
									.getString("trade_type"));
							et.setTrade_balance(jsonObject2
									.getString("trade_balance"));
							et.setKey(jsonObject2.getString("key"));
							et.setTrade_after(jsonObject2
									.getString("trade_after"));
							et.setTrade_before(jsonObject2
									.getString("trade_before"));
							list.add(et);
						}
						// The list is filled on the worker thread, but the adapter is attached
						// only in the handler, because views may be touched only on the main
						// thread.
						handler.sendEmptyMessage(529);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}.start();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * A Handler made with no looper argument binds to the looper of the thread that constructs
	 * this fragment.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 529:
				adapter = new Myadapter(getActivity(), list,
						R.layout.item_expenditrue);
				mListview.setAdapter(adapter);
				break;
			}
		};

	};

	private class Myadapter extends CommonAdapter<Expenditrue> {

		public Myadapter(Context context, List<Expenditrue> mDatas,
				int layoutId) {
			super(context, mDatas, R.layout.item_expenditrue);
		}

		@Override
		public void convert(ViewHolder holder, Expenditrue t) {
			// Each row shows the trade balance, type and time. setText returns the holder, which
			// lets the calls chain.
			holder.setText(R.id.tv_zhichu_jiaoyijine, t.getTrade_balance())
					.setText(R.id.tv_zhichu_mingxi, t.getTrade_type())
					.setText(R.id.tv_zhichu_time, t.getTrade_time());
		}

	}

}
