/*
 * Fixes the order in which subclasses set up a fragment: the view is built and its children looked
 * up in onCreateView, and only once the activity is created is mActivity set and initData called.
 * Subclasses can therefore use both the found views and mActivity inside initData.
 */
package com.DradaRen.Utils;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;

    public abstract View initView(LayoutInflater inflater);

    protected abstract void initFindViewById(View view);

    public abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater);
        initFindViewById(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        initData();
    }
}
