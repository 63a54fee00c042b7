/*
 * Shows the details of one order. loadData reads the "snUrl" extra, and OrderDetailService fetches
 * the order from it. The service callback copies the first result map into string fields and posts
 * COMPLETED to a Handler, which fills the views. The pay status decides whether the unpaid, paid
 * or refunded layout shows. The to_paid view then gets a listener that opens OrderPayModeActivity,
 * shows the server's info, or shows an unknown-error toast, depending on the outcome. The car
 * image is bound from a local file under LocalImg when one exists; otherwise it is bound from the
 * network, downloaded to that path and then rebound from the file.
 */
package com.DradaRen.Activity.Right.Order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DradaRen.Interfaces.HttpCallbackDataListener;
import com.DradaRen.Interfaces.MyCallBack;
import com.DradaRen.R;
import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Service.OrderDetailService;
import com.DradaRen.Utils.BaseActivity;
import com.DradaRen.Utils.ImageUtils;
import com.DradaRen.Utils.LogInfo;
import com.DradaRen.Utils.StringUtil;
import com.DradaRen.Utils.XUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_order_details)
public class OrderDetailsActivity extends BaseActivity {
	@Override
	protected void initViews(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so this call comes
		// before inject, which applies the @ContentView layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Binds the layout, the @ViewInject fields and the @Event method, so the view fields are
		// null until this runs.
		x.view().inject(this);
	}

