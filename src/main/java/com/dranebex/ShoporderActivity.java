/*
 * Shows the store's orders in a list and lets the seller ship or cancel a paid order. A worker
 * thread fetches the orders into the shared list and posts message 532, and the handler then
 * attaches a new adapter on the UI thread. Each row button sets type and id before it acts. The
 * ship button first asks for courier data in a dialog, while the cancel button sends at once.
 * shoporderupdata posts the change, and on success the handler relabels just that row.
 */
package com.dranebex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranebex.httputil.HttpUtil;
import com.dranebex.util.ShopOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class ShoporderActivity extends Fragment implements
		AdapterView.OnItemClickListener {

	private View view;
	private ListView mListView;
	private Myadapter adapter;
	/**
	 * Shared between two threads. The worker in getShopOrder adds orders, and the UI thread reads
	 * them in the adapter and handler. Rows are addressed by their index in this list.
	 */
	private List<ShopOrder> list = new ArrayList<ShopOrder>();
	private TextView mTishi;
	/**
	 * id is the order id of the last row button pressed. The other two hold the courier company
	 * and tracking number typed into the ship dialog; the ship request thread reads them when it
	 * builds its parameters.
	 */
	private String id, wuliugongsi, wuliudnahao;
	/**
	 * Written by the row buttons (with id) before a request starts. Each request keeps its own copy,
	 * which its thread reads and hands to the handler in message 536 (arg1).
	 */
	private int type; // 1:发货 0:取消订单

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_shoporder, null);
		initview();
		return view;
	}

	private void initview() {

		mListView = (ListView) view.findViewById(R.id.eal_shoplistview);
		mTishi = (TextView) view.findViewById(R.id.eal_shop_tishi);
		mListView.setOnItemClickListener(this);
		// ChunaZhi.is_storeghj decides what shows. With 0 or 1 a notice replaces the list; with 2
		// the notice hides and orders load. Any other value loads nothing and leaves both views as
		// laid out.
		if ("0".equals(ChunaZhi.is_storeghj)) {
			mTishi.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mTishi.setText("您还没创建云店!");
		} else if ("1".equals(ChunaZhi.is_storeghj)) {
			mTishi.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mTishi.setText("您上传的是自己的网店，无法查询订单!");
		} else if ("2".equals(ChunaZhi.is_storeghj)) {
			mTishi.setVisibility(View.GONE);
			getShopOrder();
		}
	}

	// 加载订单列表
	private void getShopOrder() {
		// Cleared on the UI thread before the worker refills it, so a reload starts empty. Rows
		// show again only once message 532 sets a new adapter.
		list.clear();
		// Requests go out only when Common.isConnNetWork returns 3. Any other result just shows
		// the no-network toast.
		if (Common.isConnNetWork(getActivity()) == 3) {
			// Common.sign is assigned on the calling thread, before the worker calls
			// Common.get32MD5Str() for the sign parameter.
			Common.sign = Common.agent_id + Common.mChaXunKey;
			final String url = Common.ShopOrder();
			new Thread() {
				public void run() {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("agent_id", Common.agent_id);
					map.put("sign", Common.get32MD5Str());
					String info = HttpUtil.doPost(url, map);
					// A null response, a status other than "1" or malformed JSON ends the thread
					// without posting a message. The user then sees no toast and the list stays
					// empty.
					if (info != null) {
						try {
							JSONObject jsonObject = new JSONObject(info);
							// msg1 is written here on the worker thread and read later by the
							// handler's toast.
							msg1 = jsonObject.getString("info");
							String status = jsonObject.getString("status");
							if ("1".equals(status)) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("data");
								// Every entry needs each key read below, because getString throws
								// on a missing one. That aborts the loop, keeping the orders added
								// so far, and skips message 532.
								for (int i = 0; i < jsonArray.length(); i++) {
									ShopOrder so = new ShopOrder();
									JSONObject jsonObject2 = jsonArray
											.getJSONObject(i);
									so.setId(jsonObject2.getString("id"));
									so.setOrder_sn(jsonObject2
											.getString("order_sn"));
									so.setGoodsname(jsonObject2
											.getString("goodsname"));
									so.setCategory(jsonObject2
											.getString("category"));
									so.setOrder_amount(jsonObject2
											.getString("order_amount"));
									so.setStatus(jsonObject2.getString("status"));
									so.setNick(jsonObject2.getString("nick"));
									so.setImg_url(jsonObject2
											.getString("img_url"));
									so.setUser_pic(jsonObject2
											.getString("user_pic"));
									so.setGoods_num(jsonObject2
											.getString("goods_num"));
									so.setGoods_unit(jsonObject2
											.getString("goods_unit"));
									so.setOrder_time(jsonObject2
											.getString("order_time"));
									list.add(so);
								}
								handler.sendEmptyMessage(532);
							} else {
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

			}.start();
		} else {
			Toast.makeText(getActivity(), R.string.noNetWork, 3000).show();
		}

	}

	private String msg1;
	/**
	 * Built with no Looper argument, so it is bound to the thread that constructs the fragment.
	 * Worker threads post to it to touch views and show toasts.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 532) {
				// A new adapter is set here rather than notifying an old one, because adapter
				// stays null until the first load finishes.
				adapter = new Myadapter();
				mListView.setAdapter(adapter);
				Toast.makeText(getActivity(), msg1, 3000).show();
			} else if (msg.what == 8513) {
				Toast.makeText(getActivity(), msg1, 3000).show();
			} else if (msg.what == 536) {
				// Updates the row locally instead of reloading. The label follows the type of the
				// request that answered. The new label is no longer "已付款", so the row's
				// buttons hide on redraw.
				int position = msg.getData().getInt("position");
				if (msg.arg1 == 1) {
					list.get(position).setStatus("已发货");
				} else if (msg.arg1 == 0) {
					list.get(position).setStatus("交易关闭");
				}
				adapter.notifyDataSetChanged();
				Toast.makeText(getActivity(), msg1, 3000).show();
			} else if (msg.what == 533) {
				Toast.makeText(getActivity(), msg1, 3000).show();
			}
		};
	};

	/**
	 * Reads list directly, so each row is the order at that index. getItem and getItemId both
	 * return the position.
	 */
	private class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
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
		public View getView(final int position, View view, ViewGroup parent) {
			// A new row is inflated on every call and the recycled view is ignored, so the
			// listeners below are always bound to this position.
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_shop2, null);
			TextView time = (TextView) view.findViewById(R.id.tv_shop_time);
			TextView status = (TextView) view
					.findViewById(R.id.tv_shop_zhuangtai);
			TextView status2 = (TextView) view
					.findViewById(R.id.tv_shop_zhuangtai2);
			TextView money = (TextView) view.findViewById(R.id.tv_shop_money);
			TextView name = (TextView) view.findViewById(R.id.tv_shop_name);
			TextView shuliang = (TextView) view
					.findViewById(R.id.tv_shop_shuliang);
			TextView danhao = (TextView) view.findViewById(R.id.tv_shop_danhao);
			ImageView touxiang = (ImageView) view
					.findViewById(R.id.iv_shop_touxiang);
			ImageView tu = (ImageView) view.findViewById(R.id.iv_shop_tu);
			ImageView fahuo = (ImageView) view.findViewById(R.id.iv_shop_fahuo);
			ImageView quxiao = (ImageView) view.findViewById(R.id.iv_shop_xxx);
			x.image().bind(touxiang, list.get(position).getUser_pic(),
					Common.getCircular());
			x.image().bind(tu, list.get(position).getImg_url(),
					Common.getCircular());
			time.setText(list.get(position).getOrder_time());
			status.setText(list.get(position).getStatus());// 订单状态
			status2.setText(list.get(position).getStatus()); // 订单状态
			money.setText(list.get(position).getOrder_amount());
			name.setText(list.get(position).getGoodsname());
			shuliang.setText(list.get(position).getGoods_num()
					+ list.get(position).getGoods_unit());
			danhao.setText("订单号：" + list.get(position).getOrder_sn());

			// Ship and cancel buttons appear only when the status is exactly "已付款"; any other
			// status hides both.
			if ("已付款".equals(list.get(position).getStatus())) {
				fahuo.setVisibility(View.VISIBLE);
				quxiao.setVisibility(View.VISIBLE);
			} else if (!"已付款".equals(list.get(position).getStatus())) {
				fahuo.setVisibility(View.GONE);
				quxiao.setVisibility(View.GONE);
			}
			// The avatar tap does the same as a row tap: it stores the order id and buyer picture
			// in ChunaZhi statics and opens ChakanUserActivity.
			touxiang.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ChunaZhi.sginfotype = 2;
					ChunaZhi.SorderID = list.get(position).getId();
					ChunaZhi.Suserpic = list.get(position).getUser_pic();
					startActivity(new Intent(getActivity(),
							ChakanUserActivity.class));
				}
			});
			fahuo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					type = 1;
					id = list.get(position).getId();
					// Shipping needs courier data first, so the dialog runs before the request.
					message(position);
				}

			});
			quxiao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					type = 0;
					id = list.get(position).getId();
					shoporderupdata(position);
				}

			});
			return view;
		}

	}

	// 发货 取消订单
	private void shoporderupdata(final int position) {

		final String url = Common.edit_shop_order();
		// Copies are taken on the UI thread, so a later button press that rewrites the fields
		// cannot change what this request sends or how its reply is labelled. The courier fields
		// are not copied; they are read when the thread runs.
		final int type = this.type;
		final String id = this.id;
		Common.sign = Common.agent_id + Common.mChaXunKey;
		new Thread() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", id);
				// For example, shipping order "12" sends id=12, status=1 and both courier strings.
				// A cancel sends status=0 with both courier fields empty.
				if (type == 1) {
					map.put("status", 1);
					map.put("express_com", wuliugongsi);
					map.put("express_order", wuliudnahao);
				} else if (type == 0) {
					map.put("status", 0);
					map.put("express_com", "");
					map.put("express_order", "");
				}
				map.put("agent_id", Common.agent_id);
				map.put("sign", Common.get32MD5Str());
				String info = HttpUtil.doPost(url, map);
				// With no response the thread ends silently, and the row keeps its buttons so it
				// can be pressed again.
				if (info == null) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(info);
					String status = jsonObject.getString("status");
					msg1 = jsonObject.getString("info");
					// On success, message 536 carries the row position in the bundle and the
					// request type in arg1. Any other status posts 533, which only toasts the
					// server's info text.
					if ("1".equals(status)) {
						Message message = new Message();
						Bundle bundle = new Bundle();
						bundle.putInt("position", position);
						message.setData(bundle);
						message.what = 536;
						message.arg1 = type;
						handler.sendMessage(message);
					} else {
						handler.sendEmptyMessage(533);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			};
		}.start();
	}

	/*
	 * 弹出物流信息 发货
	 */
	public void message(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("请输入物流信息");
		builder.setIcon(R.drawable.ic_launcher);
		final View convertview = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_liuyan, null);
		final EditText gonsi = (EditText) convertview
				.findViewById(R.id.et_gift_kuaidigongsi);
		final EditText danhao = (EditText) convertview
				.findViewById(R.id.et_gift_kuaididanhao);
		// Not cancelable, so only the two buttons close the dialog. Either button dismisses it,
		// even when a field is empty and only a toast is shown, so the user must press ship again.
		builder.setCancelable(false);
		builder.setView(convertview);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (gonsi.getText().toString().length() == 0) {
					Toast.makeText(getActivity(), "快递公司不能为空", 3000).show();
				} else if (danhao.getText().toString().length() == 0) {
					Toast.makeText(getActivity(), "快递单号不能为空", 3000).show();
				} else {
					// The courier fields are set before shoporderupdata starts its thread, which
					// reads them when it builds the ship parameters.
					wuliugongsi = gonsi.getText().toString();
					wuliudnahao = danhao.getText().toString();
					shoporderupdata(position);
				}

			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();

	}

	/**
	 * A row tap opens the same screen as the avatar tap. The order is found by its position in
	 * list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ChunaZhi.sginfotype = 2;
		ChunaZhi.SorderID = list.get(position).getId();
		ChunaZhi.Suserpic = list.get(position).getUser_pic();
		startActivity(new Intent(getActivity(), ChakanUserActivity.class));

	}

}
