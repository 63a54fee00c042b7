/*
 * Lists fault-handling help articles and opens one in WebActivity when tapped. initData resets
 * state and, when NetworkMonitor reports a connection, get shows a loading dialog and asks
 * NewsService for UrlPath.UrlHelpCenter4. The callback fills the parallel lists mUrl and mTitle,
 * sets isData and error, and posts COMPLETED to a Handler on the looper of the thread that created
 * the fragment. That handler shows either the content text or the list. initView must run first
 * because it creates newsService, context and the dialog.
 */
package com.DradaRen.Activity.Left.SlidingFragment.HelpCenterTab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.DradaRen.Activity.Web.WebActivity;
import com.DradaRen.Adapter.HelpCenterAdapter;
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

/**
 * 类名: 帮助中心之 "故障处理"
 */
public class FaultHandlingFragment extends BaseFragment {
	private WebView mWebView;
	private Context context;
	// 列表显示标题
	private ListView listview;
	private HelpCenterAdapter helpCenterAdapter;
	private NewsService newsService;
	private String url;
	private TextView content;
	private boolean isData;
	private List<String> mTitle;
	private List<String> mUrl;
	private String error;// 错误信息
	private static final int COMPLETED = 0;
	private LoadDialog.Builder loading;
	/**
	 * An error is only cleared, with no change to visibility. Otherwise isData picks the view:
	 * false shows content and hides the list, while true shows the list with a new adapter over
	 * mTitle.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMPLETED:
				if (error != null) {
					error = null;
				} else {
					if (!isData) {
						LogInfo.log("2" + isData);
						content.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
					} else {
						content.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
						listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int pos, long arg3) {

								Intent intent = new Intent(context,
										WebActivity.class);
								Bundle bundle = new Bundle();
								// pos indexes mUrl directly. This relies on mUrl and mTitle being
								// filled together, so a tapped title and its URL share an index.
								bundle.putString("url",UrlPath.url+mUrl.get(pos));
								bundle.putString("title", "故障处理");
								intent.putExtras(bundle);
								startActivity(intent);

							}
						});
						helpCenterAdapter = new HelpCenterAdapter(context,
								mTitle);
						// 适配器加载数据
						listview.setAdapter(helpCenterAdapter);
					}
					break;
				}
			}
		}
	};

	public View initView(LayoutInflater inflater) {
		newsService = new NewsService();
		View view = inflater.inflate(R.layout.fragment_help_center_four, null);
		context = getActivity();
		loading = new LoadDialog.Builder(context);
		return view;
	}

	protected void initFindViewById(View view) {

		content = (TextView) view.findViewById(R.id.content);
		listview = (ListView) view.findViewById(R.id.listview);
	}

	public void initData() {
		// isData starts true on each initData call. Only the callback sets it to false, and
		// nothing else sets it back.
		isData = true;
		url = UrlPath.UrlHelpCenter4;
		mUrl = new ArrayList<String>();
		mTitle = new ArrayList<String>();
		if (NetworkMonitor.isMonitor(context)) {
			get();
		}
	}

	/**
	 * 加载数据
	 */
	private void get() {
		loading.create();
		LogInfo.log("url:" + url);
		newsService.isNewsService(url, new HttpCallbackDataListener() {

			@Override
			public void onFinish(List<Map<String, String>> data) {
				loading.dismiss();
				// An empty response still posts COMPLETED with isData false, so the content text
				// is shown instead of the list.
				if (data.size() == 0) {
					isData = false;
					Message message = new Message();
					message.what = COMPLETED;
					handler.sendMessage(message);
				}
				for (int i = 0; i < data.size(); i++) {
					LogInfo.log("url:" + data.get(i).get("isSuccess"));
					if (data.get(i).get("isSuccess").equals("1")) {
						// size must parse as an integer, or Integer.parseInt throws
						// NumberFormatException. For a size of 2, indices 0 and 1 are added to
						// both lists.
						int size = Integer.parseInt(data.get(i).get("size"));
						for (int j = 0; j < size; j++) {
							mUrl.add(StringUtil
									.getSubString(data.get(i).get("mUrl"), j));
							mTitle.add(StringUtil.getSubString(data.get(i)
									.get("mTitle"), j));
						}
						Message message = new Message();
						message.what = COMPLETED;
						handler.sendMessage(message);
					} else {
						// Because error is also set, the handler consumes this message by clearing
						// error. The visibility chosen earlier stays as it was.
						isData = false;
						error = data.get(i).get("error");
						Message message = new Message();
						message.what = COMPLETED;
						handler.sendMessage(message);
					}
				}

			}
		}, context);

	}

	public void onDestroyView() {
		super.onDestroyView();
	}

	public void onDestroy() {
		super.onDestroy();
	}

}
