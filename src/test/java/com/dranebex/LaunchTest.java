/*
 * Follows a first launch, building each next screen from the intent the previous one started.
 */
package com.dranebex;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.dranebex.ottfviewpager.ViewPagerottf;
import com.dranebex.setting.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The program's start: the splash, then on a first run the guide, whose last page opens the login screen. */
public class LaunchTest extends AppTest {

	@Test
	public void firstRunGoesFromSplashThroughGuideToLogin() {
		YaolocklunchActivity splash = Robolectric.setupActivity(YaolocklunchActivity.class);
		Intent next = waitForStart(splash);
		// Printed so the log shows where the run went if the check below fails.
		System.out.println("screen reached: " + next.getComponent().getClassName());
		assertEquals(ViewPagerottf.class.getName(), next.getComponent().getClassName());
		// The splash is expected to leave Common.viewpager at "1" on its way to the guide.
		assertEquals("1", Common.viewpager);

		ViewPagerottf guide = Robolectric.buildActivity(ViewPagerottf.class, next).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.content);
		// Item 3 is the guide's last page; the looper drain lets the page change settle before its
		// button is tapped.
		pager.setCurrentItem(3);
		waitFor(() -> true);
		guide.findViewById(R.id.viewpager_qidong).performClick();
		assertEquals(MainActivity.class.getName(), waitForStart(guide).getComponent().getClassName());
	}
}
