/*
 * Shows two order pages, gift orders and shop orders, in a swipeable pager, with a tab header
 * above each page that is highlighted while its page is showing. onCreate sets up the views first,
 * then builds the fragment list, and only then creates the adapter, which needs that list. Tapping
 * a header and swiping a page end in the same highlight state. A click recolors the tabs directly
 * and moves the pager. onPageSelected resets both tabs to grey and then colors the selected one. A
 * back control finishes the activity, and a scan control opens CaptureActivity.
 */
package com.dranebex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranebex.adapter.Adapter;
import com.dranebex.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class DingDanActivity extends FragmentActivity {

	private ViewPager pager;
	private List<Fragment> fragments;
	private Adapter adapter;
	private LinearLayout mBack, gift, shop;
	private TextView mtitle, tv_giftorder, tv_shoporder;
	private ImageView iv_giftorder, iv_shoporder;
	private LinearLayout mSaoMa;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置系统栏的透明色
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_dingdan);
		YaolockApplication.getInstance().addActivity(this);
		init_View();// 初始化页面
		init_fragment();
		// The adapter pages through the fragments in list order, so page indices come from
		// init_fragment.
		adapter = new Adapter(getSupportFragmentManager(), fragments);
		pager.setOnPageChangeListener(onPageChangeListener);
		pager.setAdapter(adapter);
		// Page 0 is already current after setAdapter, so this call may not fire onPageSelected.
		// For that reason init_View sets the gift tab highlight itself.
		pager.setCurrentItem(0);
	}
	/**
	 * 初始化页面控件代码
	 */
	public void init_View() {
		pager = (ViewPager) findViewById(R.id.content_order);
		gift = (LinearLayout) findViewById(R.id.gift_order);
		shop = (LinearLayout) findViewById(R.id.shop_order);
		mSaoMa = (LinearLayout) findViewById(R.id.ll_saoma_4);
		tv_giftorder = (TextView) findViewById(R.id.tv_giftorder_n);
		tv_shoporder = (TextView) findViewById(R.id.tv_shoporder_n);
		iv_giftorder = (ImageView) findViewById(R.id.iv_giftorder_n);
		iv_shoporder = (ImageView) findViewById(R.id.iv_shoporder_n);
		mBack = (LinearLayout) findViewById(R.id.tv_back_t4);
		mtitle = (TextView) findViewById(R.id.tv_title_4);
		mSaoMa.setVisibility(View.VISIBLE);

		shop.setOnClickListener(onClickListener);
		gift.setOnClickListener(onClickListener);
		mBack.setOnClickListener(onClickListener);
		mSaoMa.setOnClickListener(onClickListener);
		mtitle.setText("订单");

		// Starts with the gift tab highlighted to match page 0. Throughout this class, bg_dht_n is
		// the selected image and bg_dht_p the unselected one.
		tv_giftorder.setTextColor(0xfffc9800);
		iv_giftorder.setImageResource(R.drawable.bg_dht_n);
	}
	/**
	 * 初始化fragment集合
	 */
	public void init_fragment() {
		// List order fixes the page indices: the gift fragment is page 0 and the shop fragment is
		// page 1. The click handler and onPageSelected both hard-code these numbers.
		fragments = new ArrayList<Fragment>();
		GiftorderActivity giftOrderFragment = new GiftorderActivity();
		ShoporderActivity shopOrderFragment = new ShoporderActivity();
		fragments.add(giftOrderFragment);
		fragments.add(shopOrderFragment);
	}

	/**
	 * One listener serves all four header controls and dispatches on the clicked view's id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.gift_order:// 当点击礼品订单选项
				tv_shoporder.setTextColor(0xff6D6D6D);
				iv_shoporder.setImageResource(R.drawable.bg_dht_p);
				tv_giftorder.setTextColor(0xfffc9800);
				iv_giftorder.setImageResource(R.drawable.bg_dht_n);
				// If the page actually changes, onPageSelected runs as well and applies the same
				// highlight again.
				pager.setCurrentItem(0);
				break;
			case R.id.shop_order:// 当点击商品订单选项
				tv_giftorder.setTextColor(0xff6D6D6D);
				iv_giftorder.setImageResource(R.drawable.bg_dht_p);
				tv_shoporder.setTextColor(0xfffc9800);
				iv_shoporder.setImageResource(R.drawable.bg_dht_n);
				pager.setCurrentItem(1);
				break;
			case R.id.tv_back_t4:// 返回
				finish();
				break;
			case R.id.ll_saoma_4:
				Intent intent = new Intent();
				intent.setClass(DingDanActivity.this, CaptureActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Keeps the headers in step when the user swipes. Both tabs go grey first, so any position
	 * other than 0 or 1 leaves neither one highlighted.
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			tv_giftorder.setTextColor(0xff6D6D6D);
			tv_shoporder.setTextColor(0xff6D6D6D);
			iv_giftorder.setImageResource(R.drawable.bg_dht_p);
			iv_shoporder.setImageResource(R.drawable.bg_dht_p);
			switch (position) {
			case 0:
				tv_giftorder.setTextColor(0xfffc9800);
				iv_giftorder.setImageResource(R.drawable.bg_dht_n);
				break;
			case 1:
				tv_shoporder.setTextColor(0xfffc9800);
				iv_shoporder.setImageResource(R.drawable.bg_dht_n);
				break;

			default:
				break;
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};
}
