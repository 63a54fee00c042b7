/*
 * Shows an About page with three entries and a back button. The layout and fields are bound by
 * xUtils annotations. In initViews, x.view().inject wires both the fields and onButtonClick.
 * onButtonClick starts GuideActivity for the app introduction, or starts WebActivity with a url
 * and a title for the company introduction and the user agreement. initVariables shows head2,
 * hides head1 and sets the title, and loadData does nothing.
 */
package com.DradaRen.Activity.Right.About;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DradaRen.Activity.Left.Guide.GuideActivity;
import com.DradaRen.Activity.Web.WebActivity;
import com.DradaRen.R;
import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Utils.BaseActivity;
import com.DradaRen.Utils.LogInfo;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseActivity {
	/**
	 * Base context set in initViews and used as the source of every Intent in onButtonClick.
	 */
	private Context context;
	@ViewInject(R.id.head1)
	private RelativeLayout head1;
	@ViewInject(R.id.head2)
	private RelativeLayout head2;

	// 返回键
	@ViewInject(R.id.layout_back)
	private FrameLayout layout_back;
	// 标题
	@ViewInject(R.id.layout_title)
	private TextView layout_title;
	@ViewInject(R.id.app_introduce)
	private RelativeLayout appIntroduce;
	@ViewInject(R.id.user_agreement)
	private RelativeLayout userAgreement;
	@ViewInject(R.id.company_introduction)
	private RelativeLayout companyIntroduction;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Injection must happen before any annotated field or click handler is used; initVariables
		// relies on head1, head2 and layout_title being set.
		x.view().inject(this);

		loadData();
		context = this.getBaseContext();
	}

	/**
	 * One handler serves all four ids, and the switch picks the action from the clicked view's id.
	 */
	@Event({ R.id.app_introduce, R.id.company_introduction, R.id.user_agreement ,R.id.layout_back})
	private void onButtonClick(View v) {

		switch (v.getId()) {
		case R.id.app_introduce:
			Intent intent = new Intent(context, GuideActivity.class);
			startActivity(intent);
			break;
		case R.id.company_introduction:
			// WebActivity receives the page address under "url" and its heading under "title".
			Intent aboutUsIntent = new Intent(context, WebActivity.class);
			Bundle bundleAboutUs = new Bundle();
			bundleAboutUs.putString("url", UrlPath.UrlaboutUs);
			bundleAboutUs.putString("title", getResources().getString(R.string.company_introduction));
			aboutUsIntent.putExtras(bundleAboutUs);
			startActivity(aboutUsIntent);
			break;
		case R.id.user_agreement:
			Intent Agreementintent = new Intent(context, WebActivity.class);
			Bundle bundleAgreement = new Bundle();
			bundleAgreement.putString("title", getResources().getString(R.string.user_agreement));
			bundleAgreement.putString("url", UrlPath.UrlAgreement);
			Agreementintent.putExtras(bundleAgreement);
			startActivity(Agreementintent);
			break;
		case R.id.layout_back:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void initVariables() {
		String title = getResources().getString(R.string.about);

		head2.setVisibility(View.VISIBLE);
		head1.setVisibility(View.GONE);
		layout_title.setText(title);
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogInfo.log("finsh");
		finish();
	}
}
