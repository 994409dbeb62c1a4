/*
 * Drives the gift library and the add/edit form against the server. Results are read both from the
 * redrawn rows and from the merchant's gift list fetched with gifts. The four built-in gifts
 * occupy rows 0 to 3, so the first custom gift lands at index 4. After a save or a delete the form
 * starts the library again, and the test follows each start with waitForStart and list, so every
 * step builds the next screen from the intent the app produced. The helpers at the bottom answer
 * for the gallery and the cropper, and type into views found in activities, views or dialogs.
 */
package com.dranebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The gift library (GiftlistActivity in mode "2") and the custom-gift form (AddGiftActivity). */
public class GiftTest extends AppTest {

	@Test
	public void libraryChangesBuiltInValuesAndTopsUpStock() throws Exception {
		signedIn();
		GiftlistActivity lib = list(new Intent().putExtra("type", "2"));
		assertEquals("礼品库", text(lib, R.id.tv_title_4));

		// row draws a fresh view from the adapter on each call, so the row is fetched again after
		// each change to see the new data.
		row(lib, 2).findViewById(R.id.rl_giftlist_money).performClick(); // 折扣券
		View pop = popup();
		assertEquals("折扣券", text(pop, R.id.pop_title_n));
		for (String refused : new String[] {"9.95", ""}) { // an empty field is refused the same way
			// Cleared each round so the assertion reads the toast this click raised, not one left
			// over.
			ShadowToast.reset();
			type(pop, R.id.pop_et_1, refused);
			pop.findViewById(R.id.pop_updata_ok).performClick();
			assertEquals("折扣不能大于9.9折", ShadowToast.getTextOfLatestToast());
			// A refused value is also wiped from the field.
			assertEquals("", text(pop, R.id.pop_et_1));
		}
		type(pop, R.id.pop_et_1, "8.5");
		pop.findViewById(R.id.pop_updata_ok).performClick();
		waitForToast("修改成功");
		assertEquals("打8.5折", text(row(lib, 2), R.id.tv_giftlist_kc));
		// gifts reads the server's copy, where the discount is kept in "deserve".
		assertEquals("8.5", gifts().getJSONObject(2).getString("deserve"));

		// Reset because "修改成功" is already the latest toast; without it, the wait below would
		// return before this second save is answered.
		ShadowToast.reset();
		row(lib, 3).findViewById(R.id.rl_giftlist_money).performClick(); // 抵金券: et1 is the threshold, et2 the amount
		// popup returns the latest popup window, still the one opened by this click, so each call
		// reaches the same fields.
		type(popup(), R.id.pop_et_1, "50");
		type(popup(), R.id.pop_et_2, "5");
		popup().findViewById(R.id.pop_updata_ok).performClick();
		waitForToast("修改成功");
		assertEquals("满50元送5元", text(row(lib, 3), R.id.tv_giftlist_kc));
		JSONObject coupon = gifts().getJSONObject(3);
		// The threshold is stored in tx_limit and the amount in deserve, so the joined text reads
		// "50/5".
		assertEquals("50/5", coupon.getString("tx_limit") + "/" + coupon.getString("deserve"));

		View discount = row(lib, 2);
		// The built-in discount starts at zero stock, so its stock icon shows. Adding 12 hides the
		// icon and sets gife_store to "12".
		assertEquals(View.VISIBLE, discount.findViewById(R.id.iv_gift_gaoji).getVisibility());
		discount.findViewById(R.id.iv_gift_gaoji).performClick();
		assertEquals("仅剩0张", text(popup(), R.id.pop2_title_n));
		type(popup(), R.id.pop2_et_11, "12");
		popup().findViewById(R.id.pop2_updata_ok).performClick();
		waitForToast("库存添加成功");
		assertEquals(View.GONE, row(lib, 2).findViewById(R.id.iv_gift_gaoji).getVisibility());
		assertEquals("12", gifts().getJSONObject(2).getString("gife_store"));
	}

