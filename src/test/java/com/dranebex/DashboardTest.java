/*
 * Exercises YaolockActivity's home screen with data set up on the server first. home persists the
 * signed-in merchant and waits until the dashboard has loaded. sale, call and admin seed orders,
 * top-ups and merchant fields; the tests then compare the screen's figures, and the Common fields
 * it fills, with what was seeded. The last test checks YaolockThreeActivity's tab fragments and
 * needs no seeded data.
 */
package com.dranebex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The home screen: the dashboard's figures (page 0) and the tools page (page 1). */
public class DashboardTest extends AppTest {

	/** Opens the home screen as the signed-in merchant and waits for the dashboard's figures. */
	static YaolockActivity home() {
		// Writes the fields signedIn left in Common, so the activity starts as that merchant.
		Common.saveUserInfo(RuntimeEnvironment.getApplication());
		YaolockActivity home = Robolectric.buildActivity(YaolockActivity.class).setup().get();
		// The first figure turning non-empty marks the dashboard's answer as handled; text casts
		// the view to TextView.
		waitFor(() -> text(home.findViewById(R.id.tv_data_xjye)).length() > 0);
		return home;
	}

	/** A customer buys goods of the given price from the signed-in merchant. */
	static void sale(String price) throws Exception {
		String id = Common.agent_id;
		call(Common.add_goods(), id, "agent_id", id, "goodsname", "茶叶", "price", price, "goods_num", "5", "pinkage", "1");
		// A new merchant has just this one goods, so index 0 is the one added above.
		String goods = call(Common.goodslist(), id, "agent_id", id).getJSONArray("data").getJSONObject(0).getString("id");
		admin("order/shop", "agent_id", id, "goods_id", goods, "phone", "13800000000");
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	static String merchant(String field) throws Exception {
		return admin("merchant", "agent_id", Common.agent_id).getJSONObject("data").getString(field);
	}

	@Test
	public void dashboardShowsTheMerchantsFigures() throws Exception {
		String id = signedIn();
		sale("30");
		// 15 and 7 are the amounts the assertions below expect back. Level and member_time are set
		// straight on the server.
		call(Common.HFCZ(), id, "agent_id", id, "minute", "15");
		call(Common.luck_cz(), id, "agent_id", id, "num", "7");
		admin("merchant", "agent_id", id, "level", "2", "member_time", "1893456000");

		YaolockActivity home = home();
		// One sale at price 30 is expected as "30.00", followed by the screen's two spaces and
		// arrow mark.
		assertEquals("30.00  >", text(home.findViewById(R.id.tv_data_xjye)));
		assertEquals("15  >", text(home.findViewById(R.id.tv_data_hffz)));
		assertEquals("7", text(home.findViewById(R.id.tv_data_xyz)));
		// the built-in coupons start with no stock: the stock warning shows
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_dt_jinggao).getVisibility());
		// Common's fields are filled from the same answer, so they are checked as well.
		assertEquals("2", Common.viptypestemp);
		assertEquals("1893456000", Common.membertime);
		assertEquals("30.00", Common.blance);
	}

	@Test
	public void toolsPageOpensTheSetLinksAndClaimsGrantedMinutes() throws Exception {
		String id = signedIn();
		String base = "http://tools.example/";
		String[] keys = {"gather", "generalize", "interaction", "promotion"};
		// The four tool links are set on the server in the order the buttons are clicked below.
		// admin "hf" grants the 30 minutes claimed at the end.
		admin("tools", keys[0], base + keys[0], keys[1], base + keys[1], keys[2], base + keys[2], keys[3], base + keys[3]);
		admin("hf", "agent_id", id, "amount", "30");

		YaolockActivity home = home();
		// This toast is shown once the home screen's load has succeeded. Waiting for it keeps the
		// later clicks from racing that load.
		waitForToast("获取成功");
		// gongjv switches to the tools page.
		home.findViewById(R.id.gongjv).performClick();
		int[] tools = {R.id.gv_ll_caijigongjv, R.id.gv_ll_tuiguanggongjv, R.id.gv_ll_hudonggongjv, R.id.gv_ll_cuxiaogift};
		Intent open = null;
		for (int i = 0; i < 4; i++) {
			home.findViewById(tools[i]).performClick();
			// Each button must start WebGongjvActivity with "a" counting 1 to 4 and with its own
			// link. open keeps the last intent, the promotion one.
			open = waitForStart(home);
			assertEquals(WebGongjvActivity.class.getName(), open.getComponent().getClassName());
			assertEquals(String.valueOf(i + 1), open.getStringExtra("a"));
			assertEquals(base + keys[i], open.getStringExtra("url"));
		}
		// The web screen is built from that intent to check its title and that its WebView loaded
		// the promotion link.
		Activity web = Robolectric.buildActivity(WebGongjvActivity.class, open).setup().get();
		assertEquals("促销礼品", text(web.findViewById(R.id.tv_title_4)));
		assertEquals(base + "promotion", shadowOf((WebView) web.findViewById(R.id.web_gongjv)).getLastLoadedUrl());

		home.findViewById(R.id.gv_iv_linghuafei).performClick();
		waitForToast("领取成功，获得话费30分钟");
		// The claim is checked on the server too: wx_cost now holds the 30 minutes.
		assertEquals("30", merchant("wx_cost"));
	}

	@Test
	public void giftAndShopTabsShowOnePageAtATime() {
		// turned once: the page restored is replaced, not stacked on
		YaolockThreeActivity tabs = Robolectric.buildActivity(YaolockThreeActivity.class).setup().recreate().get();
		ViewGroup page = (ViewGroup) tabs.findViewById(R.id.content_yaolock3);
		assertEquals(1, page.getChildCount());
		// The gift tab is clicked twice, so a tap on the tab already shown must also leave a
		// single page.
		tabs.findViewById(R.id.ll_three_shop_n).performClick();
		tabs.findViewById(R.id.ll_three_gift_n).performClick();
		tabs.findViewById(R.id.ll_three_gift_n).performClick();
		// Drains the fragment transactions the clicks posted before the children are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, page.getChildCount());
		assertEquals(ThreeGiftActivity.class, tabs.getSupportFragmentManager().findFragmentById(R.id.content_yaolock3).getClass());
	}
}
