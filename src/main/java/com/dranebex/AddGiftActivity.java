/*
 * Screen for creating or editing a gift record and deleting it, driven by static state in ChunaZhi
 * and Common. onCreate binds the views, then zhi() either sets both delivery flags to "0" or
 * copies the stored gift into the form. Checkbox taps flip the is_express and is_store flags and,
 * through message(), collect the freight, xyz and yxq values into fields chosen by type. The image
 * path runs from gallery or camera to a 1:1 crop written to cropFile and then to a preview, and
 * gtpostimage() later uploads that file with the form. Save and delete post signed requests and,
 * on status "1", return to GiftlistActivity and finish.
 */
package com.dranebex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Handles clicks for every registered view itself through onClick, and the request codes below tie
 * each startActivityForResult call to its branch in onActivityResult.
 */
public class AddGiftActivity extends Activity implements View.OnClickListener {
	
	private LinearLayout mBack;
	private LinearLayout llwuliu;
	private LinearLayout llshangmen;
	private TextView mTitle;
	private ImageView mTu;
	private ImageView wuliu;
	private ImageView shangmen;
	private ImageView xyz;
	private ImageView yxq;
	private Button mOk;
	private EditText mName;
	private EditText mShuliang;
	private EditText mDanwei;
	private EditText mShuoming;
	private EditText mGuzhi;
	private Button shanchu;
	/**
	 * Delivery flags sent as is_express and is_store. They stay "" until zhi() or a tap sets them,
	 * then hold "0" or "1". Both at "0" blocks saving, while "" does not.
	 */
	private String is_express = "";
	private String is_store = "";
	Bitmap bitmap;
	private File tempFile;
	/**
	 * Selects which field message() fills: 1 for yunfei, 3 for xingyz, 4 for youxq. It is reset to
	 * 0 after a confirmed entry.
	 */
	private int type;
	/**
	 * Values typed into the message() dialog. gtpostimage() adds them to every save as transport,
	 * indate and luck, whatever the checkbox states.
	 */
	private String yunfei;
	private String status;
	private String msg1;
	private String xingyz;
	private String youxq;
	/* 请求识别码 */
	private static final int CAMERA_REQUEST_CODE = 2;
	private static final int RESULT_REQUEST_CODE = 3;
	private static final int IMAGE_REQUEST_CODE = 0;
	
	/**
	 * The timestamp is taken once per instance when fields initialise, so each instance crops into
	 * its own file. For example, a time of "123" gives the name "1231.jpg". Repeated crops in one
	 * instance overwrite that file.
	 */
	String time = String.valueOf(Calendar.getInstance().getTimeInMillis());
	public final String IMAGE_FILE_NAME_TEMP = time + "1" + ".jpg";

	public static final String IMAGE_FILE_NAME = "faceImage.jpg";
	/**
	 * Camera output target with a fixed name, so each capture replaces the previous one.
	 */
	private File file = new File(Environment.getExternalStorageDirectory(),
			IMAGE_FILE_NAME);
	private File cropFile =new File(Environment.getExternalStorageDirectory(),
			IMAGE_FILE_NAME_TEMP);
	/**
	 * Crop destination shared by startPhotoZoom, setImageToView and the upload in gtpostimage.
	 */
	private Uri imageCropUri=Uri.fromFile(cropFile);
	
