/*
 * Robolectric tests for the main screen's three map tabs, the first-launch guide, navigation and
 * city choice. main() builds MainActivity through the shared controller and waits until mapView1
 * holds two markers. Markers are read as the ImageView children of a map view, and an opened info
 * window as its Button child. Tabs are switched by tapping the rbElectricity, rbSaleService and
 * rbShop buttons, and cities through switchCity on the same controller. A city with no data is
 * checked by waiting for a dialog whose message matches the expected prompt.
 */
package com.DradaRen.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.DradaRen.Activity.Left.Guide.GuideActivity;
import com.DradaRen.Activity.Load.LoadActivity;
import com.DradaRen.Activity.MAP.DaoHangActivity;
import com.DradaRen.Activity.MAP.ElectricityMessageActivity;
import com.DradaRen.Activity.StoreCheck.StoreInfoActivity;
import com.DradaRen.AppTest;
import com.DradaRen.Entity.EndNode;
import com.DradaRen.Entity.StartNode;
import com.DradaRen.R;
import com.DradaRen.Utils.SharedUtil;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.BackendStub;

public class MainScreenJobsTest extends AppTest {

    /** Job 1: first launch shows the guide; its last page opens the main screen; the next launch goes straight there. */
    @Test
    public void firstLaunchGuideThenMain() {
        LoadActivity load = start(LoadActivity.class);
        GuideActivity guide = follow(load, GuideActivity.class);
        // LoadActivity must have stored the hotline before the guide shows. "0" is only the
        // fallback when nothing was saved.
        assertEquals("400-000-0000", SharedUtil.getData(context, "LocalData", "Phone", "0"));
        ViewPager pager = (ViewPager) guide.findViewById(R.id.page);
        assertEquals(5, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // Moving to page index 1 must colour dot2 with this orange.
        assertEquals(Color.rgb(0xff, 0x8c, 0x00), ((TextView) guide.findViewById(R.id.dot2)).getCurrentTextColor());
        pager.setCurrentItem(4);
        // The last page's view is read from the private pageViews field and tapped to leave the
        // guide.
        tap(((java.util.List<android.view.View>) field(guide, "pageViews")).get(4));
        assertEquals(MainActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
        // On a second launch LoadActivity must start MainActivity directly, skipping the guide.
        follow(start(LoadActivity.class), MainActivity.class);
    }

    private ActivityController<MainActivity> controller;

    /** The main screen, once its first map (charging stations of 深圳市) shows its markers. */
    private MainActivity main() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The first map is ready once the two station markers of 深圳市 are on it.
        waitFor("station markers", () -> markers(main, R.id.mapView1).size() == 2);
        return main;
    }

    /**
     * Collects the direct ImageView children of the map view. The list is empty when the map view
     * is not found.
     */
    private static List<View> markers(Activity activity, int map) {
        List<View> markers = new ArrayList<>();
        ViewGroup mapView = (ViewGroup) activity.findViewById(map);
        for (int i = 0; mapView != null && i < mapView.getChildCount(); i++) {
            if (mapView.getChildAt(i) instanceof ImageView) {
                markers.add(mapView.getChildAt(i));
            }
        }
        return markers;
    }

    /** Taps a marker; returns the text of the info window it opens. */
    private static String tapMarker(Activity activity, int map, int index) {
        // Returns the text of the first Button child, which is the info window, or null if the tap
        // opened none.
        tap(markers(activity, map).get(index));
        ViewGroup mapView = (ViewGroup) activity.findViewById(map);
        for (int i = 0; i < mapView.getChildCount(); i++) {
            if (mapView.getChildAt(i) instanceof Button) {
                return ((Button) mapView.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    /**
     * The condition holds only when the latest dialog exists, is showing, and its message view
     * holds exactly the given text.
     */
    private static void waitForPrompt(String text) {
        waitFor("prompt " + text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog()
                .isShowing() && text.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString()));
    }

    /** Job 2: the city's stations, my position, a station's name, its details; a city without stations: the prompt. */
    @Test
    public void chargingStationsMap() {
        MainActivity main = main();
        // StartNode holds the user's position. The latitude is compared within 1e-4.
        assertEquals(22.5431, StartNode.getInstance().getLat(), 1e-4);
        assertEquals("深圳市福田区福华一路", StartNode.getInstance().getAddressName());
        assertEquals("福田中心充电站", tapMarker(main, R.id.mapView1, 0));
        // Tapping the bottom bar of the station tab opens the details of the selected station.
        tap(main, R.id.diBuLay);
        ElectricityMessageActivity station = follow(main, ElectricityMessageActivity.class);
        assertEquals("福田中心充电站", text(station, R.id.nameTV));
        assertEquals("深圳市福田区深南大道1001号", text(station, R.id.addressTV));
        assertEquals("价格区间：1.20-1.80元/度", text(station, R.id.priceTV));
        assertEquals("运营状态：运营中", text(station, R.id.staOpstateTV));
        ListView piles = (ListView) station.findViewById(R.id.xiangQinLV);
        assertEquals(2, piles.getAdapter().getCount());
        // The pile list's first row must read the first pile's name.
        assertEquals("名称: 1号桩", ((TextView) piles.getAdapter().getView(0, null, piles).findViewById(R.id.nameTv)).getText());
        // 北京市 has no stations, so switching to it must raise the no-stations prompt.
        switchCity(controller, "北京市");
        waitForPrompt("该地区没有充电桩！");
    }

    /** Job 3: the city's service outlets; a tapped one shows its title and becomes the navigation end; none: the prompt. */
    @Test
    public void serviceOutletsMap() {
        MainActivity main = main();
        tap(main, R.id.rbSaleService);
        waitFor("outlet markers", () -> markers(main, R.id.mapView2).size() == 1);
        assertEquals("福田维修服务网点", tapMarker(main, R.id.mapView2, 0));
        // Tapping an outlet makes it the navigation end, so EndNode takes the outlet's
        // coordinates.
        assertEquals(22.5367, EndNode.getInstance().getLat(), 1e-4);
        assertEquals(114.0621, EndNode.getInstance().getLng(), 1e-4);
        switchCity(controller, "北京市");
        waitForPrompt("该地区没有售后服务网点！");
    }

    /** Job 4: the city's stores; a tapped one's bottom bar opens that store, back shows them again; none: the prompt. */
    @Test
    public void storesMap() {
        MainActivity main = main();
        tap(main, R.id.rbShop);
        waitFor("store markers", () -> markers(main, R.id.mapView3).size() == 3);
        assertEquals("福田体验店", tapMarker(main, R.id.mapView3, 0));
        tap(main, R.id.diBuLay3);
        StoreInfoActivity store = follow(main, StoreInfoActivity.class);
        assertEquals("福田体验店", text(store, R.id.list_title));
        assertEquals("深圳市福田区益田路6号", text(store, R.id.list_address));
        assertEquals("0755-83000003", text(store, R.id.list_phone));
        // While the store screen is open, the store map must have no markers.
        assertEquals(0, markers(main, R.id.mapView3).size());
        // These calls follow the user's path: the main screen stops, back is pressed in the store
        // screen, then the main screen restarts and resumes. Its markers must then come back.
        controller.pause().stop();
        store.onBackPressed();
        controller.restart().resume();
        waitFor("store markers again", () -> markers(main, R.id.mapView3).size() == 3);
        // The test returns to the charging tab first, so the city change is checked on that tab
        // before the shop tab.
        tap(main, R.id.rbElectricity);
        switchCity(controller, "北京市");
        waitForPrompt("该地区没有充电桩！");
        tap(main, R.id.rbShop);
        waitForPrompt("该地区没有体验店！");
    }

    /** Jobs 2-4 in a city the geocoder does not know (no results): each tab still asks for its list and shows its prompt. */
    @Test
    public void cityUnknownToTheGeocoder() throws Exception {
        MainActivity main = main();
        // The static data field of BackendStub is private, so it is made accessible through
        // reflection.
        Field data = BackendStub.class.getDeclaredField("data");
        data.setAccessible(true);
        // 北京市 is removed while holding the BackendStub class lock, so the edit is not interleaved
        // with other code synchronized on that class.
        synchronized (BackendStub.class) {
            ((JSONObject) data.get(null)).getJSONArray("cities").removeIf(c -> "北京市".equals(((JSONObject) c).getString("name")));
        }
        switchCity(controller, "北京市");
        waitForPrompt("该地区没有充电桩！");
        tap(main, R.id.rbSaleService);
        waitForPrompt("该地区没有售后服务网点！");
        tap(main, R.id.rbShop);
        waitForPrompt("该地区没有体验店！");
    }

    /** Job 5: no marker selected: "未选中终点"; a selected station: the route from my position to it. */
    @Test
    public void navigation() {
        MainActivity main = main();
        tap(main, R.id.layout_navigate);
        // With no marker tapped, there is no end point and the screen only shows a toast.
        waitForToast("未选中终点");
        // Tapping the first station sets the end point, so the next navigate tap opens the route
        // screen.
        tapMarker(main, R.id.mapView1, 0);
        tap(main, R.id.layout_navigate);
        DaoHangActivity route = follow(main, DaoHangActivity.class);
        assertEquals("起点：深圳市福田区福华一路", text(route, R.id.start_node));
        assertEquals("终点：深圳市福田区深南大道1001号", text(route, R.id.end_node));
    }

    /** Job 6: the cities of R.array.date; the chosen one is the title and the maps' city, also while the stores tab is open. */
    @Test
    public void chooseCity() {
        MainActivity main = main();
        // switchCity returns the screen holding city_list, which offers three cities.
        ListView cities = (ListView) switchCity(controller, "广州市").findViewById(R.id.city_list);
        assertEquals(3, cities.getAdapter().getCount());
        assertEquals("广州市", text(main, R.id.city_name));
        tap(main, R.id.rbShop);
        // 广州市 has one store.
        waitFor("store markers", () -> markers(main, R.id.mapView3).size() == 1);
        assertEquals("天河体验店", tapMarker(main, R.id.mapView3, 0));
        switchCity(controller, "深圳市");
        // After switching back, the map keeps the 广州市 marker and adds 深圳市's three, four in all.
        // Index 1 is therefore the first 深圳市 store.
        waitFor("深圳 store markers", () -> markers(main, R.id.mapView3).size() == 1 + 3);
        assertEquals("福田体验店", tapMarker(main, R.id.mapView3, 1));
    }
}
