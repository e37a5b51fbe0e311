/*
 * The start (the host's part, not a test): Robolectric plays the phone. It starts the
 * delivery-server stand-in on loopback with its seed, points the JVM's HTTP at it, launches the
 * manifest's launcher activity from its launcher intent and prints what the screen shows.
 * Run: mvn -q test -Dtest=Start
 */
package server;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		DeliveryServer server = DeliveryServer.startInProcess(DeliveryServer.seed(DeliveryServer.SEED));
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
		System.out.println("Screen: " + screen.getSimpleName());
		print(activity.getWindow().getDecorView());
		server.stop();
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		} else if (view instanceof TextView && view.getId() != View.NO_ID) {
			TextView text = (TextView) view;
			String line = "  " + view.getClass().getSimpleName() + " " + view.getResources().getResourceEntryName(view.getId())
					+ ": \"" + text.getText() + "\"";
			if (text.getHint() != null) {
				line += " hint \"" + text.getHint() + "\"";
			}
			if (view instanceof CompoundButton) {
				line += ((CompoundButton) view).isChecked() ? " [checked]" : " [not checked]";
			}
			System.out.println(line);
		}
	}
}
