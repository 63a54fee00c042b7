/*
 * Shows a full-screen, title-less swipe guide of five image pages in a ViewPager, with five dot
 * TextViews kept in a list parallel to the pages. initViews injects the views and inflates the
 * pages, and initVariables finds the pager and creates the two empty lists. loadData then fills
 * both lists in page order and attaches the adapter and change listener, so it needs the other two
 * steps to have run first. The activity closes itself as soon as it is paused.
 */
package com.DradaRen.Activity.Left.Guide;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.DradaRen.Adapter.GuidePageAdapter;
import com.DradaRen.R;
import com.DradaRen.Ui.Listener.GuidePageChangeListener;
import com.DradaRen.Utils.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_guide)
public class GuideActivity extends BaseActivity {

	@ViewInject(R.id.dot1)
	private TextView dot1;
	@ViewInject(R.id.dot2)
	private TextView dot2;
	@ViewInject(R.id.dot3)
	private TextView dot3;
	@ViewInject(R.id.dot4)
	private TextView dot4;
	@ViewInject(R.id.dot5)
	private TextView dot5;

	private Context context;
	
	private LayoutInflater inflater;
	private View v1,v2,v3,v4,v5;// 需要滑动的界面
	List<TextView> pageTextViews;
	
	private ViewPager mPage;// 对应的viewPager
	List<View> pageViews;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// 全屏并隐藏标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Binds the dot fields through their ViewInject annotations; the dots must exist before
		// loadData adds them to the list.
		x.view().inject(this);

		context = getBaseContext();
		inflater = getLayoutInflater();
	
		// Each page is inflated with no parent, so the pager can add it as its own child later.
		v1 = inflater.inflate(R.layout.guide_img1, null);
		v2 = inflater.inflate(R.layout.guide_img2, null);
		v3 = inflater.inflate(R.layout.guide_img3, null);
		v4 = inflater.inflate(R.layout.guide_img4, null);
		v5 = inflater.inflate(R.layout.guide_img5, null);
	}

	@Override
	protected void initVariables() {
		pageTextViews = new ArrayList<TextView>();

		mPage = (ViewPager) findViewById(R.id.page);
		// 将要分页显示的View装入数组中
		pageViews = new ArrayList<View>();
	}

	@Override
	protected void loadData() {

		// The dots go in the same order as the pages, so index n in pageTextViews belongs to index
		// n in pageViews.
		pageTextViews.add(dot1);
		pageTextViews.add(dot2);
		pageTextViews.add(dot3);
		pageTextViews.add(dot4);
		pageTextViews.add(dot5);
		
		// 将要分页显示的View装入数组中
		pageViews.add(v1);
		pageViews.add(v2);
		pageViews.add(v3);
		pageViews.add(v4);
		pageViews.add(v5);

		// 创建PagerAdapter,主要用于适配pageViews与viewpager
		PagerAdapter pagerAdapter = new GuidePageAdapter(pageViews);
		mPage.setAdapter(pagerAdapter);

		// 添加数据变化的监听器
		mPage.setOnPageChangeListener(new GuidePageChangeListener(context, pageTextViews, pageViews));

		// 设置viewpager初始化值为0
		mPage.setCurrentItem(0);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Any pause, including a switch to another app, ends the guide instead of leaving it in
		// the back stack.
		finish();
	}

}
