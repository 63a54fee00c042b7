/*
 * Settings page that shows the size of a local image cache and lets the user clear it, with a link
 * to AboutActivity and a back button. xUtils injects the layout, the fields and onButtonClick in
 * initViews. loadData reads the size of the folder at UrlPath.localPic() plus
 * UrlPath.LocalImgUrl(context) and shows it in file_value. The clear-cache entry builds a confirm
 * dialog whose positive button deletes that folder, recomputes the size and updates the same
 * label.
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
import android.widget.Toast;

import com.DradaRen.R;
import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Ui.CustonDialog.CustonDialog;
import com.DradaRen.Utils.BaseActivity;
import com.DradaRen.Utils.FileUtil;
import com.DradaRen.Utils.LogInfo;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_set_up)
public class SetUpActivity extends BaseActivity {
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
	@ViewInject(R.id.about)
	private RelativeLayout about;
	@ViewInject(R.id.clean_cache)
	private RelativeLayout cleanCache;
	/**
	 * Held as a field so both button listeners can dismiss the dialog built on the latest click.
	 */
	CustonDialog custonDialog;
	@ViewInject(R.id.file_value)
	private TextView file_value;
	/**
	 * Last cache size text from FileUtil.getAutoFileOrFilesSize, written to file_value.
	 */
	private String fileValue;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		x.view().inject(this);
		// loadData builds the cache path from context, so this assignment must happen before
		// loadData runs.
		context = this;
	}

	@Event({ R.id.about, R.id.clean_cache, R.id.layout_back })
	private void onButtonClick(View v) {
		switch (v.getId()) {
		case R.id.about:
			Intent intent = new Intent(context, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.clean_cache:
			// A new dialog is built on every tap of the clean-cache entry, and it replaces the
			// previous value of this field.
			custonDialog = new CustonDialog(context);
			custonDialog.setTitle("清理缓存");
			custonDialog.setMessage("确定清理缓存吗");
			custonDialog.setPositiveButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					FileUtil.DeleteFolder(UrlPath.localPic()+UrlPath.LocalImgUrl(context));
					// The size is read again after the delete, so the label shows what is left
					// rather than the old value.
					fileValue = FileUtil.getAutoFileOrFilesSize(UrlPath.localPic()+UrlPath.LocalImgUrl(context));
					file_value.setText(fileValue);
					Toast.makeText(context, "缓存已清除", Toast.LENGTH_LONG).show();
					custonDialog.dismiss();
				}
			});
			
			custonDialog.setNegativeButton("取消", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					custonDialog.dismiss();
				}
			});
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
		String title = getResources().getString(R.string.set_up);

		head2.setVisibility(View.VISIBLE);
		head1.setVisibility(View.GONE);
		layout_title.setText(title);
	}

	@Override
	protected void loadData() {
		fileValue=FileUtil.getAutoFileOrFilesSize(UrlPath.localPic()+UrlPath.LocalImgUrl(context));
		file_value.setText(fileValue);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogInfo.log("finsh");
		finish();
	}
}
