/*
 * Shows one car model's name, sale price, original price and picture above three fragment tabs,
 * and closes on back, confirm or pause. initViews injects the views, builds the tabs and reads the
 * request url; initVariables prepares the image options, the local image folder and the service;
 * loadData then asks CarGuideService for data. The network callback writes the results into shared
 * fields and posts COMPLETED, and the handler copies those fields onto the views. A picture is
 * shown from a local copy when one exists; otherwise it is shown from the network and downloaded
 * to local storage.
 */
package com.DradaRen.Activity.Left.CarGuide;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.DradaRen.Activity.Left.SlidingFragment.CarGuideTab.ModelParameterFragment;
import com.DradaRen.Activity.Left.SlidingFragment.CarGuideTab.ModelsPicturesFragment;
import com.DradaRen.Activity.Left.SlidingFragment.CarGuideTab.VehicleConfigurationFragment;
import com.DradaRen.Interfaces.HttpCallbackDataListener;
import com.DradaRen.Interfaces.MyCallBack;
import com.DradaRen.R;
import com.DradaRen.Service.CarGuideService;
import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Utils.BaseFragmentActivity;
import com.DradaRen.Utils.ImageUtils;
import com.DradaRen.Utils.LogInfo;
import com.DradaRen.Utils.SharedUtil;
import com.DradaRen.Utils.StringUtil;
import com.DradaRen.Utils.XUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 车型指南
 */
@ContentView(R.layout.activity_car_guide)
public class CarGuideActivity extends BaseFragmentActivity  {

    /**
     * Set in initViews and used by initVariables, the service call and the image-path checks, so
     * all of those need initViews to have run first.
     */
    private Context context;
    @ViewInject(android.R.id.tabhost)
    private FragmentTabHost mTabHost;

    private ImageOptions imageOptions;
    /**
     * Subfolder from UrlPath.LocalImgUrl; every local path below is UrlPath.localPic() + this +
     * the image name.
     */
    private String LocalImg;  // 项目的图片本地下载的子目录

    @ViewInject(R.id.head2)
    private RelativeLayout head2;  // head
    @ViewInject(R.id.layout_title)
    private TextView layout_title;  // 中间标题
    @ViewInject(R.id.head1)
    private RelativeLayout head1;  // 主页的head
    @ViewInject(R.id.layout_back)
    private FrameLayout layout_back;  // 返回箭头

    @ViewInject(R.id.list_car)
    private TextView car;  // 车型
    @ViewInject(R.id.list_money1)
    private TextView money1;  // 价格1
    @ViewInject(R.id.list_money2)
    private TextView money2;  // 价格2
    @ViewInject(R.id.list_img)
    private ImageView img;  // 车的照片
    @ViewInject(R.id.confirm)
    private Button confirm;  // 确认按钮

    private String error;  //网络错误时，存放错误信息
    private String url;  //请求的网址

    /**
     * Indexes 0, 1 and 2 go to tabs sub1, sub2 and sub3 in initViews, so reordering the array
     * changes which fragment each tab label opens.
     */
    private Class mFragmentArray[] = {VehicleConfigurationFragment.class,
            ModelParameterFragment.class,
            ModelsPicturesFragment.class
    };

    /**
     * The only code the handler reacts to; both success and error replies use it, and the handler
     * tells them apart through the error field.
     */
    private static final int COMPLETED = 0;
    private String mCar;
    private String mMoney1;    //商品价格
    private String mMoney2;    //原价格
    private String mImg;    //图片地址
    /**
     * Starts at 1 in initVariables and onError sets it to 0; nothing here sets it back, so after
     * one failure no later finished download is rebound from its local file.
     */
    private int isSuccess;   //记录下载图片是否成功

    private CarGuideService carGuideService;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        //去掉Activity上面的标题栏(在setContentView()之前执行)
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Binds the @ViewInject fields and the @Event method, so mTabHost and the header views are
        // null before this line.
        x.view().inject(this);
        context = getBaseContext();
        // The tab host needs its FragmentManager and the car_guide_tabcontent container before
        // addTab can attach fragments.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.car_guide_tabcontent);

        // The launching intent must carry a "url" string extra; it is the address get() requests,
        // and it is also saved through SharedUtil.
        url = getIntent().getExtras().getString("url");
        SharedUtil.saveData(context,"LoadApp","UrlCarGuide",url);

        //设置底部标签的样式
        TabHost.TabSpec tabSpec1 = mTabHost.newTabSpec("sub1").setIndicator("车型参数");
        TabHost.TabSpec tabSpec2 = mTabHost.newTabSpec("sub2").setIndicator("车型配置");
        TabHost.TabSpec tabSpec3 = mTabHost.newTabSpec("sub3").setIndicator("车型图片");

