/*
 * Shows one store's details, taken from the launching intent's extras, under two tabs for store
 * info and store location, and lets the user go on to place an order. onCreate calls initViews,
 * which sets the window feature, injects views and builds the tabs; then init, which reads the
 * extras, fills the header and loads the image; then loadData, which saves the store's URL to
 * shared preferences. The coordinates are held in static fields and read through getLng and
 * getLat. The order button checks the network and a saved sign-in flag, then opens either the
 * online store screen or the login screen.
 */
package com.DradaRen.Activity.StoreCheck;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DradaRen.Activity.Fragment.StoreTab.StoreAddressFragment;
import com.DradaRen.Activity.Fragment.StoreTab.StoreInfoFragment;
import com.DradaRen.Activity.Right.Login.LoginActivity;
import com.DradaRen.Entity.Flag;
import com.DradaRen.Interfaces.MyCallBack;
import com.DradaRen.R;
import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Utils.ImageUtils;
import com.DradaRen.Utils.LogInfo;
import com.DradaRen.Utils.NetworkMonitor;
import com.DradaRen.Utils.SharedUtil;
import com.DradaRen.Utils.StringUtil;
import com.DradaRen.Utils.XUtil;

import java.io.File;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_store_info)
public class StoreInfoActivity extends FragmentActivity {
	/**
	 * Static, so each new store screen overwrites the last one's values; both stay 0 until init
	 * runs.
	 */
	private static double mLng = 0, mLat = 0;
	private String LocalImg;
	private ImageOptions imageOptions;

	@ViewInject(R.id.determine_order)
	private Button determine_order;
	@ViewInject(R.id.list_title)
	private TextView title;
	@ViewInject(R.id.list_address)
	private TextView address;
	@ViewInject(R.id.list_phone)
	private TextView phone;
	@ViewInject(R.id.list_img)
	private ImageView img;
	@ViewInject(android.R.id.tabhost)
	private FragmentTabHost mTabHost;
	@ViewInject(R.id.list_score_bar)
	private RatingBar listScoreBar;
	@ViewInject(R.id.layout_back)
	private FrameLayout layout_back;
	@ViewInject(R.id.head1)
	private RelativeLayout head1;
	@ViewInject(R.id.head2)
	private RelativeLayout head2;
	@ViewInject(R.id.layout_title)
	private TextView layout_title;

	private Context context;
	private String mTitle, mAddress, mPhone, mImg, mScore, mId, city;
	/**
	 * Set to 1 in init and to 0 by any download error; nothing here sets it back to 1 afterwards.
	 */
	private int isSuccess;

	/**
	 * Sent to OnlineStoreActivity as the "CHEAK_OK" extra; it is never changed from 1.
	 */
	private int CHEAK_OK = 1;
	private Class[] fragmentArray = { StoreInfoFragment.class,
			StoreAddressFragment.class };
	Flag f = Flag.getInstance();

	public static double getLng() {
		return mLng;
	}

	public static double getLat() {
		return mLat;
	}

