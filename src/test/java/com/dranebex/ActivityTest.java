/*
 * Robolectric tests of the merchant's marketing activity: creating it, showing it, editing it and
 * switching it off through UpdateActivity and the dashboard, and adding gifts to it or removing
 * them through the gift list. Screens are driven by clicks and typing, server replies are awaited
 * through AppTest's waitFor helpers, and results are checked both on screen and by calling the
 * server with Common's request methods. GiftTest supplies the list and row helpers; date and
 * activity here are also used by other tests.
 */
package com.dranebex;

import static com.dranebex.GiftTest.gifts;
import static com.dranebex.GiftTest.list;
import static com.dranebex.GiftTest.popup;
import static com.dranebex.GiftTest.row;
import static com.dranebex.GiftTest.text;
import static com.dranebex.GiftTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The merchant's marketing activity (UpdateActivity, the dashboard's card) and the gifts taking part in it. */
public class ActivityTest extends AppTest {

	@Test
	public void activityAddedShownEditedAndSwitchedOff() throws Exception {
		signedIn();
		Common.saveUserInfo(RuntimeEnvironment.getApplication());
		// Blanking ChunaZhi's activity fields makes UpdateActivity start with no prefilled title,
		// text, dates or status.
		ChunaZhi.HuoDondTitle = ChunaZhi.HuoDongContent = ChunaZhi.HuoDongStartTiem = ChunaZhi.huoDongEndTime = "";
		ChunaZhi.HuoDongStatus = "";
		// typel "2" opens the screen in add mode, as the 添加活动 title confirms.
		UpdateActivity add = Robolectric.buildActivity(UpdateActivity.class, new Intent().putExtra("typel", "2")).setup().get();
		assertEquals("添加活动", text(add, R.id.tv_title_4));
		type(add, R.id.et_updata_zhuti, "春季抽奖");
		type(add, R.id.et_updata_neirong, "到店即送");
		Date now = new Date();
		String today = new SimpleDateFormat("yyyy-M-d").format(now);
		// The picker writes yyyy-M-d, so January 1st shows as 2030-1-1 without padding.
		assertEquals("2030-1-1", date(add, R.id.tv_updata_starttime, 2030));
		// Confirming the end picker without touching it gives today's date, not the 2030 just
		// picked for the start.
		assertEquals(today, date(add, R.id.tv_updata_endtime, 0)); // confirmed untouched: today, not the date picked before
		add.findViewById(R.id.bt_right_4).performClick();
		waitForToast("未做修改"); // the server refuses an end before the start
		// A refused submit must start no screen.
		assertNull(shadowOf(add).getNextStartedActivity());
		assertEquals("2020-1-1", date(add, R.id.tv_updata_starttime, 2020));
		add.findViewById(R.id.bt_right_4).performClick();
		waitForToast("添加活动成功");
		assertEquals(YaolockActivity.class.getName(), waitForStart(add).getComponent().getClassName());
		JSONObject a = activity();
		// The server keeps times as Unix seconds; day turns them back into dates, so start and end
		// must read 2020-01-01 and today.
		assertEquals("2020-01-01 " + new SimpleDateFormat("yyyy-MM-dd").format(now),
				day(a.getString("starttime")) + " " + day(a.getString("endtime")));

		YaolockActivity home = Robolectric.buildActivity(YaolockActivity.class).setup().get();
		// The dashboard fills the card after a server reply, so the test waits for the title
		// before reading the rest.
		waitFor(() -> "春季抽奖".equals(text(home, R.id.tv_huodong_title)));
		assertEquals("到店即送", text(home, R.id.tv_huodong_neirong));
		// While an activity exists, the add icon is hidden.
		assertEquals(View.GONE, home.findViewById(R.id.iv_huodong_add).getVisibility());
		home.findViewById(R.id.ll_huodong_bianji).performClick();
		UpdateActivity edit = Robolectric.buildActivity(UpdateActivity.class, waitForStart(home)).setup().get();
		assertEquals("修改活动", text(edit, R.id.tv_title_4));
		// The edit screen shows the stored start zero-padded, unlike the picker's own yyyy-M-d.
		assertEquals("2020-01-01", text(edit, R.id.tv_updata_starttime));
		type(edit, R.id.et_updata_zhuti, "夏季抽奖");
		// This toggle switches the activity off: after saving, its status reads 0.
		edit.findViewById(R.id.iv_updata_uporchose).performClick();
		edit.findViewById(R.id.iv_updata_xiugai).performClick(); // "修改保存"
		waitForToast("修改活动成功");
		assertEquals(YaolockActivity.class.getName(), waitForStart(edit).getComponent().getClassName());
		a = activity();
		assertEquals("夏季抽奖 0", a.getString("title") + " " + a.getString("status"));
	}

