/*
 * Shows a store passed in through intent extras, loads a car offer for the chosen city and the
 * user's profile, and lets the user adjust car, dates, quantity and personal details before
 * submitting an order. Network answers arrive in listener callbacks or on a worker thread, which
 * store their results in fields and then send a message whose what code tells the handler which
 * fields to read and which views to update. The confirm button gets its click listener only after
 * the car-list message is handled, so what it does depends on that answer. Child screens are
 * started for result with request codes they must echo back as result codes, and a successful
 * submission opens the payment screen.
 */
package com.DradaRen.Activity.StoreCheck;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DradaRen.Activity.MainActivity;
import com.DradaRen.Activity.Right.Order.OrderPayModeActivity;
import com.DradaRen.Adapter.GuidePageAdapter;
import com.DradaRen.Interfaces.HttpCallbackDataListener;
import com.DradaRen.Interfaces.MyCallBack;
import com.DradaRen.R;
import com.DradaRen.Service.CarListService;
import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Service.UserInfoService;
import com.DradaRen.Ui.CustonDialog.LoadDialog;
import com.DradaRen.Utils.BaseActivity;
import com.DradaRen.Utils.DateUtil;
import com.DradaRen.Utils.HttpUtil;
import com.DradaRen.Utils.ImageUtils;
import com.DradaRen.Utils.LogInfo;
import com.DradaRen.Utils.SharedUtil;
import com.DradaRen.Utils.StringUtil;
import com.DradaRen.Utils.XUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 提交订单的界面
 */
@ContentView(R.layout.activity_online_order)
public class OnlineStoreActivity extends BaseActivity {

	/**
	 * Message codes the handler dispatches on: COMPLETED for the profile request, COMPLETED1 for
	 * the car list, CCOMPLETED for order submission; they must stay distinct.
	 */
	private static final int COMPLETED = 0; // 当msg的值为这个时表示执行完毕
	private static final int COMPLETED1 = 1;
	private static final int CCOMPLETED = 2;
	/**
	 * Assigned in initViews and used for every toast, preference read, intent and image view that
	 * follows.
	 */
	private Context context;

