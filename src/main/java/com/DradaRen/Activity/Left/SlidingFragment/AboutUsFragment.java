/*
 * Shows the about-us page by loading the fixed UrlPath.UrlaboutUs address into a WebView.
 * initFindViewById must set webView before initData loads the page.
 */
package com.DradaRen.Activity.Left.SlidingFragment;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.DradaRen.R;
import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Utils.BaseFragment;

/**
 * 关于我们：公司介绍网页
 */
public class AboutUsFragment extends BaseFragment {
    private WebView webView;

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_web, null);
    }

    @Override
    protected void initFindViewById(View view) {
        webView = (WebView) view.findViewById(R.id.webview);
    }

    @Override
    public void initData() {
        webView.loadUrl(UrlPath.UrlaboutUs);
    }
}
