/*
 * Routes each launch: the first run opens GuideActivity and records the visit, later runs open
 * MainActivity, and the screen closes itself on pause.
 */
package com.DradaRen.Activity.Load;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.DradaRen.Activity.Left.Guide.GuideActivity;
import com.DradaRen.Activity.MainActivity;
import com.DradaRen.Utils.BaseActivity;
import com.DradaRen.Utils.LogInfo;
import com.DradaRen.Utils.SharedUtil;

public class LoadActivity extends BaseActivity {
	private Context context;
	@Override
	protected void initViews(Bundle savedInstanceState) {
//		无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
	}

	@Override
	protected void initVariables() {
		context = this;
		String FileName="LoadApp",key="isFirstApp";
		// equals(1) compares with the boxed Integer 1, so the guide opens only while the stored
		// flag is still the integer 1.
		if(SharedUtil.getData(context, FileName, key, 1).equals(1))
		{
			Intent intent = new Intent(context,GuideActivity.class);
			startActivity(intent);
			// Writing 0 sends every later launch to MainActivity.
			SharedUtil.saveData(context, FileName, key, 0);
			SharedUtil.saveData(context,"LocalData","Phone", "400-000-0000");
			LogInfo.log("引导页");
		}else{
			Intent intent = new Intent(context,MainActivity.class);
			startActivity(intent);
			LogInfo.log("进入main");
		}
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause keeps this screen off the back stack, so Back from the next screen
		// does not return here.
		finish();
	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}
	
}
