/*
 * Lists goods fetched from the server in a pull-to-refresh list and lets the user toggle each
 * item's on-shelf status or open an editor for it. goodslist posts agent_id and a sign, parses
 * each entry of data into a ShopList appended to the shared list, and binds a new Myadapter.
 * Pulling down waits two seconds, clears the list and calls goodslist again. A status tap runs
 * goods_status on a worker thread. On success that thread flips the item's status and messages the
 * handler, which toasts the server's info text and redraws the rows.
 */
package com.dranebex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranebex.adapter.CommonAdapter;
import com.dranebex.adapter.ViewHolder;
import com.dranebex.httputil.HttpUtil;
import com.dranebex.util.ShopList;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShopListActivity extends Activity implements View.OnClickListener {
	private LinearLayout mBack;
	private TextView mTitle;
	private Button mAddShop;
	private PullToRefreshListView mListView;
	/**
	 * Created in onSuccess and wrapping the same list object; it stays null until the first
	 * successful reply.
	 */
	private Myadapter myadapter;
	private List<ShopList> list = new ArrayList<>();
	/**
	 * Last info text from the server. It is written by both the list reply and the status worker
	 * thread and read by the handler's toast.
	 */
	private String msg1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 透明状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_shoplist);
		
		// InitView must run first because the goodslist callback uses mListView.
		InitView();
		goodslist();
	}

	private void InitView() {
		mBack = (LinearLayout) findViewById(R.id.tv_back_t4);
		mTitle = (TextView) findViewById(R.id.tv_title_4);
		mListView = (PullToRefreshListView) findViewById(R.id.shop_listview);
		mAddShop = (Button) findViewById(R.id.bt_right_4);
		
		mTitle.setText("商品列表");
		mAddShop.setText("+添加");
		mAddShop.setVisibility(View.VISIBLE);
		
		mBack.setOnClickListener(this);
		mAddShop.setOnClickListener(this);
		pulltorefresh();
	}
	/**
	 * 下拉刷新
	 */
	private void pulltorefresh() {
		// OnRefreshListener2 separates pull-down from pull-up; only pull-down reloads, and the
		// pull-up method is empty.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				PullTask();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {}
		});
	}
	private void PullTask() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// The background step only sleeps two seconds; the real reload starts in
					// onPostExecute on the UI thread.
					Thread.sleep(2 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Cleared first so the new reply does not append to the old entries. The adapter
				// wraps this same list object, so both run here on the UI thread.
				list.clear();
				// goodslist returns at once and fills the list later from its callback. Until the
				// reply creates a new adapter, the setAdapter below rebinds the current adapter
				// over the now empty list.
				goodslist();
				mListView.setAdapter(myadapter);
				// Called without waiting for the reply, so the refresh indicator stops as soon as
				// the list is cleared.
				mListView.onRefreshComplete();
			}
			
		}.execute();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back_t4:
			finish();
			break;
		case R.id.bt_right_4:
			Intent intent = new Intent();
			// The add path sends only type=add, while the edit path in Myadapter sends type=edit
			// plus every item field.
			intent.putExtra("type", "add");
			intent.setClass(ShopListActivity.this, CompileShopActivity.class);;
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * 商品列表接口
	 * 
	 */
	private void goodslist() {
		// Any result other than 3 from Common.isConnNetWork shows the no-network toast and skips
		// the request.
		if (Common.isConnNetWork(ShopListActivity.this) != 3) {
			Toast.makeText(this, R.string.noNetWork, 3000).show();
		} else {
			// The concatenation is stored in the shared static Common.sign before get32MD5Str() is
			// called for the sign parameter.
			Common.sign = Common.agent_id + Common.mChaXunKey;
			RequestParams params = new RequestParams(
					Common.goodslist());
			params.addParameter("agent_id", Common.agent_id);
			params.addParameter("sign", Common.get32MD5Str());
			x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

				// Cancel and finish are ignored; an error shows the no-network toast.
				@Override
				public void onCancelled(org.xutils.common.Callback.CancelledException cancelledException) {
				}

				@Override
				public void onError(Throwable throwable, boolean isOnCallback) {
					Toast.makeText(ShopListActivity.this, R.string.noNetWork, 3000).show();
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onSuccess(String result) {
					// A null body is ignored. A JSONException, such as a missing field in any
					// entry, is only printed, so entries added before it stay in the list but no
					// adapter is bound.
					if (result != null) {
						Log.e("shoplist*****", result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							msg1 = jsonObject.getString("info");
							String status = jsonObject.getString("status");
							// Entries are read only when status is "1"; any other status leaves
							// the list and adapter untouched, though msg1 still receives info.
							if ("1".equals(status)) {
								JSONArray jsonArray = jsonObject.getJSONArray("data");
								for (int i = 0; i < jsonArray.length(); i++) {
									ShopList sl = new ShopList();
									JSONObject jsonObject2 = jsonArray.getJSONObject(i);
									sl.setId(jsonObject2.getString("id"));
									sl.setGoodsname(jsonObject2.getString("goodsname"));
									sl.setPrice(jsonObject2.getString("price"));
									sl.setGoods_num(jsonObject2.getString("goods_num"));
									sl.setGoods_unit(jsonObject2.getString("goods_unit"));
									sl.setContent(jsonObject2.getString("content"));
									sl.setPinkage(jsonObject2.getString("pinkage"));
									sl.setFreight(jsonObject2.getString("freight"));
									sl.setGife_id(jsonObject2.getString("gife_id"));
									sl.setCard_id(jsonObject2.getString("card_id"));
									sl.setStatus(jsonObject2.getString("status"));
									sl.setNeed_ys(jsonObject2.getString("need_ys"));
									sl.setIs_need_ys(jsonObject2.getString("is_need_ys"));
									sl.setImg1(jsonObject2.getString("img1"));
									sl.setImg2(jsonObject2.getString("img2"));
									sl.setImg3(jsonObject2.getString("img3"));
									list.add(sl);
								}
								// A new adapter is created on each successful reply over the same
								// list object.
								myadapter = new Myadapter(ShopListActivity.this, list, R.layout.item_shoplist);
								mListView.setAdapter(myadapter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}
	/**
	 * 商品状态修改
	 */
	private void goods_status(ShopList t) {
		if (Common.isConnNetWork(ShopListActivity.this) != 3) {
			Toast.makeText(this, R.string.noNetWork, 3000).show();
		} else {
			Common.sign = Common.agent_id + Common.mChaXunKey;
			// HttpUtil.doPost runs on this new thread, so results reach the UI only through the
			// handler message.
			new Thread(){
				public void run() {
					//请求参数
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", t.getId());
					// The request asks for the opposite of the current status: "0" sends "1" and
					// "1" sends 0. Any other status sends no status field.
					if (t.getStatus().equals("0")) {
						map.put("status", "1");
					}else if (t.getStatus().equals("1")) {
						map.put("status", 0);
					}
					map.put("agent_id", Common.agent_id);
					map.put("sign", Common.get32MD5Str());
					//请求返回的健值
					String info = HttpUtil.doPost(Common.goods_status(), map);
					if (info != null) {
						try {
							JSONObject jsonObject = new JSONObject(info);
							String status = jsonObject.getString("status");
							msg1 = jsonObject.getString("info");
							// The local status is flipped only after the server reports success,
							// e.g. an item at "1" becomes "0" and then draws as 已下架.
							if (status.equals("1")) {
								if (t.getStatus().equals("1")) {
									t.setStatus("0");
								} else if (t.getStatus().equals("0")) {
									t.setStatus("1");
								}
								handler.sendEmptyMessage(532);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				};
			}.start();
		}
	}
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) 
		{
			if (msg.what == 532) 
			{
				// Shows the info text the worker stored in msg1, then rebinds the rows so the
				// flipped status restyles its button.
				Toast.makeText(ShopListActivity.this, msg1, 3000).show();
				myadapter.notifyDataSetChanged();
			}
		};
	};
	private class Myadapter extends CommonAdapter<ShopList>{
		public Myadapter(Context context, List<ShopList> mDatas, int layoutId) {
			// The layoutId argument is ignored; every row uses item_shoplist.
			super(context, mDatas, R.layout.item_shoplist);
		}

		@Override
		@SuppressLint("ResourceAsColor")
		public void convert(ViewHolder holder, final ShopList t) {
			// The stock text joins label, count and unit with no spaces, e.g. goods_num 5 and
			// goods_unit 件 give 库存5件.
			holder.setText(R.id.item_shop_name, t.getGoodsname())
				  .setText(R.id.item_shop_kucun, "库存"+t.getGoods_num()+t.getGoods_unit())
				  .setText(R.id.item_shop_money, t.getPrice());
			holder.setImageUrl(R.id.item_shop_img, t.getImg1());
			Button update = holder.getView(R.id.item_shop_update);
			Button status = holder.getView(R.id.item_shop_status);
			// Only status "1" and "0" restyle the button; 0xff02a5db is an opaque ARGB color.
			if ("1".equals(t.getStatus())) {
				status.setBackgroundResource(R.drawable.item_shopstatus_p);
				status.setText("已上架");
				status.setTextColor(0xff02a5db);
			}else if ("0".equals(t.getStatus())) {
				status.setBackgroundResource(R.drawable.item_shopstatus_n);
				status.setText("已下架");
				status.setTextColor(getResources().getColor(R.color.bg_jianhui));
			}
			status.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// t is the item passed to convert for this row, so a successful toggle changes
					// that object before the handler redraws.
					goods_status(t);
				}
			});
			update.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each field of the item is passed as a string extra under its own name,
					// alongside type=edit.
					Intent intent = new Intent();
					intent.putExtra("type", "edit");
					intent.putExtra("id", t.getId());
					intent.putExtra("goodsname", t.getGoodsname());
					intent.putExtra("price", t.getPrice());
					intent.putExtra("goods_num", t.getGoods_num());
					intent.putExtra("goods_unit", t.getGoods_unit());
					intent.putExtra("content", t.getContent());
					intent.putExtra("pinkage", t.getPinkage());
					intent.putExtra("freight", t.getFreight());
					intent.putExtra("gife_id", t.getGife_id());
					intent.putExtra("card_id", t.getCard_id());
					intent.putExtra("status", t.getStatus());
					intent.putExtra("need_ys", t.getNeed_ys());
					intent.putExtra("is_need_ys", t.getIs_need_ys());
					intent.putExtra("img1", t.getImg1());
					intent.putExtra("img2", t.getImg2());
					intent.putExtra("img3", t.getImg3());
					intent.setClass(ShopListActivity.this, CompileShopActivity.class);
					startActivity(intent);
				}
			});
		}
	}
}