	@Test
	public void customGiftAddedWithPictureEditedAndDeleted() throws Exception {
		signedIn();
		// A static value, set before the library is built.
		ChunaZhi.styemps = "2";
		GiftlistActivity lib = list(new Intent().putExtra("type", "2"));
		// The title-bar button starts AddGiftActivity; form builds the form from that started
		// intent.
		lib.findViewById(R.id.bt_right_4).performClick();
		AddGiftActivity add = form(lib);
		assertEquals("添加礼品", text(add, R.id.tv_title_4));
		type(add, R.id.et_addgift_name, "茶杯");
		type(add, R.id.et_addgift_kucun, "20");
		type(add, R.id.et_addgift_danwei, "个");
		type(add, R.id.et_addgift_guzhi, "15");
		add.findViewById(R.id.ll_addgift_shangmen).performClick();
		// value returns what the dialog showed before typing: empty on the first open, then the
		// "7" just entered when reopened and cancelled.
		assertEquals("", value(add, R.id.iv_addgift_xingyunzhi, "7"));
		assertEquals("7", value(add, R.id.iv_addgift_xingyunzhi, null)); // the value typed on this screen
		value(add, R.id.iv_addgift_youxiaoqi, "30");
		picture(add, R.id.iv_addgift_tu);
		add.findViewById(R.id.iv_giftadd_ok).performClick();
		waitForToast("礼品添加成功");
		// Index 4 is the first custom gift after the four built-ins.
		JSONObject gift = gifts().getJSONObject(4);
		// Joined so a single assertion reports all five fields; "1" is the is_store value the form
		// is expected to send.
		assertEquals("茶杯 20 7 30 1", gift.getString("gifename") + " " + gift.getString("gife_store") + " "
				+ gift.getString("luck") + " " + gift.getString("indate") + " " + gift.getString("is_store"));
		String img = gift.getString("gife_img");
		// The cropped picture is uploaded and kept as a link under the server's "files/" path.
		assertTrue(img, img.startsWith(Common.SERVER + "files/"));

		// Saving starts the library again. That intent builds the next list, and row 4 opens the
		// gift in edit mode.
		AddGiftActivity edit = open(list(waitForStart(add)), 4);
		assertEquals("修改礼品", text(edit, R.id.tv_title_4));
		assertEquals("茶杯", text(edit, R.id.et_addgift_name));
		type(edit, R.id.et_addgift_kucun, "30");
		edit.findViewById(R.id.iv_giftadd_ok).performClick();
		waitForToast("礼品修改成功");
		gift = gifts().getJSONObject(4);
		// Only the stock changed, so the picture link must be the same one saved before.
		assertEquals("30 " + img, gift.getString("gife_store") + " " + gift.getString("gife_img"));

		AddGiftActivity del = open(list(waitForStart(edit)), 4);
		del.findViewById(R.id.bt_right_4).performClick();
		// The delete button asks for confirmation, and the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("礼品删除成功");
		// Back to just the four built-in gifts.
		assertEquals(4, gifts().length());

		// "+新建" right after an edit opens an empty form, whose luck and validity are this form's own
		GiftlistActivity back = list(waitForStart(del));
		back.findViewById(R.id.bt_right_4).performClick();
		AddGiftActivity fresh = form(back);
		assertEquals("添加礼品", text(fresh, R.id.tv_title_4));
		assertEquals(View.GONE, fresh.findViewById(R.id.bt_right_4).getVisibility());
		assertEquals("", value(fresh, R.id.iv_addgift_xingyunzhi, null));
		assertEquals("", value(fresh, R.id.iv_addgift_youxiaoqi, null));
	}

	static GiftlistActivity list(Intent intent) {
		GiftlistActivity a = Robolectric.buildActivity(GiftlistActivity.class, intent).setup().get();
		// The adapter appears only after the gift list has been fetched, so this also waits for
		// loading.
		waitFor(() -> ((ListView) a.findViewById(R.id.gift_listview1)).getAdapter() != null);
		return a;
	}

	/** Row i of the screen's list, drawn by its adapter. */
	static View row(Activity a, int i) {
		// HuaceListActivity keeps its list under a different id. A null convertView makes the
		// adapter inflate a new row on each call, detached from the ListView.
		ListView lv = (ListView) a.findViewById(a instanceof HuaceListActivity ? R.id.huacelist : R.id.gift_listview1);
		return lv.getAdapter().getView(i, null, lv);
	}

	private static AddGiftActivity form(Activity from) {
		return Robolectric.buildActivity(AddGiftActivity.class, waitForStart(from)).setup().get();
	}

	/** Opens a custom gift of the library in the form, as tapping its row does. */
	private static AddGiftActivity open(GiftlistActivity lib, int i) {
		row(lib, i).findViewById(R.id.rl_giftlist_money).performClick();
		AddGiftActivity a = form(lib);
		// A row tap is expected to mark the form's intent with going set to "lipinku".
		assertEquals("lipinku", a.getIntent().getStringExtra("going"));
		return a;
	}

	/** Opens a value dialog; returns the value it shows, then enters the given one (or cancels). */
	private static String value(Activity a, int icon, String entered) {
		a.findViewById(icon).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Id 0 makes text read the dialog's EditText itself.
		String shown = text(d.findViewById(R.id.et_gift_kuaidigongsi), 0);
		if (entered != null) {
			type(d.findViewById(R.id.et_gift_kuaidigongsi), 0, entered);
		}
		// A null entry picks the negative button, so the shown value is read without entering
		// anything.
		d.getButton(entered != null ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> true); // the dialog's buttons answer through the main looper
		return shown;
	}

	static JSONArray gifts() throws Exception {
		return call(Common.Giftlist(), Common.agent_id, "agent_id", Common.agent_id).getJSONArray("data");
	}

	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Answers the picture dialog as the gallery and then the cropper would: the cropper writes the file it was given. */
	static void picture(Activity a, int view) throws Exception {
		a.findViewById(view).performClick();
		// Item 0 of the picture dialog is taken as the gallery choice, and its pick intent is
		// answered with a content Uri.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(a).getNextStartedActivity();
		// The second start must be the crop action; its "output" extra names the file the cropped
		// picture is written to.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		File f = new File(((Uri) crop.getParcelableExtra("output")).getPath());
		// The parent folders may not exist yet in the test's file system.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A 16×16 JPEG at quality 90 gives the file a decodable image.
			Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result carries no data, so the picture reaches the app only through that file.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
	}

	/** The text of a TextView: the view itself (id 0) or the one with the id inside an activity or view. */
	static String text(Object in, int id) {
		return view(in, id).getText().toString();
	}

	static void type(Object in, int id, String s) {
		view(in, id).setText(s);
	}

	private static TextView view(Object in, int id) {
		// Id 0 means in is itself the TextView. Otherwise the id is looked up in an Activity, or
		// else in a View, and any other type fails the cast.
		return (TextView) (id == 0 ? in : in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id));
	}
}
