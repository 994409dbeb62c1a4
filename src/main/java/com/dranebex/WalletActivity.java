/*
 * A tab screen built as a Fragment, with two pages in a ViewPager under a header row of two tabs,
 * each a text label and an icon. Swiping a page and tapping a tab both end with the chosen tab
 * drawn orange with the bg_dht_n icon and the other drawn grey with bg_dht_p. onCreateView
 * inflates the layout into the view field, then intview looks up the widgets and fills mFragments,
 * and only then is the adapter built on that list and attached to the pager.
 */
package com.dranebex;

import android.app.Activity;
import android.graphics.Color;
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

public class WalletActivity extends Fragment implements View.OnClickListener {
	private ViewPager mPager;//页卡内容  
	private LinearLayout withdrawals;
	private LinearLayout recharge;
	private TextView tv_withdrawals;
	private TextView tv_recharge;
	private ImageView iv_withfrawls;
	private ImageView iv_recharge;
	private FragmentPagerAdapter mAdapter;
	/**
	 * Backs the pager adapter, which reads size and items from this list on each call, so the list
	 * must be filled before setAdapter.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view field must be set here before intview runs, since every lookup in intview goes
		// through it; inflating with a null parent means the root's XML layout params are not
		// applied.
		view = inflater.inflate(R.layout.activity_wallet, null);
		intview();
		// Uses the child fragment manager so the page fragments are nested inside this fragment
		// rather than registered with the host activity.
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
		mPager.setAdapter(mAdapter);
		// Runs on swipes and on setCurrentItem calls that change the page, so the header highlight
		// follows the page either way.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			private int currentIndex;
			
			@Override
			public void onPageSelected(int position) {
				// Greying both tabs first leaves exactly one highlighted after the switch; an
				// index outside 0 or 1 would leave both grey.
				resetColor();
				switch (position) {
				case 0:
					tv_withdrawals.setTextColor(Color.rgb(252, 152, 0));
					iv_withfrawls.setImageResource(R.drawable.bg_dht_n);
					break;

				case 1:
					tv_recharge.setTextColor(Color.rgb(252, 152, 0));
					iv_recharge.setImageResource(R.drawable.bg_dht_n);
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
	 * Grey rgb(109,109,109) with bg_dht_p is the unselected look; the selected look is
	 * rgb(252,152,0) with bg_dht_n.
	 */
	public void resetColor(){
		tv_withdrawals.setTextColor(Color.rgb(109, 109, 109));
		tv_recharge.setTextColor(Color.rgb(109, 109, 109));
		iv_recharge.setImageResource(R.drawable.bg_dht_p);
		iv_withfrawls.setImageResource(R.drawable.bg_dht_p);
	}
	/**
	 * Depends on onCreateView having set the view field first; it wires both header rows to
	 * onClick and builds the two page fragments fresh on each call.
	 */
	private void intview() {
		 
		 withdrawals = (LinearLayout)view.findViewById(R.id.Withdrawals_wallet);
		 recharge = (LinearLayout)view.findViewById(R.id.Recharge_wallet);
		
		 tv_withdrawals = (TextView)view.findViewById(R.id.tv_withdrawals_n);
		 tv_recharge =  (TextView)view.findViewById(R.id.tv_recharge_n);
		 
		 iv_withfrawls =  (ImageView)view.findViewById(R.id.iv_withdrawals_n);
		 iv_recharge =  (ImageView)view.findViewById(R.id.iv_recharge_n);
		 
		 mPager = (ViewPager)view. findViewById(R.id.content_wallet);
		 
		 withdrawals.setOnClickListener(this);
		 recharge.setOnClickListener(this);
		 
		 RechargeWalletActivity rw = new RechargeWalletActivity();
		 WithdrawalsWalletActivity ww = new WithdrawalsWalletActivity();
		
		 // The order of adding sets the page index (ww at 0, rw at 1), which the switches in
		 // onPageSelected and onClick depend on. A view created again starts from an empty list.
		 mFragments.clear();
		 mFragments.add(ww);
		 mFragments.add(rw);
		
		 // The pager opens on page 0, so the withdrawals tab is drawn as selected from the start.
		 tv_withdrawals.setTextColor(Color.rgb(252, 152, 0));
		 iv_withfrawls.setImageResource(R.drawable.bg_dht_n);
		 
	}
	@Override
	public void onClick(View v) {
		// Same reset as resetColor, done inline before the chosen tab is highlighted.
		tv_withdrawals.setTextColor(Color.rgb(109, 109, 109));
		tv_recharge.setTextColor(Color.rgb(109, 109, 109));
		iv_recharge.setImageResource(R.drawable.bg_dht_p);
		iv_withfrawls.setImageResource(R.drawable.bg_dht_p);
		// The header id picks the page, for example a tap on Recharge_wallet calls
		// setCurrentItem(1) and turns the recharge tab orange.
		switch (v.getId()) {
		case R.id.Withdrawals_wallet:
			mPager.setCurrentItem(0);
			tv_withdrawals.setTextColor(Color.rgb(252, 152, 0));
			iv_withfrawls.setImageResource(R.drawable.bg_dht_n);
			break;
		case R.id.Recharge_wallet:
			mPager.setCurrentItem(1);
			tv_recharge.setTextColor(Color.rgb(252, 152, 0));
			iv_recharge.setImageResource(R.drawable.bg_dht_n);
			break;

		}
		
	}
	/**
	 * A PagerAdapter over a list of activities; its count comes from that list, a page matches its
	 * key only by identity, and saveState returns null, so it keeps no state across restores.
	 */
	public class MyPagerAdapter extends PagerAdapter { //自定义的一个适配器  
		public List<Activity>  mActivities;
		public MyPagerAdapter(List<Activity> mActivities){
			this.mActivities = mActivities;
		}

		@Override  
		public int getCount() {       //获得size  
			return mActivities.size();
		}  
	    
		@Override  
		public boolean isViewFromObject(View view, Object object) {  
			return view == object;  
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
	    
		@Override  
		public void startUpdate(View container) {   
	    
		}  
	    
	}  
}
