/*
 * Robolectric tests of logging in, registering, resetting a forgotten password and changing it.
 * Each test builds the real screens, which talk to the backend, types into their fields and clicks
 * their views. It then waits for toasts and started intents through AppTest's helpers, or reads
 * the latest toast at once when the screen decides without a request. The account is read back
 * from Common's static fields, which the screens fill and which getUserInfo reloads from storage.
 */
package com.dranebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dranebex.setting.ForgetpwdActivity;
import com.dranebex.setting.MainActivity;
import com.dranebex.setting.RegisterActivity;
import com.dranebex.setting.UpdataPwdActivity;
import com.dranebex.setting.YanzhengphoneActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Logging in, registering with an SMS code, resetting a forgotten password and changing it from More. */
public class AccountTest extends AppTest {

	/**
	 * Replaces the field's whole text, so calling it again overwrites rather than appends.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Returns only the most recent toast, so it is read directly only after checks the screen
	 * makes without a network round trip; server answers are awaited with waitForToast.
	 */
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens the login screen (from intent, or afresh), fills it in and taps 登录. */
	static MainActivity logIn(Intent intent, String phone, String pwd) {
		// A null intent builds the screen as a fresh launch; an intent started by a previous
		// screen carries that screen's extras into it.
		MainActivity login = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		type(login, R.id.et_loginphone, phone);
		type(login, R.id.et_loginpwd, pwd);
		click(login, R.id.btn_login);
		return login;
	}

	static void assertOpens(Class<?> screen, Intent started) {
		// Compares the started intent's component class name, so it checks which screen opens but
		// not the extras.
		assertEquals(screen.getName(), started.getComponent().getClassName());
	}

	@Test
	public void logInOpensMainScreenAndKeepsTheAccount() throws Exception {
		String id = signedIn(), phone = Common.iMyphoneNumber;
		// An empty password is refused before any request, so the toast can be read at once.
		MainActivity login = logIn(null, phone, "");
		assertEquals("请输入密码", toast());
		type(login, R.id.et_loginpwd, "wrong1");
		click(login, R.id.btn_login);
		waitForToast("账号或密码错误");
		// A refused login must start no screen.
		assertNull(shadowOf(login).getNextStartedActivity());

		type(login, R.id.et_loginpwd, "pwd123");
		click(login, R.id.btn_login);
		assertOpens(YaolockActivity.class, waitForStart(login));
		assertTrue(login.isFinishing());
		// Blanking the statics and then calling getUserInfo shows that the login saved the account
		// to storage, not just to memory.
		Common.agent_id = Common.iMyphoneNumber = Common.iMyphonePwd = Common.viptypestemp = "";
		Common.getUserInfo(login);
		assertEquals(id, Common.agent_id);
		assertEquals(phone, Common.iMyphoneNumber);
		assertEquals("pwd123", Common.iMyphonePwd);
		assertEquals("1", Common.viptypestemp);
	}

	@Test
	public void registerWithSmsCode() throws Exception {
		RegisterActivity back = Robolectric.setupActivity(RegisterActivity.class);
		click(back, R.id.bt_reg_backlogin);
		// The back-to-login button only finishes the register screen.
		assertTrue(back.isFinishing());

		String phone = newPhone();
		RegisterActivity reg = Robolectric.setupActivity(RegisterActivity.class);
		type(reg, R.id.et_reg_phone, phone);
		click(reg, R.id.bt_reg_yzm);
		waitForToast("验证码已发送");
		// the code arrives by SMS; the server judges it
		String code = admin("sms", "phone", phone).getString("data");

		type(reg, R.id.et_reg_pwd, "reg123");
		// Appending a digit makes the code wrong, so the request reaches the server only after the
		// agreement check passes.
		type(reg, R.id.et_reg_yzm, code + "1");
		click(reg, R.id.btn_reg);
		// The agreement is checked before the code is sent, so this toast appears without waiting.
		assertEquals("您还没有同意以上协议", toast());
		click(reg, R.id.ll_reg_agree);
		click(reg, R.id.btn_reg);
		waitForToast(reg.getString(R.string.fuckCode));
		// A wrong code keeps the register screen open for another try.
		assertFalse(reg.isFinishing());
		type(reg, R.id.et_reg_yzm, code);
		click(reg, R.id.btn_reg);
		assertOpens(MyUserinfoActivity.class, waitForStart(reg));
		assertEquals("注册成功", toast());
		assertTrue(reg.isFinishing());
		// Registration stores the phone in Common, and the login below uses the same number.
		assertEquals(phone, Common.iMyphoneNumber);

		assertOpens(YaolockActivity.class, waitForStart(logIn(null, phone, "reg123")));
	}