        //添加到底部的标签中
        mTabHost.addTab(tabSpec1, mFragmentArray[0], null);
        mTabHost.addTab(tabSpec2, mFragmentArray[1], null);
        mTabHost.addTab(tabSpec3, mFragmentArray[2], null);
    }

    //点击事件监听
    @Event({R.id.layout_back, R.id.confirm})
    private void onButtonClick(View v) {
        switch (v.getId()) {

            //返回,结束页面
            case R.id.layout_back:
                finish();
                break;

            //确认,结束页面
            case R.id.confirm:
                finish();
                break;
        }
    }

    @Override
    protected void initVariables() {
        Options();
        isSuccess = 1;
        LocalImg = UrlPath.LocalImgUrl(context);
        carGuideService = new CarGuideService();

        String title = getResources().getString(R.string.vehicle_configuration);
        head2.setVisibility(View.VISIBLE);
        head1.setVisibility(View.GONE);
        layout_title.setText(title);
    }

    @Override
    protected void loadData() {
        // Clearing error first stops a value left by an earlier failed request from hiding this
        // load's result.
        error = null;
        get();
    }

    /**
     * 得到服务器传来的信息
     */
    private void get() {
        carGuideService.isCarsService(url, new HttpCallbackDataListener() {
            @Override
            public void onFinish(List<Map<String, String>> data) {
                // One COMPLETED message is posted for each entry, but the message carries no data.
                // The handler reads whatever mCar, mMoney1, mMoney2, mImg and error hold when it
                // runs, so with several entries it may show a later entry's values.
                for (int i = 0; i < data.size(); i++) {
                    LogInfo.log("size:" + data.size());
                    if (data.get(i).get("isSuccess").equals("1")) {
                        mCar = data.get(i).get("mName");
                        LogInfo.log("mName11111" + mCar);
                        // The text is the server value followed by the yuan sign, for example
                        // "199" becomes "199￥"; a missing key gives "null￥".
                        mMoney1 = data.get(i).get("mGoods_price") + "￥";
                        mMoney2 = data.get(i).get("mDefault_price") + "￥";
                        mImg = data.get(i).get("mThumb");

                        Message msg = new Message();
                        msg.what = COMPLETED;
                        handler.sendMessage(msg);

                    } else {
                        // On failure only error is set; the handler finds it non-null, clears it
                        // and leaves the views unchanged.
                        error = data.get(i).get("error");

                        Message msg = new Message();
                        msg.what = COMPLETED;
                        handler.sendMessage(msg);
                    }
                }

            }
        } , context);
    }

    /**
     * handler接受信息后,设置信息到相应的控件上
     */
    private Handler handler = new Handler() {
        // Created with the no-argument constructor while the activity is being built, so it
        // handles messages on that thread's looper, where these views are updated.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case COMPLETED:
                    if (error != null) {
                        //取消错误信息
                        error = null;
                    } else {
                        car.setText(mCar);
                        money1.setText(mMoney1);
                        money2.setText(mMoney2);
                        // The relative mImg path is appended to UrlPath.url to form the full image
                        // address.
                        imgTo(img, UrlPath.url + mImg);
                    }
                    break;
            }
        }
    };

    /**
     * 通过路径设置图片，本地没有时下载
     */
    private void imgTo(ImageView img, String value) {
        boolean bol = ImageUtils.isDir(context, LocalImg + StringUtil.getImgName(value, '/'));
        if (bol) {
            LogInfo.log("有数据:" + value);
            x.image().bind(img, "file:///" + UrlPath.localPic() + LocalImg + StringUtil.getImgName(value, '/'), imageOptions);
        } else {
            LogInfo.log("没数据");
            // A null or empty address is neither shown nor downloaded, so the view keeps its
            // current content.
            if (StringUtil.isNullOrEmpty(value) == false) {
                downloadfile(img, value);
            }
        }
    }

    //	下载文件到到SD卡
    private void downloadfile(final ImageView imageView, final String url) {
        LogInfo.log("地址：" + url);
        final String filepath = UrlPath.localPic() + LocalImg + StringUtil.getImgName(url, '/');
        LogInfo.log("保存地址：" + filepath);
        // Binding the remote url first shows the picture, or the car2 placeholder, while the file
        // downloads.
        x.image().bind(imageView, url, imageOptions);

        XUtil.DownLoadFile(url, filepath, new MyCallBack<File>() {
            @Override
            public void onFinished() {
                super.onFinished();
                // The view switches to the local copy only while isSuccess is still 1.
                if (isSuccess == 1) {
                    x.image().bind(imageView, "file:///" + UrlPath.localPic() + LocalImg + StringUtil.getImgName(url, '/'), imageOptions);
                    LogInfo.log("成功下载图片");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                isSuccess = 0;
                LogInfo.log("ex:" + ex);
                LogInfo.log("isOnCallback:" + isOnCallback);
            }
        });
    }

    /**
     * Built once in initVariables and shared by every bind call in imgTo and downloadfile.
     */
    private void Options() {
        imageOptions = new ImageOptions.Builder()
                //是否忽略GIF格式的图片
                .setIgnoreGif(true)
                //不使用内存缓存
                .setUseMemCache(false)
                //加载中显示的缺省图片
                .setLoadingDrawableId(R.drawable.car2)
                //下载失败显示的图片
                .setFailureDrawableId(R.drawable.car2)
                .build();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause, such as another screen covering this one, ends the activity, so it is not
        // kept once the user leaves it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
}
