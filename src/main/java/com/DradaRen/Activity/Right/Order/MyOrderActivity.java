/*
 * Order screen with two tabs, unpaid and paid orders, each backed by a fragment class shown in the
 * order_tabcontent area of a FragmentTabHost. It fills BaseFragmentActivity's hooks: initViews
 * hides the title bar, injects views and builds the tabs, and initVariables shows the back-button
 * header and sets the title. loadData is left empty, and the back button closes the screen.
 */
package com.DradaRen.Activity.Right.Order;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DradaRen.Activity.Right.Fragment.OrderTab.OrderPaidFragment;
import com.DradaRen.Activity.Right.Fragment.OrderTab.OrderUnPaidFragment;
import com.DradaRen.R;
import com.DradaRen.Utils.BaseFragmentActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_orders)
public class MyOrderActivity extends BaseFragmentActivity {
    private Context context;

    @ViewInject(android.R.id.tabhost)
    private FragmentTabHost mTabHost;

    @ViewInject(R.id.layout_back)
    private FrameLayout layout_back;

    @ViewInject(R.id.layout_title)
    private TextView layout_title;

    @ViewInject(R.id.head1)
    private RelativeLayout head1;

    @ViewInject(R.id.head2)
    private RelativeLayout head2;

    /*获取Fragment数组*/
    private Class fragmentArray[]=new Class[]{
            OrderUnPaidFragment.class,OrderPaidFragment.class
    };

    /**
     * No data is loaded at the activity level.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Must run before inject sets the content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏

        x.view().inject(this);
        context=this.getBaseContext();

        // setup has to run before addTab; tabs appear in fragmentArray order, index 0 unpaid and
        // index 1 paid, with tags "sub1" and "sub2".
        mTabHost.setup(this,getSupportFragmentManager(),R.id.order_tabcontent);
        mTabHost.addTab(mTabHost.newTabSpec("sub1").setIndicator("未支付订单"),
                fragmentArray[0],null);
        mTabHost.addTab(mTabHost.newTabSpec("sub2").setIndicator("已支付订单"),
                fragmentArray[1],null);
    }

    @Event({R.id.layout_back})
    private void onButtonClick(View v){
        switch (v.getId()){
            case R.id.layout_back:
                MyOrderActivity.this.finish();
                break;
        }
    }

    @Override
    protected void initVariables() {
        Resources res=getResources();
        String title=res.getString(R.string.my_order);

        // Shows the header variant with the back button and title, and hides the other one.
        head2.setVisibility(View.VISIBLE);
        head1.setVisibility(View.GONE);

        layout_title.setText(title);
    }
}
