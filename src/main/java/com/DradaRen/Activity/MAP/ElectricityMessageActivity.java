/*
 * Shows one charging station's details and its charging piles from a JSON string passed in the
 * launching Intent under the key "message". onCreate binds the views and calls getData, which
 * pulls the station fields and the pileList array out of the JSON. success then spreads each
 * pile's values into four parallel lists. getData posts a message with what 1 to the handler,
 * which fills the text views and attaches MyAdapter, whose rows read the same index from all four
 * lists. onResume shows a toast when the network check fails.
 */
package com.DradaRen.Activity.MAP;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.DradaRen.R;
import com.DradaRen.Utils.NetworkMonitor;
import com.DradaRen.Utils.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//查询充电站
public class ElectricityMessageActivity extends Activity {
	/**
	 * Raw JSON text read from the Intent in onCreate; getData parses it, so it must be set before
	 * getData runs.
	 */
	private String message;
	private TextView nameTV = null;// 充电站名称
	private TextView addressTV = null;// 地址
	private TextView priceTV = null;// 价格
	private TextView staOpstateTV = null;// 运营状态
	private ImageView xinXiBack = null;// 返回

	private ListView xiangQinLV = null;// 桩

	private String staName = null;// 充电站名称
	private String staAddress = null;// 地址
	private String price = null;// 价格
	private String staOpstate = null;// 运营状态

	// 充电桩信息列表
	private List<String> mListPileName = new ArrayList<String>();
	/**
	 * Parallel lists filled by success, where entry i of each list belongs to the same pile only
	 * while every pile object carries all four keys.
	 */
	private List<String> mListPileType = new ArrayList<String>();
	private List<String> mListPileState = new ArrayList<String>();
	private List<String> mListPower = new ArrayList<String>();;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不显示程序的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_electricity_message);
		nameTV = (TextView) this.findViewById(R.id.nameTV);
		addressTV = (TextView) this.findViewById(R.id.addressTV);
		priceTV = (TextView) this.findViewById(R.id.priceTV);
		staOpstateTV = (TextView) this.findViewById(R.id.staOpstateTV);

		xinXiBack = (ImageView) this.findViewById(R.id.xinXiBack);
		xinXiBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		xiangQinLV = (ListView) this.findViewById(R.id.xiangQinLV);

		// getData parses this right away, so the Activity needs the caller to supply this extra.
		message = getIntent().getStringExtra("message");

		getData();
	}

	/**
	 * 从JsonObject中取出各内容
	 */
	public void getData() {
		JSONObject jsonObject = JSON.parseObject(message);
		// Each value is turned into text with toString, so numeric fields such as price are shown
		// in their string form.
		staAddress = jsonObject.get("staAddress").toString();
		staName = jsonObject.get("staName").toString();
		price = jsonObject.get("price").toString();
		staOpstate = jsonObject.get("staOpstate").toString();

		// pileList is turned back into text here and parsed again in success into a list of maps.
		String pileList = jsonObject.get("pileList").toString();
		success(pileList);

		// The view update is posted rather than done here, so the handler runs it on the main
		// thread after onCreate returns, once all four lists are filled.
		Message msg = new Message();
		msg.what = 1;
		hander.sendMessage(msg);
	}

	/**
	 * Created with the no-argument constructor while the Activity is constructed, so it is bound
	 * to the main thread's looper; it acts only on what 1.
	 */
	Handler hander = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				addressTV.setText(staAddress);
				nameTV.setText(staName);
				// For example, a price of "1.2" is shown as 价格区间：1.2元/度.
				priceTV.setText("价格区间：" + price + "元/度");
				staOpstateTV.setText("运营状态：" + staOpstate);

				xiangQinLV.setAdapter(new MyAdapter());
			}
		};
	};

	/**
	 * 将充电桩的内容取出
	 * 
	 * @param pileList
	 */
	public void success(Object pileList) {
		// 从pileList中取出桩
		List<Map<String, Object>> objs = JSON.parseObject(pileList + "",
				new TypeReference<List<Map<String, Object>>>() {
				});

		// Keys are matched by name and any other key is ignored; a pile lacking one of the four
		// keys adds nothing to that key's list.
		for (Map<String, Object> obj : objs) {
			for (Map.Entry<String, Object> entry : obj.entrySet()) {
				if ("pileName".equals(entry.getKey())) {
					mListPileName.add(entry.getValue().toString());
				} else if ("pileType".equals(entry.getKey())) {
					mListPileType.add(entry.getValue().toString());
				} else if ("pileState".equals(entry.getKey())) {
					mListPileState.add(entry.getValue().toString());
				} else if ("power".equals(entry.getKey())) {
					mListPower.add(entry.getValue().toString());
				}
			}
		}

	}

	// 桩的Adater
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count comes from the name list alone, while getView reads the same position
			// from the other three lists.
			return mListPileName.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than pile data; nothing in this class reads it.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			// Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag
			// only when no old row is passed in.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.xiangqing_lv_child, null);
				viewHolder = new ViewHolder();

				viewHolder.indexTv = (TextView) convertView
						.findViewById(R.id.indexTv);
				viewHolder.nameTv = (TextView) convertView
						.findViewById(R.id.nameTv);
				viewHolder.leixingTv = (TextView) convertView
						.findViewById(R.id.leixingTv);
				viewHolder.powerTv = (TextView) convertView
						.findViewById(R.id.powerTv);
				viewHolder.zhuangtaiTv = (TextView) convertView
						.findViewById(R.id.zhuangtaiTv);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Numbering starts at 1, so position 0 shows "1".
			viewHolder.indexTv.setText((position + 1) + "");

			viewHolder.nameTv.setText("名称: " + mListPileName.get(position).toString());
			viewHolder.leixingTv.setText("类型: "
					+ mListPileType.get(position).toString());
			viewHolder.powerTv.setText("功率: " + mListPower.get(position).toString());
			viewHolder.zhuangtaiTv.setText("状态: "
					+ mListPileState.get(position).toString());

			return convertView;
		}

		class ViewHolder {
			public TextView indexTv;
			public TextView nameTv;
			public TextView leixingTv;
			public TextView powerTv;
			public TextView zhuangtaiTv;
		}
	}

	@Override
	protected void onResume() {
		// The check runs on every resume, not only on first launch, and it does not close the
		// page.
		if (!NetworkMonitor.isMonitor(this)) {
			ToastUtil.toast(this, getResources().getString(R.string.no_net));
		}
		super.onResume();
	}

}
