/*
 * Fetches the store introduction as HTML and shows it in a WebView. initData sends the request,
 * and onSuccess stores the text in mContent before posting COMPLETED. The handler then loads
 * mContent plus StringUtil.htmlStyle() into the WebView on its own thread. mContent is the state
 * shared between the callback and the handler, and it is always written before the message is
 * sent.
 */
package com.DradaRen.Activity.Fragment.StoreTab;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.DradaRen.Interfaces.HttpCallbackListener;
import com.DradaRen.R;
import com.DradaRen.Utils.BaseFragment;
import com.DradaRen.Utils.HttpUtil;
import com.DradaRen.Utils.LogInfo;
import com.DradaRen.Utils.SharedUtil;
import com.DradaRen.Utils.StringUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 门店信息：门店介绍（HTML）
 */
public class StoreInfoFragment extends BaseFragment {
    private static final int COMPLETED = 0;
    private WebView content;
    private String mContent;// 门店介绍

    /**
     * A Handler built with no Looper binds to the thread that created the fragment, so WebView
     * calls in handleMessage run there whatever thread onSuccess arrives on.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == COMPLETED) {
                // The style markup is appended after the content. The base URL is null, so
                // relative links in the content have nothing to resolve against.
                content.loadDataWithBaseURL(null, mContent + StringUtil.htmlStyle(),
                        "text/html", "utf-8", null);
            }
        }
    };

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_web, null);
    }

    @Override
    protected void initFindViewById(View view) {
        content = (WebView) view.findViewById(R.id.webview);
    }

    @Override
    public void initData() {
        String url = SharedUtil.getData(mActivity, "LoadApp", "StoreId", "0").toString();
        HttpUtil.sendHttpRequest(mActivity, url, new HttpCallbackListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject object = JSON.parseObject(response);
                // Only a "success" status updates the page, and any other status leaves the
                // WebView unchanged with nothing logged.
                if ("success".equals(object.getString("status"))) {
                    mContent = object.getString("content");
                    Message message = new Message();
                    message.what = COMPLETED;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Exception e) {
                // A failure is only logged, so the WebView keeps whatever it showed before.
                LogInfo.log("门店信息获取失败:" + e);
            }

            @Override
            public void onFinish(List<Map<String, String>> data) {
            }
        });
    }
}