	@Test
	public void forgottenPasswordIsResetThenLogsIn() throws Exception {
		signedIn();
		String phone = Common.iMyphoneNumber;
		YanzhengphoneActivity check = Robolectric.setupActivity(YanzhengphoneActivity.class);
		type(check, R.id.yzp_et_phone, phone);
		click(check, R.id.yzp_bt_yzm);
		waitForToast("验证码已发送");
		String code = admin("sms", "phone", phone).getString("data");
		type(check, R.id.yzp_et_yzm, code + "1");
		click(check, R.id.yzp_bt_queding);
		// Even with a wrong code the check screen starts the reset screen; the reset request is
		// the step that fails.
		ForgetpwdActivity reset = Robolectric.buildActivity(ForgetpwdActivity.class, waitForStart(check)).setup().get();
		type(reset, R.id.ccmm_et_newpwd, "new456");
		click(reset, R.id.ccmm_bt_queding);
		waitForToast("验证码错误");
		// ccmm_ll_2 stays hidden until a reset succeeds.
		assertEquals(View.GONE, reset.findViewById(R.id.ccmm_ll_2).getVisibility());
		click(reset, R.id.tv_back_t5);
		assertTrue(reset.isFinishing());

		type(check, R.id.yzp_et_yzm, code);
		click(check, R.id.yzp_bt_queding);
		Intent next = waitForStart(check);
		assertOpens(ForgetpwdActivity.class, next);
		reset = Robolectric.buildActivity(ForgetpwdActivity.class, next).setup().get();
		type(reset, R.id.ccmm_et_newpwd, "new456");
		click(reset, R.id.ccmm_bt_queding);
		waitForToast("密码重置成功");
		assertEquals(View.VISIBLE, reset.findViewById(R.id.ccmm_ll_2).getVisibility());
		click(reset, R.id.ccmm_bt_backlogin);
		next = waitForStart(reset);
		assertOpens(MainActivity.class, next);
		// Logging in from the intent the reset screen started, with the new password, proves the
		// server stored it.
		assertOpens(YaolockActivity.class, waitForStart(logIn(next, phone, "new456")));
	}

	@Test
	public void passwordChangedFromMoreLogsIn() throws Exception {
		signedIn();
		String phone = Common.iMyphoneNumber;
		MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
		click(more, R.id.more_ll_updatapwd);
		UpdataPwdActivity change = Robolectric.buildActivity(UpdataPwdActivity.class, waitForStart(more)).setup().get();
		type(change, R.id.pwd_et_olderpwd, "wrong1");
		type(change, R.id.pwd_et_newpwd, "new789");
		type(change, R.id.pwd_et_querenpwd, "new789");
		click(change, R.id.pwd_bt_tijao);
		// A wrong old password is reported at once, without a server round trip.
		assertEquals("原密码输入错误", toast());
		type(change, R.id.pwd_et_olderpwd, "pwd123");
		// A confirmation one character shorter is caught before submitting, and the screen stays
		// open.
		type(change, R.id.pwd_et_querenpwd, "new78");
		click(change, R.id.pwd_bt_tijao);
		assertEquals("两次密码不一致", toast());
		assertFalse(change.isFinishing());

		type(change, R.id.pwd_et_querenpwd, "new789");
		click(change, R.id.pwd_bt_tijao);
		waitForToast("密码修改成功");
		assertTrue(change.isFinishing());
		// A successful change also updates the password held in Common.
		assertEquals("new789", Common.iMyphonePwd);
		assertOpens(YaolockActivity.class, waitForStart(logIn(null, phone, "new789")));
	}
}
