/*
 * Robolectric tests that open each entry of MainActivity's left drawer menu and check the screen
 * or page it leads to. Each test calls menu(), which builds the activity, opens the drawer by
 * tapping layout_list, and steps the main looper until the drawer reports open. It then clicks the
 * requested row of id_lv. Most tests then wait for a list to fill, tap a row, and read the address
 * or text of the screen it starts using AppTest's follow, nextStarted, waitFor, tap and text
 * helpers. The controller field is set by each menu() call, and later steps pause, resume or
 * switch the city of that same activity through it.
 */
package com.DradaRen.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.DradaRen.Activity.Left.CarGuide.CarGuideActivity;
import com.DradaRen.Activity.Left.CommonProblem.CommonProblemActivity;
import com.DradaRen.Activity.Web.WebActivity;
import com.DradaRen.Adapter.CarGuideAdapter;
import com.DradaRen.Adapter.LatestActivityAdapter;
import com.DradaRen.Adapter.ModelsPicturesAdapter;
import com.DradaRen.Adapter.PressCenter.CompanyNewsAdapter;
import com.DradaRen.AppTest;
import com.DradaRen.R;
import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Utils.SharedUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class LeftMenuJobsTest extends AppTest {

    /** The main screen with its drawer opened through layout_list and the menu entry tapped. */
    private MainActivity menu(int position) {
        // The controller is kept so that later steps can switch the city or pause and resume this
        // same activity. Each call replaces the one before.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return open(controller.get(), position);
    }

    private ActivityController<MainActivity> controller;

    /**
     * The method works on an existing activity, so pressCenter can reopen the menu on the same
     * screen after a city change and keep the chosen city.
     */
    private MainActivity open(MainActivity main, int position) {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.id_drawerlayout2);
        tap(main, R.id.layout_list);
        // The drawer slides open in an animation. Each poll runs 16 ms of looper time and calls
        // computeScroll to advance the slide by one step, so isDrawerOpen eventually turns true.
        waitFor("drawer open", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.START);
        });
        ListView lv = (ListView) main.findViewById(R.id.id_lv);
        // performItemClick needs a row view, so one is built from the adapter. The position is
        // passed as both position and id.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        // Idling runs whatever work the click posted, so the entry's screen is in place before the
        // caller looks for its views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Waits for the list to fill, taps its row and returns the address the WebActivity it opens loads. */
    private String openArticle(MainActivity main, ListView list, int row) {
        // The list is filled by an asynchronous answer, so the test waits until it has an adapter
        // and is visible before tapping.
        waitFor("list", () -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        WebActivity web = follow(main, WebActivity.class);
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /**
     * Builds a fresh view for the row and reads the TextView with the given id. The view at that
     * id is cast to TextView.
     */
    private static String row(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** The HTML the screen's web view shows (loadDataWithBaseURL). */
    private static String html(CarGuideActivity car) {
        WebView page = (WebView) car.findViewById(R.id.webview);
        // Returns an empty string until the web view exists and has loaded data, so waitFor
        // conditions can call startsWith on the result without null checks.
        return page == null || shadowOf(page).getLastLoadDataWithBaseURL() == null ? ""
                : shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    /** Job 7: 关于我们 shows the company introduction in the main screen; back returns to the map. */
    @Test
    public void aboutUs() {
        MainActivity main = menu(0);
        assertEquals("关于我们", text(main, R.id.layout_title));
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_framelayout1).getVisibility());
        // The web view is looked up inside content1, so a web view elsewhere in the layout is not
        // found by mistake.
        WebView web = (WebView) main.findViewById(R.id.content1).findViewById(R.id.webview);
        assertEquals(UrlPath.UrlaboutUs, shadowOf(web).getLastLoadedUrl());
        // Back hides the content frame; the map frame and head1 must be visible again.
        tap(main, R.id.layout_back);
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_framelayout2).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.head1).getVisibility());
    }

    /** Job 8: 最新活动 lists 深圳市's activity banners; a banner opens its article. */
    @Test
    public void latestActivities() {
        MainActivity main = menu(1);
        ListView list = (ListView) main.findViewById(R.id.listview);
        // Row 0 of the activity list must open article 6. The count is checked afterwards, once
        // openArticle has waited for the list.
        assertEquals(UrlPath.url + "/article/6.html", openArticle(main, list, 0));
        assertEquals(2, list.getAdapter().getCount());
    }

    /** Job 9: 新闻中心 lists 深圳市's news; a news item opens its article; after a city change, that city's news. */
    @Test
    public void pressCenter() {
        MainActivity main = menu(2);
        ListView list = (ListView) main.findViewById(R.id.pressLV);
        // The news list's row 1 must open article 10.
        assertEquals(UrlPath.url + "/article/10.html", openArticle(main, list, 1));
        assertEquals(2, list.getAdapter().getCount());
        // The test returns to the map before changing the city, so the drawer can be opened again
        // on the same activity.
        tap(main, R.id.layout_back);
        switchCity(controller, "广州市");
        // open is reused on the same activity rather than going through menu(), because menu()
        // would build a new screen.
        ListView news = (ListView) open(main, 2).findViewById(R.id.pressLV);
        // The test polls until the news list holds the single Guangzhou item instead of 深圳市's two.
        waitFor("广州's news", () -> news.getAdapter().getCount() == 1);
        assertEquals(UrlPath.url + "/article/11.html", openArticle(main, news, 0));
    }

    /** Job 10: 车型指南 → a car: name, prices, image; tabs: configuration, parameters, pictures. */
    @Test
    public void carGuide() {
        MainActivity main = menu(3);
        ListView list = (ListView) main.findViewById(R.id.listview);
        waitFor("cars", () -> list.getAdapter() != null);
        assertEquals("北汽EU5", row(list, 1, R.id.list_car));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        CarGuideActivity car = follow(main, CarGuideActivity.class);
        // The car's details load after the screen starts, so the test waits for the name before
        // checking the prices.
        waitFor("car", () -> text(car, R.id.list_car).equals("北汽EU5"));
        assertEquals("2000.00￥", text(car, R.id.list_money1));
        assertEquals("4000.00￥", text(car, R.id.list_money2));
        ImageView img = (ImageView) car.findViewById(R.id.list_img);
        FragmentTabHost tabs = (FragmentTabHost) car.findViewById(android.R.id.tabhost);
        // Tab 0 shows the configuration HTML; tabs 1 and 2 are selected in turn below.
        waitFor("configuration", () -> html(car).startsWith("<p>城市通勤首选。</p>"));
        tabs.setCurrentTab(1);
        waitFor("parameters", () -> html(car).startsWith("<table><tr><td>电池</td><td>51kWh</td></tr></table>"));
        tabs.setCurrentTab(2);
        waitFor("pictures", () -> {
            // The pictures tab is found by its fragment tag "sub3". Its fragment and view may not
            // exist yet, so each poll checks both for null.
            Fragment tab = car.getSupportFragmentManager().findFragmentByTag("sub3");
            ListView pictures = tab == null || tab.getView() == null ? null : (ListView) tab.getView().findViewById(R.id.list_img);
            return pictures != null && pictures.getAdapter() != null && pictures.getAdapter().getCount() == 2;
        });
        // The header image is set once its download finishes, so the test waits until it turns
        // into a BitmapDrawable.
        waitFor("image", () -> img.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }

    /** Jobs 8-10: back on the main screen, a shown row tapped before the list's reload answers opens that row's page. */
    @Test
    public void rowTappedWhileTheListReloads() {
        // Three parallel arrays are indexed by i: the menu entry, the list id, and the row to tap.
        // For example, at i = 1 the test opens entry 2, uses pressLV, taps row 1, and expects
        // article 10.
        int[] entry = {1, 2, 3}, lists = {R.id.listview, R.id.pressLV, R.id.listview}, rows = {0, 1, 1};
        for (int i = 0; i < 3; i++) {
            MainActivity main = menu(entry[i]);
            ListView list = (ListView) main.findViewById(lists[i]);
            waitFor("list", () -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
            // These are the expected addresses per entry. The car guide row opens a car-guide URL
            // built from id "2" and the current query city rather than an article.
            String[] page = {UrlPath.url + "/article/6.html", UrlPath.url + "/article/10.html",
                    UrlPath.UrlCarGuide("2", MainActivity.getQueryCity())};
            // Pausing and resuming makes the screen reload its list. The tap below lands while
            // that reload is still pending.
            controller.pause().resume();
            // getChildAt uses the row views already laid out on screen, not freshly built ones, so
            // the tap hits what the user sees.
            list.performItemClick(list.getChildAt(rows[i]), rows[i], rows[i]);
            // The address is read from the "url" extra of the next intent the activity started.
            assertEquals(page[i], nextStarted(main).getExtras().getString("url"));
        }
    }

    /** Jobs 8-10: a row view scrolled on to another row while its picture downloads shows that row's picture. */
    @Test
    public void reusedRowShowsItsOwnPicture() {
        // The news list only serves as a parent for getView. Each adapter below is built directly
        // on a two-picture list.
        ListView parent = (ListView) menu(2).findViewById(R.id.pressLV);
        for (int k = 0; k < 4; k++) {
            List<String> pictures = Arrays.asList("/uploads/row" + k + "a.png", "/uploads/row" + k + "b.png");
            // k picks the adapter: 0 company news, 1 latest activities, 2 model pictures, and 3
            // car guide, which gets the same list for all five of its arguments.
            BaseAdapter adapter = k == 0 ? new CompanyNewsAdapter(context, pictures) : k == 1 ? new LatestActivityAdapter(context, pictures)
                    : k == 2 ? new ModelsPicturesAdapter(context, pictures) : new CarGuideAdapter(context, pictures, pictures, pictures, pictures, pictures);
            // Model-picture rows keep their image under R.id.img; the other three use
            // R.id.list_img.
            int img = k == 2 ? R.id.img : R.id.list_img;
            ImageView second = (ImageView) adapter.getView(1, null, parent).findViewById(img);
            // The second row's picture must have reached the device first, so a later view of that
            // row can show it without waiting.
            waitFor("second row's picture on the device", () -> picture(second).endsWith("b.png"));
            // the row view that starts the first picture's download is scrolled on to the second row;
            // the stand-in's pictures are alike, so a new view of the second row shows what it must show (same source)
            View row = adapter.getView(0, null, parent);
            // Passing the first row's view as convertView reuses it for position 1 while its own
            // picture may still be downloading.
            adapter.getView(1, row, parent);
            ImageView fresh = (ImageView) adapter.getView(1, null, parent).findViewById(img);
            // This is where the first row's picture is saved, under DCIM/DradaRen in external
            // storage.
            File first = new File(Environment.getExternalStorageDirectory(), "DCIM/DradaRen/row" + k + "a.png");
            long end = System.currentTimeMillis() + 1000;
            // The test waits for the file, for the fresh view's picture, and for at least one more
            // second. That way a late callback from the first download has time to land on the
            // reused view.
            waitFor("first row's download", () -> first.exists() && !picture(fresh).isEmpty() && System.currentTimeMillis() > end);
            // The reused view must show the same source as a fresh view of row 1, not the first
            // row's picture.
            assertEquals(picture(fresh), picture((ImageView) row.findViewById(img)));
        }
    }

    /**
     * Reads the path the bitmap was decoded from through its shadow. It returns an empty string
     * when the drawable is not a BitmapDrawable, and "null" when the path is unknown.
     */
    private static String picture(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable
                ? String.valueOf(shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromPath()) : "";
    }

    /** Job 11: 常见问题 → a question: CommonProblemActivity shows its answer. */
    @Test
    public void commonProblems() {
        MainActivity main = menu(4);
        ListView list = (ListView) main.findViewById(R.id.listview);
        waitFor("questions", () -> list.getAdapter() != null);
        // Row 2 of the question list must hold this question before it is tapped.
        assertEquals("可以提前还车吗？", row(list, 2, R.id.problem_content));
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        CommonProblemActivity answer = follow(main, CommonProblemActivity.class);
        assertEquals("可以，剩余租金按天退还。", text(answer, R.id.answers));
    }

    /** Job 12: 帮助中心: each tab lists its article titles; a title opens its article. */
    @Test
    public void helpCenter() {
        MainActivity main = menu(5);
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        // These are the expected first-row titles and article ids, one per help-center tab.
        String[] first = {"如何挑选适合自己的电动车", "交车验车须知", "以租代购方案说明", "账单结算周期"};
        String[] article = {"1", "3", "4", "5"};
        for (int tab = 0; tab < 4; tab++) {
            tabs.setCurrentTab(tab);
            // Idling lets the newly selected tab create its content before its list is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = (ListView) tabs.findViewById(R.id.help_center_tabcontent).findViewById(R.id.listview);
            // openArticle runs first because it waits for the list. The row text and count are
            // read only after the list has filled.
            assertEquals(UrlPath.url + "/article/" + article[tab] + ".html", openArticle(main, list, 0));
            assertEquals(first[tab], row(list, 0, R.id.problem_content));
            // Tab 0 lists two articles and each other tab lists one.
            assertEquals(tab == 0 ? 2 : 1, list.getAdapter().getCount());
        }
    }

    /** Job 13: 联系我们 shows the call dialog; its 拨打 calls the hotline LoadActivity stored. */
    @Test
    public void contactUs() {
        // The hotline is saved under the "LocalData" preferences and "Phone" key, where
        // LoadActivity leaves it, so the dialog has a number to dial.
        SharedUtil.saveData(context, "LocalData", "Phone", "400-000-0000");
        MainActivity main = menu(6);
        // Entry 6 opens a dialog instead of a screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("拨打客服号码", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
        Intent call = nextStarted(main);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call intent must dial exactly the saved number.
        assertEquals("tel:400-000-0000", call.getDataString());
    }
}
