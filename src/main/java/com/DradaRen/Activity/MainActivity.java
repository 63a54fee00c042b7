/*
 * Hosts the app's main screen: a three-tab map area, a left drawer menu that swaps six information
 * pages into a second content area, a bill icon whose look follows a server query, a city picker
 * and a route-navigation launcher. Two view groups and two headers are toggled as pairs, and the
 * isMain flag records which pair is showing so the back button and the back header button can
 * restore the tab view. The bill request in get() runs through BillServer, stores its outcome in
 * fields and then posts a message to the handler, which updates the icon. Navigation needs
 * initSdcardPath() to find external storage and start the Baidu navigation SDK; its success
 * callback sets naviInitSuccess, and only then does the navigate button plan a route between the
 * StartNode and EndNode singletons.
 */
package com.DradaRen.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DradaRen.Activity.Bill.MyBillActivity;
import com.DradaRen.Activity.Fragment.Map.ElectricityFragment;
import com.DradaRen.Activity.Fragment.Map.SaleServiceFragment;
import com.DradaRen.Activity.Fragment.Map.ShopFragment;
import com.DradaRen.Activity.Left.SlidingFragment.AboutUsFragment;
import com.DradaRen.Activity.Left.SlidingFragment.CarGuideFragment;
import com.DradaRen.Activity.Left.SlidingFragment.CommonProblemFragment;
import com.DradaRen.Activity.Left.SlidingFragment.HelpCenterFragment;
import com.DradaRen.Activity.Left.SlidingFragment.LatestActivityFragment;
import com.DradaRen.Activity.Left.SlidingFragment.PressCenterFragment;
import com.DradaRen.Activity.MAP.DaoHangActivity;
import com.DradaRen.Activity.Right.Login.LoginActivity;
import com.DradaRen.Activity.StoreCheck.StoreCheckActivity;
import com.DradaRen.Adapter.LeftLayoutAdpter;
import com.DradaRen.Entity.EndNode;
import com.DradaRen.Entity.Flag;
import com.DradaRen.Entity.StartNode;
import com.DradaRen.Interfaces.HttpCallbackDataListener;
import com.DradaRen.R;
import com.DradaRen.Service.BillServer;
import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Ui.CustonDialog.CustonDialog;
import com.DradaRen.Ui.DialogPrompt;
import com.DradaRen.Ui.DownListView.dropPopupWindow;
import com.DradaRen.Ui.SortListview.ListActivity;
import com.DradaRen.Utils.BaseFragmentActivity;
import com.DradaRen.Utils.LogInfo;
import com.DradaRen.Utils.SharedUtil;
import com.DradaRen.Utils.StringUtil;
import com.baidu.navisdk.adapter.BNOuterTTSPlayerCallback;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.x;

/**
 * 主界面的Activity
 * 
 */
