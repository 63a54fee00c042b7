/*
 * Shows a vehicle-configuration HTML page in a WebView. initData reads a stored URL and, unless it
 * is "0", loadData requests it through CarGuideService. The callback keeps the HTML or error text
 * in fields and posts COMPLETED. The Handler renders the HTML on the looper of the thread that
 * created the fragment. initView must run first because it sets the context used by initData.
 */
package com.DradaRen.Activity.Left.SlidingFragment.CarGuideTab;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.DradaRen.Interfaces.HttpCallbackDataListener;
import com.DradaRen.R;
import com.DradaRen.Service.CarGuideService;
import com.DradaRen.Utils.BaseFragment;
import com.DradaRen.Utils.LogInfo;
import com.DradaRen.Utils.SharedUtil;
import com.DradaRen.Utils.StringUtil;

import java.util.List;
import java.util.Map;

public class VehicleConfigurationFragment extends BaseFragment {
	private Context context;
	private CarGuideService carGuideService;
	private WebView descript;
	private String mDescript;// 车型配置
	private Object url;
	private String error;// 错误信息
	private static final int COMPLETED = 0;
	/**
	 * The fields are read at handling time, so the rendered text is whatever mDescript holds then.
	 * A pending error is cleared without changing the WebView.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMPLETED:
				if (error != null) {
					error = null;
				} else {
					descript.loadDataWithBaseURL(null, mDescript
							+ StringUtil.htmlStyle(), "text/html", "utf-8",
							null);
					descript.getSettings().setJavaScriptEnabled(true);
					descript.setWebChromeClient(new WebChromeClient());
				}
				break;
			}
		}
	};

	public View initView(LayoutInflater inflater) {

		View view = inflater.inflate(R.layout.fragment_web, null);
		context = getActivity();
		return view;

	}

	protected void initFindViewById(View view) {
		descript = (WebView) view.findViewById(R.id.webview);

	}

	public void initData() {
		carGuideService = new CarGuideService();
		url = SharedUtil.getData(context, "LoadApp", "UrlCarGuide", "0")
				.toString();
		// "0" is also the value passed to getData, and a match means no request and only a log
		// line.
		if (!url.equals("0")) {
			LogInfo.log("有Url：" + url);
			loadData();
		} else {
			LogInfo.log("没有Url");
		}
	}

	protected void loadData() {
		carGuideService.isCarsService(url.toString(),
				new HttpCallbackDataListener() {

					@Override
					public void onFinish(List<Map<String, String>> data) {
						// Every entry sends a separate COMPLETED message. With two successful
						// entries the page is loaded twice and the later value of mDescript wins.
						for (int i = 0; i < data.size(); i++) {
							LogInfo.log("size:" + data.size());
							if (data.get(i).get("isSuccess").equals("1")) {
								mDescript = data.get(i).get("mDescript");
								Message message = new Message();
								message.what = COMPLETED;
								handler.sendMessage(message);
							} else {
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
