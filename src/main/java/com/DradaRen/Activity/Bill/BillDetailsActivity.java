/*
 * Shows one bill's details from strings passed in the launching intent's extras, and lets an
 * unpaid bill go to the payment-mode screen. initViews injects the views, initVariables copies the
 * extras into fields and sets up the header, and loadData fills the views from those fields. The
 * bill's status string decides which rows are shown. Views must be injected before initVariables
 * touches them, and the fields must be filled before loadData reads them.
 */
package com.DradaRen.Activity.Bill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DradaRen.Activity.Right.Order.OrderPayModeActivity;
import com.DradaRen.R;
import com.DradaRen.Utils.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_bill_details)
@SuppressWarnings("deprecation")
public class BillDetailsActivity extends BaseActivity {
	@ViewInject(R.id.layout_back)
	private FrameLayout layout_back;
	@ViewInject(R.id.layout_title)
	private TextView layout_title;
	@ViewInject(R.id.head2)
	private RelativeLayout head2;
	@ViewInject(R.id.head1)
	private RelativeLayout head1;
	@ViewInject(R.id.order_information)
	private TextView orderInformation;
	@ViewInject(R.id.paid_price)
	private TextView paidPrice;
	@ViewInject(R.id.bill_state)
	private TextView billState;
	@ViewInject(R.id.pay_mode)
	private TextView payMode;
	@ViewInject(R.id.paid_date)
	private TextView paidDate;
	@ViewInject(R.id.bill_create_date)
	private TextView billCreateDate;
	@ViewInject(R.id.loan_date)
	private TextView loanDate;
	@ViewInject(R.id.discount_amount)
	private TextView discountAmount;
	@ViewInject(R.id.to_paid)
	private TextView toPaid;
	@ViewInject(R.id.rel_bill)
	private RelativeLayout isPaid;
	@ViewInject(R.id.is_pay_mode)
	private LinearLayout isPayMode;
	@ViewInject(R.id.lin_paid_date)
	private LinearLayout linPaidDate;
	private Context context;
	/**
	 * Always 1. It is forwarded to the payment screen under the key "CHECK_OK".
	 */
	private int CHECK_OK = 1;
	/**
	 * Filled only in initVariables from the intent extras. sn, pay and couId are forwarded when
	 * the user taps the pay button.
	 */
	private String sn, pay, coupons, createTime, billTime, payTime, type,
			payStatus,couId;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Fills the @ViewInject fields. They stay null until this runs, so initVariables and
		// loadData depend on it having run first.
		x.view().inject(this);
		context = this;
	}

	/**
	 * xUtils routes clicks on both the pay button and the back frame to this one handler.
	 */
	@Event(value = { R.id.to_paid, R.id.layout_back })
	private void onButtonClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.to_paid:
			// Sends the bill serial, amount and coupon id under keys the payment screen reads,
			// with "bill_sn" and "coupons_sn" renamed from the incoming "sn" and "couId".
			intent = new Intent(context, OrderPayModeActivity.class);
			Bundle check = new Bundle();
			check.putInt("CHECK_OK", CHECK_OK);
			check.putString("pay", pay);
			check.putString("bill_sn", sn);
			check.putString("coupons_sn", couId);
			intent.putExtras(check);
			startActivity(intent);
			break;
		case R.id.layout_back:
			finish();
			break;
		}
	}

	@Override
	protected void initVariables() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// A key absent from the extras leaves its field null. loadData calls equals on payStatus
		// and coupons, and in the paid branch on type, so the caller must supply these.
		sn = bundle.getString("sn");
		pay = bundle.getString("pay");
		coupons = bundle.getString("coupons");
		createTime = bundle.getString("createTime");
		billTime = bundle.getString("billTime");
		payTime = bundle.getString("payTime");
		type = bundle.getString("type");
		couId = bundle.getString("couId");
		payStatus = bundle.getString("payStatus");
		String title = getResources().getString(R.string.bill_details);
		// Switches to the second header variant and hides the first.
		head2.setVisibility(View.VISIBLE);
		head1.setVisibility(View.GONE);
		layout_title.setText(title);

	}

	@Override
	protected void loadData() {
		// Only these three exact status strings are handled. Any other value leaves every view at
		// its layout default.
		if (payStatus.equals("未支付")) {
			orderInformation.setText(sn);
			paidPrice.setText(pay);
			// This literal marks a bill with no discount, so the amount shows as "0.00"; any other
			// value is shown as given.
			if (coupons.equals("无")) {
				discountAmount.setText("0.00");
			} else {
				discountAmount.setText(coupons);
			}
			billCreateDate.setText(createTime);
			loanDate.setText(billTime);
			billState.setText(payStatus);
			// Only an unpaid bill shows the pay row, and it hides the payment-method and paid-date
			// rows.
			isPaid.setVisibility(View.VISIBLE);
			isPayMode.setVisibility(View.GONE);
			linPaidDate.setVisibility(View.GONE);
		} else if (payStatus.equals("已支付")) {
			orderInformation.setText(sn);
			paidPrice.setText(pay);
			if (coupons.equals("无")) {
				discountAmount.setText("0.00");
			} else {
				discountAmount.setText(coupons);
			}
			// Maps the two recognised type codes to display labels. Any other code, including a
			// mismatch in case, gets the generic label.
			if (type.equals("alipay")) {
				payMode.setText("支付宝");
			} else if (type.equals("wechat")) {
				payMode.setText("微信");
			} else {
				payMode.setText("其他");
			}

			billCreateDate.setText(createTime);
			loanDate.setText(billTime);
			paidDate.setText(payTime);
			billState.setText(payStatus);
			isPaid.setVisibility(View.GONE);
			isPayMode.setVisibility(View.VISIBLE);
			linPaidDate.setVisibility(View.VISIBLE);
		} else if (payStatus.equals("已退款")) {
			orderInformation.setText(sn);
			paidPrice.setText(pay);
			if (coupons.equals("无")) {
				discountAmount.setText("0.00");
			} else {
				discountAmount.setText(coupons);
			}
			billCreateDate.setText(createTime);
			loanDate.setText(billTime);
			billState.setText(payStatus);
			// A refunded bill shows neither the pay row, the payment method, nor the paid date.
			isPaid.setVisibility(View.GONE);
			isPayMode.setVisibility(View.GONE);
			linPaidDate.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any pause closes this screen, including when it starts the payment screen, so pressing
		// back from there does not return here.
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
}