public class MainActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Static so other classes can read the chosen city through the getters below; set by getCity()
	 * and by the city picker's result.
	 */
	private static String queryCity = null;
	private static String mCityName = null;
	/**
	 * Menu labels and icons for the drawer list; both lists are filled in the same order by
	 * initData(), so index i of each describes row i.
	 */
	private List<String> txt;
	private List<Integer> img;
	private ListView mLv;
	private LeftLayoutAdpter leftlayoutAdpter;
	private DrawerLayout mDrawerLayout;
	private LinearLayout LeftList,RightList,chooseCity;
	private Context context;
	private LinearLayout layout_navigate;
	private ImageView imgBill;// 帐单图标
	/**
	 * Drawer pages shown in content1; fragment1 to fragment6 match list rows 0 to 5 in
	 * onItemClick().
	 */
	private android.support.v4.app.Fragment fragment1, fragment2,
			fragment3, fragment4, fragment5, fragment6, fragment7;
	private FragmentManager fragmentManager;
	private LinearLayout id_framelayout1, id_framelayout2, content1;
	private RelativeLayout head1, head2;
	private AnimationDrawable animation;
	private List<String> mId;
	/**
	 * True while the tab area and head1 are showing; false after a drawer page has been opened in
	 * id_framelayout1.
	 */
	private boolean isMain = true;
	private TextView layout_title;
	private FrameLayout layout_back;
	private LinearLayout layout_bill;
	private String url;
	private int CODE = 1815;

	private static final int COMPLETED = 0;
	private String info, isSuccess, error;
	private TextView order, cityName;
	private BillServer billServer;
	CustonDialog custonDialog;
	private FragmentTabHost mTabHost;
	private RadioGroup mRg;

	public static String getQueryCityName() {
		return mCityName;
	}

	public static String getQueryCity() {
		return queryCity;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}

	/**
	 * requestWindowFeature must come before setContentView, because Android rejects window
	 * features once content has been added.
	 */
	@Override
	protected void initViews(Bundle savedInstanceState) {
		// 设置无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 注册Xutils框架
		x.view().inject(this);
		setContentView(R.layout.activity_main);
	}

	/**
	 * Looks up every view and wires the click listeners; allCity is loaded here so getCity() can
	 * search it later from onResume().
	 */
	@Override
	protected void initVariables() {
		allCity = getResources().getStringArray(R.array.date);

		imgBill = (ImageView) findViewById(R.id.img_bill);
		cityName = (TextView) findViewById(R.id.city_name);
		id_framelayout1 = (LinearLayout) findViewById(R.id.id_framelayout1);
		id_framelayout2 = (LinearLayout) findViewById(R.id.id_framelayout2);
		content1 = (LinearLayout) findViewById(R.id.content1);
		head1 = (RelativeLayout) findViewById(R.id.head1);
		head2 = (RelativeLayout) findViewById(R.id.head2);
		layout_title = (TextView) findViewById(R.id.layout_title);
		layout_back = (FrameLayout) findViewById(R.id.layout_back);
		layout_bill = (LinearLayout) findViewById(R.id.layout_bill);
		order = (TextView) findViewById(R.id.order);
		LeftList = (LinearLayout)findViewById(R.id.layout_list);
		RightList = (LinearLayout)findViewById(R.id.layout_user);
		chooseCity = (LinearLayout)findViewById(R.id.choose_city);
		layout_navigate = (LinearLayout) findViewById(R.id.layout_navigate);

		layout_navigate.setOnClickListener(this);
		LogInfo.log("layout_title" + layout_title.getText().toString());
		layout_bill.setOnClickListener(this);
		order.setOnClickListener(this);
		layout_back.setOnClickListener(this);
		LeftList.setOnClickListener(this);
		RightList.setOnClickListener(this);
		chooseCity.setOnClickListener(this);
		initmain();
	}

	@SuppressWarnings({ "deprecation" })
	@Override
	protected void loadData() {

		// context is first assigned here, and the click, dialog and bill code all pass it on, so
		// those paths rely on loadData() having already run.
		context = this;
		txt = new ArrayList<String>();
		img = new ArrayList<Integer>();
		// 监控侧滑菜单事件;
		mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawerlayout2);
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerStateChanged(int arg0) {
				Log.i("drawer", "drawer的状态：" + arg0);
			}

			@Override
			public void onDrawerSlide(View arg0, float arg1) {
				Log.i("drawer", arg1 + "");
			}

			@Override
			public void onDrawerOpened(View arg0) {
				Log.i("drawer", "抽屉被完全打开了！");
			}

			@Override
			public void onDrawerClosed(View arg0) {
				Log.i("drawer", "抽屉被完全关闭了！");
			}
		});
		mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}
		});
		// initData() fills txt and img before the adapter is built from them; initBill() prepares
		// billServer, url and mId, which get() uses.
		initData();
		initBill(); // 初始化帐单信息
		mLv = (ListView) findViewById(R.id.id_lv);
		leftlayoutAdpter = new LeftLayoutAdpter(context, img, txt);
		mLv.setAdapter(leftlayoutAdpter);
		mLv.setOnItemClickListener(this);
		fragmentManager = getSupportFragmentManager();
		fragment1 = new AboutUsFragment();
		fragment2 = new LatestActivityFragment();
		fragment3 = new PressCenterFragment();
		fragment4 = new CarGuideFragment();
		fragment5 = new CommonProblemFragment();
		fragment6 = new HelpCenterFragment();
		// Navigation setup only continues when external storage and the app folder are available;
		// see initDir().
		initSdcardPath();
	}


	/**
	 * Shows the tab area with head1 and sets up three map tabs in R.id.fragment; the radio buttons
	 * pick tabs by index, so the 0, 1, 2 cases must follow the addTab order.
	 */
	private void initmain() {

		id_framelayout1.setVisibility(View.GONE);
		id_framelayout2.setVisibility(View.VISIBLE);

		head2.setVisibility(View.GONE);
		head1.setVisibility(View.VISIBLE);

		mTabHost = (FragmentTabHost) this.findViewById(R.id.tab);
		mRg = (RadioGroup) this.findViewById(R.id.rg);
		mTabHost.setup(this.getApplicationContext(),
				this.getSupportFragmentManager(), R.id.fragment);
		mTabHost.addTab(mTabHost.newTabSpec("a").setIndicator("A"),
				ElectricityFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("b").setIndicator("B"),
				SaleServiceFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("c").setIndicator("C"),
				ShopFragment.class, null);
		mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbElectricity:
					mTabHost.setCurrentTab(0);
					break;
				case R.id.rbSaleService:
					mTabHost.setCurrentTab(1);
					break;
				case R.id.rbShop:
					mTabHost.setCurrentTab(2);
					break;
				}
			}
		});

	}

	/**
	 * list每个条目监听事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows 0 to 5 each hide the tab area, put the matching fragment into content1 with
		// replace(), switch to head2 and set its title from the same string used for that row's
		// label; row 6 opens a call dialog instead.
		switch (position) {
		case 0:
			isMain = false;
			id_framelayout1.setVisibility(View.VISIBLE);
			id_framelayout2.setVisibility(View.GONE);
			fragmentManager.beginTransaction().replace(R.id.content1, fragment1)
					.commit();
			String title1 = getResources().getString(R.string.about_us);
			head2.setVisibility(View.VISIBLE);
			head1.setVisibility(View.GONE);
			layout_title.setText(title1);
			break;
		case 1:
			isMain = false;
			id_framelayout1.setVisibility(View.VISIBLE);
			id_framelayout2.setVisibility(View.GONE);
			fragmentManager.beginTransaction().replace(R.id.content1, fragment2)
					.commit();
			String title2 = getResources().getString(R.string.latest_activity);
			head2.setVisibility(View.VISIBLE);
			head1.setVisibility(View.GONE);
			layout_title.setText(title2);
			break;
		case 2:
			isMain = false;
			id_framelayout1.setVisibility(View.VISIBLE);
			id_framelayout2.setVisibility(View.GONE);
			fragmentManager.beginTransaction().replace(R.id.content1, fragment3)
					.commit();
			String title3 = getResources().getString(R.string.press_center);
			head2.setVisibility(View.VISIBLE);
			head1.setVisibility(View.GONE);
			layout_title.setText(title3);
			break;
		case 3:
			isMain = false;
			id_framelayout1.setVisibility(View.VISIBLE);
			id_framelayout2.setVisibility(View.GONE);
			fragmentManager.beginTransaction().replace(R.id.content1, fragment4)
					.commit();
			String title4 = getResources().getString(R.string.car_guide);
			head2.setVisibility(View.VISIBLE);
			head1.setVisibility(View.GONE);
			layout_title.setText(title4);
			break;
		case 4:
			isMain = false;
			id_framelayout1.setVisibility(View.VISIBLE);
			id_framelayout2.setVisibility(View.GONE);
			fragmentManager.beginTransaction().replace(R.id.content1, fragment5)
					.commit();
			String title5 = getResources().getString(R.string.common_problem);
			head2.setVisibility(View.VISIBLE);
			head1.setVisibility(View.GONE);
			layout_title.setText(title5);
			break;
		case 5:
			isMain = false;
			id_framelayout1.setVisibility(View.VISIBLE);
			id_framelayout2.setVisibility(View.GONE);
			fragmentManager.beginTransaction().replace(R.id.content1, fragment6)
					.commit();
			String title6 = getResources().getString(R.string.help_center);
			head2.setVisibility(View.VISIBLE);
			head1.setVisibility(View.GONE);
			layout_title.setText(title6);
			break;

		case 6:

			// Row 6 changes no layout; the drawer still closes at the end of the method like it
			// does for every other row.
			custonDialog = new CustonDialog(context);
			custonDialog.setTitle("拨打客服号码");
			custonDialog.setMessage(getResources().getString(R.string.hotline)
					+ getResources().getString(R.string.hotline_phone));
			custonDialog.setPositiveButton("拨打",
					new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The number comes from the "LocalData" preferences under "Phone", and
							// "0" is used when nothing is stored; ACTION_CALL dials straight away
							// and needs the call-phone permission.
							String tel = String.valueOf(SharedUtil.getData(
									MainActivity.this.context, "LocalData",
									"Phone", "0"));
							Intent intentPhone = new Intent(Intent.ACTION_CALL);
							Uri data = Uri.parse("tel:" + tel);
							intentPhone.setData(data);
							startActivity(intentPhone);
							custonDialog.dismiss();
						}
					});

			custonDialog.setNegativeButton("取消",
					new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							custonDialog.dismiss();

						}
					});
			break;
		}
		// Runs after every row, so picking any item also closes the drawer.
		mDrawerLayout.closeDrawers();
	}

	/**
	 * The order of both lists fixes what each onItemClick position does: for example, position 3
	 * is labelled car_guide, shows car_left and opens fragment4.
	 */
	private void initData() {
		txt.add(getResources().getString(R.string.about_us));
		txt.add(getResources().getString(R.string.latest_activity));
		txt.add(getResources().getString(R.string.press_center));
		txt.add(getResources().getString(R.string.car_guide));
		txt.add(getResources().getString(R.string.common_problem));
		txt.add(getResources().getString(R.string.help_center));
		txt.add(getResources().getString(R.string.contact_us));

		img.add(R.drawable.zutu1);
		img.add(R.drawable.zutu2);
		img.add(R.drawable.zutu3);
		img.add(R.drawable.car_left);
		img.add(R.drawable.zutu4);
		img.add(R.drawable.zutu6);
		img.add(R.drawable.zutu7);
	}

	/**
	 * Must run before get(), because get() adds to mId and calls billServer with url.
	 */
	private void initBill() {
		mId = new ArrayList<String>();
		url = UrlPath.UrlNBill1;
		billServer = new BillServer();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// error is checked first and cleared after the toast, so a later success or empty
			// result is not masked by an old error; isSuccess "1" starts the bill animation and
			// "0" shows the static image.
			case COMPLETED:
				if (error != null) {
					Toast.makeText(context, error, Toast.LENGTH_LONG).show();
					error = null;
					// 获取用户的数据异常或获取成功
				} else if (isSuccess.equals("1")) {
					imgBill.setBackgroundResource(R.anim.bill);
					animation = (AnimationDrawable) imgBill.getBackground();
					animation.start();
				} else if (isSuccess.equals("0")) {
					imgBill.setBackgroundResource(R.drawable.lun4b);
				}
				break;
			}
		}
	};

	
	
	/**
	 * Requests the bill state; the first map in the response holds isSuccess and, depending on it,
	 * size and mId, info or error. The result is written to fields and then a COMPLETED message is
	 * posted, so the handler reads values that are already set.
	 */
	private void get() {
		billServer.isBillServer(url, new HttpCallbackDataListener() {

			public void onFinish(List<Map<String, String>> response) {
				LogInfo.log("size:" + response.size());
				// 第一,请求数据成功(表示网络没有问题)
				if (response.get(0).get("isSuccess").equals("1")) {
					isSuccess = "1";

					// 记录订单ID
					int size = Integer.parseInt(response.get(0).get("size"));
					for (int j = 0; j < size; j++) {
						mId.add(StringUtil.getSubString(response.get(0).get(
								"mId"), j));
					}

					// A fresh Message is sent in each branch; the branches differ only in which
					// field they set before posting.
					Message msg = new Message();
					msg.what = COMPLETED;
					handler.sendMessage(msg);
				} else if (response.get(0).get("isSuccess").equals("0")) {
					// 第二,请求数据成功(没有记录)
					isSuccess = "0";
					info = response.get(0).get("info");
					LogInfo.log("info:" + info);
					Message msg = new Message();
					msg.what = COMPLETED;
					handler.sendMessage(msg);
				} else {
					// 第三,数据请求失败
					error = response.get(0).get("error");
					Message msg = new Message();
					msg.what = COMPLETED;
					handler.sendMessage(msg);
				}
			}
		}, context);

	}

	@Override
	public void onClick(View v) {
		// The "LoadApp" preference file under "isSignIn" holds "success" after login; the default
		// "fail" sends users with no stored value to LoginActivity.
		String FileName = "LoadApp";
		String key = "isSignIn";
		Intent intent = null;
		Intent intent2 = null;
		switch (v.getId()) {
		case R.id.layout_navigate:
			LogInfo.log("wo");
			// naviInitSuccess is only set by the SDK's initSuccess callback, so a tap before that,
			// or after a failed init, does nothing.
			if (naviInitSuccess) {
				routeplanToNavi();

			}
			break;
		case R.id.order:
			DialogPrompt.dissmiss(context);
			// 判断用户是否登陆
			if (SharedUtil.getData(context, FileName, key, "fail").equals(
					"success")) {
				intent2 = new Intent(context, StoreCheckActivity.class);
				startActivity(intent2);
			} else {
				intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layout_bill:
			if (SharedUtil.getData(context, FileName, key, "fail").equals(
					"success")) {
				intent2 = new Intent(context, MyBillActivity.class);
				startActivity(intent2);
				break;
			} else {
				intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
				break;
			}

		case R.id.layout_list:
			if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
				mDrawerLayout.closeDrawer(Gravity.START);
			} else {
				mDrawerLayout.openDrawer(Gravity.START);
			}
			break;
		case R.id.choose_city:
			Intent intent4 = new Intent(context,ListActivity.class);
			// The picker's answer returns through onActivityResult with request code CITY_OK.
			startActivityForResult(intent4, CITY_OK);
			
			break;
		case R.id.layout_user:
			// Opens the user menu screen and closes the drawer if it is visible, so the drawer is
			// not still open when the user comes back.
			Intent intent3 = new Intent(context,dropPopupWindow.class);
			startActivity(intent3);
			if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
				mDrawerLayout.closeDrawer(Gravity.START);
			} 
			break;
		case R.id.layout_back:
			// Same restore steps as the back key in onKeyDown(): show the tab area and head1, and
			// mark isMain.
			id_framelayout1.setVisibility(View.GONE);
			id_framelayout2.setVisibility(View.VISIBLE);
			head2.setVisibility(View.GONE);
			head1.setVisibility(View.VISIBLE);
			isMain = true;
			break;
		}
	}

	String mSdcardPath = null;
	public static String APP_FOLDER_NAME = "Ba";
	/**
	 * Returns true when external storage is mounted and the "Ba" folder either already exists or
	 * mkdir() did not throw; ret becomes true whatever mkdir() returns. When storage is not
	 * mounted, mSdcardPath stays null and the method returns false.
	 */
	private boolean initDir() {
		boolean ret = false;
		if (android.os.Environment.getExternalStorageState()
				.equalsIgnoreCase(android.os.Environment.MEDIA_MOUNTED)) {
			mSdcardPath = Environment.getExternalStorageDirectory().toString();
		} else {

			mSdcardPath = null;
		}

		if (mSdcardPath != null) {
			File f = new File(mSdcardPath, APP_FOLDER_NAME);

			if (!f.exists()) {
				try {

					f.mkdir();
				} catch (Exception e) {
					e.printStackTrace();
					return ret;
				}
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * Starts the Baidu navigation SDK with the storage path and folder from initDir(); no external
	 * TTS player or handler is passed. authinfo records the key check result, and initSuccess() is
	 * the only place that enables the navigate button.
	 */
	private void initNaviPath() {

		BNOuterTTSPlayerCallback ttsCallback = null;
		Handler ttsHandler = null;
		BaiduNaviManager.getInstance().init(this, mSdcardPath, APP_FOLDER_NAME,
				new BaiduNaviManager.NaviInitListener() {
					@Override
					public void onAuthResult(int status, String msg) {
						// A status of 0 counts as a passed key check; any other status stores the
						// failure text with the SDK's message.
						if (0 == status) {
							authinfo = "key校验成功!";
						} else {
							authinfo = "key校验失败!" + msg;
						}

					}

					@Override
					public void initSuccess() {
						naviInitSuccess = true;

					}

					@Override
					public void initStart() {

					}

					@Override
					public void initFailed() {

					}

				}, ttsCallback, ttsHandler, new BaiduNaviManager.TTSPlayStateListener() {

					@Override
					public void playEnd() {
				
					}

					@Override
					public void playStart() {
				
					}
				});
	}

	/**
	 * Builds a two-node route from the shared StartNode and EndNode values, with coordinates given
	 * as GCJ02 longitude and latitude, and asks the SDK to plan it; the result arrives in
	 * DemoRoutePlanListener.
	 */
	private void routeplanToNavi() {
		BNRoutePlanNode sNode = null;// 开始点
		BNRoutePlanNode eNode = null;// 终点
		sNode = new BNRoutePlanNode(start.getLng(), start.getLat(),
				start.getAddressName(), null, BNRoutePlanNode.CoordinateType.GCJ02);// 开始位置
		eNode = new BNRoutePlanNode(end.getLng(), end.getLat(),
				end.getAddressName(), null, BNRoutePlanNode.CoordinateType.GCJ02);// 结束位置

		if (sNode != null && eNode != null) {
			ArrayList<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
			list.add(sNode);
			list.add(eNode);
			BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true,
					new DemoRoutePlanListener(list));
		}
	}

	/**
	 * Keeps the node list so that when planning succeeds it can pass the same list to
	 * DaoHangActivity under the "Plan" extra.
	 */
	public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {
		private ArrayList<BNRoutePlanNode> mList;

		public DemoRoutePlanListener(ArrayList<BNRoutePlanNode> list) {
			mList = list;
		}

		@Override
		public void onJumpToNavigator() {
			LogInfo.log("执行");
			Intent intent = new Intent();
			intent.setClass(context, DaoHangActivity.class);
			intent.putExtra("Plan", mList);
			startActivity(intent);
			LogInfo.log("跳转");
		}

		@Override
		public void onRoutePlanFailed() {
			// A latitude of exactly 0.0 is read as no destination having been chosen, so the user
			// sees a different message than for a failed plan.
			if (end.getLat() == 0.0) {
				Toast.makeText(MainActivity.this, "未选中终点", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(MainActivity.this, "路径规划失败",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Shared singletons; other screens are expected to set the route endpoints on them before the
	 * navigate button is tapped.
	 */
	StartNode start = StartNode.getInstance();
	EndNode end = EndNode.getInstance();
	private ShopFragment shopFragment = new ShopFragment();
	private ElectricityFragment electricityFragment = new ElectricityFragment();
	private SaleServiceFragment saleServiceFragment = new SaleServiceFragment();
	private String[] allCity = null;
	/**
	 * Used both as the request code sent to the city picker and as the result code that must come
	 * back.
	 */
	int CITY_OK = 1;

	/**
	 * Stores the name, then scans every entry of the "date" array and keeps the last one that
	 * contains the name as queryCity. If no entry matches, queryCity keeps its earlier value; with
	 * entries "Xa" and "aXb" and name "X", queryCity ends as "aXb".
	 */
	private void getCity(String name) {

		mCityName = name;
		for (int i = 0; i < allCity.length; i++) {

			StringBuffer sf = new StringBuffer();
			sf.append(allCity[i]);

			if (sf.toString().contains(name)) {
				queryCity = sf.toString();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must equal CITY_OK (1); the picker returns "cityName" for display and "city"
		// for queries, and the Flag singleton is set so other code can notice that the city
		// changed.
		if (requestCode == CITY_OK && resultCode == CITY_OK) {
			Bundle bundle = data.getExtras();
			mCityName = bundle.getString("cityName");

			cityName.setText(mCityName);
			queryCity = bundle.getString("city");
			Flag.getInstance().setFlag(true);
		}
	}

	private long exitTime = 0;
	private boolean isDirection_left = false;

	/**
	 * On the tab view, Back goes to exit() and returns false, leaving the event unconsumed. On a
	 * drawer page, Back restores the tab view and consumes the event, so Back first closes the
	 * page and only then counts toward exiting.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isMain) {
				exit();
			} else {
				id_framelayout1.setVisibility(View.GONE);
				id_framelayout2.setVisibility(View.VISIBLE);
				head2.setVisibility(View.GONE);
				head1.setVisibility(View.VISIBLE);
				isMain = true;
				ret = true;
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}



	String authinfo = null;
	private static boolean naviInitSuccess = false;

	private void initSdcardPath() {
		if (initDir()) {
			initNaviPath();
		}
	}



	/**
	 * 退出程序
	 */
	public void exit() {

		// Exiting needs two presses within 2000 ms. Example: a press at 10000 shows the toast and
		// stores 10000; a press at 11500 is 1500 ms later, which is not over 2000, so the app
		// finishes. Because exitTime starts at 0, the first press always shows the toast.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
					.show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			LogInfo.log("退出");
			// Ends the whole process, not only this activity.
			System.exit(0);
		}
	}

	@Override
	public void onDestroy() {
		finish();
		super.onDestroy();

	}
	
	/**
	 * Each time the screen resumes, the bill state is refreshed and queryCity is recomputed from
	 * the city name currently shown.
	 */
	@Override
	protected void onResume() {
		get();
		super.onResume();
		getCity(cityName.getText().toString());
		super.onResume();
	}
}
