/*
 * Shows the user's bills in two tabs, unpaid and paid, each hosted by its own fragment class
 * inside a FragmentTabHost. initVariables writes to layout_title, which injection fills in
 * initViews, so initViews must run first.
 */
package com.DradaRen.Activity.Bill;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.DradaRen.Activity.Fragment.BillTab.BillPaidFragment;
import com.DradaRen.Activity.Fragment.BillTab.BillUnPaidFragment;
import com.DradaRen.R;
import com.DradaRen.Utils.BaseFragmentActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的账单：未支付账单、已支付账单
 */
@ContentView(R.layout.activity_my_bill)
public class MyBillActivity extends BaseFragmentActivity {

    @ViewInject(android.R.id.tabhost)
    private FragmentTabHost mTabHost;

    @ViewInject(R.id.layout_title)
    private TextView layout_title;

    /*获取Fragment数组*/
    private Class fragmentArray[] = new Class[]{
            BillUnPaidFragment.class, BillPaidFragment.class
    };

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // This must come before x.view().inject(this), because injection sets the content view
        // from @ContentView, and Android rejects window feature requests once content has been
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
        x.view().inject(this);

        // setup has to run before any addTab, and R.id.bill_tabcontent is the container where the
        // selected tab's fragment is placed.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.bill_tabcontent);
        // Tabs follow fragmentArray order, so index 0 (unpaid) is the first tab and the one shown
        // on open.
        mTabHost.addTab(mTabHost.newTabSpec("sub1").setIndicator("未支付账单"),
                fragmentArray[0], null);
        mTabHost.addTab(mTabHost.newTabSpec("sub2").setIndicator("已支付账单"),
                fragmentArray[1], null);
    }

    @Event({R.id.layout_back})
    private void onButtonClick(View v) {
        finish();
    }

    @Override
    protected void initVariables() {
        layout_title.setText(getResources().getString(R.string.my_bill));
    }

    @Override
    protected void loadData() {
    }
}
