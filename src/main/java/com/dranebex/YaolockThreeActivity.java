/*
 * Runs a two-tab screen, gift and shop, that swaps a fresh fragment into content_yaolock3 for the
 * chosen tab and highlights that tab's icon and label. The starting tab comes from
 * Common.ThreeFrament: 1 gives gift, 2 gives shop, and any other value leaves the container empty
 * with both tabs unhighlighted. A tap resets both tabs, then applies the chosen one; the back view
 * finishes the activity.
 */
package com.dranebex;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class YaolockThreeActivity extends FragmentActivity implements OnClickListener{
	private LinearLayout mBack,mLlThreeShop,mLlThreeGift;
	private ImageView mIvThreeShop,mIvThreeGift;
	private TextView mTvThreeShop,mTvThreeGift;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_yaolock_three);
		YaolockApplication.getInstance().addActivity(this);
		initview();
	}

	private void initview() {
		mLlThreeShop = (LinearLayout) findViewById(R.id.ll_three_shop_n);
		mLlThreeGift = (LinearLayout) findViewById(R.id.ll_three_gift_n);
		mTvThreeShop = (TextView) findViewById(R.id.tv_three_shop_n);
		mTvThreeGift = (TextView) findViewById(R.id.tv_three_gift_n);
		mIvThreeShop = (ImageView) findViewById(R.id.iv_three_shop_n);
		mIvThreeGift = (ImageView) findViewById(R.id.iv_three_gift_n);
		mBack = (LinearLayout) findViewById(R.id.tv_back_t4);
		mBack.setOnClickListener(this);
		mLlThreeGift.setOnClickListener(this);
		mLlThreeShop.setOnClickListener(this);
		// Both tabs start in the unselected look, so only the branch below that matches
		// Common.ThreeFrament changes one of them.
		mTvThreeGift.setTextColor(0xff9c9c9c);
		mTvThreeShop.setTextColor(0xff9c9c9c);
		mIvThreeGift.setImageResource(R.drawable.bg_dht_p);
		mIvThreeShop.setImageResource(R.drawable.bg_dht_p);
		if(Common.ThreeFrament==1){
			// replace removes whatever fragment the container held and adds a new instance, so
			// each selection starts that page fresh.
			getSupportFragmentManager().beginTransaction().replace(R.id.content_yaolock3, new ThreeGiftActivity()).commit();
			mIvThreeGift.setImageResource(R.drawable.bg_dht_n);
			mTvThreeGift.setTextColor(0xffee9246);
		}else if(Common.ThreeFrament==2){
			getSupportFragmentManager().beginTransaction().replace(R.id.content_yaolock3, new ThreeShopActivity()).commit();
			mIvThreeShop.setImageResource(R.drawable.bg_dht_n);
			mTvThreeShop.setTextColor(0xffee9246);
		}
	}

	@Override
	public void onClick(View v) {
		// Resetting before the switch lets each case highlight just its own tab. It also runs for
		// the back click, just before finish.
		mTvThreeGift.setTextColor(0xff9c9c9c);
		mTvThreeShop.setTextColor(0xff9c9c9c);
		mIvThreeGift.setImageResource(R.drawable.bg_dht_p);
		mIvThreeShop.setImageResource(R.drawable.bg_dht_p);
		switch (v.getId()) {
		case R.id.ll_three_shop_n:
			getSupportFragmentManager().beginTransaction().replace(R.id.content_yaolock3, new ThreeShopActivity()).commit();
			mIvThreeShop.setImageResource(R.drawable.bg_dht_n);
			mTvThreeShop.setTextColor(0xffee9246);
			break;
		case R.id.ll_three_gift_n:
			getSupportFragmentManager().beginTransaction().replace(R.id.content_yaolock3, new ThreeGiftActivity()).commit();
			mIvThreeGift.setImageResource(R.drawable.bg_dht_n);
			mTvThreeGift.setTextColor(0xffee9246);
			break;
		case R.id.tv_back_t4:
			this.finish();
			break;
		default:
			break;
		}
	}
}
