/*
 * Fetches the common-problem list once, when the fragment's data is initialised and the network is
 * available. It shows the questions in a ListView, or an empty-text view. get shows the loading
 * dialog and starts the request. Its callback dismisses the dialog, fills three parallel lists
 * from the first result map and posts COMPLETED to the handler. The handler uses isData and the
 * list size to decide which view is visible, and tapping a row opens the answer screen with the
 * answer at that position.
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

import com.DradaRen.Activity.Left.CommonProblem.CommonProblemActivity;
import com.DradaRen.Adapter.CommonProblemAdapter;
import com.DradaRen.Interfaces.HttpCallbackDataListener;
import com.DradaRen.R;
import com.DradaRen.Service.CommonProblemService;
import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Ui.CustonDialog.LoadDialog;
import com.DradaRen.Utils.BaseFragment;
import com.DradaRen.Utils.LogInfo;
import com.DradaRen.Utils.NetworkMonitor;
import com.DradaRen.Utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommonProblemFragment extends BaseFragment{

	private Context context;
	private CommonProblemService commonProblemService;
	private CommonProblemAdapter commonProblemAdapter;
	private LoadDialog.Builder loading;
	private TextView content;
	private ListView listView;
	private List<String> list,mId,mQuestion,mAnswers;
	private static final int COMPLETED = 0;
	private String url,error;
	/**
	 * Becomes true only after a response with isSuccess "1"; an empty response sets it to false.
	 */
	private boolean isData;

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_left_view, null);
		context = getActivity();
		loading = new LoadDialog.Builder(context);
		return view;
	}

	@Override
	protected void initFindViewById(View view) {
		isData = false;
		url = UrlPath.UrlProblem;
		commonProblemService = new CommonProblemService();
		mId = new ArrayList<String>();
		mQuestion = new ArrayList<String>();
		mAnswers = new ArrayList<String>();
		
		content = (TextView) view.findViewById(R.id.content);
		listView = (ListView) view.findViewById(R.id.listview);
		list = new ArrayList<String>();
		list.add("未知");
	}

	@Override
	public void initData() {
		if(NetworkMonitor.isMonitor(context)){
			get();
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == COMPLETED) {
				if(error!=null){
					// A server error only clears the field; the views keep their current
					// visibility.
					error = null;
 				}else{
					LogInfo.log("mId:"+mId.size());
					if(isData==false){
						LogInfo.log("2"+isData);
						content.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
					// This check runs after the isData check so that any loaded rows take over the
					// screen. If isData is true but no rows came back, neither branch changes the
					// views.
					if(mId.size()!=0){
						content.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
								Intent intent = new Intent(context,CommonProblemActivity.class);
								Bundle bundle = new Bundle();
								// The adapter shows these same lists, so pos maps directly to the
								// answer for the tapped question.
								bundle.putString("answers", mAnswers.get(pos));
								bundle.putString("title", "问题解答");
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
						commonProblemAdapter = new CommonProblemAdapter(context,mId,mQuestion);
						listView.setAdapter(commonProblemAdapter);
					}
				}
			}
		}
	};

	private void get(){
		loading.create();
		LogInfo.log("url:"+url);
		commonProblemService.isCommonProblemService(url, new HttpCallbackDataListener() {
			@Override
			public void onFinish(List<Map<String, String>> data) {
				loading.dismiss();
				// An empty result is treated as no data instead of being read, so get(0) is never
				// called on an empty list.
				if(data.size()==0){
					isData = false;
					Message msg = new Message();
					msg.what = COMPLETED;
					handler.sendMessage(msg);
					return;
				}
				int i = 0;
				LogInfo.log("url:"+data.get(i).get("isSuccess"));
				if(data.get(i).get("isSuccess").equals("1")){	//是否成功给予数据
					isData = true;
					// With size "2", j takes the values 0 and 1, and each of the three lists gains
					// two entries.
					int size = Integer.parseInt( data.get(i).get("size"));
					for(int j =0 ;j<size;j++){
						mId.add(StringUtil.getSubString(data.get(i).get("mId"), j));
						mQuestion.add(StringUtil.getSubString(data.get(i).get("mQuestion"), j));
						mAnswers.add(StringUtil.getSubString(data.get(i).get("mAnswers"), j));
					}
					Message msg = new Message();
					msg.what = COMPLETED;
					handler.sendMessage(msg);
				}else{
					error = data.get(i).get("error");
					Message msg = new Message();
					msg.what = COMPLETED;
					handler.sendMessage(msg);
				}
			}
		},context);
	}
}
