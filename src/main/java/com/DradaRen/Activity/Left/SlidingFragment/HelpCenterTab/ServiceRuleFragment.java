/*
 * Shows a list of service-rule titles fetched from the help-center address and opens the tapped
 * entry's link in WebActivity. initView builds the loading dialog, and initFindViewById binds the
 * text and list views. initData resets the state and calls get only when NetworkMonitor allows it.
 * The callback in get fills mUrl and mTitle in matching order and posts COMPLETED messages to
 * handler. handler then reads the shared isData and error fields to choose between the text view
 * and the list.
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

public class ServiceRuleFragment extends BaseFragment {
	private TextView content;
	private WebView mWebView;
	private NewsService newsService;
	private HelpCenterAdapter helpCenterAdapter;
	/**
	 * Both lists are appended in pairs, so index i of the titles shown by the adapter matches
	 * index i of the link used on click.
	 */
	private List<String> mUrl,
			mTitle;
	private ListView listview;
	private LoadDialog.Builder loading;
	private Context context;
	private String url,
			error;
	private static final int COMPLETED = 0;
	/**
	 * Starts true for each load and turns false on an empty reply or any failed entry; nothing
	 * during a load sets it back to true.
	 */
	private boolean isData;

	@Override
	public View initView(LayoutInflater inflater) {
		newsService = new NewsService();
		View view = inflater.inflate(R.layout.fragment_help_center_four, null);
		context = getActivity();
		loading = new LoadDialog.Builder(context);
		return view;
	}

	@Override
	protected void initFindViewById(View view) {
		content = (TextView) view.findViewById(R.id.content);
		listview = (ListView) view.findViewById(R.id.listview);
	}

	@Override
	public void initData() {
		// Reset before every load because handler reads it after the reply arrives.
		isData = true;
		url = UrlPath.UrlHelpCenter2;
		mUrl = new ArrayList<String>();
		mTitle = new ArrayList<String>();
		if (NetworkMonitor.isMonitor(context)) {
			get();
		}
	}

	private void get() {
		loading.create();
		LogInfo.log("url:" + url);
		newsService.isNewsService(url, new HttpCallbackDataListener() {

			@Override
			public void onFinish(List<Map<String, String>> data) {
				loading.dismiss();
				// An empty reply still posts COMPLETED, with isData false and error null, so
				// handler shows the content text instead of the list.
				if (data.size() == 0) {
					isData = false;
					Message msg = new Message();
					msg.what = COMPLETED;
					handler.sendMessage(msg);
				}
				// One message is posted per entry, so a reply with several successful entries
				// rebuilds the adapter each time over the growing lists.
				for (int i = 0; i < data.size(); i++) {
					LogInfo.log("url:" + data.get(i).get("isSuccess"));
					if (data.get(i).get("isSuccess").equals("1")) {
						// size is the item count of this entry; for size "3", k runs 0, 1, 2 and
						// each list gets the index-k piece that getSubString takes from the packed
						// field.
						int size = Integer.parseInt(data.get(i).get("size"));
						for (int k = 0; k < size; k++) {
							mUrl.add(StringUtil.getSubString(data.get(i).get("mUrl"), k));
							mTitle.add(StringUtil.getSubString(data.get(i).get("mTitle"), k));
						}
						Message msg = new Message();
						msg.what = COMPLETED;
						handler.sendMessage(msg);
					} else {
						isData = false;
						// With error set, the next COMPLETED message only clears it and leaves
						// both views as they were.
						error = data.get(i).get("error");
						Message msg = new Message();
						msg.what = COMPLETED;
						handler.sendMessage(msg);
					}
				}
			}

		}, context);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMPLETED:
				// Clearing error here lets a later message with isData false switch to the content
				// text.
				if (error != null)
					error = null;
				else {
					if (!isData) {
						LogInfo.log("2" + isData);
						content.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
					} else {
						content.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
						listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Intent intent = new Intent(context, WebActivity.class);
								Bundle bundle = new Bundle();
								// position indexes mUrl directly because titles and links were
								// added together; the stored value is appended to UrlPath.url.
								bundle.putString("url", UrlPath.url + mUrl.get(position));
								bundle.putString("title", "服务规则");
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
						helpCenterAdapter = new HelpCenterAdapter(context, mTitle);
						listview.setAdapter(helpCenterAdapter);
						loading.dismiss();
					}
				}
			}
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
