/*
 * Shows a web page whose address and title come from the "url" and "title" extras. initVariables
 * reads both after injection has filled the views, and loadData loads the address. The starting
 * intent must carry extras, or getExtras() returns null and initVariables fails.
 */
package com.DradaRen.Activity.Web;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.DradaRen.R;
import com.DradaRen.Utils.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 网页界面：显示传入的url，标题为传入的title
 */
@ContentView(R.layout.activity_web)
public class WebActivity extends BaseActivity {

    @ViewInject(R.id.layout_title)
    private TextView layout_title;  // 中间标题
    @ViewInject(R.id.webview)
    private WebView webView;
    private String url;

    @Event(R.id.layout_back)
    private void onButtonClick(View v) {
        finish();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // This must come before inject, which sets the content view, because window features
        // cannot be requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        x.view().inject(this);
    }

    @Override
    protected void initVariables() {
        Bundle bundle = getIntent().getExtras();
        url = bundle.getString("url");
        layout_title.setText(bundle.getString("title"));
    }

    @Override
    protected void loadData() {
        // Loads the address read in initVariables, so initVariables must run before this.
        webView.loadUrl(url);
    }
}
