/*
 * Adds a shop item or edits an existing one, then uploads it with the images and settings the user
 * picked. When the "type" extra is "edit", the screen fills its fields from Intent extras; it then
 * lets the user toggle five 0/1 flags and pick up to three images, and posts everything in one
 * request. Each image slot goes through a chain of activity results: showDialog starts a gallery
 * pick or a camera capture, onActivityResult passes the image Uri to startPhotoZoom, and the crop
 * result is decoded from the slot's crop file into its ImageView. The typetu field carries the
 * slot ("tu1" to "tu3") across these asynchronous steps. Saving goes through gtpostimage and
 * deleting goes through DleteTankuang to del_goods; each reopens ShopListActivity when the server
 * status is "1".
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
import android.widget.PopupWindow;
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

public class CompileShopActivity extends Activity implements View.OnClickListener{
	private LinearLayout mBack;
	private TextView mTitle;
	private ImageView mXingyunzhi,mMianyunFei,mZheKou,mDiJinquan,mJianFen,mshangjia;
	private LinearLayout mllMianyunFei,mllZheKou,mllDiJinquan,mllshangjia,mllJianFen;
	private EditText mShopName,mShopMoeny,mShopShuliang,mShopDanwei,mShopShuoMing;
	private TextView mshangxia;
	private ImageView mTu1,mTu2,mTu3;
	private Button mFinish,mShanChu;
	/**
	 * Checkbox flags hold 0 or 1, each shown by the bg_gouxuan_p (checked) or bg_gouxuan_n
	 * drawable. They are posted as-is: discountChecked as card_id, goldCouponChecked as gife_id,
	 * onShelf as status, freeShippingChecked as pinkage and deductChecked as is_need_ys.
	 */
	private int discountChecked;
	private int goldCouponChecked;
	/**
	 * onShelf starts at 1, so an added item is posted with status 1 unless toggled; the other
	 * flags start at 0.
	 */
	private int onShelf=1,freeShippingChecked,deductChecked;
	private View view;
	private PopupWindow popupWindow;
	Bitmap bitmap;
	/**
	 * Values copied from the edit extras. freight and need_ys are also overwritten by the message
	 * dialog, and in add mode they stay null until that dialog is confirmed.
	 */
	private String id,goodsname,price,goods_num,goods_unit,content,is_need_ys,need_ys,pinkage,card_id,gife_id,freight,lstatus,img1,img2,img3;
	/**
	 * Image slot that the current pick and crop target. While it is empty, startPhotoZoom sets no
	 * output Uri and setImageToView shows nothing.
	 */
	private String typetu="";
	private int reserved1,reserved2;
	private String msg1,zk;
	
	/**
	 * Taken once per activity instance, so the three crop file names share one prefix and differ
	 * only by suffix, as in T1.jpg, T2.jpg and T3.jpg.
	 */
	String time = String.valueOf(Calendar.getInstance().getTimeInMillis());
	/**
	 * Fixed camera output name, reused by every capture and then handed to the crop step.
	 */
	public static final String IMAGE_FILE_NAME = "faceImage.jpg";
	public final String IMAGE_FILE_NAME_TEMP = time+"1"+".jpg";
	public final String IMAGE_FILE_NAME_TEMP1 = time+"2"+".jpg";
	public final String IMAGE_FILE_NAME_TEMP2 = time+"3"+".jpg";
	/**
	 * Request codes that route each result in onActivityResult: gallery pick, camera capture and
	 * finished crop.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 2;
	private static final int RESULT_REQUEST_CODE = 3;
	/**
	 * Camera output file; the three crop files below are one per image slot and are what
	 * gtpostimage uploads.
	 */
	private File file = new File(Environment.getExternalStorageDirectory(),
			IMAGE_FILE_NAME);
	private File cropFile = new File(Environment.getExternalStorageDirectory(),
			IMAGE_FILE_NAME_TEMP);
	private File cropFile1 = new File(Environment.getExternalStorageDirectory(),
			IMAGE_FILE_NAME_TEMP1);
	private File cropFile2 = new File(Environment.getExternalStorageDirectory(),
			IMAGE_FILE_NAME_TEMP2);
	private Uri imageUri;
	private Uri imageCropUri = Uri.fromFile(cropFile);
	private Uri imageCropUri1 = Uri.fromFile(cropFile1);
	private Uri imageCropUri2 = Uri.fromFile(cropFile2);
	/**
	 * Order matches the `which` index in showDialog: 0 opens the gallery, 1 opens the camera.
	 */
	private String[] items = new String[] { "选择本地图片", "拍照" };
	/**
	 * Shows the addpic drawable while a remote image loads and when it fails, so an empty slot and
	 * a failed load look the same.
	 */
	org.xutils.image.ImageOptions options = new org.xutils.image.ImageOptions.Builder()
			.setLoadingDrawableId(R.drawable.addpic)
			.setFailureDrawableId(R.drawable.addpic).setUseMemCache(true)
			.setCircular(false).setIgnoreGif(false).setCrop(false).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, so these lines must stay in this
		// order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_compile_shop);
		// Registers this activity with the application object before the views are wired.
		YaolockApplication.getInstance().addActivity(this);
		initview();
	}

	/**
	 * Looks up every view, sets this activity as the click listener, and in edit mode copies the
	 * extras into fields, text boxes and checkbox drawables.
	 */
	private void initview() {
		mllMianyunFei=(LinearLayout)findViewById(R.id.ll_compile_mianyunfei);
		mllZheKou=(LinearLayout)findViewById(R.id.ll_compile_zhekou);
		mllDiJinquan=(LinearLayout)findViewById(R.id.ll_compile_dijinquan);
		mllshangjia=(LinearLayout)findViewById(R.id.ll_compile_shangjia);
		mllJianFen=(LinearLayout)findViewById(R.id.ll_compile_jianfen);
		mshangxia=(TextView)findViewById(R.id.tv_compile_shangjia);
		mBack = (LinearLayout) findViewById(R.id.tv_back_t4);
		mTitle = (TextView) findViewById(R.id.tv_title_4);
		mFinish=(Button)findViewById(R.id.bt_com_baocun);
		mFinish.setVisibility(View.VISIBLE);
		mShopName=(EditText)findViewById(R.id.et_compile_shopname);
		mShopMoeny=(EditText)findViewById(R.id.et_compile_shopmoney);
		mShopShuliang=(EditText)findViewById(R.id.et_compile_shopshuliang);
		mShopDanwei=(EditText)findViewById(R.id.et_compile_shopdanwei);
		mShopShuoMing=(EditText)findViewById(R.id.et_compile_shopshuoming);
		
		mShanChu=(Button)findViewById(R.id.bt_right_4);
		
		mTu1=(ImageView)findViewById(R.id.iv_compile_tu1);
		mTu2=(ImageView)findViewById(R.id.iv_compile_tu2);
		mTu3=(ImageView)findViewById(R.id.iv_compile_tu3);
		mXingyunzhi=(ImageView)findViewById(R.id.iv_compile_xingyunzhi);
		mMianyunFei=(ImageView)findViewById(R.id.iv_compile_mianyunfei);
		mZheKou=(ImageView)findViewById(R.id.iv_compile_zhekou);
		mDiJinquan=(ImageView)findViewById(R.id.iv_compile_dijinquan);
		mshangjia=(ImageView)findViewById(R.id.iv_compile_shangjia);
		mJianFen=(ImageView)findViewById(R.id.iv_compile_jianfen);
		
		mTitle.setText("编辑商品");
		mShanChu.setText("删除");
		mShanChu.setVisibility(View.VISIBLE);
		mShanChu.setOnClickListener(this);
		
		mBack.setOnClickListener(this);
		mFinish.setOnClickListener(this);
		
		mTu1.setOnClickListener(this);
		mTu2.setOnClickListener(this);
		mTu3.setOnClickListener(this);
		mXingyunzhi.setOnClickListener(this);
		mllMianyunFei.setOnClickListener(this);
		mllZheKou.setOnClickListener(this);
		mllDiJinquan.setOnClickListener(this);
		mllshangjia.setOnClickListener(this);
		mllJianFen.setOnClickListener(this);
		// The "type" extra picks the mode. "edit" fills the form from extras; any other value
		// leaves the form blank for a new item.
		if(getIntent().getStringExtra("type").equals("edit")){
			id=getIntent().getStringExtra("id");
			goodsname=getIntent().getStringExtra("goodsname");
			price=getIntent().getStringExtra("price");
			goods_num=getIntent().getStringExtra("goods_num");
			goods_unit=getIntent().getStringExtra("goods_unit");
			content=getIntent().getStringExtra("content");
			is_need_ys=getIntent().getStringExtra("is_need_ys");
			need_ys=getIntent().getStringExtra("need_ys");
			pinkage=getIntent().getStringExtra("pinkage");
			card_id=getIntent().getStringExtra("card_id");
			gife_id=getIntent().getStringExtra("gife_id");
			freight=getIntent().getStringExtra("freight");
			lstatus=getIntent().getStringExtra("status");
			img1=getIntent().getStringExtra("img1");
			img2=getIntent().getStringExtra("img2");
			img3=getIntent().getStringExtra("img3");
			mShopName.setText(goodsname);
			mShopMoeny.setText(price);
			mShopShuliang.setText(goods_num);
			mShopDanwei.setText(goods_unit);
			mShopShuoMing.setText(content);
			// Each flag changes only for the strings "1" or "0"; null or any other value keeps the
			// default flag and whatever drawable the layout already shows.
			if ("1".equals(is_need_ys)) {
				deductChecked=1;
				mJianFen.setImageResource(R.drawable.bg_gouxuan_p);
			}else if("0".equals(is_need_ys)){
				deductChecked=0;
				mJianFen.setImageResource(R.drawable.bg_gouxuan_n);
			}
			if ("1".equals(pinkage)) {
				freeShippingChecked=1;
				mMianyunFei.setImageResource(R.drawable.bg_gouxuan_p);
			}else if("0".equals(pinkage)){
				freeShippingChecked=0;
				mMianyunFei.setImageResource(R.drawable.bg_gouxuan_n);
			}
			if ("1".equals(card_id)) {
				discountChecked=1;
				mZheKou.setImageResource(R.drawable.bg_gouxuan_p);
			}else if("0".equals(card_id)){
				discountChecked=0;
				mZheKou.setImageResource(R.drawable.bg_gouxuan_n);
			}
			if ("1".equals(gife_id)) {
				goldCouponChecked=1;
				mDiJinquan.setImageResource(R.drawable.bg_gouxuan_p);
			}else if("0".equals(gife_id)){
				goldCouponChecked=0;
				mDiJinquan.setImageResource(R.drawable.bg_gouxuan_n);
			}
			// Shelf state also switches the label text beside its checkbox.
			if ("1".equals(lstatus)) {
				onShelf=1;
				mshangjia.setImageResource(R.drawable.bg_gouxuan_p);
				mshangxia.setText("上架");
			}else if("0".equals(lstatus)){
				onShelf=0;
				mshangjia.setImageResource(R.drawable.bg_gouxuan_n);
				mshangxia.setText("下架");
			}
			// In edit mode the caller must supply img1 to img3, since length() is called on each;
			// an empty string leaves that slot showing the layout image.
			if(img1.length()>0){
				x.image().bind(mTu1, img1, options);
			}
			if(img2.length()>0){
				x.image().bind(mTu2, img2, options);
			}
			if(img3.length()>0){
				x.image().bind(mTu3, img3, options);
			}
		}
		
	}

	/**
	 * Routes every registered click by view id; ids with no case fall through to default and do
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each checkbox row flips its flag between 0 and 1 and swaps the drawable to match.
		case R.id.ll_compile_zhekou:
			//设置折扣
			if (discountChecked == 1) {
				discountChecked = 0;
				mZheKou.setImageResource(R.drawable.bg_gouxuan_n);
			} else if (discountChecked == 0) {
				discountChecked = 1;
				mZheKou.setImageResource(R.drawable.bg_gouxuan_p);
			}
			break;
		case R.id.ll_compile_dijinquan:
			//金币券设置
			if (goldCouponChecked == 1) {
				goldCouponChecked = 0;
				mDiJinquan.setImageResource(R.drawable.bg_gouxuan_n);
			} else if (goldCouponChecked == 0) {
				goldCouponChecked = 1;
				mDiJinquan.setImageResource(R.drawable.bg_gouxuan_p);
			}
			break;
		case R.id.ll_compile_jianfen:
			if (deductChecked == 1) {
				deductChecked = 0;
				mJianFen.setImageResource(R.drawable.bg_gouxuan_n);
			} else if (deductChecked == 0) {
				// Turning deduction on opens the value dialog for need_ys, but the flag is set to
				// 1 right away, whatever the dialog later does.
				message("减分");
				deductChecked = 1;
				mJianFen.setImageResource(R.drawable.bg_gouxuan_p);
			}
			break;
		case R.id.iv_compile_tu1:
			// Records the target slot before opening the source chooser, because the later results
			// only know the slot through typetu.
			typetu="tu1";
			showDialog();
			break;
		case R.id.iv_compile_tu2:
			typetu="tu2";
			showDialog();
			break;
		case R.id.iv_compile_tu3:
			typetu="tu3";
			showDialog();
			break;
		case R.id.ll_compile_mianyunfei:
			if (freeShippingChecked == 1) {
				freeShippingChecked = 0;
				mMianyunFei.setImageResource(R.drawable.bg_gouxuan_n);
			} else if (freeShippingChecked == 0) {
				// Turning free shipping on opens the same dialog to edit freight; the flag becomes
				// 1 at once.
				message("运费");
				freeShippingChecked = 1;
				mMianyunFei.setImageResource(R.drawable.bg_gouxuan_p);
			}
			break;
		case R.id.ll_compile_shangjia:{
			if(onShelf==1){
				onShelf=0;
				mshangjia.setImageResource(R.drawable.bg_gouxuan_n);
				mshangxia.setText("下架");
			}else if(onShelf==0){
				onShelf=1;
				mshangjia.setImageResource(R.drawable.bg_gouxuan_p);
				mshangxia.setText("上架");
			}
		}
			break;
		case R.id.bt_com_baocun:{
			gtpostimage();
		}
			break;
		case R.id.tv_back_t4:{
			this.finish();
		}
			break;
		case R.id.bt_right_4:{
			DleteTankuang();
		}
			break;
		default:
			break;
		}

	}
	//上传商品信息
	private void gtpostimage() {
		if (Common.isConnNetWork(CompileShopActivity.this) != 3) {
			Toast.makeText(CompileShopActivity.this, R.string.noNetWork, 3000)
					.show();
			return;
		}
		if (mShopName.getText().toString().length() == 0) {
			Toast.makeText(CompileShopActivity.this, "请输入商品名称", 3000).show();
		} else if (mShopShuliang.getText().toString().length() == 0) {
			Toast.makeText(CompileShopActivity.this, "请输入商品数量", 3000).show();
		} else if (mShopDanwei.getText().toString().length() == 0) {
			Toast.makeText(CompileShopActivity.this, "请输入商品单位", 3000).show();
		} else if (mShopMoeny.getText().toString().length() == 0) {
			Toast.makeText(CompileShopActivity.this, "请输入商品价格", 3000).show();
		}else{
			// url stays empty when "type" is neither "edit" nor "add".
			String url="";
			// Common.sign is assigned just before Common.get32MD5Str() supplies the sign
			// parameter; del_goods keeps the same order.
			Common.sign = Common.agent_id
					+ Common.mChaXunKey;
			
			if(getIntent().getStringExtra("type").equals("edit")){
				url =Common.Edit_good();
				
			}else if(getIntent().getStringExtra("type").equals("add")){
				url =Common.add_goods();
				
			}

        final RequestParams params = new RequestParams(url);
        //type为edit对应编辑,add对应增加商铺商品
        if(cropFile.length()>0)
        {
        	params.addBodyParameter("img1", cropFile);
        } 
        
        if(cropFile1.length()>0)
        {
        	params.addBodyParameter("img2", cropFile1);
        } 
        
        if(cropFile2.length()>0)
        {
        	params.addBodyParameter("img3", cropFile2);
        } 
        // Only edit requests carry the item id, read again from the Intent.
        if(getIntent().getStringExtra("type").equals("edit")){
        	 params.addParameter("id", getIntent().getStringExtra("id"));
        }
       
        params.addParameter("goodsname", mShopName.getText().toString());
        params.addParameter("price", mShopMoeny.getText().toString());
        params.addParameter("goods_num", mShopShuliang.getText().toString());
        params.addParameter("goods_unit", mShopDanwei.getText().toString());
        // Only the description goes through Common.toURLEncoded; the other text fields are sent as
        // typed.
        params.addParameter("content",Common.toURLEncoded(mShopShuoMing.getText().toString()));
        // freight and need_ys are posted with whatever value they hold, from the extras or the
        // last confirmed dialog entry, whichever way the flag is set.
        if (freeShippingChecked == 1) {
        	params.addParameter("freight", freight);
        }else if(freeShippingChecked == 0){
        	params.addParameter("freight", freight);
        }
        if (deductChecked == 1) {
        	
			params.addParameter("need_ys", need_ys);
		}else if (deductChecked == 0) {
        	params.addParameter("need_ys", need_ys);
		}
        // Flags are sent as ints 0 or 1 next to the text values.
        params.addParameter("is_need_ys", deductChecked);
        params.addParameter("pinkage", freeShippingChecked);
        params.addParameter("card_id", discountChecked);
        params.addParameter("gife_id", goldCouponChecked);
        params.addParameter("status", onShelf);
        params.addParameter("agent_id", Common.agent_id);
      	params.addParameter("sign", Common.get32MD5Str());
      	
        // onError and onCancelled are empty, so a failed request gives the user no message.
        x.http().post(params,
                new org.xutils.common.Callback.CommonCallback<String>() {
            private boolean hasError = false;
            private String result = null;
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
            public boolean onCache(String result) {
                this.result = result;
                 return false;
            }
            @Override
            public void onFinished() {
                if (!hasError) {
                }
            }

            @Override
            public void onSuccess(String result) {
                // Reads "status" and "info" from the JSON body. Status "1" shows info and returns
                // to the shop list; any other status only shows info.
                if (result != null) {
                    this.result = result;
                    try {
						JSONObject jsonObject = new JSONObject(result);
						String status = jsonObject.getString("status");
						msg1 = jsonObject.getString("info");
						if ("1".equals(status)) {
							Toast.makeText(CompileShopActivity.this, msg1, Toast.LENGTH_LONG).show();
							Intent intent = new Intent(CompileShopActivity.this, ShopListActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						} else
							Toast.makeText(CompileShopActivity.this, msg1, Toast.LENGTH_LONG).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
                }
            }
        });
		}
	}

	/**
	 * Opens the image source chooser for the slot already stored in typetu; cancel just dismisses
	 * it.
	 */
	private void showDialog() {
		new AlertDialog.Builder(this)
				.setTitle("设置头像")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// Gallery pick is limited to images on external storage, and its
							// result carries the chosen Uri in data.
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
							// 判断存储卡是否可用，存储照片文件
							if (hasSdcard()) {
								intentFromCapture.putExtra("return-data", false);
								// imageUri is stored in a field because the camera result does not
								// hand the file Uri back; onActivityResult reads it from here.
								imageUri = Uri.fromFile(file);
								intentFromCapture.putExtra(
										MediaStore.EXTRA_OUTPUT, imageUri);
								intentFromCapture.putExtra(
										"noFaceDetection", true);
							}

							startActivityForResult(intentFromCapture,
									CAMERA_REQUEST_CODE);
							break;
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * True only when the external storage state is exactly MEDIA_MOUNTED.
	 */
	private boolean hasSdcard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Any result other than RESULT_CANCELED is routed by request code. Gallery and camera results
	 * go to cropping, and a crop result shows the cropped file.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// For gallery picks, data.getData() is the source image passed to the cropper.
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				if (hasSdcard()) {
					startPhotoZoom(imageUri);
				} else {
					Toast.makeText(CompileShopActivity.this, "未找到存储卡，无法存储照片！",
							Toast.LENGTH_SHORT).show();
				}

				break;
			case RESULT_REQUEST_CODE:
				if (data != null) {
					// The crop result intent is only a signal; setImageToView reads the image from
					// the slot's crop file.
					setImageToView(data);
				}
				break;
			}
		}
	}

	/**
	 * Sends a crop request with a 1:1 aspect and 640 by 670 output, written as JPEG to the current
	 * slot's crop Uri. return-data is false, so the picture comes back through that file and not
	 * in the result intent.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 670);
		// tu1 to tu3 map to imageCropUri, imageCropUri1 and imageCropUri2, the same files
		// gtpostimage later uploads as img1 to img3.
		if (typetu.equals("tu1")) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					imageCropUri);
		}else if (typetu.equals("tu2")) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					imageCropUri1);
		}else if (typetu.equals("tu3")) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					imageCropUri2);
		}

		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", false);


		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	// 将进行剪裁后的图片显示到UI界面上
	private void setImageToView(Intent data) {
		data.getExtras();
		Bitmap photo = null;
		try {
			if (typetu.equals("tu1")) {
				InputStream in = getContentResolver().openInputStream(imageCropUri);
				photo = BitmapFactory.decodeStream(in);
				in.close();
				Log.d("size", photo.getByteCount() + "");
				mTu1.setImageBitmap(photo);
			} else if (typetu.equals("tu2")) {
				InputStream in = getContentResolver().openInputStream(imageCropUri1);
				photo = BitmapFactory.decodeStream(in);
				in.close();
				Log.d("size", photo.getByteCount() + "");
				mTu2.setImageBitmap(photo);
			} else if (typetu.equals("tu3")) {
				InputStream in = getContentResolver().openInputStream(imageCropUri2);
				photo = BitmapFactory.decodeStream(in);
				in.close();
				Log.d("size", photo.getByteCount() + "");
				mTu3.setImageBitmap(photo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks for a freight or a need_ys value, with the current value prefilled. The dialog cannot
	 * be cancelled by tapping outside, so only its two buttons close it.
	 */
	public void message(final String type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		if(type.equals("运费")){
			builder.setTitle("运  费：");
		}else if(type.equals("减分")){
			builder.setTitle("减   分：");
		}
		//dialog加载的视图
		View view = LayoutInflater.from(this).inflate(R.layout.item_dialog, null);
		final EditText shuzhi = (EditText) view.findViewById(R.id.et_gift_kuaidigongsi);
		TextView view1 = (TextView) view.findViewById(R.id.tv_item_dialog);
		if(type.equals("运费")){
			shuzhi.setHint("请输入运费");
			shuzhi.setText(freight);
		}else if(type.equals("减分")){
			// Hint text states the rate: 1 deduction point = 0.01 yuan, so 50 points stand for
			// 0.50 yuan.
			shuzhi.setHint("允许减分数（1减分=0.01元）");
			shuzhi.setText(need_ys);
		}
		builder.setCancelable(false);
		builder.setView(view);

		//设置确认按钮的事件
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Empty input shows a toast and stores nothing. Any other text is stored unchecked
				// as the new freight or need_ys.
				if (shuzhi.getText().toString().length() == 0) {
					Toast.makeText(CompileShopActivity.this, "请输入数值", 3000).show();
				} else {
					if (type.equals("运费")) {
						freight=shuzhi.getText().toString();
					}else if(type.equals("减分")){
						need_ys=shuzhi.getText().toString();
						Toast.makeText(CompileShopActivity.this, need_ys, 3000).show();
					}
				}
			}
		});

		//设置取消按钮的事件
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel leaves the stored value as it was but keeps the matching flag at 1 with
				// the checked drawable.
				if (type.equals("运费")) {
					freeShippingChecked = 1;
					mMianyunFei.setImageResource(R.drawable.bg_gouxuan_p);
				}else if(type.equals("减分")){
					deductChecked = 1;
					mJianFen.setImageResource(R.drawable.bg_gouxuan_p);
				}

			}
		});
		builder.show();
	}


	/**
	 * Starts YaolockActivity first, then lets the default handling finish this screen.
	 */
	@Override
	public void onBackPressed() {
		 startActivity(new Intent(CompileShopActivity.this, YaolockActivity.class));
		super.onBackPressed();
	}
	
	//删除商品
	private void del_goods(){
		if (Common.isConnNetWork(CompileShopActivity.this) != 3) {
			Toast.makeText(CompileShopActivity.this, R.string.noNetWork, 3000)
					.show();
			return;
		}
		String url = Common.del_goods();
		Common.sign = Common.agent_id
				+ Common.mChaXunKey;
		final RequestParams params = new RequestParams(url);
		params.addParameter("id", id);
		params.addParameter("agent_id", Common.agent_id);
      	params.addParameter("sign", Common.get32MD5Str());
		x.http().post(params,
				new org.xutils.common.Callback.CommonCallback<String>() {
					@Override
					public void onError(Throwable ex,
							boolean isOnCallback) {
					}
					@Override
					public void onCancelled(Callback.CancelledException cex) {
					}
					@Override
					public void onFinished() {
					}
					@Override
					public void onSuccess(String result) {
						if (result != null) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								String status = jsonObject.getString("status");
								String msg1 = jsonObject.getString("info");
								if ("1".equals(status)) {
									Toast.makeText(CompileShopActivity.this, msg1, 3000)
											.show();
									// Sets the shared static ChunaZhi.shanchu to "1" before the
									// shop list is reopened.
									ChunaZhi.shanchu = "1";
									Intent intent = new Intent(CompileShopActivity.this,
											  ShopListActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
								} else {
									Toast.makeText(CompileShopActivity.this, msg1, 3000)
											.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

	}
	
	//删除弹框提示
	private void DleteTankuang(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定删除云店？");
		//取消
		builder.setNegativeButton("取消", null);
		//确定删除
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//删除云店
				del_goods();
			}
		});
		builder.show();
	}
}
