/*
 * Lists the agent's gift orders in a pull-to-refresh list and lets the agent ship or cancel an
 * order that is still unprocessed. onCreateView inflates the layout, and initview wires the list
 * and starts the first load. giftorder posts on a worker thread and hands the parsed rows to the
 * handler as message 531, which appends them to list and builds a new Myadapter. The row buttons
 * set type and id; giftupdata then posts the change, and the handler updates that row on message
 * 532. The fields type, id, the courier strings and msg1 are shared by the click handlers, the
 * worker threads and the handler.
 */
package com.dranebex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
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
import com.dranebex.util.GiftOrder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class GiftorderActivity extends Fragment implements AdapterView.OnItemClickListener{

	private View view;
	/**
	 * Courier company and tracking number from the dialog; only sent when type is 1.
	 */
	private String wuliugongsi;
	private String wuliudnahao;

	private PullToRefreshListView mListView; //下拉刷新
	private Myadapter adapter;
	/**
	 * Rows behind Myadapter; only PullTask's onPostExecute and the handler change it, never the
	 * worker threads.
	 */
	private List<GiftOrder> list = new ArrayList<GiftOrder>();
	/**
	 * 0 for cancel, 1 for ship; set by a row button just before giftupdata reads it.
	 */
	private int type;
	private String id;
	/**
	 * Info text of the latest reply from either request; written by worker threads and shown by
	 * the handler.
	 */
	private String msg1;
	
	@Override  
      public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {  
	
		view = inflater.inflate(R.layout.activity_giftorder, null);
		
		initview();
		
		return view;
	}
    
	private void initview() {
		
		mListView = (PullToRefreshListView) view.findViewById(R.id.eal_gift_listview);
		
		mListView.setOnItemClickListener(this);
		pulltorefresh();
		// Starts the first load; the list stays empty until message 531 arrives.
		giftorder();
	}
	
	//重新刷新
		private void pulltorefresh() {
			
		    // Only a pull-down reloads; the pull-up callback has an empty body.
		    mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

		        @Override
		        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		        	PullTask();
		        }

		        @Override
		        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		        }

		    });
		}
		
		//重新刷新
		private void PullTask() {
			  
			new AsyncTask<Void, Void, Void>() {
				
				@Override
				protected Void doInBackground(Void... params) {
					try {
						// Waits 2 seconds; onPostExecute then clears the list on the main thread,
						// starts another load thread, re-sets the old adapter and stops the
						// spinner; the new rows appear when message 531 builds a fresh adapter.
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					// Skipped when the fragment is detached, because giftorder needs the activity
					// for the network check and the toasts.
					if (getActivity() != null) {
						list.clear();
						giftorder();
					}
                    // Re-sets whatever adapter the last load built; it is still null if no load
                    // has succeeded yet.
                    mListView.setAdapter(adapter);
					mListView.onRefreshComplete();
				}
			}.execute();
		}
	
		private void giftorder() {
			// Any connectivity result other than 3 only shows the no-network toast and loads
			// nothing.
			if (Common.isConnNetWork(getActivity()) != 3) {
				Toast.makeText(getActivity(),R.string.noNetWork, 3000).show();
			} else {
				// Common.sign is set from the agent id and query key before the thread calls
				// Common.get32MD5Str() for the sign parameter.
				Common.sign = Common.agent_id + Common.mChaXunKey;
				final String url = Common.present_order();
				new Thread(){
					public void run() {
						Map<String,Object> map = new HashMap<String,Object>();
						map.put("agent_id", Common.agent_id);
						map.put("sign", Common.get32MD5Str());
						// Runs on the worker thread; a null reply sends nothing to the handler.
						String info = HttpUtil.doPost(url, map);
						if (info != null) {
							try {
								JSONObject jsonObject = new JSONObject(info);
								String status = jsonObject.getString("status");
								// msg1 is set for every parsed reply, but on this path it is only
								// shown when message 531 is sent.
								msg1 = jsonObject.getString("info");
								if ("1".equals(status)) {
									JSONArray jsonArray = jsonObject.getJSONArray("data");
									// Rows are collected in a local list, so the worker thread
									// never touches the shared list.
									List<GiftOrder> rows = new ArrayList<GiftOrder>();
									for (int i = 0; i < jsonArray.length(); i++) {
										GiftOrder go = new GiftOrder();
										JSONObject jsonObject2 = jsonArray.getJSONObject(i);
										go.setId(jsonObject2.getString("id"));
										// The raw draw_time goes into Common.shijianchuo before
										// Common.shijian() is called, and the string that call
										// returns becomes the row's draw time.
										Common.shijianchuo = jsonObject2.getString("draw_time");
										go.setDraw_time(Common.shijian());
										go.setStatus(jsonObject2.getString("status"));
										go.setBalance(jsonObject2.getString("balance"));
										go.setPic(jsonObject2.getString("user_pic"));
										go.setOrder_sn(jsonObject2.getString("order_sn"));
										go.setNick(jsonObject2.getString("nick"));
										go.setGifename(jsonObject2.getString("gifename"));
										go.setGife_unit(jsonObject2.getString("gife_unit"));
										go.setGife_img(jsonObject2.getString("gife_img"));
										rows.add(go);
									}
									// Sent only for status "1", with the rows read; the handler adds
									// them to the list. A missing key in any element throws, so no
									// 531 is sent and no row is added.
									handler.sendMessage(handler.obtainMessage(531, rows));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
						
					}
				}.start();
			}
		
		}
		
		/**
		 * p is the row position at tap time; it travels with the id in message 532 so the handler
		 * can check that the row still matches.
		 */
		private void giftupdata(final int p){
			final String url = Common.edit_present_order();
			Common.sign = Common.agent_id + Common.mChaXunKey;
			// The thread and the reply use the values of this tap, whatever another row sets later.
			final String id = this.id, wuliugongsi = this.wuliugongsi, wuliudnahao = this.wuliudnahao;
			final int type = this.type;
			new Thread(){
				public void run() {
					Map<String,Object> map = new HashMap<String,Object>();
					
					map.put("id", id);
					
					// Type 1 sends status 1 with the company and number; type 0 sends status 0
					// with both left empty.
					if (type == 1) {
						map.put("status", 1);
						map.put("express_com", wuliugongsi);
						map.put("express_order",wuliudnahao);
					} else if (type == 0){
						map.put("status", 0);
						map.put("express_com", "");
						map.put("express_order","");
					}
					map.put("agent_id", Common.agent_id);
					map.put("sign", Common.get32MD5Str());
		            String info = HttpUtil.doPost(url, map);
		            // A null reply or a JSON error sends no message, so the row and the toast stay
		            // unchanged.
		            if (info != null) {
		            	try {
							JSONObject jsonObject = new JSONObject(info);
							String status = jsonObject.getString("status");
							msg1 = jsonObject.getString("info");
							// Status "1" sends 532 with position, id and type in a Bundle; any
							// other status sends 533, which shows msg1.
							if ("1".equals(status)) {
								Message message = new Message();
								Bundle bundle = new Bundle();
								bundle.putInt("position", p);
								bundle.putString("id", id);
								bundle.putInt("type", type);
								message.setData(bundle);
								message.what = 532;
								handler.sendMessage(message);
							} else {
								handler.sendEmptyMessage(533);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
		            }
				}
			}.start();
		}
		
		/**
		 * Handler on the looper of the thread that builds the fragment; the worker threads only
		 * post messages to it.
		 */
		private Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// A reply that comes after the screen was left has no activity to show it; it is dropped.
				if (getActivity() == null) {
					return;
				}
				if (msg.what == 531) {
					list.addAll((List<GiftOrder>) msg.obj);
					// 531 appends to the rows already there; after PullTask has cleared the list,
					// only the new rows are left.
					adapter = new Myadapter();
					mListView.setAdapter(adapter);
					Toast.makeText(getActivity(), msg1, 3000).show();
				} else if (msg.what == 8497){
					Toast.makeText(getActivity(), msg1, 3000).show();
				} else if (msg.what == 532) {
					int p = msg.getData().getInt("position");
					// Uses the type the request was sent with, and only while row p still shows that
					// order (a refresh may have emptied or reordered the list). Type 0 marks the row
					// "提现失败", anything else "已发货".
					if (p < list.size() && list.get(p).getId().equals(msg.getData().getString("id"))) {
						if (msg.getData().getInt("type") == 0) {
							list.get(p).setStatus("提现失败");
						} else {
							list.get(p).setStatus("已发货");
						}
					}
					// Notifies even when the row check fails, so the current rows are simply
					// redrawn.
					adapter.notifyDataSetChanged();
				} else if (msg.what == 533){
					Toast.makeText(getActivity(), msg1, 3000).show();
				}
			};
		};
		/**
		 * Draws the rows of list; getItem and getItemId both return the position, not the order.
		 */
		private class  Myadapter extends BaseAdapter{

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
			public View getView(final int position, View convertview, ViewGroup parent) {
				Viewholder holder = null;
				// A recycled row keeps its views in the tag, so findViewById runs only when a row
				// is first inflated.
				if (convertview==null) {
					convertview = LayoutInflater.from(getActivity()).inflate(R.layout.item_gift2, null);
					holder = new Viewholder();
					holder.touxiang = (ImageView) convertview.findViewById(R.id.iv_gift_touxiang);
					holder.tu = (ImageView) convertview.findViewById(R.id.iv_gift_tu);
					holder.danhao = (TextView) convertview.findViewById(R.id.tv_gift_danhao);
					holder.name = (TextView) convertview.findViewById(R.id.tv_gift_name);
					holder.shuliang = (TextView) convertview.findViewById(R.id.tv_gift_shuliang);
					holder.status = (TextView) convertview.findViewById(R.id.tv_gift_shouhuofangshi);
					holder.time = (TextView) convertview.findViewById(R.id.tv_gift_time);
					holder.quxiao = (ImageView) convertview.findViewById(R.id.iv_gift_xxx);
					holder.fahuo = (ImageView) convertview.findViewById(R.id.iv_gift_fahuo);
					convertview.setTag(holder);
				} else {
					holder = (Viewholder) convertview.getTag();
				}
				x.image().bind(holder.touxiang, list.get(position).getPic(), Common.getCircular());
				x.image().bind(holder.tu, list.get(position).getGife_img(), Common.getCircular());
				holder.danhao.setText(list.get(position).getOrder_sn());
				holder.name.setText(list.get(position).getNick());
				holder.shuliang.setText(list.get(position).getBalance() + list.get(position).getGife_unit());
				holder.status.setText(list.get(position).getStatus());
				holder.time.setText(list.get(position).getDraw_time());
				// Ship and cancel show only for status "未处理"; once the handler sets another status
				// and notifies, both are hidden.
				if ("未处理".equals(list.get(position).getStatus())) {
					holder.fahuo.setVisibility(View.VISIBLE);
					holder.quxiao.setVisibility(View.VISIBLE);
				} else if (!"未处理".equals(list.get(position).getStatus())) {
					holder.fahuo.setVisibility(View.GONE);
					holder.quxiao.setVisibility(View.GONE);
				}
				// Listeners are made again on each getView, so the captured position always
				// matches the row being drawn.
				holder.touxiang.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Hands the order id, sginfotype 1 and avatar to ChakanUserActivity
						// through ChunaZhi's static fields, as the row click also does.
						ChunaZhi.GorderID = list.get(position).getId();
						ChunaZhi.sginfotype = 1;
						ChunaZhi.guserpic = list.get(position).getPic();
						startActivity(new Intent(getActivity(), ChakanUserActivity.class));
					}
				});
				holder.quxiao.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Cancel posts at once, without asking for confirmation.
						type = 0;
						id = list.get(position).getId();
						giftupdata(position);
					}
				});
				holder.fahuo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Ship opens the courier dialog first; giftupdata runs only from its
						// positive button.
						type = 1;
						id = list.get(position).getId();
						message(position);
					}
				});
				return convertview;
			}
		}
		
		//设置物流信息
		public void message(final int p){
			// The dialog can't be cancelled with the back key; the negative button closes it
			// without a request.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("请输入物流信息");
			builder.setIcon(R.drawable.ic_launcher);
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.activity_liuyan, null);
			final EditText gonsi = (EditText) v.findViewById(R.id.et_gift_kuaidigongsi);
			final EditText danhao = (EditText) v.findViewById(R.id.et_gift_kuaididanhao);
			builder.setCancelable(false);
			builder.setView(v);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// An empty company or number only shows a toast; the dialog still closes, so
					// the agent taps ship again to retry.
					if (gonsi.getText().toString().length() == 0) {
						Toast.makeText(getActivity(), "快递公司不能为空", 3000).show();
					} else if (danhao.getText().toString().length() == 0) {
						Toast.makeText(getActivity(), "快递单号不能为空", 3000).show();
					} else {
					// Stored before giftupdata, which copies them into locals for its thread.
					wuliugongsi = gonsi.getText().toString();
					wuliudnahao = danhao.getText().toString();
					giftupdata(p);
					}
				}
			});
			builder.setNegativeButton("取消", null);
			builder.show();
		}
		
		private class Viewholder{
			TextView time,shuliang,name,status,danhao;
			ImageView tu,touxiang,fahuo,quxiao;
		}
		
		//跳转到某个页面
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The list's position is one more than the row index, so position 1 reads list.get(0).
			ChunaZhi.GorderID = list.get(position-1).getId();
			ChunaZhi.sginfotype = 1;
			ChunaZhi.guserpic = list.get(position-1).getPic();
			startActivity(new Intent(getActivity(), ChakanUserActivity.class));
			
		}
}
