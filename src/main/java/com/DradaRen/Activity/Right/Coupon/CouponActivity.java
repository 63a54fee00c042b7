/*
 * Shows the user's coupons in a pull-to-refresh list. loadData calls get, which asks CouponService
 * for the data and unpacks each field with StringUtil.getSubString into seven parallel lists. It
 * then signals the main-thread Handler, which builds a CouponAdapter from copies of those lists.
 * The first successful load enables pulling only when the page value is neither "N" nor "1". Each
 * pull runs an AsyncTask that waits two seconds, empties the lists, swaps in a new Handler and
 * calls get again, so the next reply refreshes the adapter. The lists, handler, mItemCount and
 * isone are shared by the service callback, the tasks and the handlers.
 */
package com.DradaRen.Activity.Right.Coupon;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DradaRen.Adapter.CouponAdapter;
import com.DradaRen.Interfaces.HttpCallbackDataListener;
import com.DradaRen.R;
import com.DradaRen.Service.CouponService;
import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Utils.BaseActivity;
import com.DradaRen.Utils.LogInfo;
import com.DradaRen.Utils.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_listview_paging)
public class CouponActivity extends BaseActivity {

	@ViewInject(R.id.head1)
	private RelativeLayout head1;
	@ViewInject(R.id.head2)
	private RelativeLayout head2;
	@ViewInject(R.id.layout_back)
	private FrameLayout layout_back;
	@ViewInject(R.id.layout_title)
	private TextView layout_title;
	
	private Context context;
	private CouponService couponService;
	
	/**
	 * Stays 0 until the first reply reaches the success or "0" branch of the original handler, so
	 * the refresh setup or failure toast there happens at most once.
	 */
	private int isone=0;
	private String url;
	
	@ViewInject(R.id.listview)
	private PullToRefreshListView listView;
	/**
	 * Seven parallel lists where index i in each describes the same coupon; get fills them and
	 * both refresh tasks empty them.
	 */
	private List<String> mId;
	private List<String> mSn;
	private List<String> mName;
	private List<String> mValue;
	private List<String> mStart_time;
	private List<String> mEnd_time;
	private List<String> mStatus;
	/**
	 * The reply's "page" value; "N" or "1" leaves pull-to-refresh disabled after the first load.
	 */
	private String mPage;
	/**
	 * error is set when a row's isSuccess is neither "1" nor "0"; isSuccess and info carry the
	 * other two outcomes to the handler.
	 */
	private String error,isSuccess,info;
	private CouponAdapter couponAdapter;
	/**
	 * How many coupons a refresh shows: 8 after a pull-down, 8 more per pull-up, never above the
	 * number loaded.
	 */
	private int mItemCount=8;
	private static final int COMPLETED = 0;
	@Override
	protected void initViews(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
		x.view().inject(this);
		context=getBaseContext();
	}

	@Override
	protected void initVariables() {
		// BOTH lets the list be pulled from the top and from the bottom.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		mId = new ArrayList<String>();
		mSn = new ArrayList<String>();
		mValue=new ArrayList<String>();
		mStart_time=new ArrayList<String>();
		mEnd_time=new ArrayList<String>();
		mName=new ArrayList<String>();
		mStatus=new ArrayList<String>();
		// The coupon title string is shown with its spaces removed.
		String title=StringUtil.removeSpace(getResources().getString(R.string.coupon));
		head2.setVisibility(View.VISIBLE);
		head1.setVisibility(View.GONE);
		layout_title.setText(title);
	}

