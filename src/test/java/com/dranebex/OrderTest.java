/*
 * Seeds gift and shop orders on the server and opens DingDanActivity, using list to find each
 * order list inside its fragment. It then drives the row buttons and the courier dialog, checking
 * both the redrawn rows and the server's order status. ChunaZhi.is_storeghj is set before every
 * screen is built: "0" for the gift tests and "2" for the shop ones. Two tests remake fragment
 * views to check that pages and rows don't multiply, one checks the customer screen reached from
 * each list, and the scanner test feeds camera frames through the OpenedCamera shadow.
 */
package com.dranebex;

import static com.dranebex.ShopTest.row;
import static com.dranebex.ShopTest.rows;
import static com.dranebex.ShopTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dranebex.zxing.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/** Orders customers placed, in DingDanActivity's two lists, their customers, and the order scanner. */
public class OrderTest extends AppTest {

	@Test
	public void giftOrdersShippedRefusedWithoutNumberAndCancelled() throws Exception {
		signedIn();
		// The ids are kept to match server statuses back to their orders, since the server's order
		// may differ.
		String[] ids = {giftOrder("13800000001"), giftOrder("13800000002"), giftOrder("13800000003")};
		ChunaZhi.is_storeghj = "0";
		DingDanActivity dd = Robolectric.buildActivity(DingDanActivity.class).setup().get();
		waitForToast("获取成功");
		ListView lv = list(dd, GiftorderActivity.class, R.id.eal_gift_listview);
		assertEquals(3, rows(lv));
		// An empty number is refused at once; ship drains the looper, so the toast is already
		// there.
		ship(row(lv, 1), R.id.iv_gift_fahuo, "顺丰", "");
		assertEquals("快递单号不能为空", ShadowToast.getTextOfLatestToast());
		// This row view, drawn before shipping, is kept. Its cancel button is tapped afterwards
		// and must get the already-handled toast.
		View shipped = row(lv, 2);
		ship(shipped, R.id.iv_gift_fahuo, "顺丰", "SF1001");
		waitFor(() -> "已发货".equals(text(row(lv, 2), R.id.tv_gift_shouhuofangshi)));
		assertEquals(View.GONE, row(lv, 2).findViewById(R.id.iv_gift_fahuo).getVisibility());
		shipped.findViewById(R.id.iv_gift_xxx).performClick();
		waitForToast("该订单已处理");

		// The cancel's request runs while row 1's ship dialog is opened and then dismissed with
		// its negative button.
		row(lv, 0).findViewById(R.id.iv_gift_xxx).performClick();
		row(lv, 1).findViewById(R.id.iv_gift_fahuo).performClick(); // before the cancel is answered
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Row 0 turns to the cancelled status, while row 1, whose dialog was dismissed, stays
		// unhandled.
		waitFor(() -> "提现失败".equals(text(row(lv, 0), R.id.tv_gift_shouhuofangshi)));
		assertEquals("未处理", text(row(lv, 1), R.id.tv_gift_shouhuofangshi));
		JSONArray server = call(Common.present_order(), Common.agent_id, "agent_id", Common.agent_id).getJSONArray("data");
		String[] status = new String[3];
		// Each server status goes to the slot of its id; an id not in ids gives index -1 and
		// throws.
		for (int i = 0; i < 3; i++) {
			status[Arrays.asList(ids).indexOf(server.getJSONObject(i).getString("id"))] = server.getJSONObject(i).getString("status");
		}
		// In creation order: the first order shipped (row 2), the second untouched (row 1) and the
		// third cancelled (row 0), so the list shows the newest first.
		assertEquals(Arrays.asList("已发货", "未处理", "提现失败"), Arrays.asList(status));
	}

