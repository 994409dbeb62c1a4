/*
 * Shows the contact details of one order. ChunaZhi.sginfotype chooses the shop-order (2) or
 * gift-order (1) endpoint, together with the matching order id and avatar. The request runs on a
 * background thread through HttpUtil.doPost and stores phone, name and address in fields. It then
 * posts message 531 or 532 to a main-thread Handler, which fills the views and toasts msg1.
 */
package com.dranebex;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranebex.httputil.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 查看用户信息界面
 */
public class ChakanUserActivity extends Activity implements View.OnClickListener{

	private LinearLayout mBack;
	private TextView mName;
	private TextView mTel;
	private TextView mShouhuoMen;
	private TextView mShouhuoAddress;
	private ImageButton mAllShopOrder;
	private ImageButton mAllGiftOrder;
	private ImageView touxiang;
	String msg1;
	String phone;
	String name;
	String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除默认自带标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 透明状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_chakan_user);
		YaolockApplication.getInstance().addActivity(this);
		// order_info runs before initview. The Handler processes messages on the main thread only
		// after onCreate returns, so the views are already bound by then.
		order_info();
		initview();
	}

	private void initview() {
		mBack=(LinearLayout)findViewById(R.id.tv_finish_hh);
		mName=(TextView)findViewById(R.id.tv_chakan_name);
		mTel=(TextView)findViewById(R.id.tv_chakan_tel);
		mShouhuoMen=(TextView)findViewById(R.id.tv_chakan_shouhuomen);
		mShouhuoAddress=(TextView)findViewById(R.id.tv_chakan_shouhuoaddress);
		touxiang=(ImageView) findViewById(R.id.iv_chakan_touxiang);
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_finish_hh://返回
				finish();
				break;
			default:
				break;
		}
	}
	public void order_info() {
		if (Common.isConnNetWork(this)!=3){//判断有没有网
			Toast.makeText(this, R.string.noNetWork, Toast.LENGTH_LONG).show();
		}else {
			String url = "";
			Common.sign = Common.agent_id+Common.mChaXunKey;
			// Any other sginfotype leaves the url empty and sends no id.
			if(ChunaZhi.sginfotype == 2) {//店铺订单详情
				url=Common.shop_order_info();
			}else if (ChunaZhi.sginfotype == 1){//礼品订单详情
				url = Common.present_order_info();
			}
			final String finalurl=url;
			new Thread() {
				@Override
				public void run() {
					// 搜索数据
					Map<String, Object> map = new HashMap<String, Object>();
					if(ChunaZhi.sginfotype == 2){
						map.put("id",ChunaZhi.SorderID);
					}else if(ChunaZhi.sginfotype == 1){
						map.put("id",ChunaZhi.GorderID);
					}
					map.put("agent_id",Common. agent_id);
					map.put("sign", Common.get32MD5Str());
					String result = HttpUtil.doPost(finalurl, map);
					// A null result shows the no-network message through 532. A JSON error sends
					// no message, so the screen stays empty with no toast.
					if (result != null) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.getString("status");
							msg1 = jsonObject.getString("info");
							// On success, the three data strings are copied into fields before 531
							// is sent, so the handler reads them only after they are written.
							if ("1".equals(status)){//搜索成功
								JSONObject data=jsonObject.getJSONObject("data");
								phone=data.getString("phone");
								name=data.getString("name");
								address=data.getString("address");
								handler.sendEmptyMessage(531);//发送信息
							}else {
								handler.sendEmptyMessage(532);//发送信息
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						msg1 = getString(R.string.noNetWork);
						handler.sendEmptyMessage(532);
					}
				}
			}.start();
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views. Message 532 sets only the avatar and the toast, so the text fields stay blank.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 531) {//信息回传
				mTel.setText(phone);
				mShouhuoMen.setText(name);
				mShouhuoAddress.setText(address);
				if(ChunaZhi.sginfotype == 1){
					x.image().bind(touxiang,ChunaZhi.guserpic,Common.getCircular());
				}else if(ChunaZhi.sginfotype == 2){
					x.image().bind(touxiang,ChunaZhi.Suserpic,Common.getCircular());
				}
				Toast.makeText(ChakanUserActivity.this, msg1, Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 532) {
				if(ChunaZhi.sginfotype == 1){
					x.image().bind(touxiang,ChunaZhi.guserpic,Common.getCircular());
				}else if(ChunaZhi.sginfotype == 2){
					x.image().bind(touxiang,ChunaZhi.Suserpic,Common.getCircular());
				}
				Toast.makeText(ChakanUserActivity.this, msg1, Toast.LENGTH_SHORT).show();
			}
		}
	};
}