	/**
	 * Only layout_back is handled here; a to_paid click reaches the default branch, which does
	 * nothing, and that button's real action comes from the listeners the handler sets.
	 */
	@Event(value = { R.id.to_paid, R.id.layout_back })
	private void onButtonClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * The only message code; every outcome of get() posts it, and the handler works out which case
	 * happened from error and isSuccess.
	 */
	private static final int COMPLETED = 0;
	private OrderDetailService orderDetailService;
	@ViewInject(R.id.layout_title)
	private TextView layout_title;
	@ViewInject(R.id.layout_back)
	private FrameLayout layout_back;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.sex)
	private TextView sex;
	@ViewInject(R.id.phone)
	private TextView phone;
	@ViewInject(R.id.job)
	private TextView job;
	@ViewInject(R.id.id_card)
	private TextView idCard;
	@ViewInject(R.id.address)
	private TextView address;
	@ViewInject(R.id.car_img)
	private ImageView carImg;
	@ViewInject(R.id.car_name)
	private TextView carName;
	@ViewInject(R.id.car_address)
	private TextView carAddress;
	@ViewInject(R.id.car_rent)
	private TextView carRent;
	@ViewInject(R.id.car_number)
	private TextView carNumber;
	@ViewInject(R.id.coupon_amount)
	private TextView couponAmount;
	@ViewInject(R.id.goods_amount)
	private TextView goodsAmount;
	@ViewInject(R.id.actual_consumption_amount)
	private TextView actualConsumptionAmount;
	@ViewInject(R.id.buy_time)
	private TextView buyTime;
	@ViewInject(R.id.order_information)
	private TextView orderInformation;
	@ViewInject(R.id.order_state)
	private TextView orderState;
	@ViewInject(R.id.pay_mode)
	private TextView payMode;
	@ViewInject(R.id.order_create_date)
	private TextView orderCreateDate;
	@ViewInject(R.id.to_paid)
	private TextView toPaid;
	@ViewInject(R.id.rel_order)
	private RelativeLayout isPaid;
	@ViewInject(R.id.is_pay_mode)
	private LinearLayout isPayMode;
	@ViewInject(R.id.is_pay_mode_txt)
	private TextView isPayModeTxt;
	@ViewInject(R.id.head1)
	private RelativeLayout head1;
	@ViewInject(R.id.head2)
	private RelativeLayout head2;
	private String mAccept_name;
	private String mSex;
	private String mMobile;
	private String mCareer;
	private String mID_number;
	private String mAddress;
	private String mThumb;
	private String mCar_name;
	private String mShop_name;
	private String mMonth_amount;
	private String mShop_num;
	private String mReal_amount;
	private String mCoupons_value;
	private String mPayable_amount;
	private String mUse_time;
	private String mOrder_sn;
	private String mPay_status;
	private String mCreate_time;
	private String mPay_type;
	private Context context;
	private String url;
	private ImageOptions imageOptions;
	private String LocalImg;
	/**
	 * Holds "1" or "0" as the response reported it; it stays null when the response had neither
	 * value, and error is set instead.
	 */
	private String isSuccess;
	private String error;
	private String info;
	// 1 until an image download fails, then 0
	private int isSuccess1;

	@Override
	protected void initVariables() {
		String title = getResources().getString(R.string.order_details);
		// The layout carries two headers; the second shows the title and back button used by this
		// screen.
		head2.setVisibility(View.VISIBLE);
		head1.setVisibility(View.GONE);
		layout_title.setText(title);
	}

	@Override
	protected void loadData() {
		// Runs first because every later image bind, including the one in imgTo, reads
		// imageOptions.
		Options();
		isSuccess1 = 1;
		LocalImg = UrlPath.LocalImgUrl(this);
		// Must be assigned before get(), which passes this field to the service and to the click
		// listeners' toasts.
		context = this;
		orderDetailService = new OrderDetailService();
		Intent intent = getIntent();
		// The activity needs a "snUrl" extra; if the intent carries no extras at all, getExtras()
		// returns null and this line throws.
		url = intent.getExtras().getString("snUrl");
		get();
	}

	private void get() {
		orderDetailService.isOrdService(url, new HttpCallbackDataListener() {

			@Override
			public void onFinish(List<Map<String, String>> data) {
				LogInfo.log("size:" + data.size());
				// Only the first map is read, so the list must hold at least one entry with an
				// "isSuccess" key.
				if (data.get(0).get("isSuccess").equals("1")) {
					isSuccess = "1";
					mAccept_name = data.get(0).get("mAccept_name");
					mSex = data.get(0).get("mSex");
					mMobile = data.get(0).get("mMobile");
					mCareer = data.get(0).get("mCareer");
					mID_number = data.get(0).get("mID_number");
					mAddress = data.get(0).get("mAddress");
					mThumb = data.get(0).get("mThumb");
					mCar_name = data.get(0).get("mCar_name");
					mShop_name = data.get(0).get("mShop_name");
					mMonth_amount = data.get(0).get("mMonth_amount");
					mShop_num = data.get(0).get("mShop_num");
					mReal_amount = data.get(0).get("mReal_amount");
					mCoupons_value = data.get(0).get("mCoupons_value");
					mPayable_amount = data.get(0).get("mPayable_amount");
					mUse_time = data.get(0).get("mUse_time");
					mOrder_sn = data.get(0).get("mOrder_sn");
					mPay_status = data.get(0).get("mPay_status");
					mCreate_time = data.get(0).get("mCreate_time");
					mPay_type = data.get(0).get("mPay_type");
					// The view updates are handed to handler rather than done here, so they run on
					// the looper of the thread that built the activity.
					Message msg = new Message();
					msg.what = COMPLETED;
					handler.sendMessage(msg);
				} else if (data.get(0).get("isSuccess").equals("0")) {
					isSuccess = "0";
					info = data.get(0).get("info");
					LogInfo.log("info:" + info);
					Message msg = new Message();
					msg.what = COMPLETED;
					handler.sendMessage(msg);
				} else {
					// isSuccess is not set in this branch, which is why the handler tests error
					// before it reads isSuccess.
					error = data.get(0).get("error");
					Message msg = new Message();
					msg.what = COMPLETED;
					handler.sendMessage(msg);
				}
			}
		}, context);
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == COMPLETED) {
				// Checked first because isSuccess may be null in the error case; it is then
				// cleared so the next message is not read as an error.
				if (error != null) {
					error = null;
					toPaid.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Toast.makeText(context, "未知错误", Toast.LENGTH_LONG)
									.show();
							LogInfo.log("1");
						}
					});
				} else if (isSuccess.equals("1")) {
					LogInfo.log("mSex:" + mSex);
					name.setText(StringUtil.get(mAccept_name, "----"));
					sex.setText(StringUtil.get(mSex, "----"));
					phone.setText(StringUtil.get(mMobile, "----"));
					job.setText(StringUtil.get(mCareer, "----"));
					idCard.setText(StringUtil.get(mID_number, "----"));
					address.setText(StringUtil.get(mAddress, "----"));
					// The thumbnail path from the response is joined to the server base URL; imgTo
					// decides between the cached file and a download.
					imgTo(carImg, UrlPath.url + mThumb);
					carName.setText(StringUtil.get(mCar_name, "----"));
					carAddress.setText(StringUtil.get(mShop_name, "----"));
					carRent.setText(StringUtil.get(mMonth_amount + "元/月", "----"));
					carNumber.setText(StringUtil.get("数量:×" + mShop_num, "----"));
					couponAmount.setText(StringUtil.get(mCoupons_value + "元",
							"----"));
					goodsAmount.setText(StringUtil.get(mPayable_amount + "元",
							"----"));
					actualConsumptionAmount.setText(StringUtil.get(mReal_amount
							+ "元", "----"));
					buyTime.setText(StringUtil.get(mUse_time + "个月", "----"));
					// The order number is set with no fallback, unlike the other fields.
					orderInformation.setText(mOrder_sn);
					// "0" shows the pay block and hides the pay mode, "1" shows the pay mode and
					// hides the pay block, and "2" hides both. Any other value leaves the layout's
					// own visibility unchanged.
					if (mPay_status.equals("0")) {
						orderState.setText("未支付");
						isPayMode.setVisibility(View.GONE);
						isPayModeTxt.setVisibility(View.GONE);
						isPaid.setVisibility(View.VISIBLE);
					} else if (mPay_status.equals("1")) {
						orderState.setText("已支付");
						isPayMode.setVisibility(View.VISIBLE);
						isPaid.setVisibility(View.GONE);
						// A pay type other than "alipay" or "wechat" leaves payMode with its
						// layout text.
						if (mPay_type.equals("alipay")) {
							payMode.setText("支付宝");
						} else if (mPay_type.equals("wechat")) {
							payMode.setText("微信");
						}
					} else if (mPay_status.equals("2")) {
						orderState.setText("已退款");
						isPayMode.setVisibility(View.GONE);
						isPaid.setVisibility(View.GONE);
					}

					orderCreateDate.setText(StringUtil
							.getStrTime2(mCreate_time));
					toPaid.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							
							Intent intent = new Intent(context, OrderPayModeActivity.class);
							Bundle bundle = new Bundle();
							// The actual consumption amount, not the payable amount, goes on as
							// "money", with the order number as "sn". finish() then drops this
							// screen from the back stack.
							bundle.putString("money", mReal_amount);
							bundle.putString("sn", mOrder_sn);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						}
					});
				}

				else if (isSuccess.equals("0")) {
					toPaid.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Shows the server's info text only when the button is pressed, not as
							// soon as the response arrives.
							Toast.makeText(context, info, Toast.LENGTH_LONG)
									.show();
							LogInfo.log("1");
						}
					});
				}
			}
		};
	};

	private void imgTo(final ImageView img, String url) {
		// The cache file name is LocalImg plus the name StringUtil.getImgName takes from the URL
		// with '/' as separator.
		if (ImageUtils.isDir(this.context, LocalImg
				+ StringUtil.getImgName(url, '/'))) {
			LogInfo.log("有数据:" + url);
			// The file URI is built from localPic() + LocalImg + the image name, the same path
			// that downloadfile writes to.
			x.image().bind(
					img,
					"file:///" + UrlPath.localPic() + LocalImg
							+ StringUtil.getImgName(url, '/'), imageOptions);
		} else {
			LogInfo.log("没数据");
			if (!StringUtil.isNullOrEmpty(url)) {
				downloadfile(img, url);
			}
		}

	}

	private void downloadfile(final ImageView imageView, final String url) {
		LogInfo.log("地址：" + url);
		final String filepath = UrlPath.localPic() + LocalImg
				+ StringUtil.getImgName(url, '/');
		LogInfo.log("保存地址：" + filepath);
		// The network image is bound at once, so it shows while the copy for the cache is still
		// being written.
		x.image().bind(imageView, url, imageOptions);
		XUtil.DownLoadFile(url, filepath, new MyCallBack<File>() {

			@Override
			public void onFinished() {
				super.onFinished();
				// onFinished runs after both success and error, so the flag that onError clears
				// keeps a failed download from being rebound as a file.
				if (isSuccess1 == 1) {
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
				isSuccess1 = 0;
				LogInfo.log("ex:" + ex);
				LogInfo.log("isOnCallback:" + isOnCallback);
			}
		});
	}

	private void Options() {
		// GIFs are ignored and the memory cache is off, so each bind reloads from its source; car2
		// shows both while loading and on failure.
		imageOptions = new ImageOptions.Builder().setIgnoreGif(true).setUseMemCache(false).setLoadingDrawableId(R.drawable.car2).setFailureDrawableId(R.drawable.car2).build();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		OrderDetailsActivity.this.finish();
	}

}
