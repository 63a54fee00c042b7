/*
 * Keeps one static one-button prompt dialog: each showDialogPrompt call first closes any earlier
 * prompt, then builds a new dialog with the app tip title and the message, whose 确定 button closes
 * it and reports code 0 to the listener.
 */
package com.DradaRen.Ui;

import android.content.Context;
import android.view.View;

import com.DradaRen.R;
import com.DradaRen.Ui.CustonDialog.CustonDialog;

/**
 * 单按钮提示框（如地图页“该地区没有充电桩！”）
 */
public class DialogPrompt {
	private static CustonDialog dialog;

	public interface OnPromptDialogListener {
		void backPromptDialog(int code);
	}

	public static void showDialogPrompt(Context context, String message, final OnPromptDialogListener listener) {
		dissmiss(context);
		dialog = new CustonDialog(context);
		dialog.setTitle(R.string.app_tip);
		dialog.setMessage(message);
		dialog.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is closed before the callback runs, so a listener that opens a new
				// prompt is not undone by this close.
				dissmiss(v.getContext());
				listener.backPromptDialog(0);
			}
		});
	}

	/**
	 * 关闭正在显示的提示框
	 */
	public static void dissmiss(Context context) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The field is cleared even when the dialog was not showing, so the next call always
		// builds a fresh dialog.
		dialog = null;
	}
}
