/*
 * Builds the app's AlertDialogs: either a plain message box, or dialogs whose buttons call back
 * into an AppDialogWrap. Both wrap-based forms share builder, which sets the title, message and
 * positive button. confirm adds only the negative button on top of that.
 */
package com.selrania.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.selrania.app.R;
import com.selrania.app.bean.AppDialogWrap;

public class AppDialog {

	/**
	 * 只有一个确定按钮的提示框
	 */
	public static void alert(Context context, String message) {
		// The null listener makes the OK button simply close the dialog.
		new AlertDialog.Builder(context).setTitle(R.string.alert).setMessage(message)
				.setPositiveButton(R.string.ok, null).show();
	}

	/**
	 * 提示框，点确定执行wrap.confirm()
	 */
	public static void alert(Context context, final AppDialogWrap wrap) {
		builder(context, wrap).show();
	}

	/**
	 * 确认框，点确定执行wrap.confirm()，点取消执行wrap.cancel()
	 */
	public static void confirm(Context context, final AppDialogWrap wrap) {
		builder(context, wrap).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				wrap.cancel();
			}
		}).show();
	}

	private static AlertDialog.Builder builder(Context context, final AppDialogWrap wrap) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Only a null title falls back to the shared alert title. An empty string is used as
		// given, so the title is blank.
		if (wrap.getTitle() == null) {
			builder.setTitle(R.string.alert);
		} else {
			builder.setTitle(wrap.getTitle());
		}
		return builder.setMessage(wrap.getMessage()).setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						wrap.confirm();
					}
				});
	}
}
