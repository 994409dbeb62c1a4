/*
 * A withdrawal screen, hosted as a fragment, that shows the balance held in Common, asks the
 * server for a verification code, and submits a withdrawal once an amount of at least 5 and no
 * more than that balance is entered. Both requests post form maps from worker threads and report
 * back through one Handler by message code, with the server's "info" text passed in the shared
 * msg1 field. A long press on the QR image opens a popup whose confirm action screenshots the
 * window to external storage, decodes a QR code from that file with ZXing, and opens
 * WithdrawalsContentActivity when text is found. A separate button sends a WeChat SDK login
 * request.
 */
package com.dranebex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dranebex.httputil.HttpUtil;
import com.dranebex.httputil.TimeCountUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds the layout in onCreateView, and then user actions call the request methods, which send
 * message codes to the handler. Fields read by worker threads or handler callbacks (time, msg1,
 * file) are shared across threads without locking.
 */
public class WithdrawalsWalletActivity extends Fragment implements View.OnLongClickListener,View.OnClickListener{
	private EditText code; // 验证码
	private EditText money; // 提现金额
	private TextView phone; // 手机号
	private TextView mAllMoeny;
	private ImageButton mBack;
	private Button mTiXian; // 提现
	private Button mWXLogin;
	private Button getcode; // 获取验证码按钮
	private TextView ketixian; // 可提现金额
	/**
	 * Timestamp naming the latest screenshot. The decode thread rebuilds the file path from it, so
	 * the path must match what saveCurrentImage wrote.
	 */
	private String time;
	/**
	 * Holds the server "info" text. It is written on a worker thread just before the handler
	 * message that displays it is sent.
	 */
	private String msg1 ;
	
