/*
 * Drives UpdateManager and UpdateApp from a bare Activity against the server's version records. It
 * covers four cases: no offer when the versions match; a download that must match the served APK
 * byte for byte and start no install; a failed download that closes its progress dialog and shows
 * an alert; and UpdateApp reading the appVersions record.
 */
package com.selrania.app.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Environment;

import com.selrania.app.AppTest;
import com.selrania.app.utils.UpdateApp;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class UpdateTest extends AppTest {
	private Activity screen;

	@Before
	public void open() {
		screen = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void theSameVersionIsNotOffered() throws Exception {
		UpdateManager check = new UpdateManager(screen);
		// get blocks until doInBackground finishes. idle then runs onPostExecute, which must show
		// no dialog.
		check.execute().get();
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aNewVersionIsDownloadedButAnApkWithoutTheAppsSignatureIsNotInstalled() throws Exception {
		server.state.getAsJsonObject("versions").addProperty("selrania", "1.1");
		// Reported as mounted so that the download is written to external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new UpdateManager(screen).execute();
		confirm("检测到新版本，立即更新吗？");
		File apk = new File(Environment.getExternalStorageDirectory() + "/download", "selrania.apk");
		byte[] served = Files.readAllBytes(Paths.get(server.state.get("apk").getAsString()));
		// Waits for the full length and for the progress dialog to close, so the file is no longer
		// being written when it is compared.
		await(() -> apk.length() == served.length && !ShadowDialog.getLatestDialog().isShowing());
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
		// No activity was started, so no install intent was sent for this APK.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void aFailedDownloadClosesItsProgressAndSaysSo() {
		server.state.getAsJsonObject("versions").addProperty("selrania", "1.1");
		// Points the served APK at a file that does not exist, so the download fails.
		server.state.addProperty("apk", "target/missing.apk");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new UpdateManager(screen).execute();
		confirm("检测到新版本，立即更新吗？");
		alert("下载失败");
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(shown -> shown instanceof ProgressDialog && shown.isShowing()));
	}

	@Test
	public void aNumericAppIdChecksItsOwnVersion() throws Exception {
		// Only the appVersions entry changes, so only UpdateApp, which asks by app_id, sees a
		// newer version.
		server.state.getAsJsonObject("appVersions").addProperty("selrania", "2.0");
		new UpdateApp(screen).execute();
		AlertDialog offer = alert("检测到新版本，立即更新吗？");
		assertEquals("软件更新", shadowOf(offer).getTitle().toString());
	}
}