	private Uri imageUri;
	/**
	 * Order matters: index 0 is the gallery and index 1 the camera in showDialog's switch.
	 */
	private String[] items = new String[] { "选择本地图片", "拍照" };

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_add_gift);
		YaolockApplication.getInstance().addActivity(this);
		// initview must run before zhi, which writes into the views that initview looks up.
		initview();
		zhi();
	}

	private void initview() {
		mTitle = (TextView) findViewById(R.id.tv_title_4);
		mBack = (LinearLayout) findViewById(R.id.tv_back_t4);
		shanchu = (Button) findViewById(R.id.bt_right_4);
		mTu = (ImageView) findViewById(R.id.iv_addgift_tu);
		mName = (EditText) findViewById(R.id.et_addgift_name);
		mShuliang = (EditText) findViewById(R.id.et_addgift_kucun);
		mDanwei = (EditText) findViewById(R.id.et_addgift_danwei);
		mShuoming = (EditText) findViewById(R.id.et_addgift_shuoming);
		mGuzhi = (EditText) findViewById(R.id.et_addgift_guzhi);
		mOk = (Button) findViewById(R.id.iv_giftadd_ok);
		wuliu = (ImageView) findViewById(R.id.iv_addgift_wuliu);
		shangmen = (ImageView) findViewById(R.id.iv_addgift_shangmen);
		llwuliu = (LinearLayout) findViewById(R.id.ll_addgift_wuliu);
		llshangmen = (LinearLayout) findViewById(R.id.ll_addgift_shangmen);
		xyz = (ImageView) findViewById(R.id.iv_addgift_xingyunzhi);
		yxq = (ImageView) findViewById(R.id.iv_addgift_youxiaoqi);
		
		shanchu.setText("删除");
		
		// Only giftMode 2 gets the edit title and the delete button. zhi() prefills for any value
		// other than 1, so the two checks differ for other values.
		if(ChunaZhi.giftMode==2){
			mTitle.setText("修改礼品");
			shanchu.setVisibility(View.VISIBLE);
		}else{
			mTitle.setText("添加礼品");
			shanchu.setVisibility(View.GONE);
		}
		
		shanchu.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mOk.setOnClickListener(this);
		mTu.setOnClickListener(this);
		llwuliu.setOnClickListener(this);
		llshangmen.setOnClickListener(this);
		xyz.setOnClickListener(this);
		yxq.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back_t4:
			// Leaving resets giftMode to 1 so the next opening starts in add mode. A styemps of
			// "2" picks list type "2", and any other value picks "1".
			ChunaZhi.giftMode=1;
			
			Intent intent =new Intent();
			if(ChunaZhi.styemps.equals("2")){
				intent.putExtra("type", "2");
			}else{
				intent.putExtra("type", "1");
			}
			
			intent.setClass(this, GiftlistActivity.class);
			startActivity(intent);
			finish();
			break;

		case R.id.ll_addgift_wuliu:
			 // Unchecking only clears the flag, and yunfei keeps its last value. Checking from "0"
			 // or "" also opens the freight dialog with type 1.
			 if("1".equals(is_express)){
					wuliu.setImageResource(R.drawable.bg_gouxuan_n);
					is_express = "0";
			 }else if("0".equals(is_express)){
					type = 1;
					wuliu.setImageResource(R.drawable.bg_gouxuan_p);
					is_express = "1";
				    message();
			 }else if("".equals(is_express)){
				    type = 1;
					wuliu.setImageResource(R.drawable.bg_gouxuan_p);
					is_express = "1";
				    message();
			 }
			break;
		case R.id.ll_addgift_shangmen:
			// Same toggle as the express box, but with no value dialog.
			if("1".equals(is_store)){
				shangmen.setImageResource(R.drawable.bg_gouxuan_n);
				is_store = "0";
			}else if("0".equals(is_store)){
				shangmen.setImageResource(R.drawable.bg_gouxuan_p);
				is_store = "1";
			}else if("".equals(is_store)){
				shangmen.setImageResource(R.drawable.bg_gouxuan_p);
				is_store = "1";
			}
			break;
		case R.id.iv_giftadd_ok:
			 gtpostimage(); // 添加礼品
			 break;

		case R.id.iv_addgift_tu:
			showDialog(); // 显示选择头像
			break;

		case R.id.bt_right_4:
			 DleteTankuang();
			 break;

		case R.id.iv_addgift_xingyunzhi:
			// The checked image is drawn only when ChunaZhi.giftxyz is empty. The dialog opens on
			// each tap, prefilled with xingyz.
			if("".equals(ChunaZhi.giftxyz)){
				xyz.setImageResource(R.drawable.bg_gouxuan_p);
			 }
			 type = 3;
		     message();
			 break;

		case R.id.iv_addgift_youxiaoqi:
			// Same pattern as the box above, using ChunaZhi.giftyxq and youxq with type 4.
			if("".equals(ChunaZhi.giftyxq)){
				yxq.setImageResource(R.drawable.bg_gouxuan_p);
			 }
			 type = 4;
			 message();
			 break;
		}
	}
	
	/**
	 * giftMode 1 means add mode with both delivery flags at "0". Any other value prefills from
	 * ChunaZhi, which then needs non-null giftxyz and giftyxq.
	 */
	private void zhi() {
		if(ChunaZhi.giftMode==1){
			 is_store = "0";
			 is_express = "0";
		}else{
		
        mName.setText(ChunaZhi.gifename);
        
		mShuliang.setText(ChunaZhi.gifestore);
		mDanwei.setText(ChunaZhi.gifeunit);
		mShuoming.setText(ChunaZhi.desc);
		mGuzhi.setText(ChunaZhi.gifeappraisement);

		x.image().bind(mTu , ChunaZhi.gife_img,Common.getCircular());
		
		// Values other than "0" or "1" leave the flag at its initial "" and the checkbox image as
		// the layout draws it.
		if("1".equals(ChunaZhi.is_express)){
			is_express = "1";
			// Freight is copied only when express is on.
			yunfei =ChunaZhi.giftyunfei;
			wuliu.setImageResource(R.drawable.bg_gouxuan_p);
		}else if("0".equals(ChunaZhi.is_express)){
			is_express = "0";
			wuliu.setImageResource(R.drawable.bg_gouxuan_n);
		}
		
		if("1".equals(ChunaZhi.is_store)){
			is_store = "1";
			shangmen.setImageResource(R.drawable.bg_gouxuan_p);
		}else if("0".equals(ChunaZhi.is_store)){
			is_store = "0";
			shangmen.setImageResource(R.drawable.bg_gouxuan_n);
		}
		
		// A non-empty stored value becomes the dialog default and is resent on save.
		if(!ChunaZhi.giftxyz.equals("")){
			xingyz = ChunaZhi.giftxyz;
			xyz.setImageResource(R.drawable.bg_gouxuan_p);
		}else if(ChunaZhi.giftxyz.equals("")){
			xyz.setImageResource(R.drawable.bg_gouxuan_n);
		}
		
		if(!ChunaZhi.giftyxq.equals("")){
			youxq = ChunaZhi.giftyxq;
			yxq.setImageResource(R.drawable.bg_gouxuan_p);
		}else if(ChunaZhi.giftyxq.equals("")){
			yxq.setImageResource(R.drawable.bg_gouxuan_n);
		}
		}
	}

	private void gtpostimage() {
		String weburl;
		// Only a result of 3 from isConnNetWork counts as connected. Any other value shows the
		// no-network toast.
		if(Common.isConnNetWork(this)==3){
			// Both flags at "0" are rejected. A flag still at "" counts as chosen.
			if("0".equals(is_express) && "0".equals(is_store)){
				Toast.makeText(this, "请选择领取方式", 3000).show();
			}else{
				//1 姓名不能为空 2 库存不能为空 3 单位不能为空4估值不能为空
				if(mName.getText().toString().length()==0){
					Toast.makeText(this, "请输入礼品名称", 3000).show();
				}else if(mShuliang.getText().toString().length()==0){
					Toast.makeText(this, "请输入礼品数量", 3000).show();
				}else if(mDanwei.getText().toString().length()==0){
					Toast.makeText(this, "请输入礼品单位", 3000).show();
				}else if(mGuzhi.getText().toString().length()==0){
					Toast.makeText(this, "请输入礼品估值", 3000).show();
				}else{
					// Rebuilt on each submission, ahead of the get32MD5Str() call that fills the
					// sign parameter.
					Common.sign = Common.agent_id +Common.mChaXunKey;
					
					if(ChunaZhi.giftMode==2){
						weburl =Common.update_present();//修改
					}else{
						weburl =Common.AddGift();//添加
					}
					RequestParams params =new RequestParams(weburl);
					// File.length() is 0 when the crop file does not exist, so an image is
					// attached only after a crop has been written.
					if(cropFile.length()>0){
						params.addBodyParameter("gife_img", cropFile);
					}
					if(ChunaZhi.giftMode==2){
						// Edits identify the record by ChunaZhi.OthreId, and adds send no id.
						params.addParameter("id", ChunaZhi.OthreId);
					}
					params.addParameter("gifename", mName.getText().toString());
					params.addParameter("gife_store", mShuliang.getText().toString());
					params.addParameter("gife_unit", mDanwei.getText().toString());
					params.addParameter("appraisement", mGuzhi.getText().toString());
					params.addParameter("desc", mShuoming.getText().toString());
					params.addParameter("is_express", is_express);
					params.addParameter("is_store", is_store);
					params.addParameter("transport", yunfei);
					params.addParameter("indate", youxq);
					params.addParameter("luck", xingyz);
					params.addParameter("agent_id", Common.agent_id);
					params.addParameter("sign", Common.get32MD5Str());
					// The reply is handled in this callback. onError shows the no-network toast,
					// and cancel and finish do nothing.
					x.http().post(params,new Callback.CommonCallback<String>() {
								private String result = null;
								private boolean hasError = false;
								public boolean onCache(String result) {
									this.result = result;
									return false;
								}
								@Override
								public void onCancelled(Callback.CancelledException cex) {
								}
								@Override
								public void onError(Throwable ex,boolean isOnCallback) {
									Toast.makeText(AddGiftActivity.this, R.string.noNetWork, 3000).show();
								}
								@Override
								public void onFinished() {
								}
								@Override
								public void onSuccess(String result) {
									if (result != null) {
										this.result = result;
										String status = null;
										JSONObject jsonObject = null;
										try {
											// getString throws JSONException when status or info
											// is missing. That case is only printed, with no
											// toast.
											jsonObject = new JSONObject(result);
											status = jsonObject.getString("status");
											msg1 = jsonObject.getString("info");
											// Success mirrors the back button: it resets to add
											// mode, reopens the list with the type from styemps,
											// and finishes.
											if ("1".equals(status)) {
												Toast.makeText(AddGiftActivity.this, msg1, 3000).show();
												ChunaZhi.giftMode=1;
												Intent intent =new Intent();
												if(ChunaZhi.styemps.equals("2")){
													intent.putExtra("type", "2");
												}else{
													intent.putExtra("type", "1");
												}
												intent.setClass(AddGiftActivity.this, GiftlistActivity.class);
												startActivity(intent);
												finish();
											}else{
												Toast.makeText(AddGiftActivity.this, msg1, 3000).show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										} 
									}
								}
							});
				}
			}
		}else{
			Toast.makeText(this, R.string.noNetWork, 3000).show();
		}
	}

	
	
/**
 * 选择头像的提示框
 */
    private void showDialog() {
		// Choosing an item starts the picker, and its result returns to onActivityResult under
		// that item's request code.
		new AlertDialog.Builder(this).setTitle("设置头像")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent intentFromGallery = new Intent(
									Intent.ACTION_PICK, null);
							intentFromGallery.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*"); // 设置文件类型
							startActivityForResult(intentFromGallery,
									IMAGE_REQUEST_CODE);
							break;
						case 1:

							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// 判断存储卡是否可以用，可用进行存储
							if (hasSdcard()) {
							
								// With storage mounted, the photo is written to file through
								// imageUri instead of being returned in the intent. Without
								// storage no output target is set, and onActivityResult then shows
								// a toast instead of cropping.
								intentFromCapture.putExtra("return-data", false);
							    imageUri = Uri.fromFile(file);
							    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);						
							    intentFromCapture.putExtra("noFaceDetection", true);
							}
							startActivityForResult(intentFromCapture,
									CAMERA_REQUEST_CODE);
							break;
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();

	}
	/**
	 * 检查设备是否存在SDCard的工具方法
	 */
    private boolean hasSdcard() {
		// True only for MEDIA_MOUNTED, so read-only or removed storage gives false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候
		if (resultCode != RESULT_CANCELED) {

			// Gallery and camera results both feed startPhotoZoom, and only the crop result
			// updates the preview.
			switch (requestCode) {

			case IMAGE_REQUEST_CODE:
				// The picked image's URI comes from the returned intent.
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:

				if (hasSdcard()) {
                    // The image is read from imageUri, which was set when the capture started.
                    startPhotoZoom(imageUri);
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！",Toast.LENGTH_SHORT).show();
				}

				break;
			case RESULT_REQUEST_CODE:
				// 图片解析成Bitmap对象
				if (data != null) {
					// 向ImageView视图设置图片
					setImageToView(data);
				}
				break;
			}
		}
	}
	/**
	 * 选择本地图片裁剪
	 * @param uri
	 */
    public void startPhotoZoom(Uri uri) {

		// Sends the crop action string. The output goes to imageCropUri as a 400 by 400 JPEG, and
		// with return-data false the image comes back through that file rather than the intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 400);
		intent.putExtra("output", imageCropUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());//返回格式
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", false);
		// Completion lands in onActivityResult as RESULT_REQUEST_CODE.
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}
	  /**
     * 将进行剪裁后的图片显示到UI界面上
     */
	private void setImageToView(Intent data) {
		data.getExtras();
		
		Bitmap bitmap;
		// Reads the crop from imageCropUri, not from the intent, because the crop was requested
		// with return-data false. Any failure, such as a missing file, is printed and the preview
		// stays as it was.
		try {
			InputStream in = getContentResolver().openInputStream(imageCropUri);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// For example, a 400 by 400 crop decoded at 4 bytes per pixel logs 640000.
			Log.d("size", String.valueOf(bitmap.getByteCount()));
			mTu.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Builds a non-cancelable input dialog whose label and default value depend on type. The title
	 * stays the freight label for every type.
	 */
	public void message(){
		AlertDialog.Builder builder =new AlertDialog.Builder(this);
		builder.setTitle("运  费 :");
		View view =LayoutInflater.from(this).inflate(R.layout.item_dialog, null);
		final EditText shuzhi =(EditText) view.findViewById(R.id.et_gift_kuaidigongsi);
		TextView wenben =(TextView) view.findViewById(R.id.tv_item_dialog);
		if(type == 1){
			shuzhi.setText(yunfei);
		}else if(type == 3){
			wenben.setText("请输入幸运值:");
			shuzhi.setText(xingyz);
		}else if(type == 4){
			wenben.setText("请输入有效期:");
			shuzhi.setText(youxq);
		}
		builder.setCancelable(false);
		builder.setView(view);
		
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Empty input only shows a toast. The dialog still closes and type keeps its
				// value.
				if(shuzhi.getText().toString().length()==0){
					Toast.makeText(AddGiftActivity.this, "请输入数值", 3000).show();
				}else{
					if(type == 1){
						yunfei = shuzhi.getText().toString();
					}else if(type == 3){
						xingyz = shuzhi.getText().toString();
					}else if(type == 4){
						youxq = shuzhi.getText().toString();
					}
				    // type goes back to 0 only after a value is stored.
				    type = 0;
				}
			}
		});
		// Cancel leaves the stored value and type untouched.
		builder.setNegativeButton("取消", null);
		builder.show();
		
	}
	
	/**
	 * Deletes ChunaZhi.OthreId with the same connectivity check and signing as saving.
	 */
	private void del_present() {
		String weburl;
		if(Common.isConnNetWork(this)==3){
			weburl =Common.del_present();
			Common.sign = Common.agent_id +Common.mChaXunKey;
			RequestParams  params =new RequestParams(weburl);
			params.addParameter("id", ChunaZhi.OthreId);
			params.addParameter("agent_id", Common.agent_id);
			params.addParameter("sign", Common.get32MD5Str());
			x.http().post(params,new Callback.CommonCallback<String>() {
						@Override
						public void onCancelled(Callback.CancelledException cex) {
						}
						@Override
						public void onError(Throwable ex,boolean isOnCallback) {
							Toast.makeText(AddGiftActivity.this, R.string.noNetWork, 3000).show();
						}
						@Override
						public void onFinished() {
						}
						@Override
						public void onSuccess(String result) {
							try {
								if (result != null) {
									JSONObject jsonObject = new JSONObject(result);
									String status = jsonObject.getString("status");
									String msg1 = jsonObject.getString("info");
									if ("1".equals(status)) {
										Toast.makeText(AddGiftActivity.this, msg1, 3000).show();
										// The destination list comes from the launching intent's
										// "going" extra, not from styemps. "lipin" opens type "1",
										// "lipinku" opens type "2", and any other value just
										// finishes.
										if("lipin".equals(getIntent().getStringExtra("going"))){
											Intent intent = new Intent();
											intent.putExtra("type", "1");
											intent.setClass(AddGiftActivity.this,GiftlistActivity.class);
											startActivity(intent);
										}else if("lipinku".equals(getIntent().getStringExtra("going"))){
											Intent intent = new Intent();
											intent.putExtra("type", "2");
											intent.setClass(AddGiftActivity.this,GiftlistActivity.class);
											startActivity(intent);
										}
										finish();
									}else{
										Toast.makeText(AddGiftActivity.this, msg1, 3000).show();
									}
								}
							} catch (JSONException e) {
								// A malformed reply is only printed.
								e.printStackTrace();
							}
						
						}
					});
		}else{
			Toast.makeText(this, R.string.noNetWork, 3000).show();
		}
	}
	
	
	
	/**
	 * 删除礼品弹框
	 */
	private void DleteTankuang() {
		// Deletion runs only from the confirm button, and cancel just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定删除礼品？");
		
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				del_present();
			}
		});
		builder.show();
	}
	
	
}
