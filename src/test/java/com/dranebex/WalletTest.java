/*
 * Covers the wallet screen QianBaoActivity and the bill screen YaolockTwoActivity. A sale through
 * DashboardTest.sale gives the merchant a balance to withdraw. Withdrawals need an SMS code, which
 * the test reads from the server's merchant record, and each balance is checked both on screen and
 * on the server. The first test binds and withdraws through the screens; the second seeds the
 * sale, binding and withdrawal by direct calls and then only reads the bill's two lists.
 */
package com.dranebex;

import static com.dranebex.DashboardTest.merchant;
import static com.dranebex.DashboardTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The wallet: withdrawing cash (with the phone it needs bound) and the bill. */
public class WalletTest extends AppTest {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Types the amount, gets an SMS code (read from the stand-in) and withdraws. */
	private static void withdraw(QianBaoActivity wallet, String amount) throws Exception {
		type(wallet, R.id.et_tixian_money, amount);
		View getCode = wallet.findViewById(R.id.iv_tixian_yzm);
		getCode.performClick();
		// draw_code is read only after the screen has disabled the code button in answer to the
		// click.
		waitFor(() -> !getCode.isEnabled());
		type(wallet, R.id.et_tixian_yzm, merchant("draw_code"));
		// The result is not awaited here; callers wait for the toast or dialog they expect.
		wallet.findViewById(R.id.bt_tixian_tixian).performClick();
	}

