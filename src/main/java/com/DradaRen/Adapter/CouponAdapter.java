/*
 * Shows coupons from seven parallel string lists, one per field, where row i reads index i of
 * each. Data can be given to the constructor or swapped later through refreshData, which stores
 * the new lists and tells the list view to redraw. getView inflates list_coupon_view only for new
 * rows, caches its six TextViews in a ViewHolder tag, and copies every field except id into them.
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

public class CouponAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater; 
	
	private List<String> mId=new ArrayList<String>();
	private List<String> mSn=new ArrayList<String>();
	private List<String> mName=new ArrayList<String>();
	private List<String> mValue=new ArrayList<String>();
	private List<String> mStart_time=new ArrayList<String>();
	private List<String> mEnd_time=new ArrayList<String>();
	private List<String> mStatus=new ArrayList<String>();
	
	/**
	 * Keeps the caller's list references; each list must be at least as long as mId, since
	 * getCount uses only mId's size.
	 */
	public CouponAdapter(Context context, List<String> mId, List<String> mSn,
			List<String> mName, List<String> mValue, List<String> mStart_time,
			List<String> mEnd_time, List<String> mStatus) {
		super();
		this.context = context;
		this.mId = mId;
		this.mSn = mSn;
		this.mName = mName;
		this.mValue = mValue;
		this.mStart_time = mStart_time;
		this.mEnd_time = mEnd_time;
		this.mStatus = mStatus;
	}
	
	/**
	 * 动态刷新
	 */
	public void refreshData(List<String> mId, List<String> mSn,
			List<String> mName, List<String> mValue, List<String> mStart_time,
			List<String> mEnd_time, List<String> mStatus) {
		// Swaps in the new lists as they are; they must match in length, as in the constructor.
		this.mId = mId;
		this.mSn = mSn;
		this.mName = mName;
		this.mValue = mValue;
		this.mStart_time = mStart_time;
		this.mEnd_time = mEnd_time;
		this.mStatus = mStatus;
		// Without this call the list view would keep showing rows and counts from the old lists.
		notifyDataSetChanged();
	}

	//获得item的数量
	@Override
	public int getCount() {
		// A null mId gives zero rows; the other lists are not checked.
		return mId != null ? mId.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not coupon data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder ;
		if(convertView == null){
			
			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.list_coupon_view, null);
			viewHolder = new ViewHolder();
			viewHolder.sn=(TextView) convertView.findViewById(R.id.sn);
			viewHolder.name=(TextView) convertView.findViewById(R.id.name);
			viewHolder.value=(TextView) convertView.findViewById(R.id.value);
			viewHolder.start_time=(TextView) convertView.findViewById(R.id.start_time);
			viewHolder.end_time=(TextView) convertView.findViewById(R.id.end_time);
			viewHolder.status=(TextView) convertView.findViewById(R.id.status);
			convertView.setTag(viewHolder);
		}else{
			
			viewHolder = (ViewHolder) convertView.getTag();
		}

		
		// mId is not read here; it only sets the row count.
		String snStr = mSn.get(position);
		String nameStr = mName.get(position);
		String valueStr = mValue.get(position);
		String start_timeStr = mStart_time.get(position);
		String end_timeStr = mEnd_time.get(position);
		String statusStr = mStatus.get(position);		
		
		viewHolder.sn.setText(snStr);
		viewHolder.name.setText(nameStr);
		viewHolder.value.setText(valueStr);
		viewHolder.start_time.setText(start_timeStr);
		viewHolder.end_time.setText(end_timeStr);
		viewHolder.status.setText(statusStr);
		
		
		return convertView;
	}

	/**
	 * Caches one row's TextViews so rebinding needs no findViewById calls.
	 */
	static class ViewHolder{
		
		public TextView sn;
		public TextView name;
		public TextView value;
		public TextView start_time;
		public TextView end_time;
		public TextView status;		
	}
	
}
