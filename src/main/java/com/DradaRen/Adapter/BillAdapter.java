/*
 * Feeds a bill list from parallel string lists, one list per bill field, so row i reads index i of
 * every list. getView inflates list_bill_view only when no recycled row is passed in, caches its
 * six TextViews in a ViewHolder kept as the view's tag, then fills them for the position. The
 * money shown depends on the payment status: the literal "未支付" selects the amount list, any other
 * status selects real_amount.
 */
package com.DradaRen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.DradaRen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器类
 * 
 */

public class BillAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<String> id = new ArrayList<>();
	private List<String> bill_sn = new ArrayList<>();
	private List<String> pay_status = new ArrayList<>();
	private List<String> amount = new ArrayList<>();// 应付金额
	private List<String> real_amount = new ArrayList<>();// 实付金额
	private List<String> pay_time = new ArrayList<>();// 支付时间
	private List<String> pay_type = new ArrayList<>();// 支付方式
	private List<String> bill_month = new ArrayList<>();// 账单年月
	private List<String> coupons_id = new ArrayList<>();// 优惠券id
	private List<String> coupons_value = new ArrayList<>();
	private List<String> create_time = new ArrayList<>();
	private boolean isPaid;

	/**
	 * Keeps the caller's list references as they are; every list read in getView must be at least
	 * as long as id, since getCount uses only id's size and getView indexes all lists by the same
	 * position.
	 */
	public BillAdapter(Context context, List<String> id, List<String> bill_sn,
			List<String> pay_status, List<String> amount,
			List<String> real_amount, List<String> pay_time,
			List<String> pay_type, List<String> bill_month,
			List<String> coupons_id, List<String> coupons_value,
			List<String> create_time) {
		super();
		this.context = context;
		this.id = id;
		this.bill_sn = bill_sn;
		this.pay_status = pay_status;
		this.amount = amount;
		this.real_amount = real_amount;
		this.pay_time = pay_time;
		this.bill_month = bill_month;
		this.coupons_id = coupons_id;
		this.coupons_value = coupons_value;
		this.create_time = create_time;
	}

	// 获得item的数量
	@Override
	public int getCount() {
		// A null id list gives an empty list view instead of a crash; the other lists are not
		// checked here.
		return id != null ? id.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself, not bill data, so callers get an Integer back;
		// getItemId below gives the same number.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {

			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.list_bill_view, null);
			viewHolder = new ViewHolder();
			viewHolder.billMonth = (TextView) convertView
					.findViewById(R.id.bill_loan_date);
			viewHolder.orderModels = (TextView) convertView
					.findViewById(R.id.order_models);
			viewHolder.CreateMonth = (TextView) convertView
					.findViewById(R.id.bill_create_date);
			viewHolder.needBillMoney = (TextView) convertView
					.findViewById(R.id.need_bill_money);
			viewHolder.sn = (TextView) convertView
					.findViewById(R.id.order_number);
			viewHolder.isPaid = (TextView) convertView
					.findViewById(R.id.is_paid);

			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		String billMonthStr = bill_month.get(position);
		// The coupon value list is what fills the order_models text field.
		String orderModelsStr = coupons_value.get(position);
		String CreateMonthStr = create_time.get(position);
		String needBillMoneyStr = "";
		// equals is called on the stored status, so a null status throws here; e.g. status "未支付",
		// amount "100", real_amount "80" shows "100", while any other status would show "80".
		if (pay_status.get(position).equals("未支付")) {
			needBillMoneyStr = amount.get(position);
		} else {
			needBillMoneyStr = real_amount.get(position);
		}

		String snStr = bill_sn.get(position);
		String isPaidStr = pay_status.get(position);

		viewHolder.billMonth.setText(billMonthStr);
		viewHolder.orderModels.setText(orderModelsStr);
		viewHolder.CreateMonth.setText(CreateMonthStr);
		viewHolder.needBillMoney.setText(needBillMoneyStr);
		viewHolder.sn.setText(snStr);
		viewHolder.isPaid.setText(isPaidStr);
		return convertView;
	}

	/**
	 * Holds the row's TextViews so a recycled row is refilled without looking them up again.
	 */
	static class ViewHolder {

		public TextView billMonth;
		public TextView orderModels;
		public TextView CreateMonth;
		public TextView needBillMoney;
		public TextView sn;
		public TextView isPaid;
	}
}
