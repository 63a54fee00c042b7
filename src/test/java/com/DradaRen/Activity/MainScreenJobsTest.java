package com.DradaRen.Activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.DradaRen.Activity.Left.Guide.GuideActivity;
import com.DradaRen.Activity.Load.LoadActivity;
import com.DradaRen.AppTest;
import com.DradaRen.R;
import com.DradaRen.Utils.SharedUtil;

import org.junit.Test;

public class MainScreenJobsTest extends AppTest {

    /** Job 1: first launch shows the guide; its last page opens the main screen; the next launch goes straight there. */
    @Test
    public void firstLaunchGuideThenMain() {
        LoadActivity load = start(LoadActivity.class);
        GuideActivity guide = follow(load, GuideActivity.class);
        assertEquals("400-000-0000", SharedUtil.getData(context, "LocalData", "Phone", "0"));
        ViewPager pager = (ViewPager) guide.findViewById(R.id.page);
        assertEquals(5, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals(Color.rgb(0xff, 0x8c, 0x00), ((TextView) guide.findViewById(R.id.dot2)).getCurrentTextColor());
        pager.setCurrentItem(4);
        tap(((java.util.List<android.view.View>) field(guide, "pageViews")).get(4));
        assertEquals(MainActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
        follow(start(LoadActivity.class), MainActivity.class);
    }
}
