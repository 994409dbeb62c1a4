/*
 * Lists article titles and times from news_list and opens NewsContentActivity with the tapped
 * article's id. getNews clears the list, then signs and posts on a worker thread. It fills News
 * objects from the reply and sends message 531. The handler wraps that same list in an adapter, so
 * adapter positions match list indexes, which onItemClick relies on.
 */
package com.dranebex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dranebex.adapter.CommonAdapter;
import com.dranebex.adapter.ViewHolder;
import com.dranebex.httputil.HttpUtil;
import com.dranebex.util.News;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读：文章列表，点击进入文章详情
 */
public class NewsActivity extends Fragment implements AdapterView.OnItemClickListener {

	private View view;
	private ListView mListview;
	private List<News> list = new ArrayList<News>();
	private Myadapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_news, null);
		mListview = (ListView) view.findViewById(R.id.news_listview);
		mListview.setOnItemClickListener(this);
		getNews();
		return view;
	}

	/**
	 * 获取文章列表
	 */
	private void getNews() {
		// Clearing first keeps a repeated onCreateView from showing each article twice.
		list.clear();
		// Must come before get32MD5Str, which hashes the shared Common.sign.
		Common.sign = Common.agent_id + Common.mChaXunKey;
		final String url = Common.news_list();
		new Thread() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("agent_id", Common.agent_id);
				map.put("sign", Common.get32MD5Str());
				String info = HttpUtil.doPost(url, map);
				if (info != null) {
					try {
						JSONObject jsonObject = new JSONObject(info);
						String status = jsonObject.getString("status");
						// Only status "1" sends 531; any other status, a null reply or a
						// JSONException leaves the list off screen.
						if ("1".equals(status)) {
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								News news = new News();
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								news.setId(jsonObject2.getString("id"));
								news.setTitle(jsonObject2.getString("title"));
								news.setAdd_time(jsonObject2.getString("add_time"));
								list.add(news);
							}
							handler.sendEmptyMessage(531);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), NewsContentActivity.class);
		// Passes the article id from the server reply as a String extra named "id".
		intent.putExtra("id", list.get(position).getId());
		startActivity(intent);
	}

	/**
	 * Bound to the main looper because the fragment is created on the main thread, which lets
	 * handleMessage call setAdapter.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 531:
				adapter = new Myadapter(getActivity(), list, R.layout.item_newstitle);
				mListview.setAdapter(adapter);
				break;
			}
		};
	};

	private class Myadapter extends CommonAdapter<News> {

		public Myadapter(Context context, List<News> mDatas, int layoutId) {
			super(context, mDatas, R.layout.item_newstitle);
		}

		@Override
		public void convert(ViewHolder holder, News t) {
			holder.setText(R.id.item_tv_newstitle, t.getTitle())
					.setText(R.id.item_tv_newstime, t.getAdd_time());
		}
	}
}