	@Test
	public void giftOrdersPulledOfflineAndOnlineAndLeftBeforeAnAnswer() throws Exception {
		signedIn();
		giftOrder("13800000004");
		ChunaZhi.is_storeghj = "0";
		DingDanActivity dd = Robolectric.buildActivity(DingDanActivity.class).setup().get();
		ListView lv = list(dd, GiftorderActivity.class, R.id.eal_gift_listview);
		waitFor(() -> rows(lv) == 1);
		// The active network is saved and removed so the pull finds no connection. It is then
		// restored so the next pull reaches the server.
		ConnectivityManager cm = (ConnectivityManager) dd.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		ShopTest.pull((PullToRefreshListView) dd.findViewById(R.id.eal_gift_listview));
		waitForToast("网络未连接，请检查网络");
		shadowOf(cm).setActiveNetworkInfo(online);
		giftOrder("13800000005");
		ShopTest.pull((PullToRefreshListView) dd.findViewById(R.id.eal_gift_listview));
		// The order added while offline shows after the second pull.
		waitFor(() -> rows(lv) == 2);

		// a cancel tapped on a second screen, left before the answer (already handled on the first) comes
		ActivityController<DingDanActivity> second = Robolectric.buildActivity(DingDanActivity.class).setup();
		ListView left = list(second.get(), GiftorderActivity.class, R.id.eal_gift_listview);
		waitFor(() -> rows(left) == 2);
		// The order is cancelled on the first screen. The second screen, still showing it as
		// unhandled, then cancels it again and is destroyed before that answer is handled.
		row(lv, 0).findViewById(R.id.iv_gift_xxx).performClick();
		waitFor(() -> "提现失败".equals(text(row(lv, 0), R.id.tv_gift_shouhuofangshi)));
		row(left, 0).findViewById(R.id.iv_gift_xxx).performClick();
		Thread.sleep(1000); // the answer is in; the screen goes before it is handled
		second.pause().stop().destroy();
		waitFor(() -> true); // the refusal finds no screen to show it on
	}