	/**
	 * Native graphics make Robolectric draw real pixels, so the QR picture below has content to be
	 * recognised.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void withdrawNeedsABoundPhoneThenLowersTheBalanceTheNextIsCheckedAgainst() throws Exception {
		signedIn();
		DashboardTest.sale("30");
		YaolockActivity home = DashboardTest.home();
		home.findViewById(R.id.ll_data_xjye).performClick();
		QianBaoActivity wallet = Robolectric.buildActivity(QianBaoActivity.class, waitForStart(home)).setup().get();
		// 30 from the sale, shown with two decimals.
		assertEquals("30.00", text(wallet.findViewById(R.id.tv_tixian_okmoney)));

		// no phone bound yet: the server's notice comes in a dialog
		withdraw(wallet, "10");
		// The dialog's message is the server's reply text, and the refused withdrawal leaves the
		// balance untouched.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "请先在微信中关注公众号并绑定手机号"
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertEquals("30.00", merchant("balance"));

		// the QR picture below the buttons leads to binding a phone: long press, 识别图中二维码
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		View qr = wallet.findViewById(R.id.tx_ewm_n);
		((ScrollView) qr.getParent().getParent()).scrollTo(0, qr.getBottom());
		qr.performLongClick();
		// The long press opens a popup window; its recognise item stores the decoded text in
		// Common.zxinginfo and starts the binding screen.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_zxing_shibie1).performClick();
		Intent open = waitForStart(wallet);
		assertEquals(WithdrawalsContentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("dranebex:bind-phone", Common.zxinginfo);
		WithdrawalsContentActivity bind = Robolectric.buildActivity(WithdrawalsContentActivity.class, open).setup().get();
		// The two numbers differ only in the last digit, so the first try is refused; the second
		// matches and binds the number on the phone and on the server.
		type(bind, R.id.et_shuru_phone, "13912345678");
		type(bind, R.id.et_queren_phone, "13912345679");
		bind.findViewById(R.id.bt_tixian_tixian).performClick();
		waitForToast("两次号码不一致");
		type(bind, R.id.et_queren_phone, "13912345678");
		bind.findViewById(R.id.bt_tixian_tixian).performClick();
		waitForToast("绑定成功");
		assertEquals("13912345678", Common.phone);
		assertEquals("13912345678", merchant("phone"));

		// back in the wallet the bound merchant withdraws
		wallet = Robolectric.buildActivity(QianBaoActivity.class, waitForStart(bind)).setup().get();
		withdraw(wallet, "10");
		waitForToast("提现成功");
		// 30 − 10 leaves 20. After a withdrawal the screen writes it as "￥ 20.0" and Common.blance
		// as "20.0", unlike the "30.00" shown on opening, while the server keeps two decimals.
		assertEquals("￥ 20.0", text(wallet.findViewById(R.id.tv_tixian_okmoney)));
		assertEquals("20.0", Common.blance);
		assertEquals("20.00", merchant("balance"));

		// the next withdrawal is checked against the new balance, and against the minimum
		type(wallet, R.id.et_tixian_money, "25");
		wallet.findViewById(R.id.bt_tixian_tixian).performClick();
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		type(wallet, R.id.et_tixian_money, "3");
		wallet.findViewById(R.id.bt_tixian_tixian).performClick();
		assertEquals("提现金额不能小于5元", ShadowToast.getTextOfLatestToast());
		assertEquals("20.00", merchant("balance"));

		// binding WeChat with no WeChat app signs nobody in and does not crash
		wallet.findViewById(R.id.bt_weixin_login).performClick();
		assertNull(shadowOf(wallet).getNextStartedActivity());
	}

	/**
	 * A sale of 30, a bound phone and a withdrawal of 10 are made by direct calls, the withdrawal
	 * using the code the server answers in data. The bill should therefore hold exactly one income
	 * row and one spending row.
	 */
	@Test
	public void billListsTheSaleAsIncomeAndTheWithdrawalAsSpending() throws Exception {
		String id = signedIn();
		DashboardTest.sale("30");
		call(Common.bound(), id, "agent_id", id, "phone", "13900000000", "rephone", "13900000000");
		String code = call(Common.Code(), id, "agent_id", id).getString("data");
		call(Common.Draw(), id, "agent_id", id, "code", code, "amount", "10");

		QianBaoActivity wallet = Robolectric.setupActivity(QianBaoActivity.class);
		wallet.findViewById(R.id.bt_right_4).performClick();
		YaolockTwoActivity bill = Robolectric.buildActivity(YaolockTwoActivity.class, waitForStart(wallet)).setup().get();
		ListView income = (ListView) bill.findViewById(R.id.lv_income);
		// The income list fills only after the screen's request, so the wait is on its adapter.
		waitFor(() -> income.getAdapter() != null);
		assertEquals(1, income.getAdapter().getCount());
		View row = income.getAdapter().getView(0, null, income);
		assertEquals("商品销售", text(row.findViewById(R.id.tv_shouru_laiyuan)));
		assertEquals("30.00", text(row.findViewById(R.id.tv_shouru_jiaoyijine)));

		bill.findViewById(R.id.ll_expenditure_n).performClick();
		// The spending list may not exist until its tab is shown, so both the view and its adapter
		// are awaited.
		waitFor(() -> bill.findViewById(R.id.lv_expenditrue) != null
				&& ((ListView) bill.findViewById(R.id.lv_expenditrue)).getAdapter() != null);
		ListView spending = (ListView) bill.findViewById(R.id.lv_expenditrue);
		assertEquals(1, spending.getAdapter().getCount());
		row = spending.getAdapter().getView(0, null, spending);
		assertEquals("提现", text(row.findViewById(R.id.tv_zhichu_mingxi)));
		assertEquals("10.00", text(row.findViewById(R.id.tv_zhichu_jiaoyijine)));

		// each tab replaces the other: one list in the bill at a time
		ViewGroup tab = (ViewGroup) bill.findViewById(R.id.content_yaolock2);
		assertEquals(1, tab.getChildCount());
		bill.findViewById(R.id.ll_income_n).performClick();
		waitFor(() -> bill.findViewById(R.id.lv_income) != null
				&& ((ListView) bill.findViewById(R.id.lv_income)).getAdapter() != null);
		assertEquals(1, tab.getChildCount());
		assertEquals(1, ((ListView) bill.findViewById(R.id.lv_income)).getAdapter().getCount());
	}
}
