/*
 * Pages through a fixed list of Views in a ViewPager. Each page's key object is the View itself,
 * so isViewFromObject is a plain identity check. instantiateItem adds the view at the given
 * position to the container, and destroyItem removes it. The list reference is kept as passed in.
 */
package com.DradaRen.Adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 翻页适配器：逐页显示传入的View
 */
public class GuidePageAdapter extends PagerAdapter {
    private List<View> pageViews;

    public GuidePageAdapter(List<View> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A page view must not already have a parent, or addView throws.
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pageViews.get(position));
    }
}
