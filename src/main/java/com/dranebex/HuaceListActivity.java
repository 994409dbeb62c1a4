/*
 * Shows the agent's pages in a draggable list, lets the user switch into a sort mode, and posts
 * the new order back to the server. onCreate loads user info, registers the activity with the
 * application, wires the views and then requests the list. The reply fills `list` and creates the
 * adapter, and onClick needs that adapter before sort mode can be toggled. TypeShow holds the
 * current mode, and the right-hand button's text always matches it. Each request assigns
 * Common.sign from agent_id and mChaXunKey just before Common.get32MD5Str() supplies the sign
 * parameter.
 */
package com.dranebex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranebex.draglistview.listview.DragListAdapter;
import com.dranebex.draglistview.listview.DragListView;
import com.dranebex.util.HCTuList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HuaceListActivity extends Activity implements View.OnClickListener {
	
	/**
	 * The server's "info" text from the latest reply. The sort request's onFinished toast reads
	 * it, and onError replaces it first when that request fails.
	 */
	private String msg1 ;
	/**
	 * Rows are appended in server order by jt_imglist and handed to the adapter; nothing here ever
	 * clears it.
	 */
	private ArrayList<HCTuList> list = new ArrayList<HCTuList>();
	
	private TextView mTitle ;
	private LinearLayout mBack;
	private Button mAddyemian ;
	private Button mPaiXun ;
	private DragListView mListView ;
	private DragListAdapter Myadapter = null ;
	/**
	 * "排序" means normal viewing and "完成" means sort mode. onClick compares this value to decide
	 * which way to switch, so it must stay in step with mPaiXun's text.
	 */
	private String TypeShow = "排序";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //透明状态栏
		setContentView(R.layout.activity_huacelist);
		
		Common.getUserInfo(HuaceListActivity.this);
		YaolockApplication.getInstance().addActivity(HuaceListActivity.this);
		
		InitView();
		// Runs after InitView because the success callback needs mListView to attach the adapter.
		jt_imglist();
		
	}

	private void InitView() {
		
		mTitle = (TextView) findViewById(R.id.tv_title_4);
		mBack = (LinearLayout) findViewById(R.id.tv_back_t4);
		mAddyemian = (Button) findViewById(R.id.hucelist_addyemian);
		mPaiXun = (Button) findViewById(R.id.bt_right_4);
		mListView = (DragListView) findViewById(R.id.huacelist);
		
		mTitle.setText("页面列表");
		mPaiXun.setText("排序");
		mPaiXun.setVisibility(View.VISIBLE);
		
		mBack.setOnClickListener(this);
		mPaiXun.setOnClickListener(this);
		mAddyemian.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back_t4:// 返回页面
			finish();
			break ;
			
		case R.id.hucelist_addyemian:// 添加页面
			startActivity(new Intent(HuaceListActivity.this , AddHuaceActivity.class));
			break ;
		case R.id.bt_right_4:// 排序
			// Entering sort mode makes the adapter show its drag buttons and hides the add-page
			// button. Pressing "完成" reverses this and uploads the order. Until a list has loaded
			// there is nothing to sort.
			if(Myadapter == null){
				break ;
			}
			if(TypeShow.equals("排序")){
				//显示排序
				DragListAdapter.Showbutton(HuaceListActivity.this, true);
				Myadapter.notifyDataSetChanged();
				
				
				mPaiXun.setText("完成");
				TypeShow = "完成";
				mTitle.setText("按住图标拖动排序");
				mAddyemian.setVisibility(View.GONE);
			}else if(TypeShow.equals("完成")){
				//隐藏
				DragListAdapter.Showbutton(HuaceListActivity.this, false);
				Myadapter.notifyDataSetChanged();
				
				mPaiXun.setText("排序");
				TypeShow = "排序";
				mTitle.setText("页面列表");
				mAddyemian.setVisibility(View.VISIBLE);
				
				DragListAdapter.ListGife_id(HuaceListActivity.this);
				// The string from DragListAdapter.ListGife_id is what update_num posts as id_list.
				update_num(DragListAdapter.ListGife_id(HuaceListActivity.this));
			}
			break ;
		default:
			
			break ;
		}
	}
	
	
	
	private void jt_imglist() {
		// Only a return value of exactly 3 lets the request go out. Any other value just shows a
		// toast, so Myadapter stays null and the sort button does nothing.
		if (Common.isConnNetWork(HuaceListActivity.this) != 3) {
			Toast.makeText(HuaceListActivity.this, R.string.noNetWork, 3000).show();
		} else {
			Common.sign = Common.agent_id + Common.mChaXunKey;
			
			RequestParams params = new RequestParams(Common.jt_imglist());
			params.addParameter("agent_id", Common.agent_id);
			params.addParameter("sign", Common.get32MD5Str());
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onCancelled(Callback.CancelledException cex) {

				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {

				}

				@Override
				public void onFinished() {

				}

				@Override
				public void onSuccess(String result) {
					JSONObject jsonObject = null;

					try {
						if(result != null){
							jsonObject = new JSONObject(result);
							String staus = jsonObject.getString("status");
							msg1  = jsonObject.getString("info");
							
							// Only status "1" builds the list. Any other status still reads info
							// into msg1 but shows nothing.
							if ("1".equals(staus)) {			
								JSONArray data = jsonObject.getJSONArray("data");
								Log.e("data", "" + data);
								for(int i=0;i<data.length();i++){
									HCTuList hl = new HCTuList();
									
									JSONObject data1 = data.getJSONObject(i);
									hl.setId(data1.getString("id"));
									hl.setGife_id(data1.getString("gife_id"));
									hl.setImg_url(data1.getString("img_url"));
									hl.setTitle(data1.getString("title"));
									hl.setDesc(data1.getString("desc"));
									// gifename is read only when gife_id is not "0". A row with
									// gife_id "0" gets an empty name, so its JSON needs no
									// gifename key.
									if(!"0".equals(data1.getString("gife_id"))){
										hl.setGifename(data1.getString("gifename"));
									}else{
										hl.setGifename("");
									}
									
									list.add(hl);
								}

								Toast.makeText(HuaceListActivity.this, msg1, 3000).show();
								
								// The adapter is created only after every row has parsed. A
								// JSONException partway through leaves the earlier rows in `list`
								// but no adapter at all.
								Myadapter = new DragListAdapter(HuaceListActivity.this, list);
								mListView.setAdapter(Myadapter);
								
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	
	/**
	 * 页面排序
	 */
	private void update_num(final String idList) {
		// Same check as jt_imglist: unless it returns 3, only the toast is shown and the order is
		// not sent.
		if (Common.isConnNetWork(HuaceListActivity.this) != 3) {
			Toast.makeText(HuaceListActivity.this, R.string.noNetWork, 3000).show();
		} else {
			Common.sign = Common.agent_id + Common.mChaXunKey;
			
			RequestParams params = new RequestParams(Common.update_num());
			// The id string built from the adapter's rows.
			params.addParameter("id_list", idList);
			params.addParameter("agent_id", Common.agent_id);
			params.addParameter("sign", Common.get32MD5Str());
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onCancelled(Callback.CancelledException cex) {

				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					// Sets the text that onFinished will show after a failed request.
					msg1 = getString(R.string.noNetWork);
				}

				@Override
				public void onFinished() {

					// onFinished runs after both success and error. It shows whatever msg1 holds
					// at that moment, which after an error is the no-network text set in onError.
					Toast.makeText(HuaceListActivity.this, msg1, 3000).show();
				}

				@Override
				public void onSuccess(String result) {
					JSONObject jsonObject = null;

					try {
						if(result != null){
							jsonObject = new JSONObject(result);
							String staus = jsonObject.getString("status");
							msg1  = jsonObject.getString("info");
							
							// A status of "1" needs nothing more here; the info toast in
							// onFinished is the only feedback.
							if ("1".equals(staus)) {			
								
								
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

}
