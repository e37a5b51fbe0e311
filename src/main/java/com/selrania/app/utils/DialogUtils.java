/*
 * Shows a two-button AlertDialog in one call and passes every argument straight to
 * AlertDialog.Builder.
 */
package com.selrania.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

public class DialogUtils {

	/**
	 * 带两个按钮的对话框；图标和标题为null时不显示
	 */
	public static void alert(Context context, Drawable icon, String title, String message,
			String positiveText, DialogInterface.OnClickListener onPositive,
			String negativeText, DialogInterface.OnClickListener onNegative) {
		// A null listener makes that button only close the dialog. The dialog is shown at once and
		// not returned, so the caller cannot dismiss it later.
		new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, onPositive)
				.setNegativeButton(negativeText, onNegative).show();
	}
}