	@Override
	protected void loadData() {
		url= UrlPath.UrlCoupon;
		couponService=new CouponService();
		get();	
	}
	@Event({R.id.layout_back})
	private void onButtonClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		default:
			break;
		}
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMPLETED:
				// 如需在UI更新,则写到这
				if(error!=null)
				{	
					// Clearing error lets the next reply be judged on isSuccess; nothing is shown
					// to the user for an error row.
					error=null;
				}
				else if (isSuccess.equals("1")) {
					LogInfo.log("mid"+mId.toString());
					// The adapter gets copies, so the clear() calls in the refresh tasks do not
					// empty the lists it holds.
					couponAdapter = new CouponAdapter(context,new ArrayList<String>(mId),new ArrayList<String>(mSn),new ArrayList<String>(mName),
							new ArrayList<String>(mValue),new ArrayList<String>(mStart_time),new ArrayList<String>(mEnd_time),new ArrayList<String>(mStatus));
					listView.setAdapter(couponAdapter);
					if (isone == 0) {
						// With a page value of "N" or "1", pulling stays off and no refresh
						// listener is set.
						if(mPage.equals("N")||mPage.equals("1"))
						{
							listView.setPullToRefreshEnabled(false);
							
						}else 
						{
							listView.setPullToRefreshEnabled(true);
							listView.setMode(PullToRefreshBase.Mode.BOTH);

							// Starts the running count ahead: 8 becomes 16 here, and the first
							// pull-up makes it 24, capped at the number of coupons loaded.
							mItemCount = mItemCount + 8;
							listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

								@Override
								public void onPullDownToRefresh(
										PullToRefreshBase<ListView> refreshView) {
									Log.e("TAG", "onPullDownToRefresh");
									// A pull-down runs GetDataDrop and a pull-up runs GetDataPull;
									// each ends by calling get again.
									new	GetDataDrop().execute();
									
								}

								@Override
								public void onPullUpToRefresh(
										PullToRefreshBase<ListView> refreshView) {
									Log.e("TAG", "onPullUpToRefresh");
									new	GetDataPull().execute();
								}
							});

						}
						// Marks the first-load setup as done.
						isone = isone + 1;
					}
				}
				else if(isSuccess.equals("0")){
					if (isone == 0) {
						// On a "0" reply the first time, pulling is disabled and the server's info
						// text is shown.
						listView.setPullToRefreshEnabled(false);
						Toast.makeText(context,info,Toast.LENGTH_LONG).show();
						LogInfo.log("1");
						isone = isone + 1;
					}
				}break;
			default:
				break;
			}

		}
	};

	/**
	 * Each reply row is a map holding an isSuccess flag, and on success it also holds a size, a
	 * page and packed fields from which getSubString pulls entry j.
	 */
	private void get() {
		couponService.isCouService(url, new HttpCallbackDataListener() {

			@Override
			public void onFinish(List<Map<String, String>> data) {

				for (int i = 0; i < data.size(); i++) {
					LogInfo.log("size:" + data.size());
					if (data.get(i).get("isSuccess").equals("1")) {
						isSuccess="1";
						// size is how many coupons to unpack; for example, a size of 3 adds
						// entries 0, 1 and 2 to every list.
						int size=Integer.parseInt(data.get(i).get("size"));
						mPage=data.get(i).get("page");
						for (int j = 0; j < (size); j++) {
							mId.add(StringUtil.getSubString(data.get(i).get("mId"), j));
							mSn.add(StringUtil.getSubString(data.get(i).get("mSn"),j));
							mName.add(StringUtil.getSubString(data.get(i).get("mName"),j));
							mValue.add(StringUtil.getSubString(data.get(i).get("mValue"),j));
							mStart_time.add(StringUtil.getSubString(data.get(i).get("mStart_time"),j));
							mEnd_time.add(StringUtil.getSubString(data.get(i).get("mEnd_time"),j));		
							// Status codes 0 to 3 become the labels not issued, issued, used and
							// disabled; any other code adds no entry to mStatus.
							if(StringUtil.getSubString(data.get(i).get("mStatus"), j).equals("0"))
								mStatus.add("未发放");
							else if(StringUtil.getSubString(data.get(i).get("mStatus"), j).equals("1"))
								mStatus.add("已发放");
							else if(StringUtil.getSubString(data.get(i).get("mStatus"), j).equals("2"))
								mStatus.add("已使用");
							else if(StringUtil.getSubString(data.get(i).get("mStatus"), j).equals("3"))
								mStatus.add("禁用 ");
						}
						LogInfo.log("mid"+mId.toString());
						Message msg = new Message();
						msg.what = COMPLETED;

						handler.sendMessage(msg);
						// Stops at the first success row, so a reply yields one success message at
						// most.
						break;
					}
					else if (data.get(0).get("isSuccess").equals("0")) {
						isSuccess="0";
						info = data.get(0).get("info");
						LogInfo.log("info:" + info);
						Message msg = new Message();
						msg.what = COMPLETED;
						handler.sendMessage(msg);
					}
					else {
						// Rows that are neither success nor "0" record their error text and still
						// send a message.
						error=data.get(i).get("error");
						Message msg = new Message();
						msg.what = COMPLETED;
						handler.sendMessage(msg);
					}
				}
			}
		}, context);
	}

	/**
	 * Pull-down refresh: doInBackground waits two seconds and empties the lists off the main
	 * thread, and onPostExecute, on the main thread, replaces the handler and reloads.
	 */
	private class GetDataDrop extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			mId.clear();
			mSn.clear();
			mName.clear();
			mValue.clear();
			mStart_time.clear();
			mEnd_time.clear();
			mStatus.clear();
			return null;
		}

		protected void onPostExecute(String result) {
			handler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case COMPLETED:
						// 如需在UI更新,则写到这
						mItemCount =8;
						if(mItemCount>mId.size())
						{
							mItemCount=mId.size();
						}
						
						List<String> mId1 = new ArrayList<String>();
						List<String> mSn1 = new ArrayList<String>();
						List<String> mName1=new ArrayList<String>();
						List<String> mValue1=new ArrayList<String>();
						List<String> mStart_time1=new ArrayList<String>();
						List<String> mEnd_time1=new ArrayList<String>();
						List<String> mStatus1=new ArrayList<String>();

						// Copies the first mItemCount entries; the statuses from get are already
						// labels, so they reach the final else and are copied unchanged.
						for (int i = 0; i < mItemCount; i++) {		
							mId1.add(mId.get(i));
							mSn1.add(mSn.get(i));
							mName1.add(mName.get(i));
							mValue1.add(mValue.get(i));
							mStart_time1.add(mStart_time.get(i));
							mEnd_time1.add(mEnd_time.get(i));
							if(mStatus.get(i).equals("0"))
								mStatus1.add("未发放");
							else if(mStatus.get(i).equals("1"))
								mStatus1.add("已发放");
							else if(mStatus.get(i).equals("2"))
								mStatus1.add("已使用");
							else if(mStatus.get(i).equals("3"))
								mStatus1.add("禁用 ");
							else mStatus1.add(mStatus.get(i));
						}
						// refreshData swaps in the new lists, notifyDataSetChanged redraws, and
						// onRefreshComplete ends the pull animation.
						couponAdapter.refreshData(mId1,mSn1,mName1,mValue1,mStart_time1,mEnd_time1,mStatus1);
						couponAdapter.notifyDataSetChanged();
						listView.onRefreshComplete();
						break;
					default:
						break;
					}
				}
			};
			// get runs after the handler swap, so the reply's message goes to the new handler and
			// not the first-load one.
			CouponActivity.this.get();
		}
	}

	/**
	 * Pull-up refresh works like GetDataDrop but shows 8 more coupons each time.
	 */
	private class GetDataPull extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			mId.clear();
			mSn.clear();
			mName.clear();
			mValue.clear();
			mStart_time.clear();
			mEnd_time.clear();
			mStatus.clear();
			
			return null;
		}

		protected void onPostExecute(String result) {
			handler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case COMPLETED:
						// 如需在UI更新,则写到这
						int size=mId.size();
						// For example, 16 becomes 24, and with 20 coupons loaded the cap makes it
						// 20.
						mItemCount = mItemCount + 8;
						if(mItemCount>size)
						{
							mItemCount=size;
						}
						
						List<String> mId1 = new ArrayList<String>();
						List<String> mSn1 = new ArrayList<String>();
						List<String> mName1=new ArrayList<String>();
						List<String> mValue1=new ArrayList<String>();
						List<String> mStart_time1=new ArrayList<String>();
						List<String> mEnd_time1=new ArrayList<String>();
						List<String> mStatus1=new ArrayList<String>();
						for (int i = 0; i < mItemCount; i++) {
							mId1.add(mId.get(i));
							mSn1.add(mSn.get(i));
							mName1.add(mName.get(i));
							mValue1.add(mValue.get(i));
							mStart_time1.add(mStart_time.get(i));
							mEnd_time1.add(mEnd_time.get(i));
							if(mStatus.get(i).equals("0"))
								mStatus1.add("未发放");
							else if(mStatus.get(i).equals("1"))
								mStatus1.add("已发放");
							else if(mStatus.get(i).equals("2"))
								mStatus1.add("已使用");
							else if(mStatus.get(i).equals("3"))
								mStatus1.add("禁用 ");
							else mStatus1.add(mStatus.get(i));
						}
						couponAdapter.refreshData(mId1,mSn1,mName1,mValue1,mStart_time1,mEnd_time1,mStatus1);
						couponAdapter.notifyDataSetChanged();
						listView.onRefreshComplete();
						break;
					default:
						break;
					}
				}
			};
			CouponActivity.this.get();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause means the list is loaded again from scratch whenever this screen is
		// reopened.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
}
