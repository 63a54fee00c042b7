/*
 * Shows a modal, untitled loading dialog built from the loading_dialog layout and sized to a fixed
 * share of the screen. The Builder creates and shows the dialog in one call to create(), keeps it,
 * and closes it through its own dismiss().
 */
package com.DradaRen.Ui.CustonDialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.DradaRen.R;

public class LoadDialog extends Dialog {

	public LoadDialog(Context context) {
		super(context);
	}


	/**
	 * 获取和设置属性窗口
	 */
	public static void setDialogWindowAttr(Dialog dialog,Context context) {
		Window window = dialog.getWindow();
		WindowManager m = dialog.getWindow().getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		// Width and height are fractions of the default display, truncated to int; on a 1080 by
		// 1920 screen this gives 648 by 576 pixels.
		int width = (int) (d.getWidth() * 0.6);
		int height = (int) (d.getHeight() * 0.3);
		Log.i("TAG", "width:" + width);
		Log.i("TAG", "height:" + height);
		WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
		lp.width = width; // 宽度
		lp.height = height; // 高度
		// The changed parameters take effect only once written back to the window.
		dialog.getWindow().setAttributes(lp);
	}


	public static class Builder {

		private Context context;

		private LoadDialog dialog;

		public Builder(Context context) {
			this.context = context;
		}

		public LoadDialog create() {
		  // Each call makes a new dialog and replaces the one kept, so a later dismiss() closes
		  // only the latest.
		  dialog = new LoadDialog(context);
		  Log.i("TAG", "context"+context);
		  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.loading_dialog, null);
            dialog.setContentView(layout);
            setDialogWindowAttr(dialog, context);
		   // The dialog is already visible when returned, so callers need not call show().
		   dialog.show();
	       return dialog;
		}
		
		public void dismiss() {
			// Works only after create(); before that the field is null.
			dialog.dismiss();
		}
	}
}