	private IWXAPI api;
	private ImageView erwema;      //二维码图片
	private File file = null;      //二维码截图文件
	private PopupWindow popupWindow;        //二维码截图提示窗口
	private String toast;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_withdrawals_wallet, null);
		
		erwema = (ImageView) view.findViewById(R.id.tx_ewm_n);
		erwema.setOnLongClickListener(this);
		ketixian = (TextView) view.findViewById(R.id.tv_tixian_okmoney); // 可提现金额
		money = (EditText) view.findViewById(R.id.et_tixian_money); // 提现金额
		phone = (TextView) view.findViewById(R.id.et_tixian_tel); // 获取的手机号
		code = (EditText) view.findViewById(R.id.et_tixian_yzm); // 验证码
		getcode = (Button) view.findViewById(R.id.iv_tixian_yzm); // 获取验证码

		mTiXian = (Button) view.findViewById(R.id.bt_tixian_tixian); // 提现按钮
		mWXLogin = (Button) view.findViewById(R.id.bt_weixin_login); // 绑定微信登录按钮

		// Starts as the raw Common.blance text, but after a successful withdrawal Ketixian shows
		// it with a "￥ " prefix.
		ketixian.setText(Common.blance);
		phone.setText(Common.iMyphoneNumber); // 绑定手机号给TextView
		
		getcode.setOnClickListener(this);
		mTiXian.setOnClickListener(this);
		mWXLogin.setOnClickListener(this);
		// Builds the QR popup once per view creation, so onLongClick always finds popupWindow set.
		popwindow();
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_tixian_yzm:     ///    验证码
			GetCode();
			break;
		case R.id.bt_tixian_tixian:      //   提现按钮
			Tixian();
			
			break;
		case R.id.bt_weixin_login:     //    微信登陆
			wxlogin();

			break;

		default:
			break;
		}
	}

	/**
	 * 微信登陆验证并获取个人信息
	 */
	private void wxlogin() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		// The API is created with a null app id on each tap. This method only sends the request,
		// and no authorization result is read in this class.
		api = WXAPIFactory.createWXAPI(getActivity(), null);
		api.sendReq(req);
	}

	/**
	 * 跳转手机号提交页面
	 */
	private void havephone() {
		if (Common.phone.length() == 0) {
			startActivity(new Intent(getActivity(),
					WithdrawalsContentActivity.class));
			getActivity().finish();
		} else {
			phone.setText(Common.phone);
		}
	}


	/**
	 * 获取验证码
	 */
	private void GetCode() {
		if (money.getText().toString().length() == 0) {
			Toast.makeText(getActivity(), "请输入金额", 3000).show();
		} else {
			// Double.parseDouble throws NumberFormatException when either the typed text or
			// Common.blance is not a number.
			String amountText = money.getText().toString();
			double balance = Double.parseDouble(Common.blance);
			double amount = Double.parseDouble(amountText);

			// Example: with a balance of "20", typing "4.99" shows the under-5 message, "25" shows
			// insufficient balance, and "5" through "20" go on to the request.
			if (amount < 5) {
				Toast.makeText(getActivity(), "提现金额不能小于5元", 3000).show();
			} else if (amount > balance) {
				Toast.makeText(getActivity(), "余额不足", 3000).show();
			} else {
				if (money.getText().toString().length() == 0) {
					Toast.makeText(getActivity(), R.string.noMoney,
							Toast.LENGTH_SHORT).show();
				} else {
					// Only a return value of 3 lets the request go out. Any other value shows the
					// noNetWork string.
					if (Common.isConnNetWork(getActivity()) == 3) {

						// Sets the shared Common.sign to agent_id followed by mChaXunKey before
						// the worker fills the sign field from Common.get32MD5Str().
						Common.sign = Common.agent_id + Common.mChaXunKey;
						final String url = Common.Code();

						new Thread() {
							public void run() {

								Map<String, Object> map = new HashMap<String, Object>();
								map.put("agent_id", Common.agent_id);
								map.put("sign", Common.get32MD5Str());
								String info = HttpUtil.doPost(url, map);
								// If doPost returns null or the JSON fails to parse, no message is
								// sent, so the user gets no feedback and the countdown does not
								// start.
								if (info != null) {
									try {
										JSONObject jsonObject = new JSONObject(
												info);
										String status = jsonObject
												.getString("status");
										msg1 = jsonObject.getString("info");
										// Status "1" starts the code button countdown (531). Any
										// other status shows msg1 (533).
										if ("1".equals(status)) {
											handler.sendEmptyMessage(531);
										} else {
											handler.sendEmptyMessage(533);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							}
						}.start();
					} else {
						Toast.makeText(getActivity(), R.string.noNetWork,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/**
	 * 提现
	 */
	private void Tixian() {

		if (money.getText().toString().length() == 0) {
			Toast.makeText(getActivity(), "请输入" + "提现金额", 3000).show();
		} else {
			String amountText = money.getText().toString();
			double balance = Double.parseDouble(Common.blance);
			double amount = Double.parseDouble(amountText);

			if (amount < 5) {
				Toast.makeText(getActivity(), "提现金额不能小于5元", 3000).show();
			} else if (amount > balance) {
				Toast.makeText(getActivity(), "余额不足", 3000).show();
			} else {
				if (money.getText().toString().length() == 0) {
					Toast.makeText(getActivity(), R.string.noMoney,
							Toast.LENGTH_SHORT).show();
				} else {
					if (Common.isConnNetWork(getActivity()) == 3) {
						// The verification code is checked only after the amount and network
						// checks pass.
						if (code.getText().toString().length() == 0) {
							Toast.makeText(getActivity(), "请输入验证码",
									Toast.LENGTH_SHORT).show();
						} else {
							Common.sign = Common.agent_id + Common.mChaXunKey;
							final String url = Common.Draw();

							new Thread() {
								public void run() {

									Map<String, Object> map = new HashMap<String, Object>();
									// The code and amount are read from the EditTexts inside the
									// worker thread, at send time rather than at tap time.
									map.put("code", code.getText().toString());
									map.put("amount", money.getText()
											.toString());
									map.put("agent_id", Common.agent_id);
									map.put("sign", Common.get32MD5Str());
									String info = HttpUtil.doPost(url, map);
									if (info != null) {
										try {
											JSONObject jsonObject = new JSONObject(
													info);
											String status = jsonObject
													.getString("status");
											msg1 = jsonObject.getString("info");
											// Maps status to a handler code: "1" means success and
											// updates the balance (532), "2" opens the NoOrder
											// dialog (534), and anything else only shows msg1
											// (533).
											if ("1".equals(status)) {
												handler.sendEmptyMessage(532);
											} else if ("2".equals(status)) {
												handler.sendEmptyMessage(534);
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
					} else {
						Toast.makeText(getActivity(), R.string.noNetWork,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/**
	 * 提现后更新可提现金额
	 */
	private void Ketixian() {
		// 获取输入框中的金额
		double amount = Double.valueOf(money.getText().toString());

		// 获取可提现金额
		double balance = Double.valueOf(Common.blance.toString());
		// Shown and stored balance is the old balance minus the typed amount, e.g. 20 - 5.5 shows "￥
		// 14.5".
		double newBalance = balance - amount;
		// Writing back to Common.blance makes later checks in GetCode and Tixian compare against
		// the reduced balance.
		Common.blance = String.valueOf(newBalance);
		ketixian.setText("￥ " + newBalance);

	}

	/**
	 * 长按事件
	 */
	@Override
	public boolean onLongClick(View v) {
		// Returning true consumes the long press, so no click is delivered after it.
		popupWindow.showAtLocation((View) getActivity().findViewById(R.id.tx_ewm_n), Gravity.BOTTOM, 0, 0);
		return true;
	}

	/**
	 * 识别二维码图片
	 */	
	private void saveCurrentImage(){
	// The size of the root decor view, so the capture covers the whole window.
	int w = getActivity().getWindow().getDecorView().getRootView().getWidth();
	int h = getActivity().getWindow().getDecorView().getRootView().getHeight();
	Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	View view = getActivity().getWindow().getDecorView().getRootView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
	// The drawing cache holds the rendered window. It is compressed to the file before the cache
	// is disabled at the end.
	Bitmap temBitmap = view.getDrawingCache();
		// Each capture gets a 14-digit yyyyMMddHHmmss name under /screen, so captures taken in
		// different seconds do not overwrite each other.
		time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		// When external storage is not mounted, nothing is captured or decoded and the user sees
		// no message.
		if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
				.getExternalStorageState())) {
			file = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/screen", time+".png");
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				// PNG is lossless, so the quality value of 100 does not change the output.
				temBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			new Thread(new Runnable() {

				@Override
				public void run() {
					String screenshotPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/screen/"+time+".png";
					final Result result=parseQRcodeBitmap(screenshotPath);
					// Decoding runs off the UI thread; the result is handed back to the UI thread
					// before starting an activity or showing a Toast, unless the user has left.
					handler.post(new Runnable() {

						@Override
						public void run() {
							// The fragment may have been detached while decoding ran, and without
							// an activity the Intent and Toast cannot be built.
							if (getActivity() == null) {
								return;
							}
							if(result!=null) {
								Log.e("2---------",result.toString());
								Common.zxinginfo = result.toString();
								// Only a non-empty decoded text opens WithdrawalsContentActivity,
								// and the text is passed through Common.zxinginfo.
								if(Common.zxinginfo.length()>0){
									startActivity(new Intent(getActivity(), WithdrawalsContentActivity.class));
								}								
							} else {
								Toast.makeText(getActivity(), "无法识别", Toast.LENGTH_LONG).show();
							}
						}
					});
				}
			}).start();
			
			view.setDrawingCacheEnabled(false);
		}
	}

	/***
	 * 解析二维码图片
	 * @param bitmapPath
	 * @return
	 */
	private Result parseQRcodeBitmap(String bitmapPath) {
		// Decodes the QR payload as UTF-8 text.
		Hashtable<DecodeHintType,String> hints=new Hashtable<DecodeHintType,String>();
         hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
         Bitmap bitmap = null;
         BinaryBitmap bmp = null;
         Result result = null;
         BitmapFactory.Options options=new BitmapFactory.Options();
        //设置为true只解析图片的宽高，不加载像素
        options.inJustDecodeBounds = true;
        //bitmap是没有长宽的是null的
        bitmap = BitmapFactory.decodeFile(bitmapPath, options);
        //再次把bitmap设置为false
        options.inJustDecodeBounds = false;
        // Downsamples so the decoded height is near 400 px or above. Example: a 1920 px tall
        // capture gives 1920/400 = 4, so it is loaded at 480 px tall. A height under 400 gives 0,
        // which is raised to 1 (no sampling).
        int be =options.outHeight / 400;
        if(be<=0){
          be = 1;
        }
        options.inSampleSize = be;
        // 获取图片
        bitmap=BitmapFactory.decodeFile(bitmapPath,options);
        // The sampled bitmap is wrapped as a luminance source, then HybridBinarizer turns it into
        // the black-and-white matrix that QRCodeReader scans.
        RGBLuminanceSource rgbLuminanceSource = new RGBLuminanceSource(bitmap);
        bmp = new BinaryBitmap(new HybridBinarizer(rgbLuminanceSource));
        QRCodeReader reader = new QRCodeReader();
			try {
				// Any decode failure, such as no QR code being found, is swallowed and leaves
				// result null, which the caller shows as "无法识别".
				result = reader.decode(bmp,hints);
			} catch (Exception e) {
				// 无法识别时返回null
			}
			
		return result;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getActivity();
		// On RESULT_OK, the "result" extra becomes Common.zxinginfo. Any other result code leaves
		// it unchanged.
		if (resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
				String scanResult = bundle.getString("result");
				Common.zxinginfo = bundle.getString("result");
				Log.e("1---------",scanResult);
				}
		}

//	二维码图片长按弹出的识别窗口
	private void popwindow(){
		View contentView = getActivity().getLayoutInflater().inflate(R.layout.pop_zxing, null);
		// The popup fills the screen and holds two actions: recognize, which dismisses it and then
		// captures and decodes, and cancel, which only dismisses it.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		TextView shibie = (TextView) contentView.findViewById(R.id.tv_zxing_shibie1);
		TextView quxiao = (TextView) contentView.findViewById(R.id.tv_zxing_quxiao1);
		shibie.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				saveCurrentImage();
			}
		});
		quxiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

//	处理验证码和提现请求的结果
	private Handler handler  = new Handler(){
		// The handler binds to the looper of the thread that constructs the fragment, so these
		// branches run there even though the messages come from worker threads.
		public void handleMessage(Message msg) {
			 if(msg.what==531){	
				  // Disables repeat requests while the code button counts down.
				  new TimeCountUtil(getcode, 60000, 1000).start();// 验证码按钮倒计时
			  }else if(msg.what==532){
					Toast.makeText(getActivity(), msg1,Toast.LENGTH_SHORT).show();
					Ketixian(); // 提现余额变动
				}else if(msg.what==533){
					Toast.makeText(getActivity(), msg1,Toast.LENGTH_SHORT).show();
				}  else if(msg.what==534){
					NoOrder();
				}
		};
	};

	private void NoOrder() {
		// The dialog cannot be cancelled, so the user must press the button. Its message is the
		// server text saved in msg1.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("温馨提示");
		builder.setMessage(msg1);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				new Thread() {
					@Override
					public void run() {
						Intent intent = new Intent();
						ComponentName cmp = new ComponentName(
								"com.tencent.mm",
								"com.tencent.mm.ui.LauncherUI");
						intent.setAction(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setComponent(cmp);
						// Launches the WeChat launcher activity as a new task with request code 0.
						// Any result arrives in onActivityResult, which reads only the "result"
						// extra.
						startActivityForResult(intent, 0);
						
					}
				}.start();
			}
		});
		builder.setCancelable(false);
		builder.show();
	
}
}
