/*
 * Loads the latest-activity list for the city from MainActivity.getQueryCity() each time the
 * fragment resumes with a network connection, and shows it as an image list whose rows open the
 * matching address in WebActivity. get() starts the request through NewsService. Its callback
 * fills five parallel string lists and the isData and error fields, then sends COMPLETED to
 * handler. handleMessage reads that shared state to switch between the empty-state TextView and
 * the ListView, and to bind the adapter and click listener. get() needs the fragment's view to
 * exist already, because initVariables finds both widgets through getView().
 */
package com.DradaRen.Activity.Left.SlidingFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.DradaRen.Activity.MainActivity;
import com.DradaRen.Activity.Web.WebActivity;
import com.DradaRen.Adapter.LatestActivityAdapter;
import com.DradaRen.Interfaces.HttpCallbackDataListener;
import com.DradaRen.R;
import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Service.NewsService;
import com.DradaRen.Ui.CustonDialog.LoadDialog;
import com.DradaRen.Utils.BaseFragment;
import com.DradaRen.Utils.LogInfo;
import com.DradaRen.Utils.NetworkMonitor;
import com.DradaRen.Utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LatestActivityFragment extends BaseFragment{
	private ListView listView;
	private TextView content;
	/**
	 * Set by the request callback when the server reply is not a success; handleMessage logs it
	 * and resets it to null, and while it is set the views stay as they were.
	 */
	private String error;
	/**
	 * True only after a successful reply was parsed; initVariables resets it to false at the start
	 * of every load.
	 */
	private boolean isData;
	// 加载对话框
	private LoadDialog.Builder loading;
	// 子线程发来的消息量
	private static final int COMPLETED = 0;
	private Context context;
	// 最新活动适配器
	private LatestActivityAdapter latestActivityAdapter;
	
	/**
	 * Parallel lists filled by index: entry i of each list comes from the same item of one reply,
	 * so one list position maps to one item across all five.
	 */
	private List<String> mId , mTitle, mCreate_time, mImage, mUrl;
	//网络请求
	private NewsService newsService;
	private List<String> list;
	private String url;
	/**
	 * Number of entries parsed from the last successful reply.
	 */
	int index=0 ;
	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_latest_activity, null);
		context=getActivity();
		loading=new LoadDialog.Builder(context);
		initView(view);
		return view;
	}

	@Override
	protected void initFindViewById(View view) {
		newsService=new NewsService();
		isData=false;
		mId = new ArrayList<>();
		mTitle = new ArrayList<>();
		mCreate_time = new ArrayList<>();
		mImage = new ArrayList<>();
		mUrl = new ArrayList<>();
		listView = (ListView) view.findViewById(R.id.listview);
		content = (TextView) view.findViewById(R.id.content);
		list = new ArrayList<String>();
	}

	@Override
	public void initData() {
	
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Keeps context and the loading dialog builder here, because get() and the handler use
		// both.
		View view = inflater.inflate(R.layout.fragment_latest_activity, null);
		context=getActivity();
		loading=new LoadDialog.Builder(context);
		initView(view);
		return view;
	}

	/**
	 * This overload takes the inflated view and only creates the NewsService that get() uses.
	 */
	private void initView(View view) {
		newsService=new NewsService();
	
	}
	/**
	 * Called at the start of each get(), so each load gets fresh lists instead of appending to the
	 * old ones; getView() must be non-null, so this works only once the view exists.
	 */
	protected void initVariables() {
		isData=false;
		mId = new ArrayList<>();
		mTitle = new ArrayList<>();
		mCreate_time = new ArrayList<>();
		mImage = new ArrayList<>();
		mUrl = new ArrayList<>();
		listView = (ListView) getView().findViewById(R.id.listview);
		content = (TextView) getView().findViewById(R.id.content);
		list = new ArrayList<String>();
	}

	/**
	 * 最新活动
	 */
	private void get(){
		loading.create();
		initVariables();
		//最新活动地址
		url=UrlPath.UrlLatestActivity(MainActivity.getQueryCity());
		System.out.println("latest链接"+url);
		// The callback picks one of three outcomes, and each one ends by sending COMPLETED, so the
		// view update always happens in handleMessage.
		newsService.isNewsService(url ,new HttpCallbackDataListener() {
			@Override
			public void onFinish(List<Map<String,String>> data) {
				System.out.println("执行了onFinish方法");
				loading.dismiss();
				LogInfo.log("data.size"+data.size());
				if (data.size()==0) {
					isData=false;
					Message msg = new Message();
					msg.what = COMPLETED;
					handler.sendMessage(msg);
				} else if (data.get(0).get("isSuccess").equals("1")) {
					isData=true;
					// For example, size "3" runs i = 0, 1, 2 and takes the ith piece of each
					// packed field with StringUtil.getSubString, so each list gains three entries
					// and index becomes 3.
					int size = Integer.parseInt(data.get(0).get("size"));
					for (int i = 0; i < size; i++) {
						mId.add(StringUtil.getSubString(data.get(0).get("mId"),
								i));
						mTitle.add(StringUtil.getSubString(data.get(0).get(
								"mTitle"), i));
						mCreate_time.add(StringUtil.getSubString(data.get(0)
								.get("mCreate_time"), i));
						mImage.add(StringUtil.getSubString(data.get(0).get(
								"mImage"), i));
						mUrl.add(StringUtil.getSubString(data.get(0).get(
								"mUrl"), i));
					}
					index = mUrl.size();
					// 通知线程数据准备好了，模拟消息队列机制
					Message msg = new Message();
					msg.what = COMPLETED;
					handler.sendMessage(msg);
				} else {
					error = data.get(0).get("error");
					Message msg = new Message();
					msg.what = COMPLETED;
					handler.sendMessage(msg);
				}
			}
		},context);
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == COMPLETED) {
				// An error reply only logs error and clears it, and leaves the views as they were.
				if (error != null) {
					LogInfo.log("error"+error);
					error = null;
				} else {
					LogInfo.log("isData:"+isData);
					if (!isData) {
						content.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
					if (mId.size() != 0) {
							content.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);	
							// 显示中的列表用这次的地址，再次加载时换掉的集合不影响它
							final List<String> urls = mUrl;
							// The adapter receives only mImage; the row position is what links a
							// tapped row back to urls.
							latestActivityAdapter = new LatestActivityAdapter(context, mImage);
							listView.setAdapter(latestActivityAdapter);
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {
									Intent intent=new Intent(context,WebActivity.class);
									Bundle bundle=new Bundle();
									// Position arg2 indexes urls, and the stored address is
									// appended to UrlPath.url before WebActivity opens it.
									bundle.putString("url",UrlPath.url+urls.get(arg2));
									bundle.putString("title", "最新活动");
									intent.putExtras(bundle);
									startActivity(intent);
								}
							});
					}
				} 
			}
		}
	};
	public void onResume() {
	// Reloads on every resume, but only when NetworkMonitor reports a connection; otherwise the
	// previous list stays on screen.
	if (NetworkMonitor.isMonitor(getActivity())) {
		get();
	}			
			super.onResume();
	}

}
