/*
 * Lets the user add an entry made of an image, a description and an optional gift. When the
 * launching intent carries Type "1", it instead edits or deletes an existing entry whose fields
 * arrive as intent extras. Gallery and camera images both pass through the system crop activity,
 * and the cropped JPEG written to cropFile is what gets uploaded. A gift is picked in
 * GiftListHcActivity, and its id comes back through onActivityResult into gife_id_result. Save and
 * delete post to URLs from Common through xUtils and, on status "1", return to HuaceListActivity.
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
 * 话策列表(添加话策)
 */
public class AddHuaceActivity extends Activity implements View.OnClickListener {

	public static final String IMAGE_FILE_NAME = "faceImage.jpg";
	/**
	 * Request codes let onActivityResult tell which launched activity is answering: gallery pick,
	 * camera shot, crop, or gift list.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 2;
	private static final int RESULT_REQUEST_CODE = 3;
	private static final int TYPE_REQUEST_CODE = 101;

	private TextView mTitle;
	private LinearLayout mBakc;
	private TextView mGogiftku;
	private LinearLayout mLlAddgift;
	private ImageView mAddpic;
	private ImageView mIvgift;
	private EditText mMiaoshu;
	private Button mBaocun;
	private Button mDelete;

	private Uri imageUri;
	/**
	 * Shown by onFinished of both requests. It is set from the server's info field or to the
	 * no-network string on error, and otherwise keeps whatever the previous request left.
	 */
	private String msg1;//保存提示信息
	/**
	 * Sent as gife_id. It is filled from the intent in edit mode or from the gift list result, and
	 * emptied when the user unticks the gift.
	 */
	private String gife_id_result;

