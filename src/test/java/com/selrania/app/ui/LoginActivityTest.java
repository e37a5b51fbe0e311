/*
 * Checks LoginActivity against the in-memory server: a successful login, field checks, server
 * refusals, network failure and automatic login. Each attempt builds a fresh activity through
 * typeAndLogin, so one test can try several inputs in turn. A successful login stores the ids and
 * name, keeps the session cookie and lets later web-service calls act for that user.
 */
package com.selrania.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.selrania.app.AppTest;
import com.selrania.app.R;
import com.selrania.app.api.WebServiceFactory;
import com.selrania.app.utils.NetworkUtils;
import com.selrania.app.utils.SpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

	/**
	 * Builds a new LoginActivity, fills in both fields and taps login; the request itself runs
	 * asynchronously, so callers wait for its effects.
	 */
	private LoginActivity typeAndLogin(String name, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_login_name)).setText(name);
		((EditText) activity.findViewById(R.id.et_login_psw)).setText(password);
		activity.findViewById(R.id.bt_login).performClick();
		return activity;
	}

	@Test
	public void loginStoresTheUserAndOpensTheMainScreenWithTheCookieKept() throws Exception {
		LoginActivity activity = typeAndLogin("zhang", "123456");
		// The wait ends when the next screen has been started or when the activity finishes,
		// whichever comes first.
		await(() -> shadowOf(activity).getNextStartedActivity() != null || activity.isFinishing());
		assertTrue(activity.isFinishing());
		SpUtils sp = new SpUtils();
		assertEquals(1, sp.getInteger(app, "userId", 0));
		assertEquals(11, sp.getInteger(app, "deliveryManId", 0));
		assertEquals("zhang", sp.getString(app, "KEY_user", null));
		// Nothing turned on remembering, so no password is kept in preferences.
		assertNull(sp.getString(app, "KEY_password", null));
		assertNotNull(NetworkUtils.JSESSIONID);
		// The session id from the server's Set-Cookie header is kept both in
		// NetworkUtils.JSESSIONID and in preferences under app_cookie.
		assertEquals(NetworkUtils.JSESSIONID, sp.getString(app, "app_cookie", null));
		// the next call acts for the logged-in man
		JSONObject counts = new JSONObject(WebServiceFactory.getWebService().shouyeInfoTask());
		// The server answers data calls only for a known JSESSIONID and returns ret -1 otherwise,
		// so an allCount of 4 shows that the kept cookie is sent.
		assertEquals(4, counts.getJSONObject("data").getInt("allCount"));
	}

	@Test
	public void signsInThePasswordReachTheServerInTheFormBodyAndNotInTheUrl() {
		// The seed password is changed to one containing +, &, a space and a non-ASCII letter. The
		// server splits its form on & and URL-decodes each value, so the login succeeds only if
		// the app encodes the field properly.
		server.state.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("password", "a+b&c #密");
		LoginActivity activity = typeAndLogin("zhang", "a+b&c #密");
		await(activity::isFinishing);
		// server.requests records request URIs only, never bodies, so no recorded URI may contain
		// the password.
		for (String uri : server.requests) {
			assertFalse(uri, uri.contains("password"));
		}
	}

	@Test
	public void emptyFieldsAreRefusedWithAToast() {
		typeAndLogin("", "123456");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		// A password that is a single space counts as empty.
		typeAndLogin("zhang", " ");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serverRefusalsShowTheirMessages() {
		// The server answers ret 1 for an unknown name, 2 for a wrong password and 3 for a user
		// without a shopId, as wang has none; each code has its own dialog.
		typeAndLogin("nobody", "1");
		alert("用户名不存在");
		typeAndLogin("zhang", "wrong");
		alert("密码错误");
		typeAndLogin("wang", "111111");
		alert("此帐号未分配店铺，无法使用客户端");
		// No refused login sets a cookie, so no session id is kept.
		assertNull(NetworkUtils.JSESSIONID);
	}

	@Test
	public void aFailedCallTellsTheUser() {
		// With the server stopped the request fails; the user gets the network toast, and the
		// progress dialog is closed.
		server.stop();
		typeAndLogin("zhang", "123456");
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(app.getString(R.string.network_dialog_message), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void rememberedUserLogsInAutomaticallyUnlessLoggedOut() {
		SpUtils sp = new SpUtils();
		sp.setBoolean(app, "KEY_remember_me", true);
		sp.setBoolean(app, "KEY_auto_login", true);
		sp.setString(app, "KEY_user", "zhang");
		sp.setString(app, "KEY_password", "123456");
		// With logout=true, the remembered name is filled in but no automatic login follows. A
		// plain start with the same preferences logs in by itself and opens MainActivity.
		LoginActivity loggedOut = Robolectric.buildActivity(LoginActivity.class,
				new Intent(app, LoginActivity.class).putExtra("logout", true)).setup().get();
		assertEquals("zhang", ((EditText) loggedOut.findViewById(R.id.et_login_name)).getText().toString());
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		await(activity::isFinishing);
		assertFalse(loggedOut.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
