/*
 * Loads orders from UrlPath.UrlOrder and lists only those whose pay status code is 0 or 2, shown
 * as unpaid or refunded. Tapping a row opens OrderDetailsActivity with that order's detail URL.
 * onCreateView finds the list and builds the loading dialog, and onActivityCreated allocates seven
 * parallel lists. Each onResume clears the lists, creates the dialog and calls get(). get() fills
 * the lists inside a network callback, records the outcome in isSuccess, info or error, and posts
 * COMPLETED to handler, whose handleMessage dismisses the dialog and either binds an OrderAdapter
 * or shows the server's info.
 */
package com.DradaRen.Activity.Right.Fragment.OrderTab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.DradaRen.Activity.Right.Order.OrderDetailsActivity;
import com.DradaRen.Adapter.OrderAdapter;
import com.DradaRen.Interfaces.HttpCallbackDataListener;
import com.DradaRen.R;
import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Service.OrderServer;
import com.DradaRen.Ui.CustonDialog.LoadDialog;
import com.DradaRen.Utils.LogInfo;
import com.DradaRen.Utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderUnPaidFragment  extends Fragment {

    /**
     * Endpoint for the order request, assigned in initVariables and passed to OrderServer on every
     * load.
     */
    private String url;
    private ListView listView;
    private Context context;
    private LoadDialog.Builder loading;
    /**
     * info carries the server message when isSuccess is "0"; error is set by response entries that
     * report neither status, and handleMessage only resets it to null.
     */
    private String info, error;
    /**
     * Either "1" or "0", copied from the first response entry that carries one of them, and read
     * by handleMessage to pick between binding the list and showing info.
     */
    private String isSuccess;
    /**
     * mId and the six lists below are parallel: every append in get() adds to all seven, so a
     * ListView position addresses the same order in each list.
     */
    private List<String> mId;
    /**
     * The only message code posted by get() and handled by handleMessage.
     */
    private static final int COMPLETED = 0;
    private List<String> mOrder_sn ;
    private List<String> mPay_status ;
    private List<String> mCar_name;
    private List<String> mReal_amount ;
    private List<String> mAccept_name;
    private List<String> mCreate_time;

    private OrderAdapter orderAdapter;

    private OrderServer orderServer;


    /**
     * Runs after onCreateView, so listView, context and loading already exist, and before
     * onResume, which needs the lists this allocates.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        initVariables();
        loadData();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, null);
        listView =  view.findViewById(R.id.listview);
        // Cached Activity used later by the adapter, toasts and intents when the asynchronous
        // reply arrives.
        context =  getActivity();
        loading = new LoadDialog.Builder(context);
        return view;
    }


    @SuppressLint("NewApi")
    protected void initVariables() {
        url = UrlPath.UrlOrder;
        mId = new ArrayList<>();
        mOrder_sn = new ArrayList<>();
        mPay_status = new ArrayList<>();
        mCar_name = new ArrayList<>();
        mReal_amount = new ArrayList<>();
        mAccept_name = new ArrayList<>();
        mCreate_time = new ArrayList<>();
        orderServer = new OrderServer();

    }

    protected void loadData() {}

    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the fragment;
     * posting here moves list and toast work out of the network callback.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            // Dismissed for every message, whatever the outcome.
            loading.dismiss();
            switch (msg.what) {
                case COMPLETED:
                    // An error outcome resets the flag so the next load starts clean and leaves
                    // the list without an adapter.
                    if(error != null){
                        error = null;
                    }else {
                        if (isSuccess.equals("1")) {
                            LogInfo.log("mid" + mId.toString());
                            orderAdapter = new OrderAdapter(context, mId, mOrder_sn, mPay_status, mCar_name, mReal_amount, mAccept_name, mCreate_time);
                            listView.setAdapter(orderAdapter);
                            listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
                                    Intent intent = new Intent(context, OrderDetailsActivity.class);
                                    Bundle bundle = new Bundle();
                                    // pos indexes mOrder_sn directly, which works only because the
                                    // seven lists stay aligned with the adapter's rows.
                                    bundle.putString("snUrl", UrlPath.UrlOrderDetail(mOrder_sn.get(pos)));
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                        } else if (isSuccess.equals("0")) {
                            Toast.makeText(context, info, Toast.LENGTH_LONG).show();
                            LogInfo.log("1");
                        }
                    }
                break;
            }
        };
    };

    /**
     * Starts one order request; results are appended to the lists that onResume has just cleared.
     */
    private void get() {
        final OrderServer server = new OrderServer();    //每次加载用新的,只用最后一次加载的结果
        // Replacing orderServer marks every earlier request as outdated.
        orderServer = server;
        orderServer.isOrederServer(url, new HttpCallbackDataListener() {
            @Override
            public void onFinish(List<Map<String, String>> data) {
                // Example: two quick resumes start two requests; after the second get() the first
                // callback's server no longer equals orderServer, so its late reply returns here
                // instead of appending duplicates.
                if (server != orderServer) {
                    return;
                }
                for (int i = 0; i < data.size(); i++) {
                    LogInfo.log("size:" + data.size());
                    // The first entry whose isSuccess is "1" or "0" ends the loop through break;
                    // entries with any other value set error, post their own message and let the
                    // loop continue.
                    if (data.get(i).get("isSuccess").equals("1")) {
                        isSuccess = "1";
                        // size is the number of items in this entry; j selects each item's fields
                        // through StringUtil.getSubString.
                        int size = Integer.parseInt(data.get(i).get("size"));
                        for (int j = 0; j < size; j++) {
                           // Example: with size 3 and pay statuses 0, 1, 2, items 0 and 2 are
                           // appended as unpaid and refunded while item 1 is skipped, so row 1
                           // shows item 2.
                           if (StringUtil.getSubString(data.get(i).get("mPay_status"), j).equals("0")) {
                                mId.add(StringUtil.getSubString(data.get(i).get("mId"), j));
                                mOrder_sn.add(StringUtil.getSubString(data.get(i).get("mOrder_sn"), j));
                                // Stores a display label rather than the raw status code.
                                mPay_status.add( "未支付");
                                mReal_amount.add(StringUtil.getSubString(data.get(i).get("mReal_amount"), j));
                                mAccept_name.add(StringUtil.getSubString(data.get(i).get("mAccept_name"), j));
                                mCreate_time.add(StringUtil.getSubString(data.get(i).get("mCreate_time"), j));
                                mCar_name.add(StringUtil.getSubString(data.get(i).get("mCar_name"), j));
                            }else if (StringUtil.getSubString(data.get(i).get("mPay_status"), j).equals("2")) {
                               mId.add(StringUtil.getSubString(data.get(i).get("mId"), j));
                               mOrder_sn.add(StringUtil.getSubString(data.get(i).get("mOrder_sn"), j));
                               mPay_status.add( "已退款");
                               mReal_amount.add(StringUtil.getSubString(data.get(i).get("mReal_amount"), j));
                               mAccept_name.add(StringUtil.getSubString(data.get(i).get("mAccept_name"), j));
                               mCreate_time.add(StringUtil.getSubString(data.get(i).get("mCreate_time"), j));
                               mCar_name.add(StringUtil.getSubString(data.get(i).get("mCar_name"), j));
                           }
                        }
                        LogInfo.log("mid" + mId.toString());
                        Message msg = new Message();
                        msg.what = COMPLETED;
                        handler.sendMessage(msg);
                        break;
                    } else if (data.get(i).get("isSuccess").equals("0")) {
                        isSuccess = "0";
                        info = data.get(i).get("info");
                        LogInfo.log("info:" + info);
                        Message msg = new Message();
                        msg.what = COMPLETED;
                        handler.sendMessage(msg);
                        break;
                    } else {
                        error = data.get(i).get("error");
                        Message msg = new Message();
                        msg.what = COMPLETED;
                        handler.sendMessage(msg);
                    }
                }
            }
        },context);
    }


    @Override
    public void onResume() {
        // Detaching the adapter first keeps the ListView from reading the lists while they are
        // emptied and refilled.
        listView.setAdapter(null);
        mId.clear();
        mOrder_sn.clear();
        mPay_status.clear();
        mCar_name.clear();
        mReal_amount.clear();
        mAccept_name.clear();
        mCreate_time.clear();
        // The dialog created here is dismissed at the start of handleMessage.
        loading.create();
        LogInfo.log("context:" + context);
        get();
        super.onResume();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
