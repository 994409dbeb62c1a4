/*
 * Shows four layouts in a ViewPager and leaves for MainActivity from a button on the last page.
 * onCreate configures the window, registers the activity with the application object and inflates
 * every page once into views. It then gives the pager an adapter that adds and removes those same
 * View instances as the user swipes, so each page keeps its state and the button found on the
 * fourth page stays wired.
 */
package com.dranebex.ottfviewpager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dranebex.R;
import com.dranebex.YaolockApplication;
import com.dranebex.setting.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：四页，最后一页的按钮进入登录页
 */
public class ViewPagerottf extends Activity {

	private ViewPager pager;
	/**
	 * Holds the inflated pages in display order; index 3 is the page with the start button.
	 */
	private List<View> views = new ArrayList<View>();
	private Button mQidong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.viewpagetottf);
		YaolockApplication.getInstance().addActivity(this);
		pager = (ViewPager) findViewById(R.id.content);
		LayoutInflater inflater = getLayoutInflater();
		views.add(inflater.inflate(R.layout.viewpager_one, null));
		views.add(inflater.inflate(R.layout.viewpager_two, null));
		views.add(inflater.inflate(R.layout.viewpager_three, null));
		views.add(inflater.inflate(R.layout.viewpager_four, null));
		// The button belongs to the fourth inflated page, not to this activity's layout, so it is
		// looked up through that view.
		mQidong = (Button) views.get(3).findViewById(R.id.viewpager_qidong);
		mQidong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ViewPagerottf.this, MainActivity.class));
				// Finishing drops this screen from the back stack, so Back from MainActivity does
				// not return to it.
				finish();
			}
		});
		pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so identity comparison
				// is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removing the view frees it from the container, so the same instance can be added
				// again when the page comes back into range.
				container.removeView(views.get(position));
			}
		});
	}
}
