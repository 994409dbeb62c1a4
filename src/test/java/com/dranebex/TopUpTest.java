/*
 * Checks the phone-fee and luck top-up screens: each test seeds the merchant's total on the server
 * with a direct call, then types an amount. It checks the price the screen works out and the total
 * the server holds afterwards through DashboardTest.merchant.
 */
package com.dranebex;

import static com.dranebex.DashboardTest.merchant;
import static com.dranebex.DashboardTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Topping up the phone-fee minutes and the luck value. */
public class TopUpTest extends AppTest {

	/**
	 * 15 minutes are seeded and the price set to 0.5 a minute, so 120 minutes cost 120 × 0.5 =
	 * 60.0 and bring the total to 15 + 120 = 135. The finally puts the price back to 0.1 even when
	 * an assertion fails.
	 */
	@Test
	public void phoneFeeTopUpPricesMinutesAtTheRateAndAddsThem() throws Exception {
		String id = signedIn();
		call(Common.HFCZ(), id, "agent_id", id, "minute", "15");
		admin("rate", "rate", "0.5");
		try {
			HuafeiActivity fee = Robolectric.setupActivity(HuafeiActivity.class);
			waitFor(() -> "15".equals(text(fee.findViewById(R.id.tv_hhye_alltime))));
			((EditText) fee.findViewById(R.id.et_hhye_rctime)).setText("120");
			assertEquals("60.0", text(fee.findViewById(R.id.et_hhye_money)));
			fee.findViewById(R.id.bt_hfye_recharge).performClick();
			waitForToast("充值成功");
			assertEquals(YaolockActivity.class.getName(), waitForStart(fee).getComponent().getClassName());
			assertEquals("135", merchant("wx_cost"));
		} finally {
			admin("rate", "rate", "0.1");
		}
	}

	/**
	 * Without a network the screen gets no price and toasts at once while opening; minutes typed
	 * afterwards leave the amount empty instead of showing a price.
	 */
	@Test
	public void phoneFeeMinutesTypedWithNoRateLoadedLeaveTheAmountEmpty() throws Exception {
		signedIn();
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		HuafeiActivity fee = Robolectric.setupActivity(HuafeiActivity.class);
		assertEquals("网络未连接，请检查网络", ShadowToast.getTextOfLatestToast());
		((EditText) fee.findViewById(R.id.et_hhye_rctime)).setText("120");
		assertEquals("", text(fee.findViewById(R.id.et_hhye_money)));
	}

	/**
	 * Luck of 50 is seeded and the screen is opened from the dashboard's luck tile. Typing 20
	 * gives 0.2, that is 0.01 each. After the top-up the screen itself shows 50 + 20 = 70 before
	 * returning home, and the server holds 70.
	 */
	@Test
	public void luckTopUpAddsToTheLuckTheDashboardShowed() throws Exception {
		String id = signedIn();
		call(Common.luck_cz(), id, "agent_id", id, "num", "50");
		YaolockActivity home = DashboardTest.home();
		home.findViewById(R.id.ll_data_xyz).performClick();
		ChongZhixingyunzhiActivity luck = Robolectric
				.buildActivity(ChongZhixingyunzhiActivity.class, waitForStart(home)).setup().get();
		assertEquals("50", text(luck.findViewById(R.id.tv_hhye_alltime)));
		((EditText) luck.findViewById(R.id.et_hhye_rctime)).setText("20");
		assertEquals("0.2", text(luck.findViewById(R.id.et_hhye_money)));
		luck.findViewById(R.id.bt_hfye_recharge).performClick();
		waitForToast("充值成功");
		assertEquals("70", text(luck.findViewById(R.id.tv_hhye_alltime)));
		assertEquals(YaolockActivity.class.getName(), waitForStart(luck).getComponent().getClassName());
		assertEquals("70", merchant("luck"));
	}
}
