/*
 * Hosts the main screen: a three-page ViewPager whose tab bar and header controls are restyled
 * whenever a page is chosen, either by a tab tap in onClick or by a swipe handled in
 * onPageChangeListener. At startup it also checks for an update. checkUpdateAPK posts an XML
 * request through RequestTask. postExecute receives both that reply and, later, the downloaded
 * package path from DownLoadAPK, and tells them apart by the shared requestType field. A positive
 * reply stores the download URL, asks the user, shows a progress dialog fed by processUpate, and
 * then opens the package installer. Back must be pressed twice within two seconds to exit.
 */
package com.dranebex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.dranebex.adapter.YaoAdapter;
import com.dranebex.httputil.AnalysisXML;
import com.dranebex.httputil.DownLoadAPK;
import com.dranebex.httputil.RequestTask;
import com.dranebex.httputil.RequestTaskInterface;
import com.dranebex.httputil.UpdateProcessInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class YaolockActivity extends FragmentActivity implements
		OnClickListener, RequestTaskInterface, UpdateProcessInterface {
	private LinearLayout mData, mOrder, mHuodong, mWallet, mNews, mGongjv;
	private ImageView mUserHead;
	private GifView mVip;
	private ImageView mIvData, mIvOrder, mIvHuodong, mIvWallet, mIvNews,
			mIvGongjv, mMsgts;
	private TextView mTvData, mTvOrder, mTvHuodong, mTvWallet, mTvNews,
			mtitle, mTvGongjv, mYiChuli;
	private ViewPager pager;
	private List<Fragment> fragments;
	private YaoAdapter adapter;
	private Fragment mContent;
	
	/**
	 * Time of the last back press that showed the exit toast; 0 until the first press.
	 */
	private long exitTime = 0;
	/**
	 * Tells postExecute which reply it is getting: 1 for the update-check response, 2 for the
	 * download result, 0 before any request.
	 */
	private int requestType = 0;
	/**
	 * Download URL taken from the update reply; downloadAPK starts nothing while this is empty.
	 */
	private String mAPKUrlPath = "";
	
	/**
	 * Created by showUpdateDialog, together with mProgressBar inside it, so both stay null until
	 * the user accepts an update.
	 */
	private AlertDialog mProgressDialog;
	private ProgressBar mProgressBar;

	private Button mDingdan, mMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws when the
		// feature is requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_yaolock);
		// Registers this activity with the application object, whose exit() is called on the
		// second back press in onKeyDown.
		YaolockApplication.getInstance().addActivity(this);
		// Runs before intview, which reads Common.headurl and Common.viptypestemp.
		Common.getUserInfo(this);
		intview();
		// The fragment list must exist before the adapter is built, because the list is handed to
		// YaoAdapter.
		init_fragment();
		adapter = new YaoAdapter(getSupportFragmentManager(), fragments);
		pager.setOnPageChangeListener(onPageChangeListener);
		pager.setAdapter(adapter);
		pager.setCurrentItem(0);
		// These lines apply the page-0 header and tab state directly, matching case 0 of
		// onPageChangeListener, so the screen starts as if page 0 had been selected.
		mtitle.setText("数据");
		mtitle.setVisibility(View.GONE);
		mYiChuli.setVisibility(View.GONE);
		mMsgts.setVisibility(View.GONE);
		mIvData.setImageResource(R.drawable.zhanghu_p);
		mTvData.setTextColor(0xffee9246);
		mUserHead.setVisibility(View.VISIBLE);
		mVip.setVisibility(View.VISIBLE);
		mMore.setVisibility(View.VISIBLE);
		mDingdan.setVisibility(View.VISIBLE);
		// Runs last, so the toast or any later dialog has a laid-out window to attach to.
		checkUpdateAPK();
	}

	/**
	 * Looks up every view, sends all clickable ones to onClick and loads the avatar. The field
	 * options is initialised during construction, before onCreate, so it is ready when the bind
	 * call below uses it.
	 */
	private void intview() {
		pager = (ViewPager) findViewById(R.id.content);
		mData = (LinearLayout) findViewById(R.id.shujv);
		mOrder = (LinearLayout) findViewById(R.id.dingdan);
		mHuodong = (LinearLayout) findViewById(R.id.huodong);
		mWallet = (LinearLayout) findViewById(R.id.qianbao);
		mNews = (LinearLayout) findViewById(R.id.news);
		mGongjv = (LinearLayout) findViewById(R.id.gongjv);

		mIvData = (ImageView) findViewById(R.id.iv_data_n);
		mIvOrder = (ImageView) findViewById(R.id.iv_order_n);
		mIvHuodong = (ImageView) findViewById(R.id.iv_hongdong_n);
		mIvWallet = (ImageView) findViewById(R.id.iv_wallet_n);
		mIvNews = (ImageView) findViewById(R.id.iv_news_n);
		mIvGongjv = (ImageView) findViewById(R.id.iv_gongjv_n);
		mMsgts = (ImageView) findViewById(R.id.dt_xxts_n1);
		mUserHead = (ImageView) findViewById(R.id.user_head_1);
		mUserHead.setVisibility(View.VISIBLE);

		mTvData = (TextView) findViewById(R.id.tv_data_n);
		mTvOrder = (TextView) findViewById(R.id.tv_order_n);
		mTvHuodong = (TextView) findViewById(R.id.tv_hongdong_n);
		mTvWallet = (TextView) findViewById(R.id.tv_wallet_n);
		mTvNews = (TextView) findViewById(R.id.tv_news_n);
		mtitle = (TextView) findViewById(R.id.tv_title);
		mTvGongjv = (TextView) findViewById(R.id.tv_gongjv_n);
		mYiChuli = (TextView) findViewById(R.id.service_btn);
		mMore = (Button) findViewById(R.id.yk_bt_more);
		mDingdan = (Button) findViewById(R.id.yk_bt_order);
		mVip = (GifView) findViewById(R.id.yk_bt_vip);

		mData.setOnClickListener(this);
		mOrder.setOnClickListener(this);
		mHuodong.setOnClickListener(this);
		mWallet.setOnClickListener(this);
		mNews.setOnClickListener(this);
		mGongjv.setOnClickListener(this);
		mUserHead.setOnClickListener(this);
		mYiChuli.setOnClickListener(this);
		mMore.setOnClickListener(this);
		mDingdan.setOnClickListener(this);
		mVip.setOnClickListener(this);

		x.image().bind(mUserHead, Common.headurl ,options );
		// The animated VIP image is used only when Common.viptypestemp is exactly "2". Any other
		// value, including null, which "2".equals tolerates, gets the static background.
		if("2".equals(Common.viptypestemp)){
			mVip.setGifImage(R.drawable.gif_vip_p);
		}else{
			mVip.setBackgroundResource(R.drawable.bt_vip_n);
		}

	}

	/**
	 * Avatar loading options: the same placeholder drawable serves while loading and on failure,
	 * the image is cropped to a circle and kept in the memory cache.
	 */
	ImageOptions options = new ImageOptions.Builder()
			.setLoadingDrawableId(R.drawable.bg_yangbantouxiang)///加载中默认显示图片
			.setFailureDrawableId(R.drawable.bg_yangbantouxiang)//加载失败后默认显示图片
			.setUseMemCache(true)//内存缓存
			.setCircular(true)//设置加载显示圆形图片
			.setIgnoreGif(false)//是否忽略GIF格式的图片
			.setCrop(false)//强制剪裁
			.build();
	


	@Override
	public void onClick(View v) {
		// When the page actually changes, setCurrentItem also fires onPageSelected, which resets
		// all tab icons and restyles the header. The lines after it in each case then apply this
		// handler's own state on top.
		switch (v.getId()) {
		case R.id.shujv:
			pager.setCurrentItem(0);
			mIvNews.setImageResource(R.drawable.news_n);
			mIvGongjv.setImageResource(R.drawable.gongjv_n);
			mTvNews.setTextColor(0xff9c9c9c);
			mTvGongjv.setTextColor(0xff9c9c9c);
			mIvData.setImageResource(R.drawable.zhanghu_p);
			mTvData.setTextColor(0xffee9246);
			mtitle.setVisibility(View.GONE);
			mtitle.setText("数据");
			mYiChuli.setVisibility(View.GONE);
			mMsgts.setVisibility(View.GONE);
			mUserHead.setVisibility(View.VISIBLE);
			mVip.setVisibility(View.VISIBLE);
			mMore.setVisibility(View.VISIBLE);
			mDingdan.setVisibility(View.VISIBLE);
			break;
		case R.id.gongjv:
			pager.setCurrentItem(1);
			mIvData.setImageResource(R.drawable.zhanghu_n);
			mIvNews.setImageResource(R.drawable.news_n);
			mTvNews.setTextColor(0xff9c9c9c);
			mTvData.setTextColor(0xff9c9c9c);
			mIvGongjv.setImageResource(R.drawable.gongjv_p);
			mTvGongjv.setTextColor(0xffee9246);
			mtitle.setVisibility(View.VISIBLE);
			mtitle.setText("工具");
			mYiChuli.setVisibility(View.GONE);
			mMsgts.setVisibility(View.GONE);
			mUserHead.setVisibility(View.GONE);
			mVip.setVisibility(View.GONE);
			mMore.setVisibility(View.GONE);
			mDingdan.setVisibility(View.GONE);
			break;
		case R.id.news:
			pager.setCurrentItem(2);
			mIvData.setImageResource(R.drawable.zhanghu_n);
			mIvGongjv.setImageResource(R.drawable.gongjv_n);
			mTvGongjv.setTextColor(0xff9c9c9c);
			mTvData.setTextColor(0xff9c9c9c);
			mIvNews.setImageResource(R.drawable.news_p);
			mTvNews.setTextColor(0xffee9246);
			mtitle.setVisibility(View.VISIBLE);
			mtitle.setText("阅读");
			mMsgts.setVisibility(View.GONE);
			mUserHead.setVisibility(View.GONE);
			mVip.setVisibility(View.GONE);
			mMore.setVisibility(View.GONE);
			mDingdan.setVisibility(View.GONE);
			break;
		// The remaining cases open separate screens and leave the current page and tab styling
		// unchanged.
		case R.id.yk_bt_order:
			// 订单
			startActivity(new Intent(this, DingDanActivity.class));
			break;
		case R.id.yk_bt_vip:
			// vip
			startActivity(new Intent(this, VipActivity.class));
			break;
		case R.id.yk_bt_more:
			// 更多
			startActivity(new Intent(this, MoreActivity.class));
			break;
		case R.id.user_head_1:
			// 账户设置
			startActivity(new Intent(this, MyUserinfoActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * List order fixes the page positions used everywhere else: 0 data, 1 tools, 2 news, matching
	 * the indices in onClick and onPageSelected.
	 */
	public void init_fragment() {
		fragments = new ArrayList<Fragment>();

		DataActivity dataFragment = new DataActivity();
		GongJvActivity gongJvFragment = new GongJvActivity();
		NewsActivity newsFragment = new NewsActivity();

		fragments.add(dataFragment);
		fragments.add(gongJvFragment);
		fragments.add(newsFragment);

	}

	/**
	 * Handles swipes as well as tab taps. It first resets every tab icon and label to the
	 * unselected look, then highlights only the one at position and sets the header for that page.
	 * The setCurrentItem calls inside target the page already selected.
	 */
	private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {
		public void onPageSelected(int position) {
			mIvOrder.setImageResource(R.drawable.shop_n);
			mIvData.setImageResource(R.drawable.zhanghu_n);
			mIvHuodong.setImageResource(R.drawable.huodong_n);
			mIvWallet.setImageResource(R.drawable.wallet_n);
			mIvNews.setImageResource(R.drawable.news_n);
			mIvGongjv.setImageResource(R.drawable.gongjv_n);
			mTvData.setTextColor(0xff9c9c9c);
			mTvOrder.setTextColor(0xff9c9c9c);
			mTvHuodong.setTextColor(0xff9c9c9c);
			mTvWallet.setTextColor(0xff9c9c9c);
			mTvNews.setTextColor(0xff9c9c9c);
			mTvGongjv.setTextColor(0xff9c9c9c);
			switch (position) {
			case 0:
				pager.setCurrentItem(0);
				mIvData.setImageResource(R.drawable.zhanghu_p);
				mTvData.setTextColor(0xffee9246);
				mtitle.setText("数据");
				mtitle.setVisibility(View.GONE);
				mYiChuli.setVisibility(View.GONE);
				mMsgts.setVisibility(View.GONE);
				mUserHead.setVisibility(View.VISIBLE);
				mDingdan.setVisibility(View.VISIBLE);
				mVip.setVisibility(View.VISIBLE);
				mMore.setVisibility(View.VISIBLE);
				break;
			case 1:
				pager.setCurrentItem(1);
				mIvGongjv.setImageResource(R.drawable.gongjv_p);
				mTvGongjv.setTextColor(0xffee9246);
				mtitle.setText("工具");
				mtitle.setVisibility(View.VISIBLE);
				mYiChuli.setVisibility(View.GONE);
				mMsgts.setVisibility(View.GONE);
				mUserHead.setVisibility(View.GONE);
				mDingdan.setVisibility(View.GONE);
				mVip.setVisibility(View.GONE);
				mMore.setVisibility(View.GONE);
				break;
			case 2:
				pager.setCurrentItem(2);
				mIvNews.setImageResource(R.drawable.news_p);
				mTvNews.setTextColor(0xffee9246);
				mtitle.setText("新闻");
				mtitle.setVisibility(View.VISIBLE);
				mYiChuli.setVisibility(View.GONE);
				mMsgts.setVisibility(View.GONE);
				mUserHead.setVisibility(View.GONE);
				mDingdan.setVisibility(View.GONE);
				mVip.setVisibility(View.GONE);
				mMore.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * 检查软件更新
	 */
	private void checkUpdateAPK() {
		// The update request is sent only when Common.isConnNetWork returns 3; any other result
		// shows the no-network toast and no check is made.
		if (Common.isConnNetWork(this) != 3) {
			Toast.makeText(this, R.string.noNetWork, Toast.LENGTH_LONG).show();
		} else {
			// Set before execute, so that postExecute parses the reply as the update-check XML.
			requestType = 1;
			String url = Common.updatePath();
			String thisCode = String.valueOf(Common.iVersionCode);
			// Both values go in through String.valueOf of numbers, so no XML escaping is needed.
			// For example, version code 12 and agent id 5 give a body containing
			// <version>12</version> and <productid>5</productid>.
			String requestParam = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request>"
					+ "<version>"
					+ thisCode
					+ "</version>"
					+ "<platform>Android</platform>"
					+ "<productid>"
					+ String.valueOf(Common.iAgentId) + "</productid></request>";
			new RequestTask(this, url, requestParam,
					"POST", this).execute();
		}
	}

	/**
	 * 显示是否更新版本对话框
	 */
	private void showUpdateVersionDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.soft_update_tip)
				.setMessage(R.string.soft_update_msg)
				.setPositiveButton(R.string.update_yes,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The progress dialog is shown before the download starts, so
								// mProgressBar exists when DownLoadAPK begins reporting through
								// processUpate.
								dialog.dismiss();
								showUpdateDialog();
								downloadAPK();
							}
						})
				.setNegativeButton(R.string.update_no,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * 下载文件
	 */
	private void downloadAPK() {
		// Marks the next postExecute as the download result. DownLoadAPK gets this activity both
		// as the result callback and as the progress listener.
		requestType = 2;
		if (mAPKUrlPath.length() > 0) {
			new DownLoadAPK(this, mAPKUrlPath, this,
					this).execute();
		}
	}

	/**
	 * 显示下载进度条对话框
	 */
	private void showUpdateDialog() {
		// Inflated with no parent, because the AlertDialog hosts the view through setView.
		View v = LayoutInflater.from(this).inflate(R.layout.update_probar, null);
		mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.updateing).setView(v);
		mProgressDialog = builder.create();
		mProgressDialog.show();
	}

	@Override
	public void postExecute(String result) {
		// Shared callback for both requests. When requestType is 1, a non-null result is the
		// update XML; when it is 2, it is the local path of the downloaded file.
		if (result != null) {
			Log.e("jiance更新",result);
			if (requestType == 1) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}

				if (result == null || result.length() == 0) {
					Toast.makeText(this, R.string.app_update_tip1, 3000).show();
					return;
				}

				AnalysisXML analysisXML = new AnalysisXML();
				// An update is offered only when the code element is "0". Any other code, or a
				// missing one, shows no dialog and leaves mAPKUrlPath unchanged.
				String code = analysisXML.paramXml(result, "code");
				if (code != null && code.equals("0")) {
					mAPKUrlPath = analysisXML.paramXml(result, "url");
					showUpdateVersionDialog();
				}
			}

			if (requestType == 2) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}

				// If the returned path equals external storage plus Common.iAPKName, the installer
				// is opened on it directly. Any other path is first chmod 644, making it readable
				// by other processes such as the installer, before the same install intent is
				// sent.
				String fileName = Environment.getExternalStorageDirectory()
						+ "/" + Common.iAPKName;

				if (result.equals(fileName)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(result)),
							"application/vnd.android.package-archive");
					startActivity(intent);
				} else {
					String[] command = { "chmod", "644", result };
					ProcessBuilder builder = new ProcessBuilder(command);
					try {
						builder.start();

						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(new File(result)),
								"application/vnd.android.package-archive");
						startActivity(intent);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (requestType == 2) {
			mProgressDialog.dismiss();
			Toast.makeText(this, R.string.app_update_tip1, 3000).show();
		}
	}

	@Override
	public void processUpate(int value) {
		// The downloader's value is passed straight to the bar, so it must be in the range of the
		// bar defined in update_probar.
		mProgressBar.setProgress(value);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// First press, or any press more than 2000 ms after the recorded one, shows the toast and
		// records the time; a press within 2000 ms calls exit. For example, presses at 10000 and
		// 11500 ms exit, while 10000 then 12500 shows the toast again. Returning true stops the
		// default back handling from finishing the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if ((System.currentTimeMillis() - exitTime) > 2000) // System.currentTimeMillis()无论何时调用，肯定大于2000
			{
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				YaolockApplication.getInstance().exit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
