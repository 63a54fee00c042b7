/*
 * Gives FragmentActivity subclasses the same lifecycle skeleton as BaseActivity: onCreate logs the
 * class name and then calls initViews, initVariables and loadData in order. onResume shows a toast
 * when NetworkMonitor reports no network.
 */
package com.DradaRen.Utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * 本地FragmentActivity基类
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
    private Context context;
    private NetworkMonitor networkMonitor;

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void initVariables();

    protected abstract void loadData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //debug模块
        LogInfo.logclass(getClass().getSimpleName());
        context = this;
        networkMonitor = new NetworkMonitor();
        // Runs before initVariables and loadData, so any fields those two methods use must be set
        // up here.
        initViews(savedInstanceState);
        initVariables();
        loadData();
    }

    @Override
    protected void onResume() {
        if (!NetworkMonitor.isMonitor(context)) {
            Toast.makeText(context, "无网络，请联网", Toast.LENGTH_LONG).show();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.finish();
    }
}
