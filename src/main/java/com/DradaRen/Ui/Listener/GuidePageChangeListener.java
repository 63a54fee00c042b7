/*
 * Highlights the label of the page a ViewPager has settled on and makes the fifth page open
 * MainActivity when tapped. The constructor stores the context and both lists. pageTextViews is
 * indexed by page position, so it needs one label per page.
 */
package com.DradaRen.Ui.Listener;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.DradaRen.Activity.MainActivity;
import com.DradaRen.Utils.LogInfo;

import java.util.List;

/**
 * 切换监听器
 */
public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
    private List<TextView> pageTextViews;
    private int curPostion;
    private Context context;
    List<View> pageViews;

    public GuidePageChangeListener(Context context, List<TextView> pageTextViews, List<View> pageViews) {
        this.pageTextViews = pageTextViews;
        this.pageViews = pageViews;
        this.context = context;
    }

    /**
     * 滑动状态改变时执行
     *
     * @param state
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
    /**
     * 切换完毕时执行
     *
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        // curPostion is used only for the log line that follows.
        curPostion = position;
        //设置当选选择的tv为橙色
        LogInfo.log("curPostion:" + curPostion);
        // Every label is reset to white first, so afterwards only the label at position is
        // highlighted, in orange (255, 140, 0).
        for (int i = 0; i < pageTextViews.size(); i++) {
            pageTextViews.get(i).setTextColor(Color.WHITE);
        }
        pageTextViews.get(position).setTextColor(Color.rgb(0xff, 0x8c, 0x00));
        // The index is fixed at 4, so pageViews must hold at least five views or this throws on
        // the first page change; the click listener is set again on every selection.
        pageViews.get(4).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogInfo.log("点击");
                Intent i = new Intent(context, MainActivity.class);
                // NEW_TASK lets the activity start even when context is not an Activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            }
        });
    }
}
