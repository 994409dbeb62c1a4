/*
 * Shows the server's gift list and lets the user edit each gift's amount, top up its stock, and
 * choose which gifts take part in an activity. onCreate builds the balance popup (popkucun3) and
 * starts getgiftmoneyhufei, whose worker thread fills list and joins the ids of rows with is_use
 * "1" into UseID before posting GIFTMONEYLIST, so the handler attaches Myadapter on the UI thread.
 * The intent extra "type" sets the mode: "1" shows a switch per row and lets the user submit UseID
 * with ChunaZhi.HuoDongId; "2" opens edit dialogs through panduan and stock dialogs through
 * panduangaoji. Worker threads report back to handler by numeric what codes and pass the server's
 * info text through the shared field msg1, while add_store uses an xUtils callback instead. Rows
 * are addressed everywhere by their index in list.
 */
package com.dranebex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranebex.httputil.HttpUtil;
import com.dranebex.util.GiftList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 拉取我的礼品列表
 */
public class GiftlistActivity extends Activity implements OnClickListener {
	private LinearLayout	mBack;
	private TextView		mTitle;
	private ListView		mListView;
	/**
	 * Stays null until the GIFTMONEYLIST message arrives, so any notifyDataSetChanged call depends
	 * on the list having loaded first.
	 */
	private Myadapter		adapter;
	private Button			mIvGiftAdd;
	private Button			mNext;
	private LinearLayout	mlladd;
	/**
	 * Filled only by the worker thread in getgiftmoneyhufei; the ListView first sees it when the
	 * adapter is attached, after loading has finished.
	 */
	private List<GiftList>  list = new ArrayList<GiftList>();
	private Button			mBtsaijinhuodong;
	Context context;
	/**
	 * Built by popyindao and shown by yindaoye, so popyindao has to run before yindaoye or there
	 * is no window to show.
	 */
	private PopupWindow popupWindow;
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A translucent status bar lets the layout draw beneath the status bar area.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_giftlist);
		// 添加activity到myapplication进行管理
		YaolockApplication.getInstance().addActivity(this);
		initview();
		
		// Builds popupWindow4 and content3 once, up front, so panduangaoji can show and fill them
		// later without building them again.
		popkucun3();
		// Returns at once; the list appears only when the background request posts GIFTMONEYLIST.
		getgiftmoneyhufei();
		
		
	}
	
	private void initview() {
		mBack = (LinearLayout) findViewById(R.id.tv_back_t4);
		mTitle = (TextView) findViewById(R.id.tv_title_4);
		mListView = (ListView) findViewById(R.id.gift_listview1);
		mIvGiftAdd = (Button) findViewById(R.id.iv_gift_add);
		mlladd = (LinearLayout) findViewById(R.id.ll_gift_add);
		mBtsaijinhuodong = (Button) findViewById(R.id.bt_gift_add);
		mNext = (Button) findViewById(R.id.bt_right_4);
		// 设置右边显示属性
		mNext.setVisibility(View.VISIBLE);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
		mIvGiftAdd.setOnClickListener(this);
		mBtsaijinhuodong.setOnClickListener(this);
		mNext.setOnClickListener(this);
		
		
		// 判断是配置活动还是礼品库设置
		if ("1".equals(getIntent().getStringExtra("type"))) {// 配置中
			mTitle.setText("添加礼品");
			mIvGiftAdd.setVisibility(View.GONE);
			mBtsaijinhuodong.setVisibility(View.VISIBLE);
			
		} else if ("2".equals(getIntent().getStringExtra("type"))) {// 礼品库设置中
			mIvGiftAdd.setVisibility(View.GONE);
			mBtsaijinhuodong.setVisibility(View.GONE);
			mlladd.setVisibility(View.GONE);
			mTitle.setText("礼品库");
		} 
		// The right-hand header button is shown and labelled in every mode, and its click does the
		// same thing as iv_gift_add.
		mNext.setText("+新建");
		mNext.setTextSize(18);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_gift_add:// 添加礼品按钮点击事件
			// giftMode is 1 for a new gift here; panduan sets it to 2 when an existing gift is
			// handed over.
			ChunaZhi.giftMode = 1;
			startActivity(new Intent(this, AddGiftActivity.class));
			break;
		case R.id.bt_gift_add://参与活动
			// Logs the comma-joined id string that close_open is about to submit as "str".
			Log.e("userid", UseID);
			close_open();
			break;
		case R.id.tv_back_t4://返回
			finish();
			break;
		case R.id.bt_right_4:// 添加礼品
			ChunaZhi.giftMode = 1;
			startActivity(new Intent(this,AddGiftActivity.class));
			break;
		}
	}
	
	@Override
	public void onBackPressed() {

		// Only delegates to the default back handling, which finishes the activity.
		super.onBackPressed();
	}
	//显示引导页
	private void yindaoye() {	
		
		// Posting to the view's queue defers showAtLocation until the header view is laid out and
		// attached, because a PopupWindow needs the window token of an attached anchor.
		findViewById(R.id.tv_back_t4).post(new Runnable() {
			@Override
			public void run() {
				popupWindow.showAtLocation((View) findViewById(R.id.tv_back_t4),
						Gravity.TOP, 0, 0);
				
			}
		});
		}
	
	private void popyindao() {	
		View view = getLayoutInflater().inflate(
				R.layout.yindao_giftlist, null);
		// A full-screen overlay; the iv_iknow_n image is the only control on it that dismisses it.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        //引导图上的确定
		ImageView ikonw = (ImageView) view.findViewById(R.id.iv_iknow_n);	
		
		ikonw.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				}
		});		
	}
	
	

	/**
	 * Edit dialog, replaced with a new window by every poptankuang call.
	 */
	private PopupWindow popupWindow2;
	/**
	 * Stock dialog, replaced with a new window by every popkucun call.
	 */
	private PopupWindow popupWindow3;
	/**
	 * Low-balance dialog, built once in popkucun3 and reused by panduangaoji.
	 */
	private PopupWindow popupWindow4;
	/**
	 * This field and the views down to t2 point into the most recent poptankuang dialog; panduan
	 * fills them right after poptankuang returns, so that call has to come first.
	 */
	private TextView title ;
	private TextView h1;
	private EditText et1;
	private TextView h2;
	private EditText et2;
	private TextView t1;
	private TextView t2;
	private TextView title2;
	private ImageView close;
	private EditText kucun;
	private ImageView wancheng;
	private ImageView mWuxiansong;
	private TextView pop2_danwei;
	private TextView content3;
	private int Typestemp;
	/**
	 * Holds "1" or "0", loaded from the chosen row by panduangaoji, flipped by mWuxiansong and
	 * sent by add_store.
	 */
	private String is_limit;
	/**
	 * Inflates and shows a new edit dialog on every call; the OK image passes the captured
	 * position to edit_xjhf, and the dialog stays open until the handler dismisses it.
	 */
	private void poptankuang(final int position) {
		
		View view = getLayoutInflater().inflate(
		R.layout.pop_updata_tankuang, null);
        
		popupWindow2 = new PopupWindow(view, 
		         LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);            	
	    popupWindow2.setFocusable(true);
	    popupWindow2.showAtLocation((View) findViewById(R.id.tv_back_t4), Gravity.TOP, 0, 0);
	    title = (TextView) view.findViewById(R.id.pop_title_n);
	    h1 =(TextView)view. findViewById(R.id.pop_tv_h1);
	    h2 =(TextView)view. findViewById(R.id.textView1);
	    et1 = (EditText) view.findViewById(R.id.pop_et_1);
	    et2 =(EditText) view. findViewById(R.id.pop_et_2);
	    t1 =(TextView) view.findViewById(R.id.tv_pop_i);
	    t2 = (TextView)view.findViewById(R.id.textView2);
	    ImageView quxiao = (ImageView) view.findViewById(R.id.pop_updata_quxiao);
	    // This local is separate from the field of the same name, which popkucun assigns.
	    ImageView wancheng = (ImageView) view.findViewById(R.id.pop_updata_ok);
	
	    quxiao.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				popupWindow2.dismiss();
				
			}
		});	
	    wancheng.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				edit_xjhf(position);
			}
		});	
	}
	
	// ID
	private String xjhf_id = "";
	// 当前礼品UseID
	private String UseID = "";
	//点击逻辑礼品容器
	private String UseId_l = "";
	/**
	 * Target id for del_activity_present and add_store; it is set when a switch is turned off and
	 * when a gaoji icon is tapped.
	 */
	private String selectedGiftId = "";
	/**
	 * Target state "0" or "1" set by the row switch and sent by close_open1.
	 */
	private String status ="";
	
	
	/**
	 * Shows a new stock dialog whose OK hands position to add_store; the caller then loads
	 * is_limit and the title text into it.
	 */
	private void  popkucun(final int position) {
		
		View view = getLayoutInflater().inflate(
		R.layout.pop_updata_tankuang2, null);
        
		popupWindow3 = new PopupWindow(view, 
		         LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);            	
	    popupWindow3.setFocusable(true);
	    popupWindow3.showAtLocation((View) findViewById(R.id.tv_back_t4), Gravity.TOP, 0, 0);
	    title2 = (TextView) view.findViewById(R.id.pop2_title_n);
	    close= (ImageView)view. findViewById(R.id.pop2_updata_close);
	    kucun = (EditText) view.findViewById(R.id.pop2_et_11);
	    pop2_danwei = (TextView)view. findViewById(R.id.pop2_tv_danwei);
	    mWuxiansong =(ImageView) view.findViewById(R.id.pop2_iv_gouxuan);
	    wancheng = (ImageView) view.findViewById(R.id.pop2_updata_ok);
	    
	    mWuxiansong.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only "1" and "0" toggle; if is_limit holds anything else, tapping
						// changes nothing.
						if("1".equals(is_limit)){
							 is_limit = "0";
							 mWuxiansong.setImageResource(R.drawable.iv_gouxuan_n);
						}else if("0".equals(is_limit)){
							is_limit = "1";
							mWuxiansong.setImageResource(R.drawable.iv_gouxuan_p);
						}
						
					}
				});
	    
	    close.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				popupWindow3.dismiss();				
			}
		});	
	    
	    wancheng.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				add_store(position);					
			}
		});	
	    
	}
	/**
	 * Creates the dialog but does not show it; panduangaoji shows it and sets content3 and
	 * typestems first.
	 */
	private void  popkucun3() {
		View view = getLayoutInflater().inflate(
		R.layout.pop_updata_tankuang3, null);           
		popupWindow4 = new PopupWindow(view, 
		         LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		//获取焦点
		popupWindow4.setFocusable(true);	
		
	    content3 = (TextView) view.findViewById(R.id.pop3_updata_content);
	    ImageView chongzhi = (ImageView) view.findViewById(R.id.pop3_iv_chongzhi);
	    ImageView close= (ImageView)view. findViewById(R.id.pop3_updata_close);
	    
	    close.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				popupWindow4.dismiss();	
				
			}
		});	

	    chongzhi.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				
				// typestems chooses the screen: "现金" opens QianBaoActivity with xijintype "1" and
				// "话费" opens HuafeiActivity; this activity finishes in either case, even when no
				// screen was opened.
				if("现金".equals(typestems)){
					Intent intent = new Intent();
					intent.putExtra("xijintype", "1");
					intent.setClass(GiftlistActivity.this, QianBaoActivity .class);
					startActivity(intent);
				}else if("话费".equals(typestems)){
					startActivity(new Intent(GiftlistActivity.this, HuafeiActivity.class));
				}
				
				finish();
								
			}
		});
	    
	}
	/**
	 * Written by a worker thread just before it posts a message, and read by the handler's toasts,
	 * so each toast shows the info text of the response that triggered it.
	 */
	private String msg1;
	//礼品列表
	private static final int GIFTMONEYLIST = 531 ;
    /**
     * Created during construction on the main thread, so it is bound to the main looper and
     * handleMessage runs on the UI thread, where views may be touched. Codes: 531 list loaded, 532
     * edit saved, 2456 edit rejected, 533 switch or submit accepted, 536 profile incomplete, 648
     * redraw, 768 request refused, 769 delete accepted.
     */
    private Handler handler = new Handler(){
 		@Override
 		public void handleMessage(Message msg) {
 			if (msg.what == GIFTMONEYLIST) {
 				adapter = new Myadapter();
 				
 				mListView.setAdapter(adapter);				
 			} else if (msg.what == 532) {
 				//修改礼品机会判定
				final int position = msg.getData().getInt("position");
 				// For "抵金券" et1 holds the threshold and et2 the amount, matching how panduan
 				// loaded them and how edit_xjhf sent them.
 				if("抵金券".equals(list.get(position).getGifename())){
 					list.get(position).setDeserve(et2.getText().toString());
 					list.get(position).setTx_limit(et1.getText().toString());
 				}else{
 					list.get(position).setDeserve(et1.getText().toString());
 				}
 				
 				adapter.notifyDataSetChanged();
 				Toast.makeText(GiftlistActivity.this, msg1, Toast.LENGTH_SHORT).show();
 				popupWindow2.dismiss();
 				
 			} else if (msg.what == 2456) {
				Toast.makeText(GiftlistActivity.this, msg1, Toast.LENGTH_SHORT).show();
 				popupWindow2.dismiss();
			} else if(msg.what == 533){//开 或 关
 				Toast.makeText(GiftlistActivity.this, msg1, Toast.LENGTH_SHORT).show();
 				// Only close_open1 names a row; the submit of close_open touches none.
				if (msg.getData().containsKey("position")) {
 				// The bundle's position flips that row's is_use between "0" and "1".
 				int position = msg.getData().getInt("position");
 				if("0".equals(list.get(position).getIs_use())){
 					list.get(position).setIs_use("1");
					
				}else{
					list.get(position).setIs_use("0");					
				}
				}
				adapter.notifyDataSetChanged();
				// On every 533, whichever request sent it, the screen moves on to YaolockActivity
				// and closes itself.
				startActivity(new Intent(GiftlistActivity.this, YaolockActivity.class));
				finish();
				
 			}else if (msg.what == 536) {			
				// Sent when the list request answers with status "2".
				Toast.makeText(GiftlistActivity.this, "请先完善资料", 3000).show();
				startActivity(new Intent(GiftlistActivity.this,MyUserinfoActivity.class));
							
 			}else if (msg.what == 648) {
				// Redraws rows after a switch has changed list in place.
				adapter.notifyDataSetChanged();
				
			}else if(msg.what == 768){
				Toast.makeText(GiftlistActivity.this, msg1, Toast.LENGTH_SHORT).show();
				
			}else if(msg.what == 769){
				 Toast.makeText(GiftlistActivity.this, msg1, Toast.LENGTH_SHORT).show();
				
			}
 		}
 	};

	//获取礼品现金话费列表
	private void getgiftmoneyhufei() {		       
		// Any result other than 3 shows the no-network toast and sends nothing.
		if (Common.isConnNetWork(this) != 3) {
			Toast.makeText(this, R.string.noNetWork, 3000).show();
		} else {
			// Common.sign is assigned before every request in this class, ahead of the get32MD5Str
			// call that fills "sign".
			Common.sign = Common.agent_id + Common.mChaXunKey;
			final String url = Common.Giftlist();
			// 开启线程
			new Thread() {
				@Override 
				public void run() {
					//在子线程中执行任务
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("agent_id", Common.agent_id);
					map.put("sign", Common.get32MD5Str());
					// A blocking call, which is why it runs on this thread; a null reply ends the
					// thread with no message, leaving the list unloaded.
					String info = HttpUtil.doPost(url, map);
					if (info == null) {	
					} else {// 联网获取到礼品列表数据
						try {
							JSONObject jsonObject = new JSONObject(info);
							String status = jsonObject.getString("status");
							// getString throws JSONException when a key is missing, so one
							// incomplete entry ends the loop and GIFTMONEYLIST is never sent, even
							// though the rows before it were already added.
							if("1".equals(status)){
								JSONArray jsonArray = jsonObject.getJSONArray("data");
								for (int i = 0; i < jsonArray.length(); i++) {
									GiftList gl = new GiftList();
									JSONObject jsonObject2 = jsonArray.getJSONObject(i);
									gl.setId(jsonObject2.getString("id"));	
									gl.setGife_img(jsonObject2.getString("gife_img"));
									gl.setGifename(jsonObject2.getString("gifename"));
									gl.setDesc(jsonObject2.getString("desc"));
									gl.setTx_limit(jsonObject2.getString("tx_limit"));
									gl.setDeserve(jsonObject2.getString("deserve"));
									gl.setKey(jsonObject2.getString("key"));
									gl.setIs_shipping(jsonObject2.getString("is_shipping"));
									gl.setGife_store(jsonObject2.getString("gife_store"));
									gl.setIs_limit(jsonObject2.getString("is_limit"));
									gl.setIs_use(jsonObject2.getString("is_use"));
									gl.setAlarm(jsonObject2.getString("alarm"));
									gl.setGife_unit(jsonObject2.getString("gife_unit"));
									gl.setStatus(jsonObject2.getString("status"));
									gl.setLuck(jsonObject2.getString("luck"));
									gl.setIndate(jsonObject2.getString("indate"));
									gl.setTransport(jsonObject2.getString("transport"));
									gl.setIs_express(jsonObject2.getString("is_express"));
									gl.setIs_store(jsonObject2.getString("is_store"));
									gl.setAppraisement(jsonObject2.getString("appraisement"));
									//解析Is_Use该状态的GiftId
									if("1".equals(jsonObject2.getString("is_use"))){
										if(UseID.length() == 0){
											UseID = jsonObject2.getString("id");
										}else{
											UseID += ","+jsonObject2.getString("id");
										}
										Log.e("useid+初始值", UseID);
									}	
									list.add(gl);
								}
								Message msg = Message.obtain();
	       						msg.what = GIFTMONEYLIST;
	       						handler.sendMessage(msg);
							}else if ("2".equals(status)) {								
								handler.sendEmptyMessage(536);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				};
			}.start();
		}
	}	
// 判断是哪种礼品类型，以及逻辑按钮状态
 	private String typestems;
 	/**
 	 * The four named types ("现金", "减分", "折扣券", "抵金券") get the edit dialog with type-specific
 	 * labels. Any other gift is copied field by field into the ChunaZhi statics and opened in
 	 * AddGiftActivity, with "going" set from this screen's type.
 	 */
 	private void panduan(int position) {
 		if (list.get(position).getGifename().equals("现金")) {
 			poptankuang(position);
 			xjhf_id = list.get(position).getId();
 			et1.setText(list.get(position).getDeserve());
 			title.setText("现金修改");
 			h1.setText("每次送");
 			t1.setText("元");
 			t2.setText("元，可提现");
 			// Single-value types hide the second row, so only et1, holding deserve, is edited.
 			h2.setVisibility(View.GONE);
 			et2.setVisibility(View.GONE);
 			t2.setVisibility(View.GONE);
		} else if (list.get(position).getGifename().equals("减分")) {
			poptankuang(position);
			xjhf_id = list.get(position).getId();
			et1.setText(list.get(position).getDeserve());
			title.setText("减分修改");
			h1.setText("每次送");
			t1.setText("分");
			t2.setText("分，可提现");
			h2.setVisibility(View.GONE);
			et2.setVisibility(View.GONE);
			t2.setVisibility(View.GONE);
		}else if (list.get(position).getGifename().equals("折扣券")) {
			poptankuang(position);
			xjhf_id = list.get(position).getId();			
			et1.setText(list.get(position).getDeserve());
			title.setText("折扣券");
			h1.setText("打");
			t1.setText("折扣");
			t2.setText("分钟，可提现");
			h2.setVisibility(View.GONE);
			et2.setVisibility(View.GONE);
			t2.setVisibility(View.GONE);
		}else if (list.get(position).getGifename().equals("抵金券")) {
			poptankuang(position);
			xjhf_id = list.get(position).getId();			
			// 抵金券 shows both rows: et1 takes tx_limit as the threshold and et2 takes deserve; with
			// "100" and "10" the dialog reads 满100元 and 送10元.
			et1.setText(list.get(position).getTx_limit());
			et2.setText(list.get(position).getDeserve());
			title.setText("抵金券设置");
			t1.setText("元");	
			t2.setText("元");	
			h1.setText("满");
			h2.setText("送");
			h2.setVisibility(View.VISIBLE);
			et2.setVisibility(View.VISIBLE);
			t2.setVisibility(View.VISIBLE);
		}else {		
			ChunaZhi.giftMode = 2;
			ChunaZhi.OthreId = list.get(position).getId();
			ChunaZhi.gifename = list.get(position).getGifename();
			ChunaZhi.gifestore = list.get(position).getGife_store();
			ChunaZhi.gifeunit = list.get(position).getGife_unit();
			ChunaZhi.isshipping = list.get(position).getIs_shipping();
			ChunaZhi.desc = list.get(position).getDesc();
			ChunaZhi.gife_img = list.get(position).getGife_img();
			ChunaZhi.status = list.get(position).getStatus();
			ChunaZhi.is_express= list.get(position).getIs_express();
			ChunaZhi.is_store= list.get(position).getIs_store();
			ChunaZhi.giftxyz = list.get(position).getLuck();
			ChunaZhi.giftyxq = list.get(position).getIndate();
			ChunaZhi.giftyunfei = list.get(position).getTransport();
			ChunaZhi.gifeappraisement = list.get(position).getAppraisement();
			// Type "1" sends "lipin" and type "2" sends "lipinku".
			if ("1".equals(getIntent().getStringExtra("type"))) {// 配置中
	            Intent intent = new Intent();
	            intent.putExtra("going", "lipin");
	            intent.setClass(GiftlistActivity.this, AddGiftActivity.class);
	            startActivity(intent);
			}else if ("2".equals(getIntent().getStringExtra("type"))) {// 库存设置中
				 Intent intent = new Intent();
		            intent.putExtra("going", "lipinku");
		            intent.setClass(GiftlistActivity.this, AddGiftActivity.class);
		            startActivity(intent);
			}
			// Runs even when the type matches neither branch, in which case no screen is opened.
			finish();
			
		}
		
	}
 	//判断礼品高级类型 及逻辑内容
 	private void panduangaoji(int position){
 		if ("现金".equals(list.get(position).getGifename())) {
 			popupWindow4.showAtLocation((View) findViewById(R.id.tv_back_t4), Gravity.TOP, 0, 0);
 			typestems = "现金";
        	content3.setText("仅剩"+list.get(position).getGife_store()+"元");
        	
		}else if ("减分".equals(list.get(position).getGifename())) {
			popupWindow4.showAtLocation((View) findViewById(R.id.tv_back_t4), Gravity.TOP, 0, 0);
			typestems = "话费";
        	content3.setText("仅剩"+list.get(position).getGife_store()+"分");
			
		}else if ("抵金券".equals(list.get(position).getGifename())) {
 			popkucun(position);	
 			
 			//判定抵金券发放设置
 			if("1".equals(list.get(position).getIs_limit())){
 				mWuxiansong.setImageResource(R.drawable.iv_gouxuan_p);
 				is_limit = "1";
			}else if("0".equals(list.get(position).getIs_limit())){
				mWuxiansong.setImageResource(R.drawable.iv_gouxuan_n);
				is_limit = "0";
			}
        	// Vouchers count in 张; a row with gife_store "12" shows 仅剩12张.
        	title2.setText("仅剩"+list.get(position).getGife_store()+"张");											
		}else if ("折扣券".equals(list.get(position).getGifename())) {
 			popkucun(position);	
 			
 			
 			if("1".equals(list.get(position).getIs_limit())){
 				mWuxiansong.setImageResource(R.drawable.iv_gouxuan_p);
 				is_limit = "1";
			}else if("0".equals(list.get(position).getIs_limit())){
				mWuxiansong.setImageResource(R.drawable.iv_gouxuan_n);
				is_limit = "0";
			}
        	title2.setText("仅剩"+list.get(position).getGife_store()+"张");
		}else{
			popkucun(position);		
			
			if("1".equals(list.get(position).getIs_limit())){
 				mWuxiansong.setImageResource(R.drawable.iv_gouxuan_p);
 				is_limit = "1";
			}else if("0".equals(list.get(position).getIs_limit())){
				mWuxiansong.setImageResource(R.drawable.iv_gouxuan_n);
				is_limit = "0";
			}
			// Other gifts use their own unit: gife_store "12" with gife_unit "件" gives 仅剩12件.
			pop2_danwei.setText(list.get(position).getGife_unit());
        	title2.setText("仅剩"+list.get(position).getGife_store()+list.get(position).getGife_unit());	
		}
	}
 	
 	//修改配置
	private void edit_xjhf(final int position) {		 	
 	 // Discounts of 9.91 and above, and a field that holds no number, are rejected, so 9.9
 	 // passes and 9.95 or "" do not; the field is cleared for re-entry.
 	 if ("折扣券".equals(list.get(position).getGifename())) {
 			if(!et1.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+") || Double.valueOf(et1.getText().toString()) >= 9.91){
 				Toast.makeText(GiftlistActivity.this, "折扣不能大于9.9折", 3000).show();
 				et1.setText("");
 				return;
 			}
 		}	 	
 		// Reached only once a discount has passed the check above; other types are sent without
 		// any check.
 		Common.sign = Common.agent_id + Common.mChaXunKey;
 		final String url = Common.edit_xjhf();		 
 		// 开启线程
 		new Thread() {
 			@Override 
 			public void run() {
 				//在子线程中执行任务
 				Map<String, Object> map = new HashMap<String, Object>();
 				// Identifies the gift that panduan selected.
 				map.put("id", xjhf_id);
 				//填充抵金券数据
 				if ("抵金券".equals(list.get(position).getGifename())) {
 					map.put("tx_limit", et1.getText().toString());
 					map.put("deserve", et2.getText().toString());
				}else{
					map.put("deserve", et1.getText().toString());
	 				map.put("tx_limit", et2.getText().toString());
				}	 				
 				map.put("agent_id", Common.agent_id);
 				map.put("sign", Common.get32MD5Str());
 				String info = HttpUtil.doPost(url, map);
 				if (info == null) {	
 				} else {// 返回的是json数据
 					try {
 						JSONObject jsonObject = new JSONObject(info);							
 						String status = jsonObject.getString("status");	
 						// info is read before the status check, so both the success and the
 						// failure message show it.
 						msg1 = jsonObject.getString("info");				
 						// Success posts 532 with the row index so the handler can update that row;
 						// any other status posts 2456, which only shows the toast and closes the
 						// dialog. A null reply or bad JSON leaves the dialog open.
 						if("1".equals(status)){
 							//通知刷新列表数据
 							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putInt("position", position);
							msg.setData(bundle);
							msg.what = 532;
							handler.sendMessage(msg);
 						}else {						
							handler.sendEmptyMessage(2456);						
 						}
 					} catch (JSONException e) {				
 						e.printStackTrace();
 					} 	
 				}
 			}
 		}.start();
 	}
	 	// 礼品状态开关
	private void close_open1(final int position) {
		Common.sign = Common.agent_id + Common.mChaXunKey;
 		final String url = Common.edit_present_status();		 
 		// 开启线程
 		new Thread() {
 			@Override 
 			public void run() {
 				//在子线程中执行任务
 				Map<String, Object> map = new HashMap<String, Object>();
 				map.put("id", UseID);
 				map.put("status", status);
 				map.put("agent_id", Common.agent_id);
 				map.put("sign", Common.get32MD5Str());
 				String info = HttpUtil.doPost(url, map);
 				if (info == null) {	
 				} else {
 					try {
 						JSONObject jsonObject = new JSONObject(info);							
 						String status = jsonObject.getString("status");					
 						if("1".equals(status)){
 							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putInt("position", position);
							msg.setData(bundle);
							msg.what = 533;
							handler.sendMessage(msg);
 						}
 					} catch (JSONException e) {				
 						e.printStackTrace();
 					} 	
 				}
 			}
 		}.start();
	}
	//继续参与活动  提交礼品ID串。
	private void close_open() {
		if (Common.isConnNetWork(this) != 3) {
			Toast.makeText(this, R.string.noNetWork, 3000).show();
		} else {		
		Common.sign = Common.agent_id + Common.mChaXunKey;
 		final String url = Common.get_gife();		 
 		// 开启线程
 		new Thread() {
 			@Override 
 			public void run() {
 				//在子线程中执行任务
 				Map<String, Object> map = new HashMap<String, Object>();
 				map.put("str", UseID);
 				map.put("pack_id", ChunaZhi.HuoDongId);
 				map.put("agent_id", Common.agent_id);
 				map.put("sign", Common.get32MD5Str());
 				String info = HttpUtil.doPost(url, map);
 				if (info == null) {
				} else {
					try {
						JSONObject jsonObject = new JSONObject(info);	
						String status = jsonObject.getString("status");
						msg1 = jsonObject.getString("info");	
						if("1".equals(status)){
							//刷新数据
							Message msg = new Message();
							Bundle bundle = new Bundle();
							msg.setData(bundle);
							msg.what = 533;
							handler.sendMessage(msg);
						}else{
							// 768 shows the server's refusal text and leaves the screen open.
							handler.sendEmptyMessage(768);
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
 			}
 		}.start();
		}
	}
	
	//礼品删除
	private void del_activity_present() {
		if (Common.isConnNetWork(this) != 3) {
			Toast.makeText(this, R.string.noNetWork, 3000).show();
		} else {
			final String url = Common.del_activity_present();
			Common.sign = Common.agent_id + Common.mChaXunKey;
			//开启线程
			new Thread(){
				@Override
				public void run() {
					//在子程序中执行任务
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("agent_id", Common.agent_id);
					map.put("pack_id", ChunaZhi.HuoDongId);
					// selectedGiftId was set by the switch handler just before this call.
					map.put("id", selectedGiftId);
					map.put("sign", Common.get32MD5Str());
					String info = HttpUtil.doPost(url, map);
					if (info == null) {
						
					}else {
						Log.e("shanchu******", info);
						try {
							JSONObject jsonObject = new JSONObject(info);
							String status = jsonObject.getString("status");
							msg1 = jsonObject.getString("info");
							if("1".equals(status)){
								handler.sendEmptyMessage(769);
							}else{
								handler.sendEmptyMessage(768);
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
		};
	}
	//添加库存
	private void add_store(final int position) {

		if (Common.isConnNetWork(this) != 3) {
			Toast.makeText(this, R.string.noNetWork, 3000).show();
		} else {		
		final String url = Common.add_store();
 		Common.sign = Common.agent_id + Common.mChaXunKey;
 		
 		RequestParams params = new RequestParams(url);
        params.addParameter("agent_id",Common.agent_id); 
		params.addParameter("id",selectedGiftId);
		params.addParameter("store",kucun.getText().toString());
		params.addParameter("is_limit", is_limit);
		params.addParameter("sign",Common.get32MD5Str());
		
		// xUtils delivers these callbacks on the UI thread, which is why onSuccess updates views
		// and the adapter directly without going through handler.
		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(GiftlistActivity.this, R.string.noNetWork, 3000).show();
			}
			@Override
			public void onCancelled(CancelledException cex) {
			}
			@Override
			public void onFinished() {
			}
			@Override
			public void onSuccess(String result) {
				if (result == null) {
				} else {
					Log.e("arg0", result);
					try {
						JSONObject jsonObject = new JSONObject(result);							
						String status = jsonObject.getString("status");					
						msg1 = jsonObject.getString("info");					
						if("1".equals(status)){
							//获取出来库存数，用以直接修改数据
							
							//修改库存
							String oldStock = list.get(position).getGife_store();
							String addedStock = kucun.getText().toString();
							// parseInt needs both strings to be plain integers. Example: stock "3"
							// plus "10" gives 13, which reaches 10, so alarm becomes "0" and
							// getView no longer shows gaoji for that row.
							int newStock = Integer.parseInt(oldStock)+Integer.parseInt(addedStock);
							if(newStock >= 10){
								list.get(position).setAlarm("0");
							}
							list.get(position).setGife_store(newStock+"");
							adapter.notifyDataSetChanged();
							Toast.makeText(GiftlistActivity.this, msg1, 3000).show();
							popupWindow3.dismiss();
							kucun.setText("");
							
						}else{							
							// On a refusal the dialog closes and the input is cleared, but the row
							// stays unchanged.
							Toast.makeText(GiftlistActivity.this, msg1, 3000).show();
							kucun.setText("");
	 						popupWindow3.dismiss();	
						}		
					} catch (JSONException e) {				
						e.printStackTrace();
					} 	
				}
			}

		
		});
		}
	}
	//礼品列表适配器
	
	private class Myadapter extends BaseAdapter{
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
		@SuppressLint("ResourceAsColor") 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {					
			// Each call inflates a new row view, so every view-level change below is rebuilt from
			// list on the next redraw.
			View view = LayoutInflater.from(GiftlistActivity.this).inflate(R.layout.item_addlist, null);
			RelativeLayout	 rlbg = (RelativeLayout) view.findViewById(R.id.rl_giftlist_money);
			TextView jianfenmiaoshu = (TextView) view.findViewById(R.id.item_jianfenmiaoshu);
			TextView name = (TextView) view.findViewById(R.id.tv_giftlist_money1);
			TextView userstatus = (TextView) view.findViewById(R.id.tv_money_status);
			TextView neirong = (TextView) view.findViewById(R.id.tv_giftlist_jj);
			TextView view1 = (TextView) view.findViewById(R.id.tv_giftlist_fangshi);
			//新建发放信息
			LinearLayout layout = (LinearLayout) view.findViewById(R.id.linearLayout11);
			LinearLayout xxshi = (LinearLayout) view.findViewById(R.id.ll_giftlist_cc);
			TextView kc = (TextView) view.findViewById(R.id.tv_giftlist_kc);
			TextView meisong = (TextView) view.findViewById(R.id.tv_giftlist_meisong);
			ImageButton tu = (ImageButton) view.findViewById(R.id.iv_giftlist_tu);
			ImageView gaoji = (ImageView) view.findViewById(R.id.iv_gift_gaoji);
			//开关
			ImageView use = (ImageView) view.findViewById(R.id.iv_money_use);
			LinearLayout update = (LinearLayout) view.findViewById(R.id.ll_gift_bianjitu);	
			
			name.setText(list.get(position).getGifename());
			neirong.setText(list.get(position).getDesc()); 
			 
			// The amount label depends on gifename; "现金" with deserve "5" and gife_store "200"
			// shows 每次送5元 and 剩余200元.
			if ("现金".equals(list.get(position).getGifename())) {
				kc.setText("每次送"+list.get(position).getDeserve()+"元");
				meisong.setText("剩余"+list.get(position).getGife_store()+"元");
								
			}else if ("减分".equals(list.get(position).getGifename())) {
				kc.setText("每次送"+list.get(position).getDeserve()+"分");
				meisong.setText("剩余"+list.get(position).getGife_store()+"分");
				jianfenmiaoshu.setVisibility(View.VISIBLE);
				
			}else if ("折扣券".equals(list.get(position).getGifename())) {
				kc.setText("打"+list.get(position).getDeserve()+"折");
				meisong.setText("");
				
			}else if ("抵金券".equals(list.get(position).getGifename())) {
				// tx_limit "100" and deserve "10" render as 满100元送10元; the remaining-count text is
				// left as the layout gives it.
				kc.setText("满"+list.get(position).getTx_limit()+"元"+"送"+list.get(position).getDeserve()+"元");
				
			}else {
				// The label comes from is_express and is_store; when both are "0", kc keeps its
				// layout text.
				if("1".equals(list.get(position).getIs_express()) && "0".equals(list.get(position).getIs_store())){
					kc.setText("送货上门");
				}else if("1".equals(list.get(position).getIs_store()) && "0".equals(list.get(position).getIs_express())){
					kc.setText("门店领取");
				}else if("1".equals(list.get(position).getIs_express()) && "1".equals(list.get(position).getIs_store())){
					kc.setText("送货上门/门店领取");
				}				
				meisong.setText("库存"+list.get(position).getGife_store());
			}
			
			//图片加载和开关状态判断
			x.image().bind(tu, list.get(position).getGife_img(),Common.getCircular());			
			// is_use values other than "1" or "0" leave the switch image and status text as the
			// layout gives them.
			if("1".equals(list.get(position).getIs_use())){
				use.setImageResource(R.drawable.add_xuanzhong_p);
				userstatus.setText("开启中");
				userstatus.setTextColor(getResources().getColor(R.color.orange));
			}else if("0".equals(list.get(position).getIs_use())){
				use.setImageResource(R.drawable.add_xuanzhong_n);
				userstatus.setText("关闭中");
			    userstatus.setTextColor(getResources().getColor(R.color.bg_jianhui));	
			}
			
			// Activity mode: switches are shown, and tapping the gift image opens panduan.
			if("1".equals(getIntent().getStringExtra("type"))){				
				xxshi.setVisibility(View.VISIBLE);
				neirong.setVisibility(View.GONE);
				use.setVisibility(View.VISIBLE);
				userstatus.setVisibility(View.GONE);
				
			    tu.setOnClickListener(new OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				 panduan(position);	   				
	    			}
	    		});
			}
					
			// Attached in every mode, though type "2" hides the switch; in the other modes it
			// edits list and UseID in place.
			use.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The highlight is cleared first and set to orange once both branches finish,
					// on this row's own view.
					rlbg.setBackgroundResource(0);
					if("1".equals(list.get(position).getIs_use())){
						status = "0";
						list.get(position).setIs_use("0");			
						 //总集合去除该礼品ID	
						UseId_l = list.get(position).getId();
						 // Removes exactly this id from the joined string; turning off 5 in "15,5,8" leaves
						 // "15,8".
						 UseID = (","+UseID+",").replace(","+UseId_l+",", ",").replaceAll("^,|,$", "");					
						 // Turning off also removes the gift from the activity on the server
						 // through del_activity_present.
						 selectedGiftId = list.get(position).getId();
						 use.setImageResource(R.drawable.add_xuanzhong_n);
						 // The redraw is posted through the handler rather than run inline.
						 handler.sendEmptyMessage(648);
						 del_activity_present();
						 					 
			    	}else if ("0".equals(list.get(position).getIs_use())){
			    		status = "1";
			    		list.get(position).setIs_use("1");
			    		use.setImageResource(R.drawable.add_xuanzhong_p);
			    		 
			    		//第一次获得总集合
			    		if(UseID.length() == 0){
			    			UseID = list.get(position).getId();
			    		}else{
			    			UseID += ","+list.get(position).getId();
			    		}		    		
			    		 UseId_l = list.get(position).getId();
						 // Drops any earlier copy so the id appears once, at the end: enabling 5
						 // on "5,8" gives "5,8,5" and then "8,5".
						 UseID = UseID.replaceAll("(^|,)"+UseId_l+",", "$1");
			    		// 更新list
			    		 handler.sendEmptyMessage(648);						 
			    	}	
					Log.e("useid", UseID);				    
					rlbg.setBackgroundResource(R.drawable.bg_orange_kk);
				}
			});
			
			
			//礼品库设置中
			if("2".equals(getIntent().getStringExtra("type"))){					
				xxshi.setVisibility(View.VISIBLE);
				neirong.setVisibility(View.GONE);
				use.setVisibility(View.GONE);
				userstatus.setVisibility(View.GONE);	
				
				// Rows flagged with alarm "1" get the gaoji icon; add_store clears the flag once
				// stock reaches 10.
				if("1".equals(list.get(position).getAlarm())){
					
				gaoji.setVisibility(View.VISIBLE);				
				gaoji.setOnClickListener(new OnClickListener() {						
					@Override
					public void onClick(View v) {	
						
						selectedGiftId = list.get(position).getId();			
						panduangaoji(position);						
					}
				});
				}				
				rlbg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						 panduan(position);							
					}
				});
			}else{
				// Outside library mode the edit icon is hidden, but it still takes up its space in
				// the row.
				update.setVisibility(View.INVISIBLE);
				
			}
      
			return view;
		}
		
	}
}
