/*
 * Checks the server's app version and, when it differs from the installed one, offers to download
 * and install a new APK. doNetworkTask fetches the version response and handleResult parses it. A
 * different version shows a confirm dialog; confirming checks external storage and starts
 * downloadApkThread, which streams the file into the download folder. The thread reports back only
 * through mHandler messages: progress updates the dialog text, finish triggers installApk, and
 * failure shows an alert. Before the installer is launched, the file's package name and signatures
 * must match the installed app.
 */
package com.selrania.app.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.selrania.app.AsyncNetworkTask;
import com.selrania.app.R;
import com.selrania.app.api.WebService;
import com.selrania.app.api.WebServiceFactory;
import com.selrania.app.bean.AppDialogWrap;
import com.selrania.app.utils.AppDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新管理器,用来更新APK版本
 */
public class UpdateManager extends AsyncNetworkTask<String> {

	private Context mContext;

	/**
	 * Running total of bytes read, set by the download thread and read by the handler when it
	 * formats the progress text.
	 */
	private int progress;

	/**
	 * Assigned by the download thread before it posts DOWNLOAD_FINISH, which lets installApk
	 * rebuild the file path from it.
	 */
	private String mSavePath;

	private String fileName;

	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_FAILED = 3;

	public UpdateManager(Context context) {
		super(context);
		mContext = context;
		fileName = mContext.getString(R.string.app_name) + ".apk";
	}

	@Override
	protected String doNetworkTask() {
		WebService ws = WebServiceFactory.getWebService();
		return ws.getCurrentVersion();
	}

	@Override
	protected void handleResult(String result) {
		// Any version string that differs from the installed versionName triggers the prompt,
		// whether older or newer. An empty or null result, or JSON without data.version, is
		// ignored silently.
		if (result != null && !result.equals("")) {
			String version = "";
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				JSONObject jsonData = jsonObject.getJSONObject("data");
				version = jsonData.getString("version");
				if (!getVersionName(mContext).equals(version)) {
					showNoticeDialog();
				}
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * 更新下载进度
	 */
	private void updateDownLoadProgress() {
		// Integer division floors to whole KB, so 5120 bytes shows 已下载5KB and 1500 bytes shows
		// 已下载1KB.
		super.showProgressDialog("已下载" + this.progress / 1024 + "KB");
	}

	/**
	 * 获取当前客户端版本信息
	 */
	private String getVersionName(Context context) {
		String versionName = null;
		PackageManager pm = context.getPackageManager();
		try {
			// Looks up the fixed package name rather than the context's own; versionName stays
			// null if that package is not found.
			PackageInfo pi = pm.getPackageInfo("com.selrania.app", 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 显示软件更新对话框
	 */
	private void showNoticeDialog() {
		AppDialogWrap wrap = new AppDialogWrap() {
			@Override
			public void confirm() {
				showDownloadDialog();
			}

			@Override
			public void cancel() {
			}
		};
		wrap.setTitle("软件更新");
		wrap.setMessage("检测到新版本，立即更新吗？");
		AppDialog.confirm(mContext, wrap);
	}

	/**
	 * 显示软件下载对话框
	 */
	private void showDownloadDialog() {
		// Only a mounted external storage state starts the download; otherwise an alert is shown
		// and nothing is fetched.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			super.showProgressDialog("正在下载...");
			this.progress = 0;
			// 下载文件
			downloadApk();
		} else {
			AppDialog.alert(mContext, "你的SD卡不存在或者不能写入");
		}
	}

	/**
	 * Created without a Looper argument, the Handler binds to the thread that constructs this
	 * UpdateManager, so the dialog work runs there and not on the download thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				updateDownLoadProgress();
				break;
			case DOWNLOAD_FINISH:
				installApk();
				break;
			case DOWNLOAD_FAILED:
				hideProgressDialog();
				AppDialog.alert(mContext, "下载失败");
				break;
			}
		}
	};

	private void downloadApk() {
		new downloadApkThread().start();

	}

	private void installApk() {
		super.hideProgressDialog();
		File apkfile = new File(mSavePath, fileName);
		// Returns quietly when the file is missing or fails the package and signature check,
		// leaving the progress dialog hidden and no installer opened.
		if (!apkfile.exists() || !hasInstalledAppSignature(apkfile)) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		mContext.startActivity(i);
		
	}

	/**
	 * 校验下载的APK与当前已安装客户端的包名和签名一致
	 */
	private boolean hasInstalledAppSignature(File apkFile) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// An archive that cannot be read, has no signatures or carries a different package name is
		// rejected before any comparison.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !"com.selrania.app".equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo("com.selrania.app", PackageManager.GET_SIGNATURES);
			// Arrays.equals needs the same signatures in the same order; if the package is not
			// installed, the method returns false.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				String sdcardPath = Environment.getExternalStorageDirectory() + "/";
				mSavePath = sdcardPath + "download";
				// The download URL is fixed; mkdir below creates only the last directory level
				// when the save folder is missing.
				URL url = new URL("http://api.delivery.example/download/selrania.apk");
				conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				is = conn.getInputStream();
				File file = new File(mSavePath);
				if (!file.exists()) {
					file.mkdir();
				}
				File apkFile = new File(mSavePath, fileName);
				fos = new FileOutputStream(apkFile);
				int count = 0;
				byte[] buf = new byte[1024];
				while (true) {
					// read returns -1 at end of stream; that pass still posts a progress message,
					// then posts DOWNLOAD_FINISH and stops before writing anything. Every other
					// chunk of up to 1024 bytes is written after its progress message.
					int numread = is.read(buf);
					count += numread;
					progress = count;
					// 更新进度
					mHandler.sendEmptyMessage(DOWNLOAD);

					if (numread <= 0) {
						// 下载完成通知安装
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
						break;
					}
					fos.write(buf, 0, numread);
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// An IOException while connecting, reading or writing posts DOWNLOAD_FAILED, so
				// the handler hides the dialog and shows an alert.
				mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
			} finally {
				try {
					// Streams and the connection are closed whether the loop finished or failed;
					// errors while closing are ignored.
					if (fos != null) fos.close();
					if (is != null) is.close();
				} catch (IOException e) {
				}
				if (conn != null) conn.disconnect();
			}

		}
	}

}
