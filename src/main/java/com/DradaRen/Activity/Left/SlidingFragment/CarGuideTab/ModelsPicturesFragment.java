/*
 * Loads a set of image URLs for a car guide and shows them in a ListView. initView inflates the
 * layout and sets context, initFindViewById creates the list, service, first adapter and stored
 * url, and initData then requests data only when url is not "0". This order matters because each
 * step uses fields set by the one before it. The callback fills mImgUrl and posts COMPLETED, and
 * the Handler builds an adapter over that list on the looper of the thread that created the
 * fragment.
 */
package com.DradaRen.Activity.Left.SlidingFragment.CarGuideTab;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.DradaRen.Adapter.ModelsPicturesAdapter;
import com.DradaRen.Interfaces.HttpCallbackDataListener;
import com.DradaRen.R;
import com.DradaRen.Service.CarGuideService;
import com.DradaRen.Utils.BaseFragment;
import com.DradaRen.Utils.LogInfo;
import com.DradaRen.Utils.NetworkMonitor;
import com.DradaRen.Utils.SharedUtil;
import com.DradaRen.Utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ModelsPicturesFragment extends BaseFragment {
	private Context context;
	private CarGuideService carGuideService;
	private ImageView img;
	private ListView listImg;// 列表图
	private String mImg;// 图片Url地址
	private List<String> mImgUrl;
	private Object url;
	ModelsPicturesAdapter modelsPicturesAdapter;
	private String error;// 错误信息
	private int size;
	private static final int COMPLETED = 0;
	/**
	 * On error the field is only cleared and the list keeps its current adapter. On success a new
	 * adapter over the filled mImgUrl replaces any earlier one.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMPLETED:
				if (error != null) {
					error = null;
				} else {
					modelsPicturesAdapter = new ModelsPicturesAdapter(context,
							mImgUrl);
					listImg.setAdapter(modelsPicturesAdapter);
				}
				break;
			}
		}
	};

	public View initView(LayoutInflater inflater) {

		View view = inflater.inflate(R.layout.fragment_models_pictures, null);
		context = getActivity();
		listImg = (ListView) view.findViewById(R.id.list_img);
		return view;

	}

	protected void initFindViewById(View view) {
		mImgUrl = new ArrayList<String>();
		carGuideService = new CarGuideService();
		modelsPicturesAdapter = new ModelsPicturesAdapter(context, mImgUrl);
		url = SharedUtil.getData(context, "LoadApp", "UrlCarGuide", "0")
				.toString();
	}

	public void initData() {
		if (!url.equals("0")) {
			LogInfo.log("有Url：" + url);
			loadData();
		} else {
			LogInfo.log("没有Url");
		}
	}

	protected void loadData() {
		// No request is made when NetworkMonitor reports no connection.
		if (NetworkMonitor.isMonitor(context)) {
			get();
		}
	}

	private void get() {
		carGuideService.isCarsService(url.toString(),
				new HttpCallbackDataListener() {

					@Override
					public void onFinish(List<Map<String, String>> data) {
						LogInfo.log("size:" + data.size());
						// Only the first entry is read. An empty response makes data.get(0) throw
						// IndexOutOfBoundsException.
						if (data.get(0).get("isSuccess").equals("1")) {
							mImg = data.get(0).get("mList_img");
							// 逗号分隔的图片地址逐个拆出
							size = StringUtil.getstringSize(mImg, ',');
							LogInfo.log("22222222:" + mImg);
							LogInfo.log("size1111111:" + size);

							// Index i runs from 0 to size-1, so a size of 3 appends three strings.
							// mImgUrl is created once and is only appended to here, never cleared.
							for (int i = 0; i < size; i++) {
								mImgUrl.add(StringUtil.getSubString(mImg, i));
							}
							Message message = new Message();
							message.what = COMPLETED;
							handler.sendMessage(message);
						} else {
							error = data.get(0).get("error");
							Message message = new Message();
							message.what = COMPLETED;
							handler.sendMessage(message);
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
