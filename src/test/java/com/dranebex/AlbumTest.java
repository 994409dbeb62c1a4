/*
 * Robolectric tests of the red-packet album. The album is saved with its dates; then its pages are
 * added with a picture and a gift, edited, reordered by dragging and deleted, and each step is
 * checked against the server's page list. The helpers build each next screen from the intent the
 * previous one started, and they wait for the page list's adapter because it is set only after a
 * reply. Sorting is also tried through a proxy that cannot connect, to check the no-network toast.
 */
package com.dranebex;

import static com.dranebex.GiftTest.picture;
import static com.dranebex.GiftTest.row;
import static com.dranebex.GiftTest.text;
import static com.dranebex.GiftTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The red-packet album: UpdateHuaCeActivity, its pages (HuaceListActivity, AddHuaceActivity) and their gifts (GiftListHcActivity). */
public class AlbumTest extends AppTest {

	@Test
	public void albumCreatedAndItsPagesAddedEditedReorderedAndDeleted() throws Exception {
		// Without a signed-in merchant the list has nothing to load; sorting it must not fail, and
		// the title stays unchanged.
		HuaceListActivity none = Robolectric.buildActivity(HuaceListActivity.class).setup().get(); // nobody signed in: no list
		none.findViewById(R.id.bt_right_4).performClick(); // 排序 with nothing to sort
		assertEquals("页面列表", text(none, R.id.tv_title_4));

		signedIn();
		Common.saveUserInfo(RuntimeEnvironment.getApplication());
		UpdateHuaCeActivity album = Robolectric.buildActivity(UpdateHuaCeActivity.class).setup().get();
		type(album, R.id.et_updata_zhuti, "新品画册");
		type(album, R.id.et_updata_neirong, "翻页领红包");
		ActivityTest.date(album, R.id.tv_updata_starttime, 2030);
		String today = new SimpleDateFormat("yyyy-M-d").format(new Date());
		// As in ActivityTest, an untouched end picker gives today, which falls before the 2030
		// start.
		assertEquals(today, ActivityTest.date(album, R.id.tv_updata_endtime, 0)); // untouched: today, not the start's date
		album.findViewById(R.id.updata_tv_addgift).performClick();
		waitForToast("结束时间不能早于开始时间"); // refused: the album screen stays
		// A refused save must open no page list.
		assertNull(shadowOf(album).getNextStartedActivity());
		ActivityTest.date(album, R.id.tv_updata_starttime, 2020);
		album.findViewById(R.id.updata_tv_addgift).performClick(); // "添加红包画册": saves, then its pages
		HuaceListActivity list = pages(waitForStart(album));
		// The album comes back as data2 of the same reply that holds the activity under data.
		assertEquals("新品画册", call(Common.Activity(), Common.agent_id, "agent_id", Common.agent_id)
				.getJSONObject("data2").getString("title"));

		AddHuaceActivity page = add(list, "第一页");
		page.findViewById(R.id.bt_addhuace_baocun).performClick();
		// The missing picture is caught before any request, so the latest toast can be read at
		// once.
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
		picture(page, R.id.iv_addhuace_tu);
		page.findViewById(R.id.ll_addhuace_addgift).performClick();
		Intent toGifts = shadowOf(page).getNextStartedActivity();
		GiftListHcActivity gifts = Robolectric.buildActivity(GiftListHcActivity.class, toGifts).setup().get();
		ListView lv = (ListView) gifts.findViewById(R.id.gift_listview1);
		waitFor(() -> lv.getAdapter() != null);
		View discount = row(gifts, 2);
		// Row 2 is the discount gift: tv_giftlist_kc reads 打0折 and tv_giftlist_meisong is empty.
		assertEquals("打0折|", text(discount, R.id.tv_giftlist_kc) + "|" + text(discount, R.id.tv_giftlist_meisong));
		lv.performItemClick(discount, 2, 2);
		// Clicking the row sets the gift screen's result; receiveResult delivers it to the page as
		// a returning activity result would.
		shadowOf(page).receiveResult(toGifts, shadowOf(gifts).getResultCode(), shadowOf(gifts).getResultIntent());
		// The chosen gift's name appears on the button after three spaces.
		assertEquals("   折扣券", text(page, R.id.bt_addhuace_addgift));
		list = save(page, "页面添加成功");
		page = add(list, "第二页");
		picture(page, R.id.iv_addhuace_tu);
		list = save(page, "页面添加成功");
		// The discount gift is the third entry in the gift list, matching row 2 above.
		String discountId = GiftTest.gifts().getJSONObject(2).getString("id");
		String img = pages().getJSONObject(0).getString("img_url");

		AddHuaceActivity edit = open(list, 0);
		assertEquals("页面信息 第一页    折扣券", text(edit, R.id.tv_title_4) + " " + text(edit, R.id.et_addhuace_miaoshu) + " "
				+ text(edit, R.id.bt_addhuace_addgift));
		type(edit, R.id.et_addhuace_miaoshu, "首页");
		list = save(edit, "页面修改成功");
		JSONObject first = pages().getJSONObject(0);
		// Editing only the title must keep the page's gift and image unchanged.
		assertEquals("首页 " + discountId + " " + img, first.getString("title") + " " + first.getString("gife_id") + " "
				+ first.getString("img_url"));

		list.findViewById(R.id.bt_right_4).performClick(); // 排序
		assertEquals("按住图标拖动排序", text(list, R.id.tv_title_4));
		// Moving row 1 onto row 0 puts the second page first.
		drag(list, 1, 0);
		list.findViewById(R.id.bt_right_4).performClick(); // 完成
		waitForToast("排序成功");
		assertEquals("第二页 首页", pages().getJSONObject(0).getString("title") + " " + pages().getJSONObject(1).getString("title"));
		list.findViewById(R.id.bt_right_4).performClick(); // 排序
		ProxySelector net = ProxySelector.getDefault();
		// Every URI is routed through a proxy at local port 1; the test relies on connecting to it
		// failing, so the request ends in a network error.
		ProxySelector.setDefault(new ProxySelector() { // the network fails
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {}
		});
		try {
			list.findViewById(R.id.bt_right_4).performClick(); // 完成
			waitForToast(list.getString(R.string.noNetWork));
		} finally {
			// Restoring the default in finally keeps the failing proxy from affecting later tests.
			ProxySelector.setDefault(net);
		}

		// The failed sort left the server order unchanged, so row 0 is 第二页, and deleting it leaves
		// only 首页.
		AddHuaceActivity del = open(list, 0);
		del.findViewById(R.id.bt_right_4).performClick(); // 删除
		assertEquals(HuaceListActivity.class.getName(), waitForStart(del).getComponent().getClassName());
		assertEquals(1, pages().length());
		assertEquals("首页", pages().getJSONObject(0).getString("title"));
	}

