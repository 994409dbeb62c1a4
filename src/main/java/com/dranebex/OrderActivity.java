/*
 * A Fragment with two tabbed pages in a ViewPager: the gift-order fragment at index 0 and the
 * shop-order fragment at index 1. Two header views, each a text and an icon, follow the pager.
 * Tapping a header moves the pager, and swiping fires onPageSelected. Both paths first grey every
 * header (0xFF6D6D6D, bg_dht_p), then mark the chosen one (0xFFFC9800, bg_dht_n). intview must run
 * before the adapter is attached, because it finds mPager and fills mFragments.
 */
package com.dranebex;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends Fragment implements View.OnClickListener {
	// 声明控件对象
	private ViewPager mPager;
	private FragmentPagerAdapter mAdapter;
	/**
	 * This field outlives the fragment's view, and the adapter reads it live, so its order is the
	 * page order: 0 is gift, 1 is shop.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private LinearLayout gift;
	private LinearLayout shop;
	private ImageView iv_shop;
	private ImageView iv_gift;
	private TextView tv_shop;
	private TextView tv_gigt;
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_order, null);
		intview();
		// 初始化界面的ViewPager
		mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};

		// 绑定适配器
		mPager.setAdapter(mAdapter);

		// viewpager改变监听
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Records the last selected page position.
			private int currentIndex;

			@Override
			public void onPageSelected(int position) {
				// Resetting first means the previous tab loses its highlight. A position other
				// than 0 or 1 would leave both headers grey.
				resetColor();
				switch (position) {
				case 0:
					tv_gigt.setTextColor(0xFFFC9800);
					iv_gift.setImageResource(R.drawable.bg_dht_n);
					break;
				case 1:
					
					tv_shop.setTextColor(0xFFFC9800);
					iv_shop.setImageResource(R.drawable.bg_dht_n);
					break;
				}

				currentIndex = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		return view;
	}

	/**
	 * 
	 * @Description: 重置颜色
	 */
	public void resetColor() {
		tv_shop.setTextColor(0xFF6D6D6D);
		tv_gigt.setTextColor(0xFF6D6D6D);

		iv_gift.setImageResource(R.drawable.bg_dht_p);
		iv_shop.setImageResource(R.drawable.bg_dht_p);
	}

	/**
	 * 
	 * @Description: 初始化界面
	 */

	private void intview() {
		shop = (LinearLayout) view.findViewById(R.id.shop_order);
		gift = (LinearLayout) view.findViewById(R.id.gift_order);
		tv_shop = (TextView) view.findViewById(R.id.tv_shoporder_n);
		tv_gigt = (TextView) view.findViewById(R.id.tv_giftorder_n);
		iv_shop = (ImageView) view.findViewById(R.id.iv_shoporder_n);
		iv_gift = (ImageView) view.findViewById(R.id.iv_giftorder_n);
		mPager = (ViewPager) view.findViewById(R.id.content_order);
		gift.setOnClickListener(this);
		shop.setOnClickListener(this);

		GiftorderActivity go = new GiftorderActivity();
		ShoporderActivity so = new ShoporderActivity();
		// onCreateView can run again on the same instance when its view is recreated, and clearing
		// first keeps the list at exactly two pages instead of growing.
		mFragments.clear();
		mFragments.add(go);
		mFragments.add(so);
		// The gift header starts highlighted to match the pager's default page, index 0.
		tv_gigt.setTextColor(0xFFFC9800);
		iv_gift.setImageResource(R.drawable.bg_dht_n);
	}

	@Override
	public void onClick(View v) {
		// Both headers are greyed before the switch. setCurrentItem may also fire onPageSelected,
		// which applies the same highlight, so the headers end in the same state either way.
		tv_shop.setTextColor(0xFF6D6D6D);
		iv_shop.setImageResource(R.drawable.bg_dht_p);
		tv_gigt.setTextColor(0xFF6D6D6D);
		iv_gift.setImageResource(R.drawable.bg_dht_p);
		switch (v.getId()) {
		case R.id.gift_order:
			mPager.setCurrentItem(0);
			tv_gigt.setTextColor(0xFFFC9800);
			iv_gift.setImageResource(R.drawable.bg_dht_n);
			break;
		case R.id.shop_order:
			mPager.setCurrentItem(1);
			tv_shop.setTextColor(0xFFFC9800);
			iv_shop.setImageResource(R.drawable.bg_dht_n);
			break;

		}
	}

	/**
	 * A PagerAdapter over a list of Activity objects. It reports the list size as its page count
	 * and treats a view as its own page object.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<Activity> mActivities;

		public MyPagerAdapter(List<Activity> mActivities) {
			this.mActivities = mActivities;
		}

		@Override
		public int getCount() {
			return mActivities.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}

}
