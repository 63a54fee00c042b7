/*
 * Lists stores for one city and lets the user open a store's details. On start the query city from
 * MainActivity.getQueryCity() becomes a request URL, and StoreCheckService fetches it; the
 * callback splits the first result map into nine parallel lists and posts COMPLETED to whichever
 * Handler the handler field holds at that moment. The main handler builds the adapter, wires item
 * clicks to StoreInfoActivity and, on the first handled load only, decides whether pull-to-refresh
 * stays on. Pull-to-refresh tasks swap in their own handlers. Choosing a city through
 * CityChooseActivity restores listHandler, clears the lists and fetches again.
 */
package com.DradaRen.Activity.StoreCheck;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DradaRen.Activity.MainActivity;
import com.DradaRen.Adapter.StoreCheckAdapter;
import com.DradaRen.Interfaces.HttpCallbackDataListener;
import com.DradaRen.R;
import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Service.StoreCheckService;
import com.DradaRen.Ui.Cascade.Activity.CityChooseActivity;
import com.DradaRen.Ui.CustonDialog.LoadDialog;
import com.DradaRen.Utils.BaseActivity;
import com.DradaRen.Utils.LogInfo;
import com.DradaRen.Utils.NetworkMonitor;
import com.DradaRen.Utils.SharedUtil;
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

@ContentView(R.layout.activity_store_check)
public class StoreCheckActivity extends BaseActivity {
    @ViewInject(R.id.layout_back)//回退按钮
    private FrameLayout layout_back;
    @ViewInject(R.id.layout_title)//标题
    private TextView layout_title;
    @ViewInject(R.id.head1)//确定在设置城市还是在显示城市
    private RelativeLayout head1;
    /**
     * Made visible by initVariables while head1 is hidden.
     */
    @ViewInject(R.id.head2)
    private RelativeLayout head2;
    @ViewInject(R.id.city)//点击选择城市
    private LinearLayout cityChoose;
    @ViewInject(R.id.city1)//省级
    private TextView city1;
    @ViewInject(R.id.city2)//市级
    private TextView city2;
    @ViewInject(R.id.city3)//县级
    private TextView city3;
    @ViewInject(R.id.city_def)//未选择城市时显示
    private LinearLayout cityChoose1;
    @ViewInject(R.id.city_def_content)//未选择城市时显示
    private TextView cityDef;
    @ViewInject(R.id.listview)//列表
    private PullToRefreshListView listView;
    /**
     * The activity itself, set in initViews so the anonymous listeners, handlers and tasks can
     * build intents, toasts and the adapter.
     */
    private Context context;
    /**
     * create() is called before each fetch, and dismiss() once a result is handled or when there
     * is no network.
     */
    private LoadDialog.Builder loading;

    private StoreCheckAdapter storeCheckAdapter;

    /**
     * Built from cityACode by UrlPath.UrlStoreCheck and reused by every get(), refreshes included.
     */
    private String url;
    /**
     * isSuccess, info and error are written by get()'s callback and read later by handler; error
     * is reset to null after it is shown so the next response is not taken as a failure.
     */
    private String isSuccess;
    private String info;
    private String error;
    /**
     * Holds a "name|code" value, the form built in onActivityResult, and is passed on to
     * StoreInfoActivity.
     */
    private String cityACode;

    private StoreCheckService storeCheckService;
    NetworkMonitor networkMonitor;

    /**
     * Parallel lists: index j in all nine describes one store. The refresh tasks replace them with
     * new instances, so readers must go through the fields rather than keep references.
     */
    private List<String> mId;
    private List<String> mTitle;
    private List<String> mTel;
    private List<String> mAddress;
    private List<String> mHeadquarters;
    private List<String> mScore;
    private List<String> mImage;
    private List<String> mLng;
    private List<String> mLat;

    /**
     * Page value from the last successful response; "N" or "1" keeps pull-to-refresh off on the
     * first load.
     */
    private String mPage;

    /**
     * Names returned by the city chooser and sent back to it as extras on the next visit.
     */
    private String mCity1, mCity2, mCity3;
    private String mCity2Code;
    private String cityCode;
    /**
     * Used both as the request code and as the result code onActivityResult expects.
     */
    private int AREA_OK = 17;//定义一个处理结果的标志

    /**
     * Zero until the first "1" or "0" response reaches handler; after that the pull-to-refresh
     * setup is never repeated, even after a city change.
     */
    private int isone = 0;