	@Test
	public void shopOrderShippedAndAnotherCancelled() throws Exception {
		signedIn();
		// One goods serves both orders.
		String goods = goods();
		shopOrder(goods, "13900000001");
		shopOrder(goods, "13900000002");
		ChunaZhi.is_storeghj = "2";
		DingDanActivity dd = Robolectric.buildActivity(DingDanActivity.class).setup().get();
		ListView lv = list(dd, ShoporderActivity.class, R.id.eal_shoplistview);
		waitFor(() -> rows(lv) == 2);

		ship(row(lv, 1), R.id.iv_shop_fahuo, "圆通", "YT2002");
		waitForToast("发货成功");
		// Row 1 is shipped: its status changes and the ship button is hidden.
		assertEquals("已发货", text(row(lv, 1), R.id.tv_shop_zhuangtai));
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.iv_shop_fahuo).getVisibility());
		row(lv, 0).findViewById(R.id.iv_shop_xxx).performClick();
		waitForToast("订单已取消");
		assertEquals("交易关闭", text(row(lv, 0), R.id.tv_shop_zhuangtai));
		// Here the server lists the orders in the same order as the rows.
		JSONArray server = call(Common.ShopOrder(), Common.agent_id, "agent_id", Common.agent_id).getJSONArray("data");
		assertEquals("交易关闭", server.getJSONObject(0).getString("status"));
		assertEquals("已发货", server.getJSONObject(1).getString("status"));

		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this is
		// the pager's second page, the shop orders.
		Fragment page = dd.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.content_order + ":1");
		// the shop page's view made again, as on a return to it
		dd.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
		dd.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
		ListView again = list(dd, ShoporderActivity.class, R.id.eal_shoplistview);
		// The list made again must be filled once: the two orders, not doubled.
		waitFor(() -> again.getAdapter() != null);
		assertEquals(2, rows(again));
	}

	@Test
	public void orderPagesStayTwoWhenTheirViewIsMadeAgain() {
		ChunaZhi.is_storeghj = "0";
		// A plain FragmentActivity hosts OrderActivity on its own; detach and attach destroy and
		// remake its view.
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		OrderActivity orders = new OrderActivity();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, orders).commitNow();
		host.getSupportFragmentManager().beginTransaction().detach(orders).commitNow();
		host.getSupportFragmentManager().beginTransaction().attach(orders).commitNow();
		// The pager's adapter must still count two pages after the view is remade.
		assertEquals(2, ((ViewPager) orders.getView().findViewById(R.id.content_order)).getAdapter().getCount());
	}

	@Test
	public void orderCustomersShown() throws Exception {
		signedIn();
		giftOrder("13800000009");
		shopOrder(goods(), "13900000009");
		ChunaZhi.is_storeghj = "2";
		DingDanActivity dd = Robolectric.buildActivity(DingDanActivity.class).setup().get();
		ListView shops = list(dd, ShoporderActivity.class, R.id.eal_shoplistview);
		waitFor(() -> rows(shops) == 1);
		// The customer's avatar on a shop row starts ChakanUserActivity.
		row(shops, 0).findViewById(R.id.iv_shop_touxiang).performClick();
		customer(waitForStart(dd), "13900000009");

		ListView gifts = list(dd, GiftorderActivity.class, R.id.eal_gift_listview);
		waitFor(() -> rows(gifts) == 1);
		// Adding the header count makes the position point past any header rows, at the first
		// order. This tap sets ChunaZhi.sginfotype to 1, and the search row below sets it to 2.
		gifts.performItemClick(row(gifts, 0), gifts.getHeaderViewsCount(), 0);
		assertEquals(1, ChunaZhi.sginfotype);
		customer(waitForStart(dd), "13800000009");

		// The search screen is expected to list the shop order's customer first.
		SearchShopActivity search = Robolectric.buildActivity(SearchShopActivity.class).setup().get();
		ListView found = (ListView) search.findViewById(R.id.common_Listview);
		row(found, 0).findViewById(R.id.tv_searchshop_chakan).performClick();
		assertEquals(2, ChunaZhi.sginfotype);
		customer(waitForStart(search), "13900000009");
	}

	@Test
	@Config(shadows = OpenedCamera.class)
	public void scannerHandsBackQrCodeText() throws Exception {
		ChunaZhi.is_storeghj = "0";
		DingDanActivity dd = Robolectric.buildActivity(DingDanActivity.class).setup().get();
		dd.findViewById(R.id.ll_saoma_4).performClick();
		Intent start = waitForStart(dd);
		assertEquals(CaptureActivity.class.getName(), start.getComponent().getClassName());
		CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class, start).setup().get();
		SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
		SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// The callbacks are copied so that ones added or removed during surfaceCreated don't
		// disturb the loop. Calling them gets the scanner to open the camera, which
		// OpenedCamera.last then holds.
		for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
			c.surfaceCreated(holder);
		}
		Camera.Size size = OpenedCamera.last.getParameters().getPreviewSize();
		// A YUV 4:2:0 preview frame is width×height bytes of luma followed by half that again of
		// chroma; for example, 640×480 gives 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// A uniform mid-grey frame holds no code, so the scanner must stay open.
		Arrays.fill(frame, (byte) 0x80);
		shadowOf(OpenedCamera.last).invokePreviewCallback(frame);
		assertFalse(scan.isFinishing());

		BitMatrix qr = new QRCodeWriter().encode("order:20240101120000", BarcodeFormat.QR_CODE, 300, 300);
		// The 300×300 code is centred; for a 640×480 preview, left is 170 and top is 90. The
		// preview must be at least 300 in each direction.
		int left = (size.width - 300) / 2, top = (size.height - 300) / 2;
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				// Only the luma plane is written, row by row: dark modules as 0 and light ones as
				// 0xff, while the chroma stays grey.
				frame[(top + y) * size.width + left + x] = qr.get(x, y) ? 0 : (byte) 0xff;
			}
		}
		shadowOf(OpenedCamera.last).invokePreviewCallback(frame);
		// A decoded frame finishes the scanner with RESULT_OK and the code's text in "result".
		assertTrue(scan.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		assertEquals("order:20240101120000", shadowOf(scan).getResultIntent().getStringExtra("result"));
	}

	/** Robolectric's camera, remembering the one the app opened so a test can feed its preview. */
	@Implements(Camera.class)
	public static class OpenedCamera extends ShadowCamera {
		/**
		 * Static and shared across tests, so it holds whichever camera was opened last.
		 */
		static Camera last;

		@Implementation
		protected static Camera open() {
			// The app's no-argument open is answered with camera 0, which is remembered.
			return last = ShadowCamera.open(0);
		}
	}

	/** The list of the DingDanActivity page showing that fragment, once the page exists. */
	private static ListView list(DingDanActivity dd, Class<? extends Fragment> page, int id) {
		View[] v = new View[1];
		waitFor(() -> {
			// All fragments are searched on each pass, and the last one of the page type that has
			// a view wins.
			for (Fragment f : dd.getSupportFragmentManager().getFragments()) {
				if (page.isInstance(f) && f.getView() != null) {
					v[0] = f.getView().findViewById(id);
				}
			}
			return v[0] != null;
		});
		// On the pull-to-refresh lists the id finds the wrapper, so its inner ListView is returned
		// instead.
		return v[0] instanceof ListView ? (ListView) v[0] : ((PullToRefreshListView) v[0]).getRefreshableView();
	}

	/** Taps a row's ship button and fills the courier dialog. */
	private static void ship(View row, int button, String company, String number) {
		row.findViewById(button).performClick();
		// The courier dialog the click opened is the latest one.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.et_gift_kuaidigongsi)).setText(company);
		((EditText) d.findViewById(R.id.et_gift_kuaididanhao)).setText(number);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the confirm's handlers at once, so a synchronous refusal toast is there when ship
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void customer(Intent started, String phone) {
		assertEquals(ChakanUserActivity.class.getName(), started.getComponent().getClassName());
		ChakanUserActivity user = Robolectric.buildActivity(ChakanUserActivity.class, started).setup().get();
		// Waits for the phone, then checks the receiver and address fields that giftOrder and
		// shopOrder built from it.
		waitFor(() -> phone.equals(text(user, R.id.tv_chakan_tel)));
		assertEquals("收货人" + phone, text(user, R.id.tv_chakan_shouhuomen));
		assertEquals("地址" + phone, text(user, R.id.tv_chakan_shouhuoaddress));
	}

	/** A customer claims the merchant's first gift; answers the order id. */
	private static String giftOrder(String phone) throws Exception {
		// The merchant's first gift, index 0, is one of the built-in ones.
		String gift = call(Common.Giftlist(), Common.agent_id, "agent_id", Common.agent_id).getJSONArray("data")
				.getJSONObject(0).getString("id");
		// Placed through admin as a customer would place it; "data" is the new order's id.
		return admin("order/present", "agent_id", Common.agent_id, "gife_id", gift, "nick", "客" + phone, "phone", phone,
				"name", "收货人" + phone, "address", "地址" + phone).getString("data");
	}

	private static String goods() throws Exception {
		call(Common.add_goods(), Common.agent_id, "agent_id", Common.agent_id, "goodsname", "茶杯", "price", "12",
				"goods_num", "5", "goods_unit", "个");
		// Index 0 is the goods just added, the new merchant's only one.
		return call(Common.goodslist(), Common.agent_id, "agent_id", Common.agent_id).getJSONArray("data")
				.getJSONObject(0).getString("id");
	}

	private static void shopOrder(String goods, String phone) throws Exception {
		admin("order/shop", "agent_id", Common.agent_id, "goods_id", goods, "nick", "客" + phone, "phone", phone,
				"name", "收货人" + phone, "address", "地址" + phone);
	}
}