	/**
	 * Holds "Have_Gift", "No_Gift", or empty on a fresh add screen. The gift row toggles only on
	 * an exact "Have_Gift", so empty behaves like "No_Gift".
	 */
	private String Gife_Status="";//礼品选中标识
	/**
	 * The timestamp makes the crop file name differ per activity instance; e.g. time "123" gives
	 * the name "1231.jpg".
	 */
	String time=Calendar.getInstance().getTimeInMillis()+"";//时间戳
	public final String IMAGE_FILE_NAME_TEMP = time+"1"+".jpg";
	/**
	 * Fixed camera output file; the capture writes here and the same Uri is then handed to the
	 * crop step.
	 */
	private File file = new File(Environment.getExternalStorageDirectory(),IMAGE_FILE_NAME);
	/**
	 * File.length() returns 0 while this crop output does not exist, and Add_img uses that to tell
	 * whether a new image was picked.
	 */
	private File cropFile = new File(Environment.getExternalStorageDirectory(),IMAGE_FILE_NAME_TEMP);
	private Uri imageCropUri = Uri.fromFile(cropFile);
	private String[] items = new String[] { "选择本地图片", "拍照" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除默认自带标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 透明状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_addhuace);
		Common.getUserInfo(this);
		YaolockApplication.getInstance().addActivity(this);
		InitView();
	}

	private void InitView() {
		mTitle=(TextView)findViewById(R.id.tv_title_4);
		mGogiftku=(TextView)findViewById(R.id.bt_addhuace_addgift);
		mBakc=(LinearLayout)findViewById(R.id.tv_back_t4);
		mLlAddgift=(LinearLayout)findViewById(R.id.ll_addhuace_addgift);
		mAddpic=(ImageView)findViewById(R.id.iv_addhuace_tu);
		mIvgift=(ImageView)findViewById(R.id.iv_addhuace_addgift);
		mMiaoshu=(EditText)findViewById(R.id.et_addhuace_miaoshu);
		mBaocun=(Button)findViewById(R.id.bt_addhuace_baocun);
		mDelete=(Button)findViewById(R.id.bt_right_4);
		mDelete.setText("删除");

		mBakc.setOnClickListener(this);
		mAddpic.setOnClickListener(this);
		mLlAddgift.setOnClickListener(this);
		mBaocun.setOnClickListener(this);
		mDelete.setOnClickListener(this);

		// Type "1" is edit mode: fields are filled from extras, delete is shown, and the gift name
		// sets the initial tick state.
		if("1".equals((getIntent().getStringExtra("Type")))){
			x.image().bind(mAddpic, getIntent().getStringExtra("img_url"));
			mMiaoshu.setText(getIntent().getStringExtra("title"));
			gife_id_result=getIntent().getStringExtra("gife_id");
			// In edit mode the gifename extra must be present, because its length is read
			// directly; any non-empty name marks the gift as chosen.
			if(getIntent().getStringExtra("gifename").toString().length()>0){
				mGogiftku.setText("   "+getIntent().getStringExtra("gifename"));
				mGogiftku.setTextColor(0xffee9246);
				mIvgift.setImageResource(R.drawable.bg_gouxuan_p);
				Gife_Status="Have_Gift";
			}else {
				Gife_Status="No_Gift";
			}
			mDelete.setVisibility(View.VISIBLE);
			mTitle.setText("页面信息");
		}else{
			mTitle.setText("添加页面");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back_t4:
				finish();
				break;
			case R.id.iv_addhuace_tu:
				showDialog();//这里用弹窗点击选择图片
				break;
			case R.id.ll_addhuace_addgift://点击去添加礼品
				// A chosen gift is cleared along with its id. Otherwise the row is ticked at once
				// and the gift list opens, and onActivityResult undoes the tick if an empty id
				// comes back.
				if("Have_Gift".equals(Gife_Status)){
					gife_id_result="";
					mGogiftku.setTextColor(0xff8b8b8b);
					mIvgift.setImageResource(R.drawable.bg_gouxuan_n);
					mGogiftku.setText("   添加礼品");
					Gife_Status="No_Gift";
				}else{
					mGogiftku.setTextColor(0xffee9246);
					mIvgift.setImageResource(R.drawable.bg_gouxuan_p);
					Gife_Status="Have_Gift";
					startActivityForResult(new Intent(AddHuaceActivity.this,GiftListHcActivity.class),TYPE_REQUEST_CODE);//去礼品库添加
				}
				break;
			case R.id.bt_addhuace_baocun://保存话策
				Add_img();
				break;
			case R.id.bt_right_4://删除
				del_img();
				break;
			default:
				break;
		}
	}
	/**
	 * Checks run in order: network, description, then (only when adding) a cropped image. Edit
	 * mode may save without a new image, in which case no img_url part is sent.
	 */
	private void Add_img() {
		if (Common.isConnNetWork(this)!=3){//判断有没有网
			Toast.makeText(this, R.string.noNetWork, 3000).show();
		}else {
			if(mMiaoshu.getText().toString().length()==0){//判断有没有填写描述
				Toast.makeText(this, "请输入描述", 3000).show();
			}else if(!"1".equals(getIntent().getStringExtra("Type"))&&cropFile.length()==0){
				Toast.makeText(this, "请选择图片", 3000).show();
			}else{
				Common.showDialog(AddHuaceActivity.this);//开动画
				// Common.sign is assigned before get32MD5Str builds the sign parameter below.
				Common.sign = Common.agent_id+Common.mChaXunKey;
				String Url;
				if("1".equals((getIntent().getStringExtra("Type")))){
					Url= Common.edit_img();
				}else{
					Url= Common.add_img();
				}
				RequestParams params = new RequestParams(Url);
				// Only edits carry the entry id from the launching intent.
				if("1".equals((getIntent().getStringExtra("Type")))){
					params.addParameter("id",getIntent().getStringExtra("id"));
				}
				// The image is sent as a multipart body file only when a crop was written, which
				// an edit may skip.
				if(cropFile.length()>0){
					params.addBodyParameter("img_url",cropFile);
				}
				params.addParameter("gife_id",gife_id_result);
				params.addParameter("title",mMiaoshu.getText().toString());
				params.addParameter("agent_id",Common.agent_id);
				params.addParameter("sign", Common.get32MD5Str());
				x.http().post(params, new Callback.CommonCallback<String>() {
					@Override
					public void onSuccess(String result) {
						// 获取信息成功,回调参数1
						if (result!=null){//判断返回的值是否为null
							try {
								JSONObject jsonObject = new JSONObject(result);
								msg1 = jsonObject.getString("info");
								String status = jsonObject.getString("status");
								// Only status "1" navigates. Any other status just leaves info in
								// msg1 for the toast in onFinished.
								if ("1".equals(status)) {//判断操作是否正确
									Intent intent=new Intent(AddHuaceActivity.this,HuaceListActivity.class);//返回话策列表
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					@Override
					public void onFinished() {
						// onFinished runs after success, error or cancel, so the loading dialog is
						// always closed here. After an error, msg1 holds the no-network text.
						Toast.makeText(AddHuaceActivity.this, msg1, 3000).show();
						Common.dissDialog(AddHuaceActivity.this);
					}
					@Override
					public void onError(Throwable throwable, boolean isOnCallback) {
						msg1 = getString(R.string.noNetWork);
					}
					@Override
					public void onCancelled(CancelledException e) {

					}
				});
			}
		}

	}
	//删除话策方法
	public void del_img() {
		// Sends the entry id with agent_id and sign. Unlike Add_img it shows no loading dialog;
		// the result toast still comes from onFinished.
		if (Common.isConnNetWork(this)!=3){//判断有没有网
			Toast.makeText(this, R.string.noNetWork, 3000).show();
		}else {
			RequestParams params = new RequestParams(Common.del_img());
			params.addParameter("id",getIntent().getStringExtra("id"));
			params.addParameter("agent_id",Common.agent_id);
			params.addParameter("sign", Common.get32MD5Str());
			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					// 获取信息成功,回调参数1
					if (result!=null){//判断返回的值是否为null
						try {
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.getString("status");
							msg1 = jsonObject.getString("info");
							if ("1".equals(status)) {//判断操作是否正确
								Intent intent=new Intent(AddHuaceActivity.this,HuaceListActivity.class);//返回话策列表
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				@Override
				public void onFinished() {
					Toast.makeText(AddHuaceActivity.this, msg1, 3000).show();
				}
				@Override
				public void onError(Throwable throwable, boolean isOnCallback) {
					msg1 = getString(R.string.noNetWork);
				}
				@Override
				public void onCancelled(CancelledException e) {

				}
			});
		}
	}

	/*
	* 弹出选择器
	*/
	private void showDialog() {//弹窗点击选择图片
		new AlertDialog.Builder(this)
				.setTitle("设置头像")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The index matches items: 0 is the gallery pick, 1 is the camera.
						switch (which) {
							case 0://选择本地图片
								Intent intent1 = new Intent(Intent.ACTION_PICK,null);
								intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
								startActivityForResult(intent1,IMAGE_REQUEST_CODE);
								break;
							case 1: //拍照
								Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// Without mounted external storage the camera starts with no
								// output Uri, and onActivityResult then shows a toast instead of
								// cropping.
								if (hasSdcard()) {
									intent2.putExtra("return-data", false);
									imageUri = Uri.fromFile(file);
									intent2.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
									intent2.putExtra("noFaceDetection",true);
								}
								startActivityForResult(intent2,CAMERA_REQUEST_CODE);
								break;
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).show();
	}

	//判断SD卡是否可用
	private boolean hasSdcard() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pick, camera and crop results are used only when not cancelled. The gift result below is
		// handled whatever the result code, as long as data is present.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
				case IMAGE_REQUEST_CODE:
					// Gallery path: the picked content Uri goes straight to cropping.
					startPhotoZoom(data.getData());
					break;
				case CAMERA_REQUEST_CODE:
					if (hasSdcard()) {
						// Camera path: showDialog set imageUri to the file, so the full photo is
						// read from there.
						startPhotoZoom(imageUri);
					} else {
						Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
					}
					break;
				case RESULT_REQUEST_CODE:
					if (data != null) {
						// The crop result only signals completion; the image itself is read from
						// imageCropUri.
						setImageToView(data);
					}
					break;
			}
		}
		switch (requestCode) {
			case TYPE_REQUEST_CODE://礼品id回传
				if (data != null) {
					// A non-empty id replaces the current gift and its label. An empty id resets
					// the row to the unticked add-gift state.
					if(!"".equals(data.getStringExtra("gife_id"))){
						gife_id_result=data.getStringExtra("gife_id");
						mGogiftku.setText("   "+data.getStringExtra("gifename"));
					}else{
						mGogiftku.setTextColor(0xff8b8b8b);
						mIvgift.setImageResource(R.drawable.bg_gouxuan_n);
						Gife_Status="No_Gift";
						mGogiftku.setText("   添加礼品");
					}
				}
				break;
		}
	}

	/**
	 * Launches the crop action with a 570 by 640 JPEG output aimed at imageCropUri. With
	 * return-data false the bitmap is not put into the result, so setImageToView reads the file
	 * instead.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("aspectY", 1);// aspectX aspectY 是宽高的比例
		intent.putExtra("scale", true);
		intent.putExtra("outputX", 570);
		intent.putExtra("outputY", 640);
		intent.putExtra("output", imageCropUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", false);// true将不会返回值
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	//保存裁剪之后的图片数据
	private void setImageToView(Intent data) {
		// Decodes the whole crop file into the preview. Any failure, such as a missing file or a
		// null bitmap, is caught here and only logged, and the preview stays as it was.
		Bundle extras = data.getExtras();
		try {
			InputStream in = getContentResolver().openInputStream(imageCropUri);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			Log.d("size",bitmap.getByteCount()+"");
			mAddpic.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