    /**
     * The what value of every message get() sends; handlers act on no other value.
     */
    private static final int COMPLETED = 0;
    private List<String> list;
    private int mItemCount = 30;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Must run before the content view is set, otherwise Android throws, so it precedes the
        // injection below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Applies @ContentView and fills every @ViewInject field; those fields are null before
        // this line.
        x.view().inject(this);
        context = this;
        loading = new LoadDialog.Builder(context);
    }

    /**
     * xUtils binds clicks on these three view ids to this method.
     */
    @Event(value = {R.id.layout_back, R.id.city, R.id.city_def})
    private void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back://返回
                this.finish();
                break;
            case R.id.city://点击城市
                // Passes the current names so the chooser can start from them; the answer comes
                // back in onActivityResult.
                Intent intent2 = new Intent(context, CityChooseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("city1", mCity1);
                bundle.putString("city2", mCity2);
                bundle.putString("city3", mCity3);
                intent2.putExtras(bundle);
                startActivityForResult(intent2, AREA_OK);
                break;
            case R.id.city_def://点击城市
                // The default view is shown while no city has been chosen, so there is nothing to
                // pass.
                Intent intent3 = new Intent(context, CityChooseActivity.class);
                startActivityForResult(intent3, AREA_OK);
                break;
        }
    }

    @Override
    protected void initVariables() {
        networkMonitor = new NetworkMonitor();
        // Relies on loading having been built in initViews.
        loading.create();
        storeCheckService = new StoreCheckService();

        // BOTH allows pulling down and up; handler may later switch pull-to-refresh off
        // altogether.
        listView.setMode(PullToRefreshBase.Mode.BOTH);


        mId = new ArrayList<>();
        mTitle = new ArrayList<>();
        mTel = new ArrayList<>();
        mAddress = new ArrayList<>();
        mHeadquarters = new ArrayList<>();
        mScore = new ArrayList<>();
        mImage = new ArrayList<>();


        mLng = new ArrayList<>();
        mLat = new ArrayList<>();

        cityACode = MainActivity.getQueryCity();
        // The derived name is shown in the default city view at the end of this method.
        String cityName = StringUtil.getString(cityACode, "|");

        url = UrlPath.UrlStoreCheck(cityACode);

        // Stores the query city under the "LoadApp" / "cityChoose" preference.
        SharedUtil.saveData(context, "LoadApp", "cityChoose", cityACode);
        // With no network nothing is requested, so the dialog is dismissed here instead of by
        // handler.
        if (NetworkMonitor.isMonitor(context)) {
            get();
        } else {
            loading.dismiss();
        }
        cityDef.setText(cityName);
        String title = getResources().getString(R.string.store_check);
        head2.setVisibility(View.VISIBLE);
        head1.setVisibility(View.GONE);
        layout_title.setText(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must equal 17; a cancelled or other result changes nothing.
        if (requestCode == AREA_OK && resultCode == AREA_OK) {
            // Assumes the chooser returned extras along with the result code.
            Bundle bundle = data.getExtras();
            mCity1 = bundle.getString("city1");
            mCity2 = bundle.getString("city2");
            mCity3 = bundle.getString("city3");
            mCity2Code = bundle.getString("city2Code");
            cityCode = bundle.getString("cityCode");

            cityChoose.setVisibility(View.VISIBLE);
            cityChoose1.setVisibility(View.GONE);
            loading.create();
            // The saved preference holds the city-level name and code, while the query below uses
            // the county name and cityCode; for example county "A" with code "9" gives cityACode
            // "A|9".
            SharedUtil.saveData(context, "LoadApp", "cityChoose", mCity2 + "|" + mCity2Code);

            city1.setText(mCity1);
            city2.setText(mCity2);
            city3.setText(mCity3);
            cityACode = mCity3 + "|" + cityCode;

            url = UrlPath.UrlStoreCheck(cityACode);
            // A previous pull may have left a refresh handler in place; restoring listHandler
            // makes the new response rebuild the adapter and pass through the error and "0"
            // checks.
            handler = listHandler;
            // Cleared before fetching because get() only appends.
            mId.clear();
            mTitle.clear();
            mTel.clear();
            mAddress.clear();
            mHeadquarters.clear();
            mScore.clear();
            mImage.clear();
            mLng.clear();
            mLat.clear();
            if (NetworkMonitor.isMonitor(context)) {
                get();
            } else {
                loading.dismiss();
            }

        }
    }

    @Override
    protected void loadData() {
        // Only logs the current URL; fetching is started from initVariables and onActivityResult.
        LogInfo.log("url:" + url);
    }

    private void get() {
        storeCheckService.isStoreService(url, new HttpCallbackDataListener() {
            @Override
            public void onFinish(List<Map<String, String>> data) {

                LogInfo.log("size:" + data.size());
                // Only the first map is read. Its "isSuccess" value picks the path: "1" loads
                // stores, "0" carries a message in "info", and anything else carries "error".
                if (data.get(0).get("isSuccess").equals("1")) {
                    isSuccess = "1";
                    // Each field packs size entries and getSubString(value, j) takes entry j; with
                    // size 3, entries 0, 1 and 2 are appended to each of the nine lists.
                    int size = Integer.parseInt(data.get(0).get("size"));
                    mPage = data.get(0).get("page");
                    for (int j = 0; j < size; j++) {
                        mId.add(StringUtil.getSubString(data.get(0).get("mId"), j));
                        mTitle.add(StringUtil.getSubString(data.get(0).get("mTitle"), j));
                        mTel.add(StringUtil.getSubString(data.get(0).get("mTel"), j));
                        mAddress.add(StringUtil.getSubString(data.get(0).get("mAddress"), j));
                        mHeadquarters.add(StringUtil.getSubString(data.get(0).get("mHeadquarters"), j));
                        mScore.add(StringUtil.getSubString(data.get(0).get("mScore"), j));
                        mImage.add(StringUtil.getSubString(data.get(0).get("mImage"), j));
                        mLng.add(StringUtil.getSubString(data.get(0).get("mLng"), j));
                        mLat.add(StringUtil.getSubString(data.get(0).get("mLat"), j));

                    }
                    Message msg = new Message();
                    msg.what = COMPLETED;
                    // The handler field is read when the message is sent, so a refresh task's
                    // replacement handler receives it if one is installed.
                    handler.sendMessage(msg);

                } else {
                    if (data.get(0).get("isSuccess").equals("0")) {
                        isSuccess = "0";
                        info = data.get(0).get("info");
                        LogInfo.log("info:" + info);
                        Message msg = new Message();
                        msg.what = COMPLETED;
                        handler.sendMessage(msg);
                    } else {
                        // Every path posts COMPLETED, so the loading dialog is dismissed by the
                        // main handler whatever the outcome.
                        error = data.get(0).get("error");
                        Message msg = new Message();
                        msg.what = COMPLETED;
                        handler.sendMessage(msg);
                    }
                }
            }
        }, context);
    }

    /**
     * Created with the looper of the thread that builds the activity, so handleMessage runs there
     * rather than on the callback's thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loading.dismiss();
            if (msg.what == COMPLETED) {
                // Errors are checked first, and isSuccess is not consulted for them.
                if (error != null) {
                    Toast.makeText(context, error, Toast.LENGTH_LONG).show();
                    error = null;
                } else {


                    if (isSuccess.equals("1")) {
                        LogInfo.log("mid" + mId.toString());

                        // The adapter gets six of the lists; headquarters, longitude and latitude
                        // are used only for item clicks or not at all.
                        storeCheckAdapter = new StoreCheckAdapter(context, mId, mTitle, mAddress, mTel, mImage, mScore);
                        listView.setAdapter(storeCheckAdapter);
                        // The listener reads the list fields at click time, so position indexes
                        // whatever lists are current then.
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(context, StoreInfoActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("id", mId.get(position));
                                bundle.putString("city", cityACode);
                                bundle.putString("title", mTitle.get(position));
                                bundle.putString("address", mAddress.get(position));
                                bundle.putString("phone", mTel.get(position));
                                bundle.putString("img", mImage.get(position));
                                bundle.putString("score", mScore.get(position));
                                // The coordinates are stored as strings; Double.valueOf throws
                                // NumberFormatException if one is not numeric.
                                bundle.putDouble("lng", Double.valueOf(mLng.get(position)));
                                bundle.putDouble("lat", Double.valueOf(mLat.get(position)));

                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                        if (isone == 0) {
                            // For example, a page value of "3" turns pull-to-refresh on with the
                            // listeners below, while "N" or "1" turns it off.
                            if (!mPage.equals("N") && !mPage.equals("1")) {
                                listView.setPullToRefreshEnabled(true);
                                mItemCount = 30;
                                listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                                    @Override
                                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                                        Log.e("TAG", "onPullDownToRefresh");

                                        // A pull down reloads through GetDataDrop.
                                        new GetDataDrop().execute();
                                    }

                                    @Override
                                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                                        Log.e("TAG", "onPullUpToRefresh");

                                        // A pull up reloads through GetDataPull.
                                        new GetDataPull().execute();
                                    }
                                });

                            } else {
                                listView.setPullToRefreshEnabled(false);

                            }
                            isone++;
                        }

                    } else if (isSuccess.equals("0")) {
                        // A "0" response shows an empty list with pull-to-refresh off and toasts
                        // the server's info text.
                        mId.clear();
                        mTitle.clear();
                        mTel.clear();
                        mAddress.clear();
                        mHeadquarters.clear();
                        mScore.clear();
                        mImage.clear();
                        mLng.clear();
                        mLat.clear();

                        storeCheckAdapter = new StoreCheckAdapter(context, mId, mTitle, mAddress, mTel, mImage, mScore);
                        listView.setAdapter(storeCheckAdapter);

                        listView.setPullToRefreshEnabled(false);
                        Toast.makeText(context, info, Toast.LENGTH_LONG).show();
                        LogInfo.log("1");
                        isone++;
                    }
                }

            }
        }
    };
    /**
     * Field initializers run in order, so this keeps the original handler above before any refresh
     * task replaces handler.
     */
    private final Handler listHandler = handler;//列表的handler，刷新时被替换，选择城市后重新使用


    /**
     * Refetches on pull down after a short pause and installs a handler that only refreshes the
     * existing adapter.
     */
    private class GetDataDrop extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            try {
                // Pauses the background thread for two seconds; an interruption just ends the
                // pause early.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }

            // Fresh lists for get() to append into; the adapter keeps the old ones until
            // refreshData hands it these.
            mId = new ArrayList<>();
            mTitle = new ArrayList<>();
            mTel = new ArrayList<>();
            mAddress = new ArrayList<>();
            mHeadquarters = new ArrayList<>();
            mScore = new ArrayList<>();
            mImage = new ArrayList<>();
            mLng = new ArrayList<>();
            mLat = new ArrayList<>();
            // Called from the background thread with the same url as before.
            StoreCheckActivity.this.get();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // Runs on the UI thread and stays installed until onActivityResult restores
            // listHandler. It does not dismiss loading or check isSuccess or error.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == COMPLETED) {
                        // With 12 stores the count becomes 12, with 50 it becomes 30.
                        mItemCount = Math.min(30, mId.size());

                        storeCheckAdapter.refreshData(mId, mTitle, mAddress, mTel, mImage, mScore);
                        storeCheckAdapter.notifyDataSetChanged();
                        // Ends the pull-to-refresh indicator once the adapter has the new data.
                        listView.onRefreshComplete();
                    }
                }
            };
        }
    }

    /**
     * Same refetch as GetDataDrop, but its handler grows the item count for a pull up.
     */
    private class GetDataPull extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }

            mId = new ArrayList<>();
            mTitle = new ArrayList<>();
            mTel = new ArrayList<>();
            mAddress = new ArrayList<>();
            mHeadquarters = new ArrayList<>();
            mScore = new ArrayList<>();
            mImage = new ArrayList<>();
            mLat = new ArrayList<>();
            mLng = new ArrayList<>();
            StoreCheckActivity.this.get();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == COMPLETED) {

                        int listSize = mId.size();

                        // Grows by 30 and is capped at the list size; from 30 with 45 stores it
                        // becomes 60, then 45.
                        mItemCount = mItemCount + 30;
                        if (mItemCount > listSize) {
                            mItemCount = listSize;
                        }

                        storeCheckAdapter.refreshData(mId, mTitle, mAddress, mTel, mImage, mScore);
                        storeCheckAdapter.notifyDataSetChanged();
                        listView.onRefreshComplete();
                    }
                }
            };
        }
    }

    @Override
    protected void onDestroy() {
        // Logs and calls finish() after the base class has handled destruction.
        super.onDestroy();
        LogInfo.log("finsh");
        finish();
    }
}
