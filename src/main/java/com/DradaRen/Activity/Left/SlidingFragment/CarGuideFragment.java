/*
 * Loads the car list for the current query city each time the fragment resumes. It shows the cars
 * in a ListView, or a text view when the server reports no data. onResume checks the network,
 * shows the loading dialog and calls get, which clears five parallel lists, sends the request and
 * fills the lists in its callback. The callback passes a COMPLETED message to the handler. The
 * handler reads the shared fields isSuccess and error to choose between a toast, the empty text,
 * or a new adapter built over copies of the lists.
 */
package com.DradaRen.Activity.Left.SlidingFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.DradaRen.Activity.Left.CarGuide.CarGuideActivity;
import com.DradaRen.Activity.MainActivity;
import com.DradaRen.Adapter.CarGuideAdapter;
import com.DradaRen.Interfaces.HttpCallbackDataListener;
import com.DradaRen.R;
import com.DradaRen.Service.CarListService;
import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Ui.CustonDialog.LoadDialog;
import com.DradaRen.Utils.BaseFragment;
import com.DradaRen.Utils.LogInfo;
import com.DradaRen.Utils.NetworkMonitor;
import com.DradaRen.Utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CarGuideFragment extends BaseFragment{

	private Context context;
	private CarListService carListService;
	private CarGuideAdapter carGuideAdapter;
	private LoadDialog.Builder loading;
	private TextView content;
	private ListView listView;
	private List<String> list;
	private static final int COMPLETED = 0;
	/**
	 * These are written by the request callback and read by the handler; isSuccess starts as "1",
	 * and error is reset before each load.
	 */
	private String url,isSuccess,error,info;

	/**
	 * The lists are kept parallel, so entry j of each list belongs to the same car.
	 */
	private List<String> mId,mName,mThumb,mDefault_price,mGoods_price;		//车数据集合
	
	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_car_guide, null);
		context = getActivity();
		loading = new LoadDialog.Builder(context);
		return view;
	}

	@Override
	protected void initFindViewById(View view) {
		isSuccess = "1";
		carListService = new CarListService();
		mId = new ArrayList<String>();
		mName = new ArrayList<String>();
		mThumb = new ArrayList<String>();
		mDefault_price = new ArrayList<String>();
		mGoods_price = new ArrayList<String>();
		
		content = (TextView) view.findViewById(R.id.content);
		listView = (ListView) view.findViewById(R.id.listview);
		list = new ArrayList<String>();
		list.add("未知");
	}

	@Override
	public void initData() {
		
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LogInfo.log("isSuccess1:"+isSuccess);
			if (msg.what == COMPLETED) {
				// A server error takes priority over the success flag: the dialog closes, the
				// message is toasted, and error is cleared so the next load starts clean.
				if(error!=null){
					loading.dismiss();
					Toast.makeText(context, error, Toast.LENGTH_LONG).show();
					error = null;
				}else{
					LogInfo.log("mId:"+mId.size());
					if(isSuccess.equals("0")){	
						loading.dismiss();
						content.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}else if(isSuccess.equals("1")){
						loading.dismiss();
						content.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						
						// 显示中的列表用副本，再次加载时清空的集合不影响它
						final List<String> ids = new ArrayList<String>(mId);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
								Intent intent = new Intent(context,CarGuideActivity.class);
								Bundle bundle = new Bundle();
								// The detail URL is built from the tapped car's id and the city
								// read at tap time, which can differ from the city used to load
								// the list.
								bundle.putString("url", UrlPath.UrlCarGuide(ids.get(pos),MainActivity.getQueryCity()));
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
						
						carGuideAdapter = new CarGuideAdapter(context,ids,new ArrayList<String>(mName),new ArrayList<String>(mThumb),new ArrayList<String>(mDefault_price),new ArrayList<String>(mGoods_price));
						listView.setAdapter(carGuideAdapter);
					}
				}
			}
		}
	};

	private void get(){
		// Clearing first stops the lists from collecting duplicate entries across repeated
		// resumes.
		clear();
		url = UrlPath.UrlCarList(MainActivity.getQueryCity());
		carListService.isCarsService(url, new HttpCallbackDataListener() {
			@Override
			public void onFinish(List<Map<String, String>> data) {
				int i = 0;
				isSuccess = data.get(i).get("isSuccess");
				if(isSuccess.equals("1")){
					isSuccess = "1";
					LogInfo.log("size:"+data.size());
					if(data.get(i).get("isSuccess").equals("1")){
						// The first map holds the count and the packed fields; with size "3", j
						// runs from 0 to 2 and each list gains three entries, one getSubString
						// call per index.
						int size = Integer.parseInt( data.get(i).get("size"));
						for(int j =0;j<size;j++){
							mId.add(StringUtil.getSubString(data.get(i).get("mId"), j));
							mName.add(StringUtil.getSubString(data.get(i).get("mName"), j));
							mThumb.add(StringUtil.getSubString(data.get(i).get("mThumb"), j));
							mDefault_price.add(StringUtil.getSubString(data.get(i).get("mDefault_price"), j));
							mGoods_price.add(StringUtil.getSubString(data.get(i).get("mGoods_price"), j));
						}
						Message msg = new Message();
						msg.what = COMPLETED;
						handler.sendMessage(msg);
					}
				}else if(isSuccess.equals("0")){
					isSuccess = "0";
					info = data.get(i).get("info");
					error = data.get(i).get("error");
					Message msg = new Message();
					msg.what = COMPLETED;
					handler.sendMessage(msg);
				}
			}
		},context);
	}
	
	private void clear(){
		mId.clear();
		mName.clear();
		mThumb.clear();
		mDefault_price.clear();
		mGoods_price.clear();
	}
	
	@Override
	public void onResume() {
		if(NetworkMonitor.isMonitor(context)){
			// Without a network, nothing is requested and the views keep whatever they were
			// showing.
			loading.create();
			LogInfo.log("context:"+context);
			error = null;
			get();
		}
		super.onResume();
	}
}
