/*
 * Lets the current agent add, change or delete the URL of one online shop. The "wz_type" extra
 * picks the mode: "0" gives an empty add form, and "1" gives an edit form with a delete button. In
 * edit mode, cloud_store runs at once. It fills the URL field and stores shop_id in WangID, which
 * the later edit and delete requests send back. Every request follows the same path: check the
 * network, set Common.sign, post signed parameters through xUtils, then read status and info from
 * the JSON reply. On status "1" the screen opens YaolockActivity and closes itself.
 */
package com.dranebex;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

//添加网址
public class NetShopActivity extends Activity implements View.OnClickListener {

	/**
	 * The URL input. Its text is read exactly as typed, with no trimming, both for the length
	 * checks and for the shop_url parameter.
	 */
	private EditText mWangZhi;
	private Button mBaocun;
	private LinearLayout mBack;
	private TextView mTitle;
	/**
	 * The shop_id taken from the query reply. It stays null until cloud_store succeeds, and
	 * edit_cloud_store and del_cloud_store send whatever it holds at that moment.
	 */
	private String WangID;
	/**
	 * The last URL returned by the query, copied into mWangZhi so the user edits the stored value.
	 */
	private String shop_url;
	private Button mDelete;
	private String url_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_netshop);
		YaolockApplication.getInstance().addActivity(this);

		InitView();
	}

	private void InitView() {
		mWangZhi = (EditText) findViewById(R.id.netshop_tv_wangzhi);// 网址
		mBaocun = (Button) findViewById(R.id.netshop_tv_baocun);// 保存
		mDelete = (Button) findViewById(R.id.bt_right_4);// 删除
		mTitle = (TextView) findViewById(R.id.tv_title_4);// 标题

		mBack = (LinearLayout) findViewById(R.id.tv_back_t4);
		mBack.setOnClickListener(this);
		mBaocun.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		// With a wz_type that is neither "0" nor "1", or with no extra at all, the title stays
		// unset and the delete button stays hidden. The save button then does nothing, because
		// onClick checks the same two values.
		if ("0".equals(getIntent().getStringExtra("wz_type"))) {
			mTitle.setText("添加网店");
		} else if ("1".equals(getIntent().getStringExtra("wz_type"))) {
			mDelete.setText("删除");
			mDelete.setVisibility(View.VISIBLE);
			mTitle.setText("修改网店");
			mBaocun.setText("确定修改");
			// The query starts as soon as the screen opens in edit mode, so the field and WangID
			// are filled before the user can press "确定修改".
			cloud_store();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.netshop_tv_baocun:
			// The mode is read again from the intent on every tap rather than kept in a field, so
			// save always follows the extra the screen was started with.
			if ("0".equals(getIntent().getStringExtra("wz_type"))) {
				add_cloud_store();// 添加网店
			} else if ("1".equals(getIntent().getStringExtra("wz_type"))) {
				edit_cloud_store();
			}
			break;
		case R.id.tv_back_t4:
			finish();
			break;
		case R.id.bt_right_4:// 删除
			DleteTankuang();
			break;

		}
	}

	private void add_cloud_store() {

		// Any result from isConnNetWork other than 3 shows the noNetWork message and sends no
		// request.
		if (Common.isConnNetWork(NetShopActivity.this) != 3) {
			Toast.makeText(this, R.string.noNetWork, 3000).show();
		} else if (mWangZhi.getText().toString().length() == 0) {
			Toast.makeText(this, "网址不能为空", 3000).show();
		} else if (mWangZhi.getText().toString().length() < 4) {
			Toast.makeText(this, "请输入正确的网址", 3000).show();
		} else {
			String url = Common.add_cloud_store();
			// Common.sign is a shared static, built from agent_id and mChaXunKey just before
			// get32MD5Str() produces the sign parameter. Every request in this file repeats this
			// pair in the same order.
			Common.sign = Common.agent_id + Common.mChaXunKey;
			RequestParams params = new RequestParams(url);
			params.addParameter("agent_id", Common.agent_id);
			params.addParameter("shop_url", mWangZhi.getText().toString());
			params.addParameter("sign", Common.get32MD5Str());
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onSuccess(String result) {
					Log.e("agr0------", result);

					try {
						JSONObject jsonObject = new JSONObject(result);
						// The reply must carry string fields status and info. The info text is
						// shown whether or not the call succeeds. A missing key or a body that is
						// not JSON throws JSONException, which is only printed, so the user sees
						// no message.
						String status = jsonObject.getString("status");
						String msg1 = jsonObject.getString("info");
						if ("1".equals(status)) {
							Toast.makeText(NetShopActivity.this, msg1, 3000)
									.show();
							// After a successful add, YaolockActivity opens and this form
							// finishes, so Back does not return to the filled-in form.
							startActivity(new Intent(NetShopActivity.this,
									YaolockActivity.class));
							finish();
						} else {
							Toast.makeText(NetShopActivity.this, msg1, 3000)
									.show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFinished() {

				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					// Any transport failure shows the same message as the offline check.
					Toast.makeText(NetShopActivity.this, R.string.noNetWork, 3000).show();
				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {

				}

			});

		}
	}

	// ============================================================查询网店
	private void cloud_store() {
		// The query sends no URL, so only the network check applies here.
		if (Common.isConnNetWork(NetShopActivity.this) != 3) {
			Toast.makeText(this, R.string.noNetWork, 3000).show();
		} else {
			String url = Common.cloud_store();
			Common.sign = Common.agent_id + Common.mChaXunKey;
			RequestParams params = new RequestParams(url);
			params.addParameter("agent_id", Common.agent_id);
			params.addParameter("sign", Common.get32MD5Str());
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onSuccess(String result) {
					Log.e("arg0+++++++" + "查询网店", result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						String status = jsonObject.getString("status");
						String msg1 = jsonObject.getString("info");
						if ("1".equals(status)) {
							// The data object must hold both shop_id and shop_url. If either is
							// missing, the reader jumps to the catch block and neither the field
							// nor WangID is set.
							JSONObject jsonObject2 = jsonObject.getJSONObject("data");
							WangID = jsonObject2.getString("shop_id");
							shop_url = jsonObject2.getString("shop_url");
							mWangZhi.setText(shop_url);
							Toast.makeText(NetShopActivity.this, msg1, 3000)
									.show();
						} else {
							Toast.makeText(NetShopActivity.this, msg1, 3000)
									.show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFinished() {

				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					Toast.makeText(NetShopActivity.this, R.string.noNetWork, 3000).show();
				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {

				}

			});

		}
	}

	// ===============================================================修改网店

	private void edit_cloud_store() {
		if (Common.isConnNetWork(NetShopActivity.this) != 3) {
			Toast.makeText(this, R.string.noNetWork, 3000).show();
		} else if (mWangZhi.getText().toString().length() == 0) {// 网址不能为空
			Toast.makeText(this, "网址不能为空", 3000).show();
		} else if (mWangZhi.getText().toString().length() < 4) {// 输入正确网址
			Toast.makeText(this, "请输入正确的网址", 3000).show();
		} else {
			String url = Common.edit_cloud_store();
			Common.sign = Common.agent_id + Common.mChaXunKey;
			RequestParams params = new RequestParams(url);
			params.addParameter("agent_id", Common.agent_id);
			// The shop_id comes from WangID, so an edit sent before the query has succeeded sends
			// a null shop_id.
			params.addParameter("shop_id", WangID);
			params.addParameter("shop_url", mWangZhi.getText().toString());
			params.addParameter("sign", Common.get32MD5Str());
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onSuccess(String result) {
					Log.e("arg0+++++++++" + "修改", result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						String status = jsonObject.getString("status");
						String msg1 = jsonObject.getString("info");
						if ("1".equals(status)) {
							Toast.makeText(NetShopActivity.this, msg1, 3000)
									.show();
							startActivity(new Intent(NetShopActivity.this,
									YaolockActivity.class));
							finish();
						} else {
							Toast.makeText(NetShopActivity.this, msg1, 3000)
									.show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFinished() {

				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					Toast.makeText(NetShopActivity.this, R.string.noNetWork, 3000).show();
				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {

				}

			});

		}
	}

	// ============================================删除网店
	private void del_cloud_store() {
		if (Common.isConnNetWork(NetShopActivity.this) != 3) {
			Toast.makeText(this, R.string.noNetWork, 3000).show();
		} else {
			String url = Common.del_cloud_store();
			Common.sign = Common.agent_id + Common.mChaXunKey;
			RequestParams params = new RequestParams(url);
			params.addParameter("agent_id", Common.agent_id);
			params.addParameter("shop_id", WangID);
			params.addParameter("sign", Common.get32MD5Str());
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onSuccess(String result) {
					// A null reply is ignored silently here. No toast is shown and the screen
					// stays open.
					if (result != null) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.getString("status");
							String msg1 = jsonObject.getString("info");
							if ("1".equals(status)) {
								Toast.makeText(NetShopActivity.this, msg1,
										3000).show();
								// ChunaZhi.shanchu is set to "1" only after a successful delete,
								// and before control passes to YaolockActivity.
								ChunaZhi.shanchu = "1";
								startActivity(new Intent(NetShopActivity.this,
										YaolockActivity.class));
								finish();
							} else {
								Toast.makeText(NetShopActivity.this, msg1,
										3000).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}

				@Override
				public void onFinished() {

				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					Toast.makeText(NetShopActivity.this, R.string.noNetWork, 3000).show();
				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {

				}

			});

		}
	}

	/**
	 * Shows a confirmation dialog. del_cloud_store runs only from the positive button, and the
	 * negative button has a null listener, so it just closes the dialog.
	 */
	private void DleteTankuang() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		builder.setTitle("提示");
		builder.setMessage("确定删除网店？");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						del_cloud_store();

					}
				});
		builder.show();
	}
}
