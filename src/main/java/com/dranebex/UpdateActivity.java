/*
 * Edits or creates an activity record and posts it to the server. The form is filled from static
 * ChunaZhi fields. The intent extra "typel" picks add mode ("2") or edit mode. A popup at the
 * bottom of the screen holds a DatePicker that fills the start or end date. Updata checks the
 * form, then posts the fields on a worker thread, which sends code 531 or 536 to a handler on the
 * UI thread. The handler then picks the next screen by actionCode, so actionCode must be set
 * before Updata is called.
 */
package com.dranebex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dranebex.httputil.HttpUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateActivity extends Activity implements OnClickListener{
    private TextView addgift,starttiem,endtime;
    private LinearLayout mBack;
    private TextView title;
    private ImageView kaiqiguanbi;
    private Button mFinish,baocunxiugai;
    private EditText mZhuTi,mNeiRong;
    private String status;   //活动开启("1")/关闭("0")状态
	private PopupWindow popupWindow;
    private int type;    //确定是开始时间还是结束时间
    /**
     * Start date sent as "starttime". It holds either the stored ChunaZhi text or the unpadded
     * year-month-day string built in the OK case. An empty value blocks submit.
     */
    private String stime="";
    View view;
    /**
     * The start and end pickers share these fields. month is stored 1-based, and year is reset to
     * 0 each time a popup opens.
     */
    private int year,month,day;//选择年月日
    /**
     * actionCode is "48" for a save and "58" for add-gift. msg1 holds the server's "info" text,
     * written on the worker thread and shown by the handler.
     */
    private String actionCode="",msg1,etime="";
    /**
     * Created with the activity on the UI thread, so handleMessage runs there and can show toasts
     * and start activities. The worker in Updata only sends codes 531 or 536.
     */
    private Handler handler =new Handler(){
    	public void handleMessage(Message msg){
    		if(msg.what==531){   //提交成功
    			if(actionCode.equals("48")){ //编辑保存
    				Toast.makeText(UpdateActivity.this, msg1, 3000).show();
    				// After a successful save, the server's info text is shown and the main screen
    				// is opened; this activity is not finished here.
    				startActivity(new Intent(UpdateActivity.this, YaolockActivity.class)) ;
    			}else if(actionCode.equals("58")){   //添加礼品
    				 // Opens the gift list with extra type "1" and sets ChunaZhi.styemps to "1",
    				 // the same steps as in the refusal branch below.
    				 Intent intent=new Intent();
    				 ChunaZhi.styemps="1";
					 intent.putExtra("type", "1");
					 intent.setClass(UpdateActivity.this, GiftlistActivity.class);
					 startActivity(intent);
    			}
    		}else if(msg.what==536){   //提交未成功
    			if(actionCode.equals("48")){ //编辑保存
    				// A refused save shows a fixed text; msg1 is not used in this branch.
    				Toast.makeText(UpdateActivity.this, "未做修改", 3000).show();
    			}else if(actionCode.equals("58")){   //添加礼品
    				 // Adding a gift opens the gift list whether the submit returned 531 or 536.
    				 Intent intent=new Intent();
    				 ChunaZhi.styemps="1";
					 intent.putExtra("type", "1");
					 intent.setClass(UpdateActivity.this, GiftlistActivity.class);
					 startActivity(intent);
    			}
    		}
    	}
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_update);
		YaolockApplication.getInstance().addActivity(this);
		initview();    //初始化视图
	}
	private void initview() {
		   mBack =(LinearLayout)findViewById(R.id.tv_back_t4);
		   title=(TextView)findViewById(R.id.tv_title_4);
		   addgift=(TextView)findViewById(R.id.updata_tv_addgift);
		   starttiem=(TextView)findViewById(R.id.tv_updata_starttime);
		   endtime=(TextView)findViewById(R.id.tv_updata_endtime);
		   mFinish=(Button)findViewById(R.id.bt_right_4);
		   baocunxiugai=(Button)findViewById(R.id.iv_updata_xiugai);
		   kaiqiguanbi=(ImageView)findViewById(R.id.iv_updata_uporchose);
		   if("2".equals(getIntent().getStringExtra("typel"))){        //"1"表示修改，“2”表示添加
			   title.setText("添加活动");
		   }else{
			   title.setText("修改活动");
		   }
		   mFinish.setVisibility(View.VISIBLE);
		   mFinish.setText("保存");
		   
		   mZhuTi=(EditText) 	findViewById(R.id.et_updata_zhuti);
		   mNeiRong=(EditText)	findViewById(R.id.et_updata_neirong);
		   // Title and content are read from static ChunaZhi fields, not from intent extras.
		   mZhuTi.setText(ChunaZhi.HuoDondTitle);
		   mNeiRong.setText(ChunaZhi.HuoDongContent);	
		   // Only "1" and "0" set status and the icon; any other value leaves status unset.
		   if(ChunaZhi.HuoDongStatus.equals("1")){
			   status="1";
			   kaiqiguanbi.setImageResource(R.drawable.huodongkaiqi);
		   }else if(ChunaZhi.HuoDongStatus.equals("0")){
			   status="0";
			   kaiqiguanbi.setImageResource(R.drawable.huodongguanbi);
		   }
		   // A non-empty stored date counts as already chosen, so Updata's date checks pass
		   // without opening the picker.
		   if(!"".equals(ChunaZhi.HuoDongStartTiem)){
			   starttiem.setText(ChunaZhi.HuoDongStartTiem);
			   stime=ChunaZhi.HuoDongStartTiem;
		   }
		   if(!"".equals(ChunaZhi.huoDongEndTime)){
			   endtime.setText(ChunaZhi.huoDongEndTime);
			   etime=ChunaZhi.huoDongEndTime;
		   }
		   // In add mode the open/closed toggle is hidden, and Updata then sends no status field.
		   if("2".equals(getIntent().getStringExtra("typel"))){
			   kaiqiguanbi.setVisibility(View.GONE);
		   }
		   mBack.setOnClickListener(this);
		   baocunxiugai.setOnClickListener(this);
		   kaiqiguanbi.setOnClickListener(this);
		   endtime.setOnClickListener(this);
		   starttiem.setOnClickListener(this);
		   addgift.setOnClickListener(this);
		   mFinish.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_updata_starttime:         //设置活动开始时间
			// type tells the shared OK case which field the picked date belongs to; it stays set
			// after the popup closes.
			type=1;
			pop();
			break;
		case R.id.tv_updata_endtime:    //设置活动结束时间
			type=2;
			pop();
			break;
		case R.id.updata_tv_addgift:                              //添加礼品。
			// Adding a gift first submits the activity itself; the handler opens the gift list
			// afterwards.
			actionCode="58";
			Updata();
			break;
		case R.id.iv_updata_uporchose:             //开启、关闭切换。
			// Flips between "1" and "0" locally. The value reaches the server only on the next
			// save, and only in edit mode.
			if(status.equals("1")){
				status="0";
				kaiqiguanbi.setImageResource(R.drawable.huodongguanbi);
			}else if(status.equals("0")){
				status="1";
				kaiqiguanbi.setImageResource(R.drawable.huodongkaiqi);
			}
			break;
		case R.id.iv_updata_xiugai:   //修改保存
			actionCode="48";
			Updata();
			break;
			
		case R.id.tv_back_t4:    
			this.finish();			
			break;
		case R.id.bt_right_4:    
			// The title-bar button saves the same way as the in-form save button.
			actionCode="48";
			Updata();
			break;
		case R.id.tv_pick_quxiao:   //取消
			popupWindow.dismiss();						break;
		case R.id.tv_pick_queding:   //确定
			// Only the field chosen by type changes; the other date and its string keep their
			// values.
			Calendar calendar = Calendar.getInstance();
			if(type==1){
				// year stays 0 until the picker of this popup reports a change.
				if(year==0){
				  // Calendar.MONTH is 0-based, hence the +1. Nothing is zero-padded, so the fifth
				  // day of the third month ends in "-3-5".
				  stime=calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DATE);
				  starttiem.setText(calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DATE));
				}else{
				  // month was already made 1-based in onDateChanged.
				  stime=year+"-"+month+"-"+day;
				  starttiem.setText(year+"-"+month+"-"+day);
				}
			}else if(type==2){
				if(year==0){
				etime=calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DATE);
				endtime.setText(calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DATE));
				}else{
					 endtime.setText(year+"-"+month+"-"+day);
					 etime=year+"-"+month+"-"+day;
				}
			}
			popupWindow.dismiss();
			break;

		default:
			break;
		}
		
	}
	/**
	 * Checks run in order (title, content, network, start date, end date) and only the first
	 * failure is reported. Common.isConnNetWork must return 3 to go on.
	 */
	private void Updata() {
		if(mZhuTi.getText().toString().length()==0){
			Toast.makeText(UpdateActivity.this, "主题不能为空", Toast.LENGTH_SHORT).show();
		}else if(mNeiRong.getText().toString().length()==0){
			Toast.makeText(UpdateActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
		}else if(Common.isConnNetWork(UpdateActivity.this)!=3){
			 Toast.makeText(UpdateActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();			
		}else if("".equals(stime)){
			Toast.makeText(this, "请选择活动开始时间", Toast.LENGTH_SHORT).show();
		}else if("".equals(etime)){
			Toast.makeText(this, "请选择活动结束时间", Toast.LENGTH_SHORT).show();
		}
		
		else{
			
			// Common.sign is set on the UI thread before the worker starts; the "sign" value
			// itself is computed later inside run().
			Common.sign=Common.agent_id +Common.mChaXunKey;
			final String url=Common.edit_activity();    //修改活动的链接
				
			// The request runs off the UI thread, and its result comes back only through handler
			// messages.
			new Thread(){
				@SuppressWarnings("unchecked")
				public void run(){
					Map map=new HashMap();
					// Only edit mode ("typel" is "1") sends id and status; in add mode no id is
					// sent.
					if("1".equals(getIntent().getStringExtra("typel"))){
						 map.put("id",ChunaZhi.HuoDongId);//活动ID
						 map.put("status", status);  //状态
					 }
					map.put("title", mZhuTi.getText().toString());//主题
					map.put("desc", mNeiRong.getText().toString());//描述
					map.put("starttime", stime);//活动开始时间
					map.put("endtime", etime);   //活动结束时间
					map.put("agent_id", Common.agent_id);
					map.put("sign", Common.get32MD5Str());
					  String reslt=HttpUtil.doPost(url, map);      //获取POST请求数据
                      // A null response or missing JSON key is answered as a refusal (536).
                      if(reslt==null){
                    	  handler.sendEmptyMessage(536);
                      }else{
    						try {
								JSONObject json=new JSONObject(reslt);
								// getString also turns a numeric status into text, so both 1 and
								// "1" count as success.
								String status = json.getString("status");
								// msg1 is set before the code is sent, so the handler reads the
								// text of this response.
								msg1 = json.getString("info");
								if("1".equals(status)){
									  handler.sendEmptyMessage(531);
								  }else{
									  handler.sendEmptyMessage(536);
								  } 
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(536);
							}  				  											
                      }
				}
			}.start();
			
		}
	}
private void pop(){
	// Each call builds a new popup and picker. popupWindow keeps only the newest one, which the
	// cancel and OK cases dismiss.
	view =getLayoutInflater().inflate(R.layout.item_datapck, null);
	popupWindow=new PopupWindow(view,LayoutParams.FILL_PARENT,
			LayoutParams.WRAP_CONTENT);
	popupWindow.showAtLocation((View) findViewById(R.id.tv_back_t4),
			Gravity.BOTTOM, 0, 0);
	TextView queding = (TextView) view.findViewById(R.id.tv_pick_queding);
	TextView quxiao = (TextView) view.findViewById(R.id.tv_pick_quxiao);
	DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_pick);
	//创建一个日历对象，获取当前时间
			 Calendar calendar = Calendar.getInstance();
		 // This local year shadows the field; the field is written as this.year below.
		 int year = calendar.get(Calendar.YEAR);
		 int monthOfYear =calendar.get(Calendar.MONTH);
		 int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		  
		  // The picker opens on today; the fields change only on a user change.
		  this.year = 0;
		  // Example: opening on today and pressing OK without scrolling leaves year at 0, so the
		  // OK case builds the string from a fresh Calendar instead.
		  datePicker.init(year, monthOfYear, dayOfMonth, new OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				UpdateActivity.this.year =year;
				// DatePicker months are 0-based, so a reported 2 is stored as 3.
				UpdateActivity.this.month=monthOfYear+1;
				UpdateActivity.this.day=dayOfMonth;
			}
		});
	  // Both popup buttons go to this activity's onClick, which tells them apart by id.
	  quxiao.setOnClickListener(this);
	  queding.setOnClickListener(this);
}
	

}
