/*
 * Base class for Robolectric tests that run the app against an in-process DeliveryServer. The
 * server is built from its seed before each test and stopped after it. The helpers wait for
 * background work by idling the main looper. They also find and press alert dialogs, read the last
 * broadcast and the server's order records, and start a tab's child activity under its host.
 */
package com.selrania.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selrania.app.api.WebServiceFactory;
import com.selrania.app.utils.NetworkUtils;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.DeliveryServer;

/** Each test gets a fresh delivery-server stand-in, loaded from the seed, that the app reaches. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected DeliveryServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		// NetworkUtils keeps the cookie in a static field that survives between tests. It is
		// cleared before anything runs, so the previous test's session is never sent to the new
		// server.
		NetworkUtils.JSESSIONID = null;
		server = DeliveryServer.startInProcess(DeliveryServer.seed(DeliveryServer.SEED));
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Logs in on the server, as LoginActivity would, so that later calls carry the cookie. */
	protected void login(String userName, String password) {
		// The reply is ignored. Later calls need only the session cookie that this request leaves
		// in NetworkUtils.
		WebServiceFactory.getWebService().loginTask(userName, password);
	}

	/** Runs the main looper until the condition holds: background calls run on real threads. */
	protected static void await(BooleanSupplier condition) {
		// Fails after 10 seconds. It polls every 5 ms and idles the looper each time, so callbacks
		// posted by background threads, such as onPostExecute, get to run.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for an alert dialog (not a progress dialog) with this message, and returns it. */
	protected static AlertDialog alert(String message) {
		// String.valueOf turns a null message into the text null, so a dialog without a message
		// never matches and the wait goes on.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Waits for that alert and presses its positive button. */
	protected static void confirm(String message) {
		alert(message).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the button's listener, and anything it posts, run before the test continues.
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The broadcast sent last. */
	protected Intent lastBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Throws IndexOutOfBoundsException when nothing has been broadcast yet.
		return sent.get(sent.size() - 1);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected JsonObject order(int orderId) {
		// Reads the server's current state, so it reflects changes made by requests during the
		// test.
		for (JsonElement order : server.state.getAsJsonArray("orders")) {
			if (order.getAsJsonObject().get("orderId").getAsInt() == orderId) {
				return order.getAsJsonObject();
			}
		}
		// An unknown id fails the test instead of returning null.
		throw new AssertionError("no order " + orderId);
	}

	/** Starts the activity of a host's tab with the host as its parent, as the tab would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T child(TabActivity host, String tag) throws Exception {
		// The tag is the tab id, which MainOrderActivity sets to the tab index as a string: "0" is
		// the first list.
		Intent intent = shadowOf(shadowOf(host.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		ActivityController<T> controller = Robolectric.buildActivity(
				(Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
		// The parent is set before setup, so the child's onCreate already sees the host as
		// getParent.
		shadowOf(controller.get()).setParent(host);
		return controller.setup().get();
	}
}
