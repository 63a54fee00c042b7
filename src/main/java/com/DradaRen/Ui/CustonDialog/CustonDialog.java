/*
 * A prompt dialog that shows itself from its constructor, so callers set the title, message and
 * buttons on a dialog that is already visible. Each setter looks up its view by id in the
 * custon_dialog layout.
 */
package com.DradaRen.Ui.CustonDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.DradaRen.R;

/**
 * 提示对话框：创建即显示，标题、内容、确定/取消按钮由调用者设置
 */
public class CustonDialog extends Dialog {

	public CustonDialog(Context context) {
		super(context);
		// This has to come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custon_dialog);
		show();
	}

	/**
	 * Writes into the layout's own title view, because the window title bar was removed in the
	 * constructor.
	 */
	@Override
	public void setTitle(CharSequence title) {
		((TextView) findViewById(R.id.title)).setText(title);
	}

	public void setMessage(String message) {
		((TextView) findViewById(R.id.message)).setText(message);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		setButton(R.id.positiveButton, text, listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		setButton(R.id.negativeButton, text, listener);
	}

	private void setButton(int id, String text, View.OnClickListener listener) {
		Button button = (Button) findViewById(id);
		button.setText(text);
		button.setOnClickListener(listener);
		// A button becomes visible only once configured. Its listener replaces any dismiss
		// handling, so the listener must call dismiss itself to close the dialog.
		button.setVisibility(View.VISIBLE);
	}
}
