/*
 * Drives the merchant's net-shop form and goods screens through Robolectric against the server
 * that call(...) reaches. Each test checks both the toasts and screens the app shows and what the
 * server then holds. Each test signs in first, and each next screen is built from the intent the
 * previous one started (waitForStart), so the chain of screens follows what the app itself
 * launched. Server state is read back directly, through cloud_store and goodslist, instead of from
 * the screens. Pictures are supplied by answering the chooser dialog and the source and crop
 * intents with files written to the uris the activity named.
 */
package com.dranebex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The merchant's net shop and cloud-shop goods, through NetShopActivity, CompileShopActivity and ShopListActivity. */
public class ShopTest extends AppTest {

	/**
	 * Runs one net shop through adding, editing and deleting. The extra "0" opens an empty form
	 * and "1" loads the saved shop, so the waits on the URL field prove each fresh screen fetched
	 * the current URL from the server before it is overwritten. The last call checks that the
	 * server itself now answers that no shop exists.
	 */
	@Test
	public void netShopAddedChangedAndDeleted() throws Exception {
		signedIn();
		NetShopActivity add = netShop("0");
		text(add, R.id.netshop_tv_wangzhi, "http://shop.example.com/a");
		add.findViewById(R.id.netshop_tv_baocun).performClick();
		waitForToast("网店添加成功");
		// A successful add leaves the form by starting YaolockActivity.
		assertEquals(YaolockActivity.class.getName(), waitForStart(add).getComponent().getClassName());

		NetShopActivity edit = netShop("1");
		waitFor(() -> "http://shop.example.com/a".equals(text(edit, R.id.netshop_tv_wangzhi)));
		text(edit, R.id.netshop_tv_wangzhi, "http://shop.example.com/b");
		edit.findViewById(R.id.netshop_tv_baocun).performClick();
		waitForToast("网店修改成功");

		NetShopActivity del = netShop("1");
		waitFor(() -> "http://shop.example.com/b".equals(text(del, R.id.netshop_tv_wangzhi)));
		// Cleared right before the delete, so the "1" checked afterwards can only have been set
		// during this delete.
		ChunaZhi.shanchu = null;
		del.findViewById(R.id.bt_right_4).performClick();
		// The delete is confirmed through the latest dialog's positive button before the success
		// toast is awaited.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("网店删除成功");
		assertEquals("1", ChunaZhi.shanchu);
		assertEquals("您还没有添加网店", call(Common.cloud_store(), Common.agent_id, "agent_id", Common.agent_id).getString("info"));
	}

	/**
	 * Checks three refusals in turn. Opening an existing shop when none is saved toasts while the
	 * screen loads. The malformed URL is refused on the phone: its toast is read without waiting,
	 * which works only because it appears during the click. A shop is then added directly on the
	 * server, so the screen's own save of a well-formed URL fails with the server's reply and
	 * starts no next screen.
	 */
	@Test
	public void netShopRefusalsKeepTheScreen() throws Exception {
		signedIn();
		netShop("1");
		waitForToast("您还没有添加网店");
		NetShopActivity add = netShop("0");
		text(add, R.id.netshop_tv_wangzhi, "abc");
		add.findViewById(R.id.netshop_tv_baocun).performClick();
		assertEquals("请输入正确的网址", ShadowToast.getTextOfLatestToast());
		call(Common.add_cloud_store(), Common.agent_id, "agent_id", Common.agent_id, "shop_url", "http://other.example.com");
		text(add, R.id.netshop_tv_wangzhi, "http://shop.example.com");
		add.findViewById(R.id.netshop_tv_baocun).performClick();
		waitForToast("您已添加网店");
		assertNull(shadowOf(add).getNextStartedActivity());
	}

