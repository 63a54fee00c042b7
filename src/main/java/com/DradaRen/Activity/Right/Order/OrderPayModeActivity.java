/*
 * Starts a WeChat Pay payment for either a bill or an order. initVariables uses the intent extras
 * to choose the amount, number, request URL and form parameters: a "bill_sn" key means a bill,
 * otherwise an order. A tap on the WeChat button posts those parameters on a background thread,
 * stores the parsed reply in object, and signals the handler. On "success" the handler builds a
 * PayReq from the reply's "pay" object and sends it through the WeChat API; otherwise it shows the
 * reply's "info" text. loadData also sets the activity result in advance, with a "title" extra for
 * the caller.
 */
package com.DradaRen.Activity.Right.Order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.DradaRen.R;
import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Utils.BaseActivity;
import com.DradaRen.Utils.HttpUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 支付方式（订单详情、账单详情的去支付，提交预约后）
 */
@ContentView(R.layout.activity_pay_mode)
public class OrderPayModeActivity extends BaseActivity {
    private static final int COMPLETED = 0;
    /**
     * The same id is used both to create the API object and to register the app.
     */
    private static final String APP_ID = "YOUR_WX_APP_ID";// 与WXPayEntryActivity相同
    private int PAY_OK = 5;// OnlineStoreActivity的请求码
    private Context context;
    private IWXAPI api;
    private String mMoney, mSn, mUrl, mParams, mSnName;
    /**
     * Written on the worker thread and read in handleMessage, which only runs after the message
     * sent just after the write.
     */
    private JSONObject object;// 服务器返回

    @ViewInject(R.id.layout_title)
    private TextView layout_title;
    @ViewInject(R.id.pay_money)
    private TextView payMoney;
    @ViewInject(R.id.pay_sn)
    private TextView paySn;

    @Event({R.id.layout_back, R.id.wechat_pay})
    private void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.wechat_pay:// 微信支付
                // The HTTP post runs off the main thread because Android forbids network calls
                // there. Each tap starts a new thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String res = HttpUtil.Post(context, mUrl, mParams);
                            object = JSON.parseObject(res);
                            Message msg = new Message();
                            msg.what = COMPLETED;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            object = new JSONObject();
                            object.put("info", "未知错误");
                            Message msg = new Message();
                            msg.what = COMPLETED;
                            handler.sendMessage(msg);
                        }
                    }
                }).start();
                break;
        }
    }

    /**
     * Bound to the thread that created the activity, so the Toast and api.sendReq run on that
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == COMPLETED) {
                // The constant-first equals handles a missing status, which falls through to the
                // error toast.
                if ("success".equals(object.getString("status"))) {
                    // Each PayReq field is copied from the lowercase key of the same meaning in
                    // the "pay" object.
                    JSONObject pay = object.getJSONObject("pay");
                    PayReq req = new PayReq();
                    req.appId = pay.getString("appid");
                    req.partnerId = pay.getString("partnerid");
                    req.prepayId = pay.getString("prepayid");
                    req.nonceStr = pay.getString("noncestr");
                    req.timeStamp = pay.getString("timestamp");
                    req.packageValue = pay.getString("package");
                    req.sign = pay.getString("sign");
                    api.sendReq(req);
                } else {
                    Toast.makeText(context, object.getString("info"), Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    @Override
    protected void initViews(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        x.view().inject(this);
        context = this;
    }

    @Override
    protected void initVariables() {
        layout_title.setText(getResources().getString(R.string.pay_mode_title));
        Bundle bundle = getIntent().getExtras();
        // Extras must be present, since getExtras() result is used without a null check. The
        // presence of "bill_sn" alone picks the bill path.
        if (bundle.containsKey("bill_sn")) {// 账单详情
            mMoney = bundle.getString("pay");
            mSn = bundle.getString("bill_sn");
            mSnName = "账单号：";
            mUrl = UrlPath.UrlBillWechat;
            // For bill_sn "B1" and coupons_sn "C2", the form body is
            // "pay_type=wechat&bill_sn=B1&coupons_sn=C2".
            mParams = "pay_type=wechat&bill_sn=" + mSn + "&coupons_sn=" + bundle.getString("coupons_sn");
        } else {
            mMoney = bundle.getString("money");
            mSn = bundle.getString("sn");
            mSnName = "订单号：";
            mUrl = UrlPath.UrlOrderAlipay;
            // For sn "A7", the order form body is "pay_type=wechat&order_sn=A7".
            mParams = "pay_type=wechat&order_sn=" + mSn;
        }
        // The API is created and registered here, before the user can tap the pay button that
        // leads to api.sendReq.
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.registerApp(APP_ID);
    }

    @Override
    protected void loadData() {
        payMoney.setText("支付金额：" + mMoney + "元");
        paySn.setText(mSnName + mSn);
        // 提交预约后打开时，返回预约界面显示"回到首页"
        Intent intent = getIntent();
        intent.putExtra("title", "回到首页");
        setResult(PAY_OK, intent);
    }
}
