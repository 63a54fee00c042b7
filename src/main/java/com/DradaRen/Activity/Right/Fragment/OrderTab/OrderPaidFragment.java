/*
 * Lists the orders that have been paid. loadData shows a loading dialog and asks OrderServer for
 * the order data at UrlPath.UrlOrder. For a map flagged successful, the callback copies each
 * record whose pay status is "1" into seven parallel lists. Each outcome sets the isSuccess, info
 * or error field and posts a COMPLETED message. handler then dismisses the dialog and does one of
 * three things: builds an OrderAdapter over the lists, toasts the server's info, or drops the
 * error. Tapping a row opens the order details screen with the detail URL for that row's order
 * number.
 */
package com.DradaRen.Activity.Right.Fragment.OrderTab;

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

/**
 * 已支付
 */

public class OrderPaidFragment extends Fragment  {
    private Context context;
    private String url;
    private OrderServer orderServer;  //解析Json数据
    /**
     * The seven lists are parallel: index k in each holds one field of the same order, and the
     * adapter and click handler rely on this.
     */
    private List<String> mId;         //主键id
    private List<String> mOrder_sn;  //订单号
    private List<String> mPay_status; // 支付状态
    private List<String> mCar_name;
    private List<String> mReal_amount; //实际支付
    private List<String> mAccept_name;
    private List<String> mCreate_time;  // 创建订单时间
    private OrderAdapter orderAdapter;
    private ListView listView;
    /**
     * Outcome flag: "1" for loaded data, "0" for a server message held in info; error is set
     * instead for any other map.
     */
    private String isSuccess;
    private String info;
    private String error;
    private LoadDialog.Builder loading;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initVariables();
        loadData();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list,null);
        context=getActivity();
        listView=(ListView) view.findViewById(R.id.listview);
        loading=new LoadDialog.Builder(context);
        return view;
    }

    /**
     * Runs from onActivityCreated, so each time the activity is created the lists start empty.
     */
    protected void initVariables() {
        url = UrlPath.UrlOrder;
        mId=new ArrayList<String>();
        mOrder_sn=new ArrayList<String>();
        mPay_status=new ArrayList<String>();
        mCar_name=new ArrayList<String>();
        mReal_amount=new ArrayList<String>();
        mAccept_name=new ArrayList<String>();
        mCreate_time=new ArrayList<String>();
        orderServer=new OrderServer();

    }

    protected void loadData() {
        // The dialog stays up until handler runs, which dismisses it for every outcome.
        loading.create(); //加载加载画面
        LogInfo.log("context:"+context);
        get();
    }
    private void get(){
        orderServer.isOrederServer(url, new HttpCallbackDataListener() {
            @Override
            public void onFinish(List<Map<String, String>> data) {
                // The loop stops at the first map flagged "1" or "0"; maps with any other flag
                // only set error and send a message, and the loop goes on, so several messages can
                // be posted.
                for (int i=0;i<data.size();i++) {
                    LogInfo.log("size:" + data.size());
                    if(data.get(i).get("isSuccess").equals("1")) {
                        isSuccess="1";
                        // size is the number of records in this map; each column value for record
                        // j is read through StringUtil.getSubString.
                        int size=Integer.parseInt(data.get(i).get("size"));
                        for(int j=0;j<size;j++){
                            // Only records whose pay status is "1" are kept; if the statuses for j
                            // = 0, 1, 2 are "1", "0", "1", two rows are added and list position 1
                            // refers to record 2.
                            if(StringUtil.getSubString(data.get(i).get("mPay_status"),j).equals("1")){
                                mId.add(StringUtil.getSubString(data.get(i).get("mId"),j));
                                mOrder_sn.add(StringUtil.getSubString(data.get(i).get("mOrder_sn"),j));
                                // The display status is fixed text, since every kept record is
                                // paid.
                                mPay_status.add("已支付");
                                mReal_amount.add(StringUtil.getSubString(data.get(i).get("mReal_amount"),j));
                                mAccept_name.add(StringUtil.getSubString(data.get(i).get("mAccept_name"),j));
                                mCreate_time.add(StringUtil.getSubString(data.get(i).get("mCreate_time"),j));
                                mCar_name.add(StringUtil.getSubString(data.get(i).get("mCar_name"),j));
                            }
                        }
                        LogInfo.log("mid"+mId.toString());
                        Message msg = new Message();
                        msg.what = COMPLETED;
                        handler.sendMessage(msg);
                        break;
                    }else if(data.get(i).get("isSuccess").equals("0")){
                        isSuccess="0";
                        info=data.get(i).get("info");
                        LogInfo.log("info:"+info);
                        Message msg = new Message();
                        msg.what = COMPLETED;
                        handler.sendMessage(msg);
                        break;
                    }else {
                        error=data.get(i).get("error");
                        Message msg = new Message();
                        msg.what = COMPLETED;
                        handler.sendMessage(msg);
                    }
                }
            }
        },context);
    }
    private static final int COMPLETED=0;
    /**
     * Built with the no-argument constructor, so messages are handled on the Looper of the thread
     * that creates the fragment, where the list view and toasts are touched.
     */
    private Handler handler=new Handler(){
        public void handleMessage(Message msg){
            loading.dismiss();
            if(msg.what==COMPLETED){
                // An error is checked first and simply cleared, so that outcome shows the user
                // nothing beyond closing the dialog.
                if(error!=null){
                    error=null;
                }else if(isSuccess.equals("1")){
                    LogInfo.log("mid"+mId.toString());
                    orderAdapter=new OrderAdapter(context,mId,mOrder_sn,mPay_status,mCar_name,mReal_amount,mAccept_name,mCreate_time);
                    listView.setAdapter(orderAdapter);
                    // pos indexes straight into mOrder_sn, which works because the adapter was
                    // built from the same lists in the same order.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
                            Intent intent=new Intent(context,OrderDetailsActivity.class);
                            Bundle bundle=new Bundle();
                            // The details screen receives a ready-made URL under the key snUrl
                            // rather than the bare order number.
                            bundle.putString("snUrl", UrlPath.UrlOrderDetail(mOrder_sn.get(pos)));
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                }else if (isSuccess.equals("0")){
                    Toast.makeText(context,info,Toast.LENGTH_LONG).show();
                    LogInfo.log("1");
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
