/*
 * Shows a tools screen with six tap targets, each of which opens another screen or starts a
 * request. onCreateView binds the views to this click listener and at once posts for four web
 * links, which are kept in gather, generalize, interaction and promotion. The four tool layouts
 * set linkType from 1 to 4, and webchuan opens WebGongjvActivity with the matching link. One image
 * opens LeiDaActivity; the other posts a second request whose reply only produces a toast. msg1
 * holds the info text of whichever reply came last.
 */
package com.dranebex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.socialize.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 工具
 */
public class GongJvActivity extends Fragment implements View.OnClickListener{

	private View view;

	
	private ImageView mLinghuafei;
	private ImageView mLingshujv;
	private LinearLayout mCaiji;
	private LinearLayout mTuiguang;
	private LinearLayout mHudong;
	private LinearLayout mCuxiao;

	private String msg1;
	private String gather;          //采集战报链接
	private String generalize;      //推广工具链接
	private String interaction;     //互动工具链接
	private String promotion;       //促销活动链接
	private int linkType;  //需要传参数  1是  采集工具 2是 推广工具  3是 互动工具  4是 促销活动
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_gongjv, null);
		InitView();
		// The link request starts when the view is created; the tool links are filled only after
		// its reply succeeds.
		getgongjvURL();
		
		return view;
	}
	
	private void InitView() {
		mLinghuafei = (ImageView) view.findViewById(R.id.gv_iv_linghuafei);
		mLingshujv = (ImageView) view.findViewById(R.id.gv_iv_lingshujv);
		mCaiji = (LinearLayout) view.findViewById(R.id.gv_ll_caijigongjv);
		mTuiguang = (LinearLayout) view.findViewById(R.id.gv_ll_tuiguanggongjv);
		mHudong = (LinearLayout) view.findViewById(R.id.gv_ll_hudonggongjv);
		mCuxiao = (LinearLayout) view.findViewById(R.id.gv_ll_cuxiaogift);
		
		mLinghuafei.setOnClickListener(this);
		mLingshujv.setOnClickListener(this);
		mCaiji.setOnClickListener(this);
		mTuiguang.setOnClickListener(this);
		mHudong.setOnClickListener(this);
		mCuxiao.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
	
		// Each tool layout sets linkType first, because webchuan picks the link from it.
		switch (v.getId()) {
		case R.id.gv_iv_linghuafei:    //灵花费
			
			gethuagei();

			break;

		case R.id.gv_iv_lingshujv:
			startActivity(new Intent(getActivity(), LeiDaActivity.class));
			break;
		case R.id.gv_ll_caijigongjv:
			linkType = 1;
			webchuan();
			break;
		case R.id.gv_ll_tuiguanggongjv:
			linkType = 2;
			webchuan();
			break;
		case R.id.gv_ll_hudonggongjv:
			linkType = 3;
			webchuan();
			break;
		case R.id.gv_ll_cuxiaogift:
			linkType = 4;
			webchuan();
			break;
		default:
			break;
		}
	}
	
	
	//跳转到WEB统一
	private void webchuan(){
		if (Common.isConnNetWork(getActivity()) != 3) {
			Toast.makeText(getActivity(),R.string.noNetWork, Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent();
			// url stays "" only for a linkType outside 1 to 4; otherwise it is the stored link,
			// which is null until the link request has succeeded.
			String url = "";
			if (linkType == 1) {
				url = gather;
			}else if (linkType == 2) {
				url = generalize;
			}else if (linkType == 3) {
				url = interaction;
			}else if (linkType == 4) {
				url = promotion;
			}
			// linkType goes as the string extra "a"; for example, 3 becomes "3".
			intent.putExtra("a",linkType+"" );
			intent.putExtra("url",url );
			intent.setClass(getActivity(), WebGongjvActivity.class);
			startActivity(intent);	
		}
	}

	//获取工具链接
	private void getgongjvURL() {
		
		if (Common.isConnNetWork(getActivity()) != 3) {
			Toast.makeText(getActivity(),R.string.noNetWork, Toast.LENGTH_LONG).show();
		} else {
			String url = Common.URL_info();
			// Common.sign is set from the agent id and query key before Common.get32MD5Str()
			// supplies the sign parameter.
			Common.sign = Common.agent_id + Common.mChaXunKey;
			RequestParams params = new RequestParams(url);
			params.addParameter("agent_id", Common.agent_id);
			params.addParameter("sign", Common.get32MD5Str());
			org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onCancelled(Callback.CancelledException cex) {

				}

				// A failed request shows the no-network message and the links stay unset.
				// Cancellation is ignored.
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					Toast.makeText(getActivity(),R.string.noNetWork, Toast.LENGTH_LONG).show();
				}

				@Override
				public void onFinished() {
					
				}

				@Override
				public void onSuccess(String result) {
					// With status "1" the four links are read from the data object; a missing key
					// throws at that getString, which keeps the links read before it and skips the
					// toast.
					if (result != null) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.getString("status");
							msg1 = jsonObject.getString("info");
							if ("1".equals(status)) {
								JSONObject jsonObject2 = jsonObject.getJSONObject("data");
								gather = jsonObject2.getString("gather");
								generalize = jsonObject2.getString("generalize");
								interaction = jsonObject2.getString("interaction");
								promotion = jsonObject2.getString("promotion");
								
								Toast.makeText(getActivity(), msg1, 3000).show();
							} else {
								// For any other status only the info text is shown, and the links
								// keep their earlier values.
								Toast.makeText(getActivity(), msg1, 3000).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				}
			});
		}
	}
	
	//获取灵花费
	private void gethuagei() {
		// Same connectivity check and signing as the link request, but posted to Common.get_hf().
		if (Common.isConnNetWork(getActivity()) != 3) {
			Toast.makeText(getActivity(),R.string.noNetWork, Toast.LENGTH_LONG).show();
		} else {
			String url = Common.get_hf();
			Common.sign = Common.agent_id + Common.mChaXunKey;
			RequestParams params = new RequestParams(url);
			params.addParameter("agent_id", Common.agent_id);
			params.addParameter("sign", Common.get32MD5Str());
			org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onCancelled(Callback.CancelledException cex) {

				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					Toast.makeText(getActivity(),R.string.noNetWork, Toast.LENGTH_LONG).show();
				}

				@Override
				public void onFinished() {
					
				}

				@Override
				public void onSuccess(String result) {
					if (result != null) {
						// The raw reply is logged before parsing.
						Log.e("agr0",result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.getString("status");
							msg1 = jsonObject.getString("info");
							if ("1".equals(status)) {
								
								// The data value is read but not kept; if it is missing, getString
								// throws and the success toast is skipped.
								jsonObject.getString("data");
								Toast.makeText(getActivity(), msg1, 3000).show();
							} else {
								Toast.makeText(getActivity(), msg1, 3000).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				}
			});
		}
	}

}