	private static HuaceListActivity pages(Intent intent) {
		HuaceListActivity a = Robolectric.buildActivity(HuaceListActivity.class, intent).setup().get();
		// The adapter is set only once the pages have loaded, so rows can be read after this wait.
		waitFor(() -> ((ListView) a.findViewById(R.id.huacelist)).getAdapter() != null);
		return a;
	}

	private static AddHuaceActivity add(HuaceListActivity list, String title) {
		list.findViewById(R.id.hucelist_addyemian).performClick();
		AddHuaceActivity a = Robolectric.buildActivity(AddHuaceActivity.class, waitForStart(list)).setup().get();
		assertEquals("添加页面", text(a, R.id.tv_title_4));
		type(a, R.id.et_addhuace_miaoshu, title);
		return a;
	}

	/** Opens page i for editing, as its row's edit button does. */
	private static AddHuaceActivity open(HuaceListActivity list, int i) {
		row(list, i).findViewById(R.id.hclist_ll_update).performClick();
		return Robolectric.buildActivity(AddHuaceActivity.class, waitForStart(list)).setup().get();
	}

	private static HuaceListActivity save(AddHuaceActivity page, String toast) {
		page.findViewById(R.id.bt_addhuace_baocun).performClick();
		waitForToast(toast);
		// Saving starts a new page list, which the helper builds, waits on and returns for the
		// next step.
		return pages(waitForStart(page));
	}

	/** Holds the drag handle of row from and moves it onto row to, as a finger would. */
	private static void drag(HuaceListActivity a, int from, int to) {
		ListView lv = (ListView) a.findViewById(R.id.huacelist);
		// Waits until row from has been laid out and its drag handle is visible, which happens in
		// sort mode.
		waitFor(() -> lv.getChildCount() > from && lv.getChildAt(from).findViewById(R.id.drag_item_image).isShown());
		View handle = lv.getChildAt(from).findViewById(R.id.drag_item_image);
		Rect r = new Rect();
		handle.getDrawingRect(r);
		// The handle's bounds are mapped into ListView coordinates because the touch events go to
		// the list, not to the handle.
		lv.offsetDescendantRectToMyCoords(handle, r);
		// One pixel below the top of row to lands inside that row.
		float y = lv.getChildAt(to).getTop() + 1;
		long t = SystemClock.uptimeMillis();
		// DOWN on the handle, MOVE to the target and UP there, 50 ms apart, form one continuous
		// drag.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, r.centerX(), y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, r.centerX(), y, 0));
	}

	private static JSONArray pages() throws Exception {
		// Pages come back in the server's stored order, which the sort assertions rely on.
		return call(Common.jt_imglist(), Common.agent_id, "agent_id", Common.agent_id).getJSONArray("data");
	}
}
