/*
 * Loads the user's unpaid bills and lists them, reloading each time the fragment resumes. onResume
 * shows the loading dialog, detaches the adapter, clears the eleven parallel lists and calls
 * get(). get() gives each request its own BillServer and drops any callback that is not from the
 * latest one. The latest callback refills the lists and posts COMPLETED, and the handler then
 * binds a BillAdapter, shows the info message once, or stays silent on an error.
 */
package com.DradaRen.Activity.Fragment.BillTab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.DradaRen.Activity.Bill.BillDetailsActivity;
import com.DradaRen.Adapter.BillAdapter;
import com.DradaRen.Interfaces.HttpCallbackDataListener;
import com.DradaRen.R;
import com.DradaRen.Service.BillServer;
import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Ui.CustonDialog.LoadDialog;
import com.DradaRen.Utils.BaseFragment;
import com.DradaRen.Utils.LogInfo;
import com.DradaRen.Utils.NetworkMonitor;
import com.DradaRen.Utils.StringUtil;
import com.DradaRen.Utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BillUnPaidFragment extends BaseFragment{

    private static final int COMPLETED = 0;

    private String isSuccess;
    private String info;
    private String error;
    /**
     * Limits the info toast to the first "0" response in this fragment instance, even though each
     * resume reloads.
     */
    private int isone;
    private ListView listView;
    private int size;
    private String url;
    private String url1;
    private BillAdapter billAdapter;
    private BillServer billServer;

    private Context context;

    /**
     * Index i in each list describes the same bill; onResume clears them together before each
     * reload so indexes line up again.
     */
    private List<String> mId;    //账单id
    private List<String> mBill_sn;   //账单编号
    private List<String> mPay_status;   //账单支付状态
    private List<String> mAmount;          //应付
    private List<String> mReal_amount;      //实付
    private List<String> mPay_time;       //支付时间
    private List<String> mPay_type;       //支付方式
    private List<String> mBill_month;     //账单月份
    private List<String> mCoupons_id;       //优惠券id
    private List<String> mCoupons_value;    //优惠金额
    private List<String> mCreate_time;    //账单生成时间

    private LoadDialog.Builder loading;
    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_list,null);
        return view;
    }

    @Override
    protected void initFindViewById(View view) {
        // The context is captured here rather than in initView, so the dialog built on the next
        // line uses it.
        context=this.getActivity();
        loading=new LoadDialog.Builder(context);
        isone=0;
        url= UrlPath.UrlNBill1;
        billServer = new BillServer();
        mId = new ArrayList<>();
        mBill_sn = new ArrayList<>();
        mPay_status = new ArrayList<>();
        mAmount = new ArrayList<>();
        mReal_amount = new ArrayList<>();
        mPay_time = new ArrayList<>();
        mPay_type = new ArrayList<>();
        mBill_month = new ArrayList<>();
        mCoupons_id = new ArrayList<>();
        mCoupons_value = new ArrayList<>();
        mCreate_time = new ArrayList<>();
        listView = (ListView) view.findViewById(R.id.listview);
    }

    @Override
    public void initData() {
        // Loading is driven by onResume instead, so nothing is fetched here.
        LogInfo.log("context:"+context);
    }

    private void get() {
        // The callback below captures this local, and the billServer field is then pointed at the
        // same instance.
        final BillServer server = new BillServer();    //每次加载用新的,只用最后一次加载的结果
        billServer = server;
        billServer.isBillServer(url, new HttpCallbackDataListener() {
            @Override
            public void onFinish(List<Map<String, String>> data) {
                // If onResume runs twice and the first response arrives after the second request
                // has started, billServer already refers to the newer instance, so the older
                // result is dropped rather than appended a second time.
                if (server != billServer) {
                    return;
                }
                LogInfo.log("size:" + data.size());
                if (data.get(0).get("isSuccess").equals("1")) {
                    isSuccess = "1";
                    int size = Integer.parseInt(data.get(0).get("size"));
                    for (int j = 0; j < size; j++) {
                        mId.add(StringUtil.getSubString(data.get(0).get("mId"), j));
                        mAmount.add(StringUtil.getSubString(data.get(0).get("mAmount"), j));
                        mBill_month.add(StringUtil.getSubString(data.get(0).get("mBill_month"), j));
                        mCoupons_id.add(StringUtil.getSubString(data.get(0).get("mCoupons_id"), j));
                        // Index j is the entry just appended, valid because onResume emptied the
                        // lists before calling get().
                        if (mCoupons_id.get(j).equals("0")) {
                            mCoupons_value.add("无");
                        } else {
                            mCoupons_value.add(StringUtil.getSubString(data.get(0).get("mCoupons_value"), j));
                        }
                        mCreate_time.add(StringUtil.getSubString(data.get(0).get("mCreate_time"), j));
                        mReal_amount.add(StringUtil.getSubString(data.get(0).get("mReal_amount"), j));
                        mBill_sn.add(StringUtil.getSubString(data.get(0).get("mBill_sn"), j));
                        mPay_status.add("未支付");
                        mPay_time.add(StringUtil.getSubString(data.get(0).get("mPay_time"), j));
                    }
                    Message msg = new Message();
                    msg.what = COMPLETED;
                    handler.sendMessage(msg);
                } else if (data.get(0).get("isSuccess").equals("0")) {
                    isSuccess = "0";
                    info = data.get(0).get("info");
                    // A "0" response may also carry an error; if it does, the handler takes the
                    // error branch and the info text is not shown.
                    error = data.get(0).get("error");
                    LogInfo.log("info:" + info);
                    Message msg = new Message();
                    msg.what = COMPLETED;
                    handler.sendMessage(msg);
                }
            }
        },context);

    }

    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            loading.dismiss();
            if(msg.what == COMPLETED){
                // An error is cleared without any toast, so the user sees only the dialog closing.
                if(error!=null){
                    error=null;
                    loading.dismiss();
                }else{
                    loading.dismiss();
                    if(isSuccess.equals("1")){
                        billAdapter=new BillAdapter(context,mId,mBill_sn,mPay_status,mAmount,mReal_amount,mPay_time,mPay_type,mBill_month,mCoupons_id,mCoupons_value,mCreate_time);
                        listView.setAdapter(billAdapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
                                Intent intent = new Intent(context,BillDetailsActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("sn",mBill_sn.get(pos));
                                // Unlike the paid tab, "pay" here is the amount due and the coupon
                                // id is also passed as "couId".
                                bundle.putString("pay",mAmount.get(pos));
                                bundle.putString("couId",mCoupons_id.get(pos));
                                bundle.putString("coupons",mCoupons_value.get(pos));
                                bundle.putString("createTime",mCreate_time.get(pos));
                                bundle.putString("billTime",mBill_month.get(pos));
                                bundle.putString("payTime",mPay_time.get(pos));
                                bundle.putString("payStatus",mPay_status.get(pos));
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                    }else if(isSuccess.equals("0")){
                        // the info message is shown only once
                        if(isone==0) {
                            Toast.makeText(context, info, Toast.LENGTH_LONG).show();
                            LogInfo.log("1");
                            isone++;
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Runs on every resume, so returning from the details screen fetches a fresh list.
     */
    @Override
    public void onResume() {
        loading.create();
        if (NetworkMonitor.isMonitor(mActivity)){
            // The adapter holds the same list objects, so it is detached before they are cleared
            // and is only rebuilt after the new data arrives.
            listView.setAdapter(null);
            mId.clear();
            mBill_sn.clear();
            mPay_status.clear();
            mAmount.clear();
            mReal_amount.clear();
            mPay_time.clear();
            mPay_type.clear();
            mBill_month.clear();
            mCoupons_id.clear();
            mCoupons_value.clear();
            mCreate_time.clear();
            get();
        }else {
            // Offline, nothing is fetched: the cleared-list step is skipped, so the previous rows
            // stay on screen.
            ToastUtil.toast(context,getResources().getString(R.string.no_net));
            loading.dismiss();
        }

        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