	@Event({ R.id.determine_order, R.id.layout_back })
	private void onButtonClick(View v) {
		String FileName = "LoadApp", key = "isSignIn";
		// Only the order button needs the network; the back button skips this branch even when
		// offline.
		if (v.getId() == R.id.determine_order && !NetworkMonitor.isMonitor(StoreInfoActivity.this)) {
			Toast.makeText(StoreInfoActivity.this,
					getResources().getString(R.string.no_net),
					Toast.LENGTH_LONG).show();
		} else {
			switch (v.getId()) {
			case R.id.layout_back:
				f.setFlag(true);
				finish();
				break;
			case R.id.determine_order:

				// Reads "isSignIn" from the "LoadApp" preferences with a default of "fail"; only
				// the exact value "success" opens the store.
				if (SharedUtil.getData(context, FileName, key, "fail").equals(
						"success")) {
					Intent intent = new Intent(context, OnlineStoreActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("CHEAK_OK", CHEAK_OK);
					bundle.putString("id", mId);
					bundle.putString("city", city);
					bundle.putString("title", mTitle);
					bundle.putString("address", mAddress);
					bundle.putString("phone", mPhone);
					bundle.putString("img", mImg);
					// The score extra must be a whole-number string: "4" gives 4, while "4.5" or a
					// missing score throws.
					bundle.putInt("rating", Integer.parseInt(mScore));
					intent.putExtras(bundle);
					this.startActivity(intent);
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					this.startActivity(intent);
				}

				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("oncreate");
		initViews(savedInstanceState);

		init();
		loadData();
	}

	protected void initViews(Bundle savedInstanceState) {
		// This must run before the content view is set, which the xUtils injection on the next
		// line does from @ContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		x.view().inject(this);
		context = this.getBaseContext();

		// Both tabs load their fragment into store_tabcontent, with null arguments.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.store_tabcontent);
		mTabHost.addTab(mTabHost.newTabSpec("sub1")
				.setIndicator("门店信息"),
				fragmentArray[0], null);
		mTabHost.addTab(mTabHost.newTabSpec("sub2")
				.setIndicator("门店位置"),
				fragmentArray[1], null);

	}

	public void init() {
		isSuccess = 1;
		LocalImg = UrlPath.LocalImgUrl(context);
		Options();
		// Every field below comes from the extras, so the intent must carry them; a missing string
		// key gives null.
		Bundle bundle = this.getIntent().getExtras();
		mTitle = bundle.getString("title");
		city = bundle.getString("city");
		mAddress = bundle.getString("address");
		mPhone = bundle.getString("phone");
		mImg = bundle.getString("img");
		mScore = bundle.getString("score");
		mId = bundle.getString("id");
		// getDouble returns 0.0 when the key is absent.
		mLng = bundle.getDouble("lng");
		mLat = bundle.getDouble("lat");

		title.setText(mTitle);
		address.setText(mAddress);
		phone.setText(mPhone);
		imgTo(img, UrlPath.url + mImg);
		listScoreBar.setRating(Integer.parseInt(mScore));
		// This local variable hides the field, so the field still holds the store name that the
		// order button sends on.
		String mTitle = getResources().getString(R.string.store_info);
		head2.setVisibility(View.VISIBLE);
		head1.setVisibility(View.GONE);
		layout_title.setText(mTitle);

	}

	protected void loadData() {
		String FileName = "LoadApp", key = "StoreId";
		// Stores the store-info URL built from the id under "StoreId" in the "LoadApp"
		// preferences.
		SharedUtil.saveData(context, FileName, key, UrlPath.UrlStroeInfo(mId));
	}

	// Shows the locally cached image if present, otherwise downloads it
	private void imgTo(ImageView img, String value) {
		// Looks for a cached file named by StringUtil.getImgName from the URL under LocalImg.
		// Reading it later adds UrlPath.localPic() in front of that path.
		if (ImageUtils.isDir(context, LocalImg
				+ StringUtil.getImgName(value, '/')))
		{
			LogInfo.log("有数据:" + value);
			x.image().bind(
					img,
					"file:///" + UrlPath.localPic() + LocalImg
							+ StringUtil.getImgName(value, '/'), imageOptions);
		} else if (!StringUtil.isNullOrEmpty(value)) {
			downloadfile(img, value);
		}
	}

	private void downloadfile(final ImageView imageView, final String url) {
		String filepath = UrlPath.localPic() + LocalImg
				+ StringUtil.getImgName(url, '/');
		LogInfo.log("保存地址：" + filepath);

		// Binds the remote URL right away so the image shows while the copy saves to filepath.
		x.image().bind(imageView, url, imageOptions);
		XUtil.DownLoadFile(url, filepath, new MyCallBack<File>() {
			@Override
			public void onFinished() {
				super.onFinished();
				// onFinished runs after either success or error, so this check stops it rebinding
				// to a file whose download failed.
				if (isSuccess == 1) {
					x.image().bind(
							imageView,
							"file:///" + UrlPath.localPic() + LocalImg
									+ StringUtil.getImgName(url, '/'),
							imageOptions);
					LogInfo.log("成功下载图片");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				isSuccess = 0;
				LogInfo.log("ex:" + ex);
				LogInfo.log("isOnCallback:" + isOnCallback);
			}
		});

	}

	/**
	 * The memory cache is off and GIFs are ignored. The car3 drawable shows while loading and on
	 * failure, and images stretch to fill with FIT_XY.
	 */
	private void Options() {
		imageOptions = new ImageOptions.Builder()
				.setImageScaleType(ImageView.ScaleType.FIT_XY).setIgnoreGif(true)
				.setUseMemCache(false).setLoadingDrawableId(R.drawable.car3)
				.setFailureDrawableId(R.drawable.car3).build();
	}
}
