/*
 * Receives the WeChat payment result. Each incoming intent goes to the WeChat API, which calls
 * back onResp. onResp maps the error code to a message, opens MainActivity on success and builds a
 * confirmation dialog.
 */
package com.DradaRen.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.DradaRen.Activity.MainActivity;
import com.DradaRen.R;
import com.DradaRen.Ui.CustonDialog.CustonDialog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付
 * 
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	CustonDialog custonDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_result);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

		// handleIntent parses the intent and calls onReq or onResp on this handler.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls return the newest result.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: 微信支付结果
		if (resp.getType() == 5) {
			String info = null;
			// 0 means success, -1 an error and -2 a user cancel; any other code is treated as
			// failure.
			switch (resp.errCode) {
			case 0:
				info = "支付成功！";
				// MainActivity is started on success, before the dialog is built.
				Intent intent = new Intent(WXPayEntryActivity.this, MainActivity.class);
				startActivity(intent);
				break;
			case -1:
				info = "支付失败！";
				break;
			case -2:
				info = "您取消了支付！";
				break;

			default:
				info = "支付失败！";
				break;
			}
			if (resp.errCode == 0) {
				custonDialog = new CustonDialog(WXPayEntryActivity.this);
				custonDialog.setTitle(R.string.app_tip);
				custonDialog.setMessage(info);
				custonDialog.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						custonDialog.dismiss();
					}
				});

			} else {
				// On failure the button also finishes this activity, unlike the success dialog,
				// whose button only dismisses.
				custonDialog = new CustonDialog(WXPayEntryActivity.this);
				custonDialog.setTitle(R.string.app_tip);
				custonDialog.setMessage(info);
				custonDialog.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						custonDialog.dismiss();
						finish();
					}
				});
			}
		}
	}

}
