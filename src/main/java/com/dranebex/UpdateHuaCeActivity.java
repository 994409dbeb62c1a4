/*
 * Edits or creates a red-packet album entry and posts it to the server. When the intent extra
 * "Type" is "1", the title, content, dates and id come from intent extras; otherwise the form
 * starts empty. A popup at the bottom of the screen holds a DatePicker that fills the start or end
 * date. edit_jt checks the form, then posts it on a worker thread that sends 512 or 1024 to a
 * handler on the UI thread. mType_baocun records which button started the submit and decides the
 * screen opened on success.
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

public class UpdateHuaCeActivity extends Activity implements OnClickListener {
	private LinearLayout mBack;
	/**
	 * mBaocunxiugai uses the updata_tv_addgift id and is relabelled in code for adding an album.
	 */
	private TextView mBaocunxiugai, mTitle, mStarttiem, mEndtime;
	private Button mFinish;
	private EditText mZhuTi, mNeiRong;
	private PopupWindow popupWindow;
	private int type; // 确定是开始时间还是结束时间
	private String stime = "", etime = "";
	private int year, month, day;// 选择年月日
	/**
	 * mType_baocun is "baocun" for save or "addhuace" for add; it is null until a submit button is
	 * pressed.
	 */
	private String msg1, mType_baocun;
	/**
	 * Created with the activity on the UI thread, so handleMessage runs there and can show toasts
	 * and start screens.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 512) { // 提交成功
				// Both callers of edit_jt set mType_baocun first, so it is non-null when a result
				// arrives.
				if(mType_baocun.equals("baocun")){
					Toast.makeText(UpdateHuaCeActivity.this, msg1, 3000).show();
					startActivity(new Intent(UpdateHuaCeActivity.this,
							YaolockActivity.class));
				}else if(mType_baocun.equals("addhuace")){
					// Adding an album opens the album list without a toast.
					startActivity(new Intent(UpdateHuaCeActivity.this,
							HuaceListActivity.class));
				}
			}else if(msg.what == 1024){ // 提交未成功
				// On failure the server's "info" text is shown, for a save and for adding pages.
				Toast.makeText(UpdateHuaCeActivity.this, msg1, 3000).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_update_huace);
		InItView();
	}

	private void InItView() {
		mBack = (LinearLayout) findViewById(R.id.tv_back_t4);
		mBaocunxiugai = (TextView) findViewById(R.id.updata_tv_addgift);
		mFinish=(Button) findViewById(R.id.bt_right_4);
		mZhuTi=(EditText) findViewById(R.id.et_updata_zhuti);
		mNeiRong=(EditText) findViewById(R.id.et_updata_neirong);
		mTitle=(TextView) findViewById(R.id.tv_title_4);
		mStarttiem=(TextView) findViewById(R.id.tv_updata_starttime);
		mEndtime=(TextView) findViewById(R.id.tv_updata_endtime);
		mTitle.setText("红包画册");
		mBaocunxiugai.setText("添加红包画册");
		mFinish.setText("保存");
		mFinish.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
		mStarttiem.setOnClickListener(this);
		mEndtime.setOnClickListener(this);
		mFinish.setOnClickListener(this);
		mBaocunxiugai.setOnClickListener(this);
		// Edit mode copies the extras into both the views and stime/etime. A save without opening
		// the picker therefore sends the original dates.
		if("1".equals(getIntent().getStringExtra("Type"))){
			mZhuTi.setText(getIntent().getStringExtra("Title"));
			mNeiRong.setText(getIntent().getStringExtra("Content"));
			mStarttiem.setText(getIntent().getStringExtra("StartTime"));
			mEndtime.setText(getIntent().getStringExtra("EndTime"));
			stime=getIntent().getStringExtra("StartTime");
			etime= getIntent().getStringExtra("EndTime");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_updata_starttime: // 设置画册开始时间
			// type picks which date the OK case writes; both date fields share it.
			type = 1;
			TimePop();
			break;
		case R.id.tv_updata_endtime: // 设置画册结束时间
			type = 2;
			TimePop();
			break;
		case R.id.updata_tv_addgift: // 添加红包画册
			// Adding submits the album first; the list opens only on success (512).
			mType_baocun="addhuace";
			edit_jt();
			break;
		case R.id.tv_back_t4:
			finish();
			break;
		case R.id.bt_right_4:        //保存
			mType_baocun="baocun";
			edit_jt();
			break;

		case R.id.tv_pick_quxiao: // 取消
			popupWindow.dismiss();
			break;
		case R.id.tv_pick_queding: // 确定
			// Only the field chosen by type changes; the other date keeps its value.
			Calendar calendar = Calendar.getInstance();
			if (type == 1) {
				// year stays 0 until the picker of this popup reports a change.
				if (year == 0) {
					// Calendar.MONTH is 0-based, hence the +1. With no padding, the ninth day of
					// the third month ends in "-3-9".
					stime = calendar.get(Calendar.YEAR) + "-"
							+ (calendar.get(Calendar.MONTH) + 1) + "-"
							+ calendar.get(Calendar.DATE);
					mStarttiem.setText(calendar.get(Calendar.YEAR)
							+ "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
							+ calendar.get(Calendar.DATE));
				} else {
					// month was already made 1-based in onDateChanged.
					stime = year + "-" + month + "-" + day;
					mStarttiem.setText(year + "-" + month + "-" + day);
				}
			} else if (type == 2) {
				if (year == 0) {
					etime = calendar.get(Calendar.YEAR) + "-"
							+ (calendar.get(Calendar.MONTH) + 1) + "-"
							+ calendar.get(Calendar.DATE);
					mEndtime.setText(calendar.get(Calendar.YEAR)
							+ "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
							+ calendar.get(Calendar.DATE));
				} else {
					mEndtime.setText(year + "-" + month + "-" + day);
					etime = year + "-" + month + "-" + day;
				}
			}
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	private void TimePop() {
		// Each call builds a new popup and picker. popupWindow keeps only the newest one, which
		// the cancel and OK cases dismiss.
		View view = getLayoutInflater().inflate(R.layout.item_datapck, null);
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.showAtLocation((View) findViewById(R.id.tv_back_t4), Gravity.BOTTOM, 0,
				0);
		TextView queding = (TextView) view.findViewById(R.id.tv_pick_queding);
		TextView quxiao = (TextView) view.findViewById(R.id.tv_pick_quxiao);
		DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_pick);
		// 创建一个日历对象，获取当前时间
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int monthOfYear = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

		// Reset so that a date moved in an earlier popup is not reused. The listener sets year
		// again only when the user moves this picker.
		this.year = 0;
		datePicker.init(year, monthOfYear, dayOfMonth,
				new OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						UpdateHuaCeActivity.this.year = year;
						// Stored 1-based, so a reported month of 11 becomes 12.
						UpdateHuaCeActivity.this.month = monthOfYear + 1;
						UpdateHuaCeActivity.this.day = dayOfMonth;
					}
				});
		// Both buttons route to onClick and are told apart by id.
		quxiao.setOnClickListener(this);
		queding.setOnClickListener(this);
	}

	// 提交画册信息
	private void edit_jt() {
		// The network is checked first here, then title, content, start date and end date, and
		// only the first failure is shown. isConnNetWork must return 3 to continue.
		if (Common.isConnNetWork(UpdateHuaCeActivity.this) != 3) {
			Toast.makeText(UpdateHuaCeActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();
		}else 	if (mZhuTi.getText().toString().length() == 0) {
			Toast.makeText(UpdateHuaCeActivity.this, "主题不能为空", Toast.LENGTH_SHORT).show();
		}else if (mNeiRong.getText().toString().length() == 0) {
			Toast.makeText(UpdateHuaCeActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
		}else if ("".equals(stime)) {
			Toast.makeText(this, "请选择画册开始时间", Toast.LENGTH_SHORT).show();
		}else if ("".equals(etime)) {
			Toast.makeText(this, "请选择画册结束时间", Toast.LENGTH_SHORT).show();
		}else {

			// Common.sign is assigned on the UI thread before the worker computes the "sign"
			// value.
			Common.sign = Common.agent_id + Common.mChaXunKey;
			final String url = Common.edit_jt();

			new Thread() {
				@SuppressWarnings("unchecked")
				public void run() {

					Map map = new HashMap();
					// Only edit mode sends the "Id" extra as id; no status field is sent for
					// albums.
					if ("1".equals(getIntent().getStringExtra("Type"))) {
						map.put("id", getIntent().getStringExtra("Id"));
					}
					map.put("title", mZhuTi.getText().toString());
					map.put("desc", mNeiRong.getText().toString());
					map.put("starttime", stime);
					map.put("endtime", etime);
					map.put("agent_id", Common.agent_id);
					map.put("sign", Common.get32MD5Str());
					String reslt = HttpUtil.doPost(url, map);
					// A null response, a non-JSON body or a missing "status"/"info" key sends 1024
					// with the network text.
					if (reslt != null) {
						try {
							JSONObject json = new JSONObject(reslt);
							// getString also turns a numeric status into text, so both 1 and "1"
							// count as success.
							String status = json.getString("status");
							// msg1 is written before the message is sent, so the handler shows the
							// server's info text on success and refusal alike.
							msg1 = json.getString("info");
							if ("1".equals(status)) {
								handler.sendEmptyMessage(512);
							} else {
								handler.sendEmptyMessage(1024);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							msg1 = "网络不可用";
							handler.sendEmptyMessage(1024);
						}
					} else {
						msg1 = "网络不可用";
						handler.sendEmptyMessage(1024);
					}
				}
			}.start();
		}
	}
}
