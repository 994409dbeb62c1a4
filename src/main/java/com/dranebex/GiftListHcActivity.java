/*
 * Lets the user pick one gift from the server's gift list and hands the choice back to the calling
 * activity. onCreate loads the user info and then calls InitView, which wires the controls and
 * starts the fetch. A background thread posts the agent id and a signature and parses each gift
 * into the shared list. It then signals the handler: 531 shows the list, and 536 sends the user to
 * MyUserinfoActivity. Tapping a row returns that row's id and name through setResult, and the back
 * control returns an empty id. The adapter marks the row whose id equals the "gife_id" extra the
 * activity was started with.
 */
package com.dranebex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranebex.adapter.CommonAdapter;
import com.dranebex.adapter.ViewHolder;
import com.dranebex.httputil.HttpUtil;
import com.dranebex.util.GiftList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftListHcActivity extends Activity {

	private LinearLayout mBack/* 返回 */;
	private TextView mTitle/* 标题 */;
	private LinearLayout mSaiJinhongbao /* 是否显示赛金红包 */;
	/**
	 * Both a selection and the back control return this same code. A caller tells them apart by
	 * whether "gife_id" is empty.
	 */
	private static final int RESULT_CODE = 101;
	private List<GiftList> list = new ArrayList<GiftList>();
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置系统栏的透明色
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_giftlist);
		// Runs before InitView, since InitView starts the request that reads Common.agent_id.
		Common.getUserInfo(this);
		YaolockApplication.getInstance().addActivity(this);
		InitView();// 初始化控件

	}

	/**
	 * 初始化控件
	 */
	private void InitView() {
		mBack = (LinearLayout) findViewById(R.id.tv_back_t4);
		mListView = (ListView) findViewById(R.id.gift_listview1);
		mTitle = (TextView) findViewById(R.id.tv_title_4);
		mSaiJinhongbao = (LinearLayout) findViewById(R.id.ll_gift_add);

		mTitle.setText("添加礼品");
		mSaiJinhongbao.setVisibility(View.GONE);// 隐藏查看赛金红包
		
		//返回键
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Going back returns "gife_id" as an empty string and puts no "gifename" extra at
				// all.
				Intent intent = new Intent();
				intent.putExtra("gife_id", "");
				setResult(RESULT_CODE, intent);
				finish();
			}
		});
		// 获取礼品列表
		getgiftmoneyhufei();

		// 获数据进行传递参数
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The position maps straight to the list entry, because the adapter shows the list
				// in the same order the JSON array filled it.
				intent.putExtra("gife_id", list.get(position).getId());
				intent.putExtra("gifename", list.get(position).getGifename());
				setResult(RESULT_CODE, intent);
				finish();
			}

		});
	}

	/**
	 * 获取礼品数据的列表
	 */
	private void getgiftmoneyhufei() {
		// 判断是否有网络
		if (Common.isConnNetWork(this) != 3) {
			Toast.makeText(this, R.string.noNetWork, Toast.LENGTH_LONG)
					.show();
		} else {
			Common.sign = Common.agent_id + Common.mChaXunKey;
			final String url = Common.Giftlist();
			new Thread() {
				public void run() {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("agent_id", Common.agent_id);
					map.put("sign", Common.get32MD5Str());
					String info = HttpUtil.doPost(url, map);
					// A null response is dropped without a message, so the list stays empty.
					if (info != null) {
						try {
							JSONObject jsonObject = new JSONObject(info);
							String status = jsonObject.getString("status");
							if ("1".equals(status)) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("data");
								// A missing key in any entry throws, which stops parsing before
								// 531 is sent, so nothing is shown.
								for (int i = 0; i < jsonArray.length(); i++) {
									GiftList gl = new GiftList();
									JSONObject jsonObject2 = jsonArray
											.getJSONObject(i);
									gl.setId(jsonObject2.getString("id"));
									gl.setGife_img(jsonObject2
											.getString("gife_img"));
									gl.setGifename(jsonObject2
											.getString("gifename"));
									gl.setDesc(jsonObject2.getString("desc"));
									gl.setTx_limit(jsonObject2
											.getString("tx_limit"));

									gl.setDeserve(jsonObject2
											.getString("deserve"));
									gl.setKey(jsonObject2.getString("key"));
									gl.setIs_shipping(jsonObject2
											.getString("is_shipping"));
									gl.setGife_store(jsonObject2
											.getString("gife_store"));
									gl.setIs_limit(jsonObject2
											.getString("is_limit"));
									gl.setIs_use(jsonObject2.getString("is_use"));
									gl.setAlarm(jsonObject2.getString("alarm"));
									gl.setGife_unit(jsonObject2
											.getString("gife_unit"));
									gl.setStatus(jsonObject2
											.getString("status"));
									gl.setLuck(jsonObject2.getString("luck"));
									gl.setIndate(jsonObject2
											.getString("indate"));
									gl.setTransport(jsonObject2
											.getString("transport"));
									gl.setIs_express(jsonObject2
											.getString("is_express"));
									gl.setIs_store(jsonObject2
											.getString("is_store"));
									gl.setAppraisement(jsonObject2
											.getString("appraisement"));
									list.add(gl);
								}
								// Status "1" fills and shows the list, status "2" sends 536, and
								// any other status does nothing.
								handler.sendEmptyMessage(531);
							} else if ("2".equals(status)) {
								handler.sendEmptyMessage(536);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
			}.start();

		}

	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 531:
				mListView.setAdapter(new Myadapter(GiftListHcActivity.this,
						list, R.layout.item_addlist));
				break;
			case 536:// 资料未完善, as in GiftlistActivity
				Toast.makeText(GiftListHcActivity.this, "请先完善资料", 3000).show();
				// The profile screen opens on top of this one. This activity is not finished, so
				// its list stays empty.
				startActivity(new Intent(GiftListHcActivity.this, MyUserinfoActivity.class));
				break;

			}
		};
	};

	private class Myadapter extends CommonAdapter<GiftList> {

		public Myadapter(Context context, List<GiftList> mDatas, int layoutId) {
			super(context, mDatas, R.layout.item_addlist);
		}

		@Override
		public void convert(ViewHolder holder, GiftList t) {
			//礼品图片
			holder.setImageUrl(R.id.iv_giftlist_tu, t.getGife_img());
			//礼品名字
			holder.setText(R.id.tv_giftlist_money1, t.getGifename());
			// 简短描述
			TextView jianfenmiaoshu = holder
					.getView(R.id.item_jianfenmiaoshu);
			LinearLayout update = holder
					.getView(R.id.ll_gift_bianjitu);
			// The edit image and the tv_giftlist_jj text are hidden on every row.
			update.setVisibility(View.GONE);// 编辑图片隐藏
			TextView xiaoshi = holder.getView(R.id.tv_giftlist_jj);
			xiaoshi.setVisibility(View.GONE);// 隐藏

			ImageView mGouxuan = holder
					.getView(R.id.iv_money_use);

			// The layout chosen depends on the gift name. Cash shows the amount per award and the
			// remaining amount in yuan. For example, deserve 5 and gife_store 200 give "每次送5元" and
			// "剩余200元". The points gift uses the same layout in points and also reveals the short
			// description.
			if ("现金".equals(t.getGifename())) {
				// 礼品描述
				holder.setText(R.id.tv_giftlist_kc,
						"每次送" + t.getDeserve() + "元");
				// 礼品库存
				holder.setText(R.id.tv_giftlist_meisong,
						"剩余" + t.getGife_store() + "元");
			} else if ("减分".equals(t.getGifename())) {

				holder.setText(R.id.tv_giftlist_kc,
						"每次送" + t.getDeserve() + "分");
				holder.setText(R.id.tv_giftlist_meisong,
						"剩余" + t.getGife_store() + "分");
				jianfenmiaoshu.setVisibility(View.VISIBLE);// 可简短描述的字段
			} else if ("折扣券".equals(t.getGifename())) {
				// For example, deserve 8 gives "打8折", and the stock text is cleared.
				holder.setText(R.id.tv_giftlist_kc, "打" + t.getDeserve()
						+ "折");
				holder.setText(R.id.tv_giftlist_meisong, "");
			} else if ("抵金券".equals(t.getGifename())) {
				// For example, tx_limit 100 and deserve 10 give "满100元送10元".
				holder.setText(R.id.tv_giftlist_kc,
						"满" + t.getTx_limit() + "元送" + t.getDeserve()
								+ "元");
			} else {

				// For other gifts, the two flags choose the pickup text. Express "1" with store
				// "0" means delivery, store "1" with express "0" means store pickup, and both "1"
				// means either one. Any other combination sets no pickup text.
				if ("1".equals(t.getIs_express())
						&& "0".equals(t.getIs_store())) {
					holder.setText(R.id.tv_giftlist_kc, "送货上门");
				} else if ("1".equals(t.getIs_store())
						&& "0".equals(t.getIs_express())) {
					holder.setText(R.id.tv_giftlist_kc, "门店领取");
				} else if ("1".equals(t.getIs_express())
						&& "1".equals(t.getIs_store())) {
					holder.setText(R.id.tv_giftlist_kc, "送货上门/门店领取");
				}
				holder.setText(R.id.tv_giftlist_meisong,
						"库存" + t.getGife_store());
			}

			// The id is compared with the "gife_id" extra from the launching intent, and on a
			// match the selected check image is shown.
			if (t.getId().equals(
					getIntent().getStringExtra("gife_id"))) {
				mGouxuan.setImageResource(R.drawable.add_xuanzhong_p);
			}

		}

	}
}
