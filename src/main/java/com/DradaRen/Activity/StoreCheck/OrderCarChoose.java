/*
 * Loads the car list for the city saved under cityChoose in the LoadApp preferences and shows it
 * in a list with a confirm button. initVariables builds the request URL and the empty lists.
 * loadData starts the request through CarListService and creates the loading dialog. The callback
 * fills five index-aligned lists and posts COMPLETED to handler, which dismisses the dialog and
 * then shows the server's error text, a generic error, or a CarChooseAdapter over the lists.
 */
package com.DradaRen.Activity.StoreCheck;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DradaRen.Adapter.CarChooseAdapter;
import com.DradaRen.Interfaces.HttpCallbackDataListener;
import com.DradaRen.R;
import com.DradaRen.Service.CarListService;
import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Ui.CustonDialog.LoadDialog;
import com.DradaRen.Utils.BaseActivity;
import com.DradaRen.Utils.LogInfo;
import com.DradaRen.Utils.SharedUtil;
import com.DradaRen.Utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_list_choose)
public class OrderCarChoose extends BaseActivity {
    @ViewInject(R.id.listview)
    private ListView listView;
    @ViewInject(R.id.determine)
    private Button determine;
    
    @ViewInject(R.id.head1)
    private RelativeLayout head1;     
    @ViewInject(R.id.head2)
    private RelativeLayout head2;
    @ViewInject(R.id.layout_title)
    private TextView layout_title; 
    @ViewInject(R.id.layout_back)
    private FrameLayout layout_back;
    
    private Context context;
    private CarListService carListService;
    /**
     * mId, mName, mThumb, mDefault_price and mGoods_price each gain one entry per car in the same
     * loop pass, so index i in any of them refers to the same car.
     */
    private List<String> mId,mName,list,mThumb,mDefault_price,mGoods_price; 
    private String isSuccess,info,error,url;
    private CarChooseAdapter carChooseAdapter; 
    private LoadDialog.Builder loading;
    private TextView content;
    /**
     * Taken from the temp extra of the launching intent.
     */
    private int temp;
    
    @Override
    protected void initViews(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        x.view().inject(this);  
        context=this;
        loading = new LoadDialog.Builder(this);
    }

    @Override
    protected void initVariables() {
        String FileName = "LoadApp";
        String key = "cityChoose";
        final String cityChoose = SharedUtil.getData(context, FileName, key,"").toString();
        Intent intent=getIntent(); 
        Bundle bundle=intent.getExtras();
        temp=bundle.getInt("temp");
        // Starts as 1 and is replaced by the isSuccess value of each reply.
        isSuccess="1";
        url=UrlPath.UrlCarList(cityChoose);
        carListService=new CarListService();
        mId=new ArrayList<String>();
        mName=new ArrayList<String>();
        mThumb=new ArrayList<String>();
        mDefault_price=new ArrayList<String>();
        mGoods_price=new ArrayList<String>();
        list=new ArrayList<String>();
        list.add("未知");
        head2.setVisibility(View.VISIBLE);
        head1.setVisibility(View.GONE);
        layout_title.setText("选择车辆");
    }

    @Event({ R.id.layout_back,R.id.determine })
    private void onButtonClick(View v) {
        switch (v.getId()) { 
            case R.id.layout_back:
                finish();
                break;
        }
    };
    
    @Override
    protected void loadData() {
        // Cleared before each request, so the handler reports only an error from this reply.
        error=null;
        get();
        loading.create();
    }


    private void get()
    {
        carListService.isCarsService(url,new HttpCallbackDataListener() {
            @Override
            public void onFinish(List<Map<String, String>> data) {
                // The reply's status and payload all sit in the first map of the list. A status
                // other than 1 or 0 posts no message.
                isSuccess = data.get(0).get("isSuccess");
                if(isSuccess.equals("1") || isSuccess.equals("0"))
                {
                    LogInfo.log("size:" + data.size());
                    LogInfo.log("size:" + data.size());
                    if (data.get(0).get("isSuccess").equals("1")) 
                    {
                        // size gives the car count, and each field holds all cars in one string,
                        // with getSubString pulling out entry i. For example, a size of 3 makes
                        // the loop add three entries to each of the five lists.
                        int size = Integer.parseInt(data.get(0).get("size"));
                        for (int i = 0; i < size; i++) 
                        {
                            mId.add(StringUtil.getSubString(data.get(0).get("mId"), i));
                            mName.add(StringUtil.getSubString(data.get(0).get("mName"), i));
                            mThumb.add(StringUtil.getSubString(data.get(0).get("mThumb"), i));
                            mDefault_price.add(StringUtil.getSubString(data.get(0).get("mDefault_price"), i));
                            mGoods_price.add(StringUtil.getSubString(data.get(0).get("mGoods_price"), i));
                            
                        } 
                        Message msg=new Message();
                        msg.what=COMPLETED;
                        handler.sendMessage(msg);
                    } 
                    else if(isSuccess.equals("0"))
                    {
                        // On status 0, the server's info and error texts are kept for the handler.
                        info=data.get(0).get("info");
                        error=data.get(0).get("error");
                        Message msg=new Message();
                        msg.what=COMPLETED;
                        handler.sendMessage(msg);
                    }
                }
            }
        },context);
    }

    private static final int COMPLETED = 0;
    /**
     * Gets the list and the toasts updated from the main thread after the callback has set the
     * shared fields.
     */
    private Handler handler = new Handler() { 
        public void handleMessage(Message msg) { 
            // The loading dialog is dismissed first, whatever the outcome.
            loading.dismiss();
            if (msg.what== COMPLETED) { 
                // A non-null error wins and is reset after it is shown. Status 0 without an error
                // text falls through to the generic toast, and status 1 binds the lists to the
                // adapter and reveals determine.
                if(error!=null)
                {
                    Toast.makeText(context, error, Toast.LENGTH_LONG).show();
                    error=null;
                } 
                else
                {
                    LogInfo.log("mId:"+mId.size());
                    if(isSuccess.equals("0"))
                    {
                        Toast.makeText(context, "未知错误", Toast.LENGTH_LONG).show();
                    }
                    else if(isSuccess.equals("1"))
                    { 
                        carChooseAdapter=new CarChooseAdapter(context,mId,mName,mThumb,mDefault_price,mGoods_price);
                        listView.setAdapter(carChooseAdapter);
                        determine.setVisibility(View.VISIBLE);
                    }
                }  
            }
        };
    };
    
    
    @Override
    protected void onDestroy() {
        finish();
        super.onDestroy();
    }
}
