/*
 * Base class for the app's activities: onCreate calls initViews, initVariables and loadData in
 * that fixed order, so subclasses can rely on views being ready before variables and data use
 * them. Every onResume shows a long toast when NetworkMonitor reports no connection.
 */
package com.DradaRen.Utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

/**
 * 本地Activity基类
 */
public abstract class BaseActivity extends Activity {
    private Context context;
    private NetworkMonitor networkMonitor;

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void initVariables();

    protected abstract void loadData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogInfo.logclass(getClass().getSimpleName());
        context = this;
        networkMonitor = new NetworkMonitor();
        initViews(savedInstanceState);
        initVariables();
        loadData();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, not only the first start, so coming back to a screen while offline
        // shows the toast again.
        if (!NetworkMonitor.isMonitor(context)) {
            Toast.makeText(context, "无网络，请联网", Toast.LENGTH_LONG).show();
        }
        super.onResume();
    }
}
