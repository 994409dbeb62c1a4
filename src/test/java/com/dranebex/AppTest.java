/*
 * Base for the app's Robolectric tests: a static block makes sure a BackendServer is reachable
 * before any test runs. waitFor advances screens by draining the main looper with short sleeps in
 * between, so the app's background threads can finish their requests and post back. call signs
 * requests the way the app does, and admin reaches the server's unsigned "_admin/" paths. signedIn
 * chains the two into a new merchant, whose details are left in Common's static fields for the
 * screens.
 */
package com.dranebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dranebex.httputil.HttpUtil;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Runs the app in Robolectric against the backend stand-in, started in-process unless dranebex.server names one. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static {
		// Port 0 makes the OS pick a free port. The socket is closed before BackendServer.start so
		// the server can bind that port. A server already named in the property skips all of this.
		if (System.getProperty("dranebex.server") == null) {
			try (ServerSocket s = new ServerSocket(0)) {
				int port = s.getLocalPort();
				s.close();
				BackendServer.start(port);
				System.setProperty("dranebex.server", "http://127.0.0.1:" + port + "/");
			} catch (Exception e) {
				// Any failure here fails the class's static initialisation, and with it every test
				// class that extends this one.
				throw new RuntimeException(e);
			}
		}
	}

	private static int phones = 0;

	/** Runs the main looper until cond holds, while the app's threads talk to the server. */
	protected static void waitFor(BooleanSupplier cond) {
		// The deadline is 15000 ms; a condition that never holds ends as an AssertionError "timed
		// out".
		long end = System.currentTimeMillis() + 15000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// The sleep gives the app's background threads time to run between drains.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One more drain after the condition holds, so work posted alongside the change is done
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static Intent waitForStart(Activity from) {
		// A one-element array is used because the lambda can't assign a local.
		// getNextStartedActivity removes the intent it returns, so each started screen is returned
		// once.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** A new phone number for each merchant a test makes. */
	protected static String newPhone() {
		// Example: a nanoTime remainder of 12345678 with phones at 0 gives "13912345678". The
		// counter keeps two calls with the same remainder apart.
		return "139" + String.format("%08d", System.nanoTime() % 100000000L + phones++);
	}

	/** Calls the server as the app does, signing with the query key. */
	protected static JSONObject call(String url, String signed, Object... params) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		// params alternate key and value. Keys must be Strings, and an odd count throws on the
		// missing value.
		for (int i = 0; i < params.length; i += 2) {
			map.put((String) params[i], params[i + 1]);
		}
		// get32MD5Str takes no argument, so the text to digest is handed to it through the static
		// Common.sign, overwriting what the app left there.
		Common.sign = signed + Common.mChaXunKey;
		map.put("sign", Common.get32MD5Str());
		return new JSONObject(HttpUtil.doPost(url, map));
	}

	/** Registers and signs in a new merchant, as the register and login screens leave Common. */
	protected static String signedIn() throws Exception {
		String phone = newPhone();
		call(Common.register(), phone, "mer_name", phone);
		// The SMS code is read back through admin; set_password then answers the new agent id in
		// "data".
		String code = admin("sms", "phone", phone).getString("data");
		Common.agent_id = call(Common.set_password(), phone, "mer_name", phone, "login_password", "pwd123", "code", code)
				.getString("data");
		Common.iMyphoneNumber = phone;
		Common.iMyphonePwd = "pwd123";
		return Common.agent_id;
	}

	/** Calls one of the stand-in's own paths for what customers and the platform do. */
	protected static JSONObject admin(String path, Object... params) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < params.length; i += 2) {
			map.put((String) params[i], params[i + 1]);
		}
		return new JSONObject(HttpUtil.doPost(Common.SERVER + "_admin/" + path, map));
	}
}