	/**
	 * Adds goods through the whole form, including three pictures, and checks that the server
	 * stored the description and every picture byte for byte. It then checks that the list shows
	 * the goods and picks up new server-side goods when pulled. The card is mounted and
	 * MediaScanner registered under MediaStore.AUTHORITY before any screen opens, for the picture
	 * flow to use. The "&" in the description checks that it comes back from the server unchanged.
	 */
	@Test
	public void goodsAddedWithPicturesAndListRefreshedByPulling() throws Exception {
		signedIn();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
		ShopListActivity shops = Robolectric.buildActivity(ShopListActivity.class).setup().get();
		shops.findViewById(R.id.bt_right_4).performClick();
		CompileShopActivity add = Robolectric.buildActivity(CompileShopActivity.class, waitForStart(shops)).setup().get();
		text(add, R.id.et_compile_shopname, "茶杯");
		text(add, R.id.et_compile_shopshuliang, "5");
		text(add, R.id.et_compile_shopdanwei, "个");
		text(add, R.id.et_compile_shopmoney, "12.5");
		text(add, R.id.et_compile_shopshuoming, "白瓷 & 金边");
		// Three solid colours give three different JPEGs, so a picture stored under the wrong imgN
		// fails the byte comparison below.
		byte[][] pics = {jpeg(0xffff0000), jpeg(0xff00ff00), jpeg(0xff0000ff)};
		// Slots 1 and 3 go through the camera and slot 2 through the gallery, covering both
		// sources.
		picture(add, R.id.iv_compile_tu1, 1, pics[0]);
		picture(add, R.id.iv_compile_tu2, 0, pics[1]);
		picture(add, R.id.iv_compile_tu3, 1, pics[2]);
		add.findViewById(R.id.bt_com_baocun).performClick();
		waitForToast("商品添加成功");

		JSONArray goods = goods();
		assertEquals("白瓷 & 金边", goods.getJSONObject(0).getString("content"));
		for (int i = 0; i < 3; i++) {
			// Each imgN URL must download to exactly the bytes written as the crop result, not the
			// grey image written as the camera shot, so the upload has to come from the crop
			// output.
			assertArrayEquals(pics[i], fetch(goods.getJSONObject(0).getString("img" + (i + 1))));
		}
		// The list is built from the intent the form started after the save.
		ShopListActivity list = Robolectric.buildActivity(ShopListActivity.class, waitForStart(add)).setup().get();
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.shop_listview)).getRefreshableView();
		// rows ignores header and footer views, so 1 means the single goods row.
		waitFor(() -> rows(lv) == 1);
		// The stock text joins the quantity 5 and the unit 个 typed into the form.
		assertEquals("库存5个", text(row(lv, 0), R.id.item_shop_kucun));

		// A second goods item is added straight on the server, so the open list can learn of it
		// only through the pull.
		call(Common.add_goods(), Common.agent_id, "agent_id", Common.agent_id, "goodsname", "茶壶", "price", "30",
				"goods_num", "2", "goods_unit", "把");
		PullToRefreshListView pulled = (PullToRefreshListView) list.findViewById(R.id.shop_listview);
		pull(pulled);
		waitFor(() -> rows(lv) == 2);
		// The new item is row 1, after the first, so the list keeps the order the server answers
		// in.
		assertEquals("茶壶", text(row(lv, 1), R.id.item_shop_name));

		// With the active network removed, the next pull ends at the no-network toast; the final
		// wait proves the list's refreshing state is still ended in that case.
		shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pull(pulled);
		waitForToast(list.getString(R.string.noNetWork));
		waitFor(() -> !pulled.isRefreshing());
	}

	/**
	 * Creates goods on the server, then edits its price through the form, takes it off the shelf
	 * and puts it back on from the list row, and deletes it from the form. Each step is checked on
	 * the server through goods() as well as on screen. row() builds a new view from the adapter on
	 * every call, so the 已下架 label shows the adapter's data after the toggle, not a view the click
	 * changed in place.
	 */
	@Test
	public void goodsEditedTakenOffShelfAndDeleted() throws Exception {
		signedIn();
		call(Common.add_goods(), Common.agent_id, "agent_id", Common.agent_id, "goodsname", "茶杯", "price", "12",
				"goods_num", "5", "goods_unit", "个");
		ShopListActivity shops = Robolectric.buildActivity(ShopListActivity.class).setup().get();
		ListView lv = ((PullToRefreshListView) shops.findViewById(R.id.shop_listview)).getRefreshableView();
		waitFor(() -> rows(lv) == 1);

		// The form opened from the row arrives filled with that goods' name.
		CompileShopActivity edit = editor(shops, lv);
		assertEquals("茶杯", text(edit, R.id.et_compile_shopname));
		text(edit, R.id.et_compile_shopmoney, "15");
		edit.findViewById(R.id.bt_com_baocun).performClick();
		waitForToast("商品修改成功");
		assertEquals("15", goods().getJSONObject(0).getString("price"));

		row(lv, 0).findViewById(R.id.item_shop_status).performClick();
		waitForToast("商品已下架");
		assertEquals("已下架", text(row(lv, 0), R.id.item_shop_status));
		assertEquals("0", goods().getJSONObject(0).getString("status"));
		row(lv, 0).findViewById(R.id.item_shop_status).performClick();
		waitForToast("商品已上架");
		assertEquals("1", goods().getJSONObject(0).getString("status"));

		// A fresh form is opened from the row for the delete.
		CompileShopActivity del = editor(shops, lv);
		ChunaZhi.shanchu = null;
		del.findViewById(R.id.bt_right_4).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		assertEquals("1", ChunaZhi.shanchu);
		// After deleting, the form returns to ShopListActivity, and the server's list is empty.
		assertEquals(ShopListActivity.class.getName(), waitForStart(del).getComponent().getClassName());
		assertEquals(0, goods().length());
	}

	/**
	 * Empty fields are refused in the order name, quantity, unit, price, each message read at once
	 * through save(). The form lets the quantity -1 through, so once a price is filled in the save
	 * reaches the server. The server's refusal arrives later and needs waitForToast; nothing is
	 * started and nothing is stored.
	 */
	@Test
	public void goodsFormChecksFieldsAndShowsServerRefusal() throws Exception {
		signedIn();
		CompileShopActivity add = Robolectric.buildActivity(CompileShopActivity.class,
				new Intent().putExtra("type", "add")).setup().get();
		assertEquals("请输入商品名称", save(add));
		text(add, R.id.et_compile_shopname, "茶杯");
		assertEquals("请输入商品数量", save(add));
		text(add, R.id.et_compile_shopshuliang, "-1");
		assertEquals("请输入商品单位", save(add));
		text(add, R.id.et_compile_shopdanwei, "个");
		assertEquals("请输入商品价格", save(add));
		text(add, R.id.et_compile_shopmoney, "12");
		add.findViewById(R.id.bt_com_baocun).performClick();
		waitForToast("请输入正确的商品数量");
		assertNull(shadowOf(add).getNextStartedActivity());
		assertEquals(0, goods().length());
	}

	/** The phone's media scanner, which Android asks about a camera's file output; answers the file's own uri. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Whatever method is asked, the answer's EXTRA_STREAM is a file uri for path itself, so
		 * the caller gets back the same file it named. A null path throws, as new File(null) does.
		 */
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		/**
		 * No query, type, insert, delete or update is served: they answer null or zero rows.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Reads the newest toast right after the click, so it sees only messages raised during the
	 * click itself; a server reply arrives later. When the click raises no toast, the text of the
	 * previous one comes back.
	 */
	private static String save(CompileShopActivity a) {
		a.findViewById(R.id.bt_com_baocun).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The wz_type extra picks the mode; in these tests "0" opens an empty form to add and "1"
	 * loads the saved shop.
	 */
	private static NetShopActivity netShop(String type) {
		return Robolectric.buildActivity(NetShopActivity.class, new Intent().putExtra("wz_type", type)).setup().get();
	}

	/** Opens the first row's goods in the editor, as its update button does. */
	private static CompileShopActivity editor(ShopListActivity shops, ListView lv) {
		row(lv, 0).findViewById(R.id.item_shop_update).performClick();
		// The editor is built from the intent the list started, so it gets whatever extras the
		// update button put in.
		return Robolectric.buildActivity(CompileShopActivity.class, waitForStart(shops)).setup().get();
	}

	/** Taps a picture slot and answers as the camera (item 1) or the gallery (item 0), then the cropper, would. */
	private static void picture(CompileShopActivity a, int slot, int item, byte[] cropped) throws Exception {
		// The slot's click shows a dialog of sources; clicking an item on it starts the camera or
		// gallery intent read next.
		a.findViewById(slot).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		Intent source = shadowOf(a).getNextStartedActivity();
		Intent picked = null;
		// The camera was told where to save through EXTRA_OUTPUT, so a shot is written there and
		// no data comes back; the gallery instead returns a content uri as data and no file.
		if (item == 1) {
			write(source.getParcelableExtra(MediaStore.EXTRA_OUTPUT), jpeg(0xff888888));
		} else {
			picked = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
		}
		// Delivering the source's result makes the activity start the crop, which is checked next.
		shadowOf(a).receiveResult(source, Activity.RESULT_OK, picked);
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The cropped bytes go to the crop's own output uri; the empty result intent carries no
		// picture, so the bytes the server later holds can only come from this file.
		write(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), cropped);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
	}

	/** Pulls the list down past its header and lets go, as a finger would. */
	static void pull(PullToRefreshListView view) {
		// All events share the down time t; the moves follow at t+20, t+40 and t+60 and the
		// release at t+100. The finger starts at y 10 and passes 60 and 80 to end at 2000, where
		// it lets go.
		long t = SystemClock.uptimeMillis();
		float[] ys = {10, 60, 80, 2000};
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
	}

	/**
	 * An unset adapter, before the first load, counts as 0 rows. ListView's adapter count includes
	 * header and footer views, so a count of 3 with one header and one footer gives 1 row.
	 */
	static int rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a == null ? 0 : a.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/**
	 * Index i counts goods rows only, so the header count is added first. No view is offered for
	 * reuse, so each call gets a view bound to the adapter's current data; i must be below
	 * rows(lv).
	 */
	static View row(ListView lv, int i) {
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	/**
	 * in must be an Activity or a View, otherwise the cast throws; the found view must be a
	 * TextView, which EditText also is.
	 */
	static String text(Object in, int id) {
		View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/**
	 * This overload takes an Activity only and needs an EditText under id.
	 */
	static void text(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * The signed-in merchant's goods as the server holds them, read from the data array of
	 * goodslist.
	 */
	private static JSONArray goods() throws Exception {
		return call(Common.goodslist(), Common.agent_id, "agent_id", Common.agent_id).getJSONArray("data");
	}

	/**
	 * A 16×16 bitmap filled with the ARGB colour and compressed as JPEG at quality 90; these
	 * compressed bytes, not the pixels, are what gets written and compared.
	 */
	private static byte[] jpeg(int color) {
		Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/**
	 * Only the uri's path is used, so it works for file uris; parent folders are made first, since
	 * the folder the activity named may not exist yet.
	 */
	private static void write(Uri uri, byte[] bytes) throws Exception {
		File f = new File(uri.getPath());
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(bytes);
		}
	}

	/**
	 * Reads the whole body; an HTTP error makes openStream throw rather than answer empty bytes.
	 */
	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}
