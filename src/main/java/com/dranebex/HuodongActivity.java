/*
 * A fragment that shows the account's current activity record and offers editing and sharing, or
 * an add button when there is none. Each onCreateView reuses the cached view, sets
 * Common.YaolockType to 1 and calls getactivity on a worker thread. A status "1" reply stores the
 * record in fields and ChunaZhi statics, then message 531 runs add_no on the main thread to fill
 * the views. Status "0" instead sends 665, which starts getshangpininfo, and its status "1" reply
 * sends 48 to reveal the add button. Editing copies the fields into ChunaZhi before opening
 * UpdateActivity, and sharing opens the Umeng panel, whose SSO results return through
 * onActivityResult.
 */
package com.dranebex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranebex.httputil.HttpUtil;
import com.dranebex.tool.Share;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class HuodongActivity extends Fragment implements View.OnClickListener {
	/**
	 * Kept across onCreateView calls, so the layout is inflated only once per fragment instance.
	 */
	private View view;
	// 页面的控件
	private ImageView mTouxiang;
	private TextView mTitle;
	private TextView mContent;
	private ImageView mIvHuodongAdd;

	private TextView mCompyName;
	private LinearLayout iv_xiugai;
	private LinearLayout iv_zhaunfa;
	private LinearLayout mll_Huodong_have;
	private RelativeLayout mrl_Huodong_have1;
	private RelativeLayout mrl_Huodong_have2;
	
	
	private TextView mTime;

	private String id;
	private String pack_img;
	private String title;
	private String desc;

	private String endtime;// 结束时间
	private String starttime;// 活动发布时间
	private String pack_type;// 碎片属性
	private String lstatus;// 活动状态
	private String lurl;
	private Share share;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.activity_huodong, null);
		}
		// 缓存的view需要判断是否已经被加过parent
		// 如果有parent需要从parent删除

		// 否则加载布局报错
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeView(view);
		}

		Common.YaolockType = 1;
		initview();
		// Runs on every view creation, so the record is fetched again whenever the fragment's view
		// is rebuilt.
		getactivity();

		return view;
	}

	private void initview() {
		mIvHuodongAdd = (ImageView) view.findViewById(R.id.iv_huodong_add);
		mll_Huodong_have = (LinearLayout) view.findViewById(R.id.ll_huodong_zong1);// 有活动
		iv_xiugai = (LinearLayout) view.findViewById(R.id.ll_huodong_bianji);
		iv_zhaunfa = (LinearLayout) view.findViewById(R.id.ll_huodong_fenxiang);
		mTouxiang = (ImageView) view.findViewById(R.id.iv_huodong_tu);
		mTitle = (TextView)view.findViewById(R.id.tv_huodong_title);
		mContent = (TextView) view.findViewById(R.id.tv_huodong_neirong);
		
		
		mIvHuodongAdd.setOnClickListener(this);
		iv_xiugai.setOnClickListener(this);
		iv_zhaunfa.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_huodong_add:
			startActivity(new Intent(getActivity(), GiftlistActivity.class));
			break;
		case R.id.ll_huodong_bianji:
			// These fields stay null until a status "1" reply from getactivity has arrived.
			ChunaZhi.HuoDondTitle = title;
			ChunaZhi.HuoDongContent = desc;
			ChunaZhi.HuoDongId = id;
			ChunaZhi.HuoDongStatus = lstatus;

			startActivity(new Intent(getActivity(), UpdateActivity.class));
			break;
		case R.id.ll_huodong_fenxiang:
			share();
			break;
		}

	}

	private void share() {
		// A new Share is built on each tap, and onActivityResult looks up its SSO handler from the
		// most recent one.
		share = new Share(getActivity());

		share.mController
				.getConfig()
				.setPlatformOrder(SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ,
						SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);

		share.configSso();
		share.mController.openShare(getActivity(), false);
		share.mController.registerListener(mSnsPostListener);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		/** 使用SSO授权必须添加如下代码 */
		super.onActivityResult(requestCode, resultCode, data);
		// A null handler means the result carries no SSO request code known to the controller, so
		// only super handles it.
		UMSsoHandler ssoHandler = share.mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {
			// Code 200 counts as success; any other code is appended to the failure toast.
			if (stCode == 200) {
				Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), "分享失败" + stCode,
						Toast.LENGTH_SHORT).show();
			}
		}

	};

	// 获取商品库


	String shangpinid;

	/**
	 * Status of the goods request. It is written on the worker thread and read again by the
	 * handler when message 48 arrives.
	 */
	String statusxx;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 531) {
				add_no();
			} else if (msg.what == 665) {
				getshangpininfo();
			}
			else if(msg.what == 48)
			{
			if(statusxx.equals("1"))
			{
				mIvHuodongAdd.setVisibility(View.VISIBLE);
			}
			}

		};
	};

	private void getshangpininfo() {

		// Sign inputs are set before get32MD5Str is called inside the thread.
		Common.sign = Common.agent_id + Common.mChaXunKey;

		final String url = Common.Shop_goods();
		new Thread() {

			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();

				map.put("agent_id", Common.agent_id);

				map.put("sign", Common.get32MD5Str());
				String info = HttpUtil.doPost(url, map);
				Log.e("info3", info);
				
					try {
						JSONObject jObject = new JSONObject(info);
						 statusxx = jObject.getString("status");
						// Only status "1" sends 48; otherwise the add button keeps whatever
						// visibility the layout gives it.
						if (statusxx.equals("1")) {
							
							
							handler.sendEmptyMessage(48);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			

			}

		}.start();

	
		
	}
	
	
	
	
	
	private void getactivity() {
		Common.sign = Common.agent_id + Common.mChaXunKey;

		final String url = Common.Activity();
		new Thread() {

			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();

				map.put("agent_id", Common.agent_id);

				map.put("sign", Common.get32MD5Str());
				String info = HttpUtil.doPost(url, map);
				Log.e("info", info);
				
					try {
						JSONObject jObject = new JSONObject(info);
						String status = jObject.getString("status");
						if ("1".equals(status)) {
							
							

								JSONObject data = jObject.getJSONObject("data");

								id = data.getString("id");
								pack_img = data.getString("pack_img");
								ChunaZhi.pack_img = pack_img;
								title = data.getString("title");
								desc = data.getString("desc");
								starttime = data.getString("starttime");
								// Each timestamp is placed in Common.shijianchuo just before
								// Common.shijian() is called. starttime is first stored raw and
								// then replaced by the converted result.
								Common.shijianchuo = data.getString("endtime");
								endtime = Common.shijian();
								ChunaZhi.huoDongEndTime = endtime;

								Common.shijianchuo = data
										.getString("starttime");
								starttime = Common.shijian();
								ChunaZhi.HuoDongStartTiem = starttime;

								pack_type = data.getString("pack_type");

								lstatus = data.getString("status");

								lurl = data.getString("url");
								// Views are only touched from the handler, so the parsed fields
								// are handed over by message 531.
								handler.sendEmptyMessage(531);

							
						} else  if(status.equals("0")){
							handler.sendEmptyMessage(665);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				

			}

		}.start();

	}

	private void add_no() {

		// An empty id leaves every view unchanged.
		if (id.length() > 0) {
			Log.e("------", "1");

			
			mIvHuodongAdd.setVisibility(View.GONE);// 添加隐藏
		
			mll_Huodong_have.setVisibility(View.VISIBLE);

			mTitle.setText(title);
			// xUtils loads the image URL into the view using the options from
			// Common.getCircular().
			x.image().bind(mTouxiang, pack_img, Common.getCircular());
			mContent.setText(desc);

			// Marks that a record exists and copies it for other screens. tupian and url are set
			// only here, not in the edit click.
			ChunaZhi.havehuodong = "1";
			ChunaZhi.HuoDondTitle = title;
			ChunaZhi.HuoDongContent = desc;
			ChunaZhi.HuoDongId = id;
			ChunaZhi.HuoDongStatus = lstatus;
			ChunaZhi.tupian = pack_img;
			ChunaZhi.url = lurl;

		}
	}

}