	@Test
	public void giftsJoinTheActivityAndLeaveIt() throws Exception {
		String id = merchantWithActivity();
		// custom gifts until one's id ends with the id of 现金 (like 15 and 5)
		String cash = gifts().getJSONObject(0).getString("id");
		// With cash id 5 and the fourth gift's id 8, n runs from 8 to 14 and adds seven gifts. If
		// the server numbers them one by one, the last gets 15, which is "1" + cash. That gives
		// two ids where one ends with the other, and the list must tell them apart.
		for (int n = Integer.parseInt(gifts().getJSONObject(3).getString("id")); n < Integer.parseInt("1" + cash); n++) {
			call(Common.AddGift(), id, "agent_id", id, "gifename", "礼品", "gife_store", "1", "is_store", "1");
		}
		JSONArray all = gifts();
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < all.length(); i++) {
			ids.add(all.getJSONObject(i).getString("id"));
		}
		// y is where that gift sits in list order.
		int y = ids.indexOf("1" + cash);
		String points = ids.get(1);

		GiftlistActivity pick = list(new Intent().putExtra("type", "1"));
		assertEquals("添加礼品", text(pick, R.id.tv_title_4));
		// Each click toggles one row on the server right away; row 0 is clicked off and on again,
		// so three gifts end up on.
		for (int i : new int[] {0, y, 1, 0, 0}) { // on: 现金, 1<cash>, 减分; off and on again: 现金
			row(pick, i).findViewById(R.id.iv_money_use).performClick();
		}
		waitForToast("该礼品未参与活动");
		pick.findViewById(R.id.bt_gift_add).performClick();
		waitForToast("礼品已参与活动");
		assertEquals(YaolockActivity.class.getName(), waitForStart(pick).getComponent().getClassName());
		// Submitting starts the dashboard but changes no row's state.
		assertEquals("开启中", text(row(pick, 0), R.id.tv_money_status)); // the submit flips no row
		String both = cash + "," + points;
		// inUse reads in list order, so 1<cash>, at index y, comes last.
		assertEquals(both + "," + ids.get(y), inUse());

		GiftlistActivity again = list(new Intent().putExtra("type", "1"));
		row(again, y).findViewById(R.id.iv_money_use).performClick(); // the last id of "<cash>,<减分>,1<cash>"
		waitForToast("礼品已退出活动");
		// Turning off 1<cash> must not turn off cash, whose id it ends with.
		assertEquals(both, inUse());
		again.findViewById(R.id.bt_gift_add).performClick();
		waitForToast("礼品已参与活动");
		// A second submit adds nothing back; only the toggles decide which gifts take part.
		assertEquals(both, inUse());

		// with no gifts at all the submit still goes through
		String other = merchantWithActivity();
		for (int i = 0; i < 4; i++) {
			// Index 0 is used each time because deleting moves the next gift to the front; four
			// deletions empty the new merchant's list.
			call(Common.del_present(), other, "agent_id", other, "id", gifts().getJSONObject(0).getString("id"));
		}
		GiftlistActivity empty = list(new Intent().putExtra("type", "1"));
		empty.findViewById(R.id.bt_gift_add).performClick();
		// Finishing is awaited because the submit goes through the network first.
		waitFor(() -> empty.isFinishing());
		assertEquals(YaolockActivity.class.getName(), waitForStart(empty).getComponent().getClassName());
	}

	/** A new merchant with an activity, as the gift list in mode "1" finds it. */
	private static String merchantWithActivity() throws Exception {
		String id = signedIn();
		// The activity is stored on the server, then its id and styemps "1" are put into ChunaZhi,
		// where the gift list in mode "1" finds them.
		call(Common.edit_activity(), id, "agent_id", id, "title", "抽奖", "desc", "送礼", "starttime", "2020-1-1", "endtime", "2030-1-1");
		ChunaZhi.HuoDongId = activity().getString("id");
		ChunaZhi.styemps = "1";
		return id;
	}

	/** Picks January 1st of the year in the popup of the date field (year 0: confirms it untouched); returns the field's text. */
	static String date(Activity a, int field, int year) {
		a.findViewById(field).performClick();
		View pop = popup();
		// With year 0 the picker is left alone, so the field gets whatever date the popup opened
		// with.
		if (year != 0) {
			((DatePicker) pop.findViewById(R.id.date_pick)).updateDate(year, 0, 1);
		}
		pop.findViewById(R.id.tv_pick_queding).performClick();
		return text(a, field);
	}

	private static String day(String unixSeconds) {
		// Seconds are multiplied by 1000 because Date takes milliseconds; the day is formatted in
		// the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(unixSeconds) * 1000));
	}

	static JSONObject activity() throws Exception {
		// Reads the stored activity for the merchant in Common.agent_id from the reply's data
		// object.
		return call(Common.Activity(), Common.agent_id, "agent_id", Common.agent_id).getJSONObject("data");
	}

	/** The ids of the gifts taking part in the activity, comma-joined in list order. */
	private static String inUse() throws Exception {
		JSONArray g = gifts();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < g.length(); i++) {
			// Only gifts whose is_use is exactly "1" count; entries are comma-joined with no
			// separator before the first.
			if ("1".equals(g.getJSONObject(i).getString("is_use"))) {
				s.append(s.length() > 0 ? "," : "").append(g.getJSONObject(i).getString("id"));
			}
		}
		return s.toString();
	}
}