	@ViewInject(R.id.phone)
	private TextView phone1;
	@ViewInject(R.id.list_address)
	private TextView address;
	@ViewInject(R.id.order_date_start)
	private TextView orderStart;
	@ViewInject(R.id.order_date_end)
	private TextView orderEnd;
	@ViewInject(R.id.list_phone)
	private TextView phone;
	@ViewInject(R.id.service_phone)
	private TextView servicePhone;
	@ViewInject(R.id.list_score_bar)
	private RatingBar listScoreBar;
	@ViewInject(R.id.list_title)
	private TextView title;
	@ViewInject(R.id.list_img)
	private ImageView img;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.txt_back)
	private TextView txtBack;
	@ViewInject(R.id.head1)
	private RelativeLayout head1;
	@ViewInject(R.id.head2)
	private RelativeLayout head2;
	@ViewInject(R.id.layout_title)
	private TextView layout_title;
	@ViewInject(R.id.gender)
	private TextView gender;
	@ViewInject(R.id.profession)
	private TextView profession;
	@ViewInject(R.id.id_card)
	private TextView idCard;
	@ViewInject(R.id.address)
	private TextView address1;
	@ViewInject(R.id.number)
	private TextView number;
	@ViewInject(R.id.reserve_gold)
	private TextView reserveGold;
	@ViewInject(R.id.car_name)
	private TextView carName;
	@ViewInject(R.id.car_money)
	private TextView carMoney;
	@ViewInject(R.id.order_time)
	private TextView mOrderTime;
	@ViewInject(R.id.reserve_id)
	private TextView reserveId;
	@ViewInject(R.id.car_name_money)
	private RelativeLayout carDetails;
	@ViewInject(R.id.lin_txt_door_time)
	private LinearLayout door_time;
	@ViewInject(R.id.lin_info_update_txt)
	private LinearLayout info_update;
	@ViewInject(R.id.layout_back)
	private FrameLayout layout_back;

	// 减少数量
	@ViewInject(R.id.reduce)
	private TextView reduce;
	// 增加数量
	@ViewInject(R.id.add)
	private TextView add;
	// 确定预定
	@ViewInject(R.id.determine)
	private Button determine;

	// 图片翻页
	@ViewInject(R.id.page)
	private ViewPager mPage;

	/**
	 * Rebuilt from the thumbnail list each time a successful car-list message is handled, then
	 * handed to the pager adapter.
	 */
	List<View> pageViews;

	// 地址
	private String url;
	/**
	 * Profile endpoint used by getData; url holds the city-specific car-list endpoint.
	 */
	private String url1;

	private int temp;
	private List<String> imagesUrl;

	/**
	 * error and info carry the profile request's failure text; error1 and info1 carry the car-list
	 * failure text, and info1 is also overwritten with the order failure text.
	 */
	private String error;
	private String info;
	private String error1;
	private String info1;

	// 是否成功
	private int isSuccess2;
	private String city;

	private String mId;
	private String mTitle;
	private String mAddress;
	private String mPhone;
	private String mImg;
	private String mTrue_name;
	private String mEmail;
	private String mSex;
	private String mPosition;
	private String mIdentity;
	private String mMobile_phone;
	private String mName;
	private String mCarId;
	private String mGoods_price;
	private String mDefault_price;

	/**
	 * Thumbnail paths appended by the car-list callback; the handler turns each into one pager
	 * page.
	 */
	private List<String> mThumb;

	/**
	 * Folder prefix for cached images, combined with each image's file name by imgTo and
	 * downloadfile.
	 */
	private String LocalImg;
	private String mStartDate;
	private String mEndDate;
	private ImageOptions imageOptions;
	private int isSuccess1;
	private int rating;

	private LoadDialog.Builder loading;

	private String Status;

	private JSONObject object;
	/**
	 * Written by the submission thread before it sends CCOMPLETED; the handler reads it as
	 * "success" or "fail".
	 */
	private String Status1;
	private String order_sn;
	private String real_amount;

	// 导航的回头跳转
	@ViewInject(R.id.img_back)
	private ImageView imgBack;

	/**
	 * Request codes for child screens: time 2, user info 3, car 4, payment 5; onActivityResult
	 * acts only when the result code equals the request code.
	 */
	private int PAY_OK = 5;
	private int isSuccess = 1;
	private int Car_OK = 4;
	private int StoreInfo_OK = 1;
	private int OrderTime_OK = 2;
	private int ChangeUser_OK = 3;

	private UserInfoService userInfoService;
	private CarListService carListService;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// A window feature must be requested before content is set, and the xUtils inject call
		// sets the layout from @ContentView, so this line has to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Sets the layout, fills every @ViewInject field and wires the @Event click method.
		x.view().inject(this);
		context = OnlineStoreActivity.this;
		// The dialog built here is created when an order is submitted and dismissed when
		// CCOMPLETED arrives.
		loading = new LoadDialog.Builder(context);
	}

	@Event({ R.id.car_name_money, R.id.reduce, R.id.add, R.id.lin_txt_door_time, R.id.lin_info_update_txt,
			R.id.img_back, R.id.txt_back, R.id.determine })
	private void onButtonClick(View v) {
		switch (v.getId()) {
		case R.id.car_name_money:
			// Opens the car chooser; its answer fills the car name, price, deposit and id in
			// onActivityResult.
			Intent intent = new Intent(context, OrderCarChoose.class);
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			startActivityForResult(intent, Car_OK);
			break;
			
		case R.id.reduce:
			// Keeps the quantity at 1 or more: with "3" the text becomes "2", with "1" only a
			// toast appears; parseInt throws if the text is not an integer.
			int num = Integer.parseInt(number.getText().toString());
			if (num <= 1) {
				Toast.makeText(context, "不能小于1", Toast.LENGTH_LONG).show();
			} else {
				number.setText(--num + "");
			}
			break;

		case R.id.add:
			// Quantity has no upper bound here.
			int num1 = Integer.parseInt(number.getText().toString());
			number.setText(++num1 + "");
			break;

		case R.id.lin_txt_door_time:
			Intent dateChoose = new Intent(context, OrderTimeActivity.class);
			// The chooser must return OrderTime_OK with start, end and month extras.
			startActivityForResult(dateChoose, OrderTime_OK);
			break;

		case R.id.lin_info_update_txt:
			Intent infoChoose = new Intent(context, ChangeUserInfoActivity.class);
			startActivityForResult(infoChoose, ChangeUser_OK);
			break;

		case R.id.img_back:
			finish();
			break;

		case R.id.txt_back:
			finish();
			break;
		}

	}

	@Override
	protected void initVariables() {

		temp = 0;

		url1 = UrlPath.UrlUserInfo;

		imagesUrl = new ArrayList<String>();

		carListService = new CarListService();
		userInfoService = new UserInfoService();

		// City comes from the "LoadApp" preferences, defaulting to an empty string, and selects
		// which car-list URL is requested.
		city = SharedUtil.getData(context, "LoadApp", "cityChoose", "")
				.toString();
		url = UrlPath.UrlOrderCar(city);

		// Must run before any imgTo call, since image binding uses imageOptions.
		Options();

		isSuccess1 = 1;
		isSuccess2 = 1;
		// 图片下载后的地址
		LocalImg = UrlPath.LocalImgUrl(context);
		mThumb = new ArrayList<>();
		// 商户推荐点击item后传过来的数据
		Bundle bundle1 = getIntent().getExtras();
		LogInfo.log("bundle1不为null");
		mId = bundle1.getString("id");
		mTitle = bundle1.getString("title");
		mAddress = bundle1.getString("address");
		mPhone = bundle1.getString("phone");
		mImg = bundle1.getString("img");
		rating = bundle1.getInt("rating");

		// 设置数据
		this.title.setText(mTitle);
		address.setText(mAddress);
		phone.setText(mPhone);
		// Appends the store phone to the label text already in the layout.
		servicePhone.setText(servicePhone.getText().toString() + mPhone);
		// Store image paths are relative, so the base URL is prefixed before the cache lookup or
		// download.
		imgTo(img, UrlPath.url + mImg);
		listScoreBar.setRating(rating);

		// 添加标题
		String title = getResources().getString(R.string.online_order);

		// view可视化
		head2.setVisibility(View.VISIBLE);
		head1.setVisibility(View.GONE);
		layout_title.setText(title);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch requires request and result codes to match, so a child that returns a
		// different code changes nothing.
		if (requestCode == OrderTime_OK && resultCode == OrderTime_OK) {
			Bundle bundle = data.getExtras();
			orderStart.setText(bundle.getString("start"));
			orderEnd.setText(bundle.getString("end"));
			mOrderTime.setText(bundle.getString("month"));
		} else if (requestCode == Car_OK && resultCode == Car_OK) {
			Bundle bundle = data.getExtras();
			String name = bundle.getString("carName");
			String money = bundle.getString("carMoney");
			String gold = bundle.getString("carGold");
			// The chosen car's id goes into reserveId, which is what the confirm button submits as
			// goods_id.
			temp = bundle.getInt("temp");
			reserveId.setText(bundle.getString("id"));
			carName.setText(name);
			carMoney.setText(money + "元/月均");
			reserveGold.setText(gold);
		} else if (requestCode == ChangeUser_OK && resultCode == ChangeUser_OK) {
			Bundle bundle = data.getExtras();
			String Name = bundle.getString("name");
			String Phone = bundle.getString("phone");
			String Job = bundle.getString("job");
			String Address = bundle.getString("address");
			String Sex = bundle.getString("sex");
			String IdCard = bundle.getString("idCard");
			name.setText(Name);
			gender.setText(Sex);
			phone1.setText(Phone);
			idCard.setText(IdCard);
			profession.setText(Job);
			address1.setText(Address);
		} else if (requestCode == PAY_OK && resultCode == PAY_OK) {
			Bundle bundle = data.getExtras();
			String titles = bundle.getString("title");
			imgBack.setVisibility(View.GONE);
			txtBack.setVisibility(View.VISIBLE);
			txtBack.setText(titles);
			layout_title.setText("");
		}
	}

	@Override
	protected void loadData() {
		// 获取当前时间
		Calendar ctime = Calendar.getInstance();
		int day = ctime.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, hence the +1; addZero pads single digits, so month 3 and
		// day 5 become "03" and "05".
		int month = ctime.get(Calendar.MONTH) + 1;
		int year = ctime.get(Calendar.YEAR);
		// 当前时间
		String mDate = year + "-"
				+ DateUtil.addZero(month + "") + "-"
				+ DateUtil.addZero(day + "");
		orderStart.setText(mDate);
		orderEnd.setText(mDate);
		// Start and end default to today and the duration to one month until the time chooser
		// returns.
		mOrderTime.setText("1个月");
		LogInfo.log("url111" + url);
		// 请求车辆
		get();

		// The "isFirstLoad" flag defaults to "yes"; the profile handler sets it to "no" after a
		// successful fetch, after which cached values are read; any other stored value takes
		// neither branch.
		if (SharedUtil.getData(context, "UserInfo", "isFirstLoad", "yes")
				.equals("yes")) {
			LogInfo.log("第一次");
			// 第一次进行操作
			getData();

		} else if (SharedUtil.getData(context, "UserInfo", "isFirstLoad", "yes")
				.equals("no")) {
			LogInfo.log("非第一次");
			// 非第一次进行操作，从缓存中获取
			ShGetData();
		}

	}

	/**
	 * Fills the profile views from the "UserInfo" preferences written by the handler; sex is
	 * stored as "boy" or "girl", and a missing value counts as "boy".
	 */
	private void ShGetData() {

		name.setText(SharedUtil.getData(context, "UserInfo", "mTrue_name", "")
				.toString());
		phone1.setText(SharedUtil.getData(context, "UserInfo",
				"mMobile_phone", "").toString());
		profession.setText(SharedUtil
				.getData(context, "UserInfo", "mPosition", "").toString());
		idCard.setText(SharedUtil.getData(context, "UserInfo", "mIdentity", "")
				.toString());
		address1.setText(SharedUtil
				.getData(context, "UserInfo", "mAddress", "").toString());
		if (SharedUtil.getData(context, "UserInfo", "mSex", "boy").toString()
				.equals("boy")) {
			gender.setText("男");
		} else if (SharedUtil.getData(context, "UserInfo", "mSex", "boy")
				.toString().equals("girl")) {
			gender.setText("女");
		}

	}

	// 接收请求回来的数据
	private void getData() {

		// Only the first map of the answer is read: "1" copies the profile fields, "0" takes the
		// "fail" text, anything else takes the "error" text; every path sends COMPLETED so the
		// handler reports the outcome.
		userInfoService.isUserService(url1, new HttpCallbackDataListener() {
			@Override
			public void onFinish(List<Map<String, String>> datas) {
				// 如果issuccess为1，表示正常
				int i = 0;
				// Assumes the answer list has at least one map with an "isSuccess" key.
				LogInfo.log("size:" + datas.get(i).get("isSuccess"));
				// 把map对象里面的数据取出来，并且设置每个条目对应内容
				if (datas.get(i).get("isSuccess").equals("1")) {
					mTrue_name = datas.get(i).get("mTrue_name");
					mMobile_phone = datas.get(i).get("mMobile_phone");
					mSex = datas.get(i).get("mSex");
					mPosition = datas.get(i).get("mPosition");
					mIdentity = datas.get(i).get("mIdentity");
					mEmail = datas.get(i).get("mEmail");
					mAddress = datas.get(i).get("mAddress");
					isSuccess = 1;

					Message mg = new Message();
					mg.what = COMPLETED;
					handler.sendMessage(mg);

				} else if (datas.get(i).get("isSuccess").equals("0")) {
					isSuccess = 0;
					info = datas.get(i).get("fail");
					Message mg = new Message();
					mg.what = COMPLETED;
					handler.sendMessage(mg);
				} else {
					isSuccess = 0;
					error = datas.get(i).get("error");
					Message mg = new Message();
					mg.what = COMPLETED;
					handler.sendMessage(mg);
				}

			}

		}, context);

	}

	// 接收车辆列表的数据
	private void get() {

		carListService.isCarsService(url, new HttpCallbackDataListener() {

			@Override
			public void onFinish(List<Map<String, String>> datas) {
				// 如果issuccess为1，表示正常
				isSuccess2 = Integer.parseInt(datas.get(0).get("isSuccess"));
				int i = 0;
				if (isSuccess2 == 1 || isSuccess2 == 0) {
					LogInfo.log("size:" + datas.size());

					if (datas.get(i).get("isSuccess").equals("1")) {
						// "size" is the thumbnail count; getSubString is called with index 0 for
						// the first car's fields and with each index below size for the
						// thumbnails.
						int size = Integer.parseInt(datas.get(i).get("size"));
						mName = StringUtil.getSubString(datas.get(i).get("mName"), 0);
						mCarId = StringUtil.getSubString(datas.get(i).get("mId"), 0);
						mGoods_price = StringUtil.getSubString(datas.get(i)
								.get("mGoods_price"), 0);
						mDefault_price = StringUtil.getSubString(datas.get(i).get(
								"mDefault_price"), 0);
						for (int j = 0; j < size; j++) {
							mThumb.add(StringUtil.getSubString(datas.get(i).get("mThumb"), j));
						}
						isSuccess2 = 1;

						Message mg = new Message();
						mg.what = COMPLETED1;
						handler.sendMessage(mg);
					} else if (isSuccess2 == 0) {
						info1 = datas.get(i).get("info");
						error1 = datas.get(i).get("error");
						isSuccess2 = 0;
						Message mg = new Message();
						mg.what = COMPLETED1;
						handler.sendMessage(mg);
					}
				}
			}

		}, context);

	}

	// 定义handler，用来接收显示UI数据
	// 创建匿名类获取该类实例
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == COMPLETED1) {
				// error1 is cleared after the toast so a later message is judged by isSuccess2
				// instead; meanwhile the button only shows a generic error.
				if (error1 != null) {
					determine.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Toast.makeText(context, "未知错误",
									Toast.LENGTH_LONG).show();
						}
					});
					Toast.makeText(context, error1, Toast.LENGTH_LONG).show();
					error1 = null;
				} else if (isSuccess2 == 1) {
					carName.setText(mName);
					carMoney.setText(mGoods_price + "元/月均");
					reserveGold.setText(mDefault_price);
					reserveId.setText(mCarId);
					// 加载图片
					pageViews = new ArrayList<View>();
					// imagesUrl and mThumb now refer to the same list.
					imagesUrl = mThumb;
					for (int i = 0; i < imagesUrl.size(); i++) {
						ImageView mImageView = new ImageView(context);
						mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imgTo(mImageView, UrlPath.url + imagesUrl.get(i));
						pageViews.add(mImageView);
					}
					mPage.setAdapter(new GuidePageAdapter(pageViews));
					determine.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Submits the store id, the car id shown in reserveId (so a chooser
							// selection overrides the default), the quantity, city, start date and
							// the duration text.
							OnlineStoreActivity.this.post(mId, reserveId.getText().toString(),
									number.getText().toString(), city, orderStart
											.getText().toString(), mOrderTime
											.getText().toString());
							loading.create();
						}
					});

				} else if (isSuccess2 == 0) {
					// On a reported failure the button only repeats the server's info text.
					determine.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Toast.makeText(context, info1, Toast.LENGTH_LONG)
									.show();
						}
					});
				}
			} else if (msg.what == COMPLETED) {
				// 如果success为1，表示正常
				if (isSuccess == 1) {
					name.setText(mTrue_name);
					phone1.setText(mMobile_phone);
					profession.setText(mPosition);
					idCard.setText(mIdentity);
					address1.setText(mAddress);
					// Sex arrives as "1" or "0" and is shown as male or female, then cached as
					// "boy" or "girl" to match what ShGetData reads.
					if (mSex.equals("1")) {
						gender.setText("男");
					} else if (mSex.equals("0")) {
						gender.setText("女");
					}

					// 如果获取数据成功，将取得的数据保存到本地
					SharedUtil.saveData(context, "UserInfo", "mTrue_name",
							mTrue_name);
					SharedUtil.saveData(context, "UserInfo", "mMobile_phone",
							mMobile_phone);
					SharedUtil.saveData(context, "UserInfo", "mPosition",
							mPosition);
					SharedUtil.saveData(context, "UserInfo", "mIdentity",
							mIdentity);
					SharedUtil.saveData(context, "UserInfo", "mAddress",
							mAddress);
					SharedUtil.saveData(context, "UserInfo", "mEmail", mEmail);
					if (mSex.equals("1")) {
						SharedUtil.saveData(context, "UserInfo", "mSex", "boy");
					} else if (mSex.equals("0")) {
						SharedUtil
								.saveData(context, "UserInfo", "mSex", "girl");
					}

					// Marks the profile as cached so the next loadData reads preferences instead
					// of the network.
					SharedUtil.saveData(context, "UserInfo", "isFirstLoad",
							"no");
				}
				// 如果success为0执行下面操作
				else if (isSuccess == 0) {
					// With no error text the "fail" text from the answer is shown.
					if (error != null) {
						Toast.makeText(context, error, Toast.LENGTH_LONG)
								.show();
						error = null;
					} else {
						LogInfo.log("issuccess:" + isSuccess);
						Toast.makeText(context, info, Toast.LENGTH_LONG).show();
						LogInfo.log("issuccess:" + isSuccess);
					}

				}
			} else if (msg.what == CCOMPLETED) {
				// Status1, order_sn and real_amount are all set by the worker thread before it
				// sends this message.
				loading.dismiss();
				if (Status1.equals("success")) {
					Intent intent = new Intent(context,
							OrderPayModeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("money", real_amount);
					bundle.putString("sn", order_sn);
					intent.putExtras(bundle);
					// The payment screen gets the amount and order number; its PAY_OK result
					// changes the back text.
					startActivityForResult(intent, PAY_OK);
				} else if (Status1.equals("fail")) {
					Toast.makeText(context, "提交错误", Toast.LENGTH_LONG).show();
				}
			}

		}

	};

	// 提交预定
	private void post(String shop_id, String goods_id, String shop_num,
			String city, String _date, String use_time) {
		// 封装
		String parms = "shop_id=" + shop_id + "&goods_id=" + goods_id
				+ "&shop_num=" + shop_num + "&city=" + city + "&_date=" + _date
				+ "&use_time=" + use_time;
		// The POST runs off the handler's thread; results come back only through fields and a
		// CCOMPLETED message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String res = HttpUtil.Post(context, UrlPath.UrlDingdan,
							parms);
					// A "success" status reads order_sn and real_amount from order_info; any other
					// status reports the "info" text, and any exception, such as a network, parse
					// or missing-field error, is also reported as "fail".
					object = JSON.parseObject(res);
					Object status = object.get("status");
					if (status.toString().equals("success")) {
						Status1 = "success";
						Object orderInfo = object.get("order_info");
						Map<String, Object> orderInfoMap = JSON.parseObject(
								orderInfo + "",
								new TypeReference<Map<String, Object>>() {
								});
						for (Map.Entry<String, Object> entry : orderInfoMap.entrySet()) {
							if ("order_sn".equals(entry.getKey())) {
								order_sn = entry.getValue().toString();
							} else if ("real_amount".equals(entry.getKey())) {
								real_amount = entry.getValue().toString();
							}
						}
						Message mg = new Message();
						mg.what = CCOMPLETED;
						handler.sendMessage(mg);
					} else {
						Status1 = "fail";
						info1 = object.get("info").toString();
						Message mg = new Message();
						mg.what = CCOMPLETED;
						handler.sendMessage(mg);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Status1 = "fail";
					Message mg = new Message();
					mg.what = CCOMPLETED;
					handler.sendMessage(mg);
				}
			}
		}).start();

	}

	/**
	 * The cache file name is the part of the URL after the last '/'; a cached file is bound from
	 * local storage, otherwise a non-empty URL is downloaded.
	 */
	private void imgTo(ImageView img, String str) {
		String localfile = LocalImg + StringUtil.getImgName(str, '/');
		if (ImageUtils.isDir(context, localfile)) {
			LogInfo.log("有数据:" + str);
			x.image().bind(img,
					"file:///" + UrlPath.localPic() + LocalImg
							+ StringUtil.getImgName(str, '/'), imageOptions);
		} else {
			LogInfo.log("没数据");
			if (!StringUtil.isNullOrEmpty(str)) {
				downloadfile(img, str);
			}
		}
	}

	// 使用xutils3下载网络图片到本地
	private void downloadfile(final ImageView imageView, final String url) {
		// 下载后的保存地址
		LogInfo.log("地址：" + url);
		// The remote image is bound at once for display while the same file is saved locally; when
		// the download finishes without error the view is rebound to the saved copy.
		final String filepath = UrlPath.localPic() + LocalImg
				+ StringUtil.getImgName(url, '/');
		LogInfo.log("保存地址：" + filepath);
		x.image().bind(imageView, url, imageOptions);
		XUtil.DownLoadFile(url, filepath, new MyCallBack<File>() {
			// Per-download flag, separate from the activity field of the same name, so one failed
			// download does not affect others.
			private int isSuccess1 = 1;// 这次下载是否成功

			@Override
			public void onFinished() {
				super.onFinished();
				if (isSuccess1 == 1) {
					x.image().bind(imageView,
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

		// Images stretch to fill, GIFs are ignored, the memory cache is skipped and car2 is shown
		// while loading and on failure.
		imageOptions = new ImageOptions.Builder()
				.setImageScaleType(ImageView.ScaleType.FIT_XY)
				.setIgnoreGif(true)
				.setUseMemCache(false)
				.setLoadingDrawableId(R.drawable.car2)
				.setFailureDrawableId(R.drawable.car2)
				// 生成 ImageOptions 对象
				.build();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After payment the back text reads "回到首页", so back opens the main screen; otherwise the
		// activity finishes; both paths return false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (txtBack.getText().toString().equals("回到首页")) {
				Intent intent = new Intent(context, MainActivity.class);
				startActivity(intent);
				return false;
			} else {
				this.finish();
				return false;
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogInfo.log("finsh");
		this.finish();
	}
}
