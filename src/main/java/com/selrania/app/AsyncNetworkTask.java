/*
 * Runs doNetworkTask on the AsyncTask background thread and passes its result to handleResult on
 * the main thread, closing the progress dialog first. A subclass may call showProgressDialog
 * before execute. There is one ProgressDialog, created on first use and then reused, so repeated
 * calls only change its text.
 */
package com.selrania.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * 联网异步任务：doNetworkTask在后台线程执行，handleResult在主线程接收其结果
 */
public abstract class AsyncNetworkTask<T> extends AsyncTask<Void, Void, T> {

	protected Context context;
	private ProgressDialog progressDialog;

	public AsyncNetworkTask(Context context) {
		this.context = context;
	}

	protected abstract T doNetworkTask();

	protected abstract void handleResult(T result);

	@Override
	protected T doInBackground(Void... params) {
		return doNetworkTask();
	}

	@Override
	protected void onPostExecute(T result) {
		hideProgressDialog();
		handleResult(result);
	}

	/**
	 * 显示进度对话框，已显示时只更新文字
	 */
	public void showProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
		}
		progressDialog.setMessage(message);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void hideProgressDialog() {
		// Does nothing when no dialog was ever created or it is already closed, so onPostExecute
		// can always call it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
