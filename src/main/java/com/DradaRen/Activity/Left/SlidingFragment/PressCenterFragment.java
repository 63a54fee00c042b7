/*
 * Fetches company news for the city from MainActivity.getQueryCity() on each resume with a network
 * connection, and shows it as a list whose rows open each item's address in WebActivity. The five
 * data lists are created once in initFindViewById and cleared in place by clear() before each
 * request, so they must exist before onResume calls get(). The NewsService callback fills them and
 * the isData and error fields, then sends COMPLETED. handleMessage turns that state into either
 * the empty-state text or a list backed by copies of the data.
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

import com.DradaRen.Activity.MainActivity;
import com.DradaRen.Activity.Web.WebActivity;
import com.DradaRen.Adapter.PressCenter.CompanyNewsAdapter;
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

public class PressCenterFragment extends BaseFragment {
	// 加载对话框
	private LoadDialog.Builder loading;
	private ListView listView;
	private TextView content;
	// 子线程发来的消息量
	private static final int COMPLETED = 0;
	private List<String> mId, mTitle, mCreate_time, mImage, mUrl;
	
	private Context context;
	private List<String> list;
	private CompanyNewsAdapter companyNewsAdapter;
	//网络请求
	private String url;
	private NewsService newsService;
	private String error;
	private boolean isData;
	
	
	@Override
	public View initView(LayoutInflater inflater) {
		// Keeps context and the loading dialog builder for onResume and get(), and starts with no
		// error.
		View view = inflater.inflate(R.layout.fragment_press_center, null);
		context = getActivity();
		error = null;
		loading = new LoadDialog.Builder(getActivity());
		return view;
	}

	@Override
	protected void initFindViewById(View view) {
		isData=false;
		mId = new ArrayList<>();
		mTitle = new ArrayList<>();
		mCreate_time = new ArrayList<>();
		mImage = new ArrayList<>();
		mUrl = new ArrayList<>();
		// This layout uses its own widget ids, content2 and pressLV.
		content = (TextView) view.findViewById(R.id.content2);
		listView = (ListView) view.findViewById(R.id.pressLV);
		list = new ArrayList<String>();
		newsService = new NewsService();
	}

	@Override
	public void initData() {
	}
	/**
	 * 公司新闻
	 */
	private void get() {
		// Empties the lists in place so that a reload does not append to the previous items.
		clear();
		url=UrlPath.UrlPressCenter(MainActivity.getQueryCity());
		loading.create();
		newsService.isNewsService(url, new HttpCallbackDataListener() {
			@Override
			public void onFinish(List<Map<String,String>> data) {
				loading.dismiss();
				if (data.size() == 0) {
					isData = false;
					Message msg = new Message();
					msg.what = COMPLETED;
					handler.sendMessage(msg);
				} else if (data.get(0).get("isSuccess").equals("1")) {
					isData = true;
					// A size of n gives n entries per list; with size "2", i runs over 0 and 1,
					// and each list gets two pieces from its packed field.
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
					// 通知线程数据准备好了，模拟消息队列机制
					Message msg = new Message();
					msg.what = COMPLETED;
					handler.sendMessage(msg);
				} else {
					// A failed reply also resets isData, so handleMessage shows the empty-state
					// text.
					isData = false;
					error = data.get(0).get("error");
					// 通知线程数据准备好了，模拟消息队列机制
					Message msg = new Message();
					msg.what = COMPLETED;
					handler.sendMessage(msg);
				}
			}
		}, context);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			System.out.println("执行了线程");
			if (msg.what == COMPLETED) {
				// This check runs before the error check, so an empty reply and a failed reply
				// both end with the empty-state text visible.
				if (!isData) {
					content.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				if (error != null) {
					error = null;
				} else {
					LogInfo.log("2"+isData);
					if (mId.size() != 0) {
						content.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						// 显示中的列表用副本，再次加载时清空的集合不影响它
						final List<String> urls = new ArrayList<>(mUrl);
						// 点击进入公司新闻详情
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,
									int arg2, long arg3) {
								Intent intent = new Intent(getActivity(),
										WebActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("url", UrlPath.url
										+ urls.get(arg2));
								bundle.putString("title", "公司新闻");
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
						// 公司新闻适配器
						loading.dismiss();
						// The adapter gets its own copy of mImage, so the next clear() does not
						// empty the rows already on screen.
						companyNewsAdapter = new CompanyNewsAdapter(context, new ArrayList<>(mImage));
						listView.setAdapter(companyNewsAdapter);	
					}
					// The dialog is dismissed on every message without an error, including when no
					// rows came back.
					loading.dismiss();
				}
			}
		}
	};
	@Override
	public void onResume() {
		if(NetworkMonitor.isMonitor(context)){
			get();
		}
		super.onResume();
	}
	/**
	 * Clears all five parallel lists together so that their indexes stay aligned.
	 */
	private void clear() {
		mId.clear();
		mTitle.clear();
		mCreate_time.clear();
		mImage.clear();
		mUrl.clear();
	}
}
