/*
 * Robolectric tests of booking and payment against the stub backend: paying an order or a bill,
 * booking a car at a store from city choice to the payment screen, answers for a city without cars
 * and for offline submits, and the date dialog's day wheel keeping to the month. Screens are
 * linked by hand: an activity started with startActivityForResult gets its result through result,
 * since Robolectric does not deliver it itself. Number wheels are turned by calling NumberPicker's
 * private setter by reflection, so their change listeners fire as they would for a user. Tests
 * that cut the network restart BackendStub in a finally block.
 */
package com.DradaRen.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.DradaRen.Activity.Left.CarGuide.CarGuideActivity;
import com.DradaRen.Activity.Right.Login.LoginActivity;
import com.DradaRen.Activity.Right.Order.OrderDetailsActivity;
import com.DradaRen.Activity.Right.Order.OrderPayModeActivity;
import com.DradaRen.Activity.StoreCheck.ChangeUserInfoActivity;
import com.DradaRen.Activity.StoreCheck.OnlineStoreActivity;
import com.DradaRen.Activity.StoreCheck.OrderCarChoose;
import com.DradaRen.Activity.StoreCheck.OrderTimeActivity;
import com.DradaRen.Activity.StoreCheck.StoreCheckActivity;
import com.DradaRen.Activity.StoreCheck.StoreInfoActivity;
import com.DradaRen.AppTest;
import com.DradaRen.R;
import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Service.OrderServer;
import com.DradaRen.Service.UserInfoService;
import com.DradaRen.Ui.Cascade.Activity.CityChooseActivity;
import com.DradaRen.Utils.SharedUtil;
import com.DradaRen.wxapi.WXPayEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import backend.BackendStub;

public class BookingPayJobsTest extends AppTest {

    /** Job 25: 去支付 on an unpaid order → WeChat pay → unpaid → "支付失败！"; a paid bill's number: the server's info. */
    @Test
    public void payShowsUnpaidAndFailInfo() {
        // Signs in as the personal user; the activity opened after sign-in is taken and not used.
        nextStarted(signIn("demo", "123456", false));
        Intent order = new Intent(context, OrderDetailsActivity.class).putExtra("snUrl", UrlPath.UrlOrderDetail("D20240501001"));
        OrderDetailsActivity details = start(OrderDetailsActivity.class, order);
        // The order loads asynchronously; paying is tried only once its number is shown.
        waitFor("order", () -> "D20240501001".equals(text(details, R.id.order_information)));
        tap(details, R.id.to_paid);
        OrderPayModeActivity pay = follow(details, OrderPayModeActivity.class);
        assertEquals("订单号：D20240501001", text(pay, R.id.pay_sn));
        tap(pay, R.id.wechat_pay);
        follow(pay, WXPayEntryActivity.class);
        // The stub reports the order as unpaid, so the payment result screen shows "支付失败！" in its
        // dialog.
        assertEquals("支付失败！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());

        // A bill has no order number; the screen pays by bill_sn with an empty coupon number, and
        // the server answers that it is already settled.
        Intent bill = new Intent(context, OrderPayModeActivity.class).putExtra("pay", "2500.00")
                .putExtra("bill_sn", "B202404001").putExtra("coupons_sn", "");
        tap(start(OrderPayModeActivity.class, bill), R.id.wechat_pay);
        waitForToast("已支付或已退款，无需支付");
    }

    /** Job 26: 预约 (signed out → LoginActivity) → stores → area → store → 确认预约 → car, number, time, renter → 确认. */
    @Test
    public void bookCarAtStore() throws Exception {
        MainActivity main = start(MainActivity.class);
        tap(main, R.id.order);
        // Signed out, the 预约 button leads to LoginActivity and not to the store list.
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        nextStarted(signIn("demo", "123456", false));
        tap(main, R.id.order);
        StoreCheckActivity stores = follow(main, StoreCheckActivity.class);
        // The pull-to-refresh widget wraps the real ListView that holds the rows.
        ListView list = ((PullToRefreshListView) stores.findViewById(R.id.listview)).getRefreshableView();
        waitFor("深圳 stores", () -> titles(list).equals("福田体验店,罗湖体验店,南山体验店"));

        tap(stores, R.id.city_def);
        CityChooseActivity area = follow(stores, CityChooseActivity.class);
        click((ListView) area.findViewById(R.id.city_list), 1);
        tap(area, R.id.determine);
        // CityChooseActivity is started for a result, so the area choice reaches the store list
        // only through this hand-off.
        result(stores, area);
        waitFor("天河 stores", () -> titles(list).equals("天河体验店"));
        assertEquals("天河区", text(stores, R.id.city3));

        click(list, 0);
        StoreInfoActivity store = follow(stores, StoreInfoActivity.class);
        assertEquals("天河体验店", text(store, R.id.list_title));
        waitFor("introduction", () -> html(store).contains("天河体验店提供试驾服务"));
        ((FragmentTabHost) store.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // The map tab's view is built lazily, so the wait covers both the view existing and its
        // single child being attached.
        waitFor("store on the map", () -> store.findViewById(R.id.addressMap) != null
                && ((ViewGroup) store.findViewById(R.id.addressMap)).getChildCount() == 1);
        tap(store, R.id.determine_order);
        OnlineStoreActivity online = follow(store, OnlineStoreActivity.class);
        // OnlineStoreActivity fills in a default car and the renter profile from the server before
        // anything is changed.
        waitFor("car and renter", () -> text(online, R.id.car_name).equals("广汽埃安S") && text(online, R.id.name).equals("张三"));

        tap(online, R.id.car_name_money);
        OrderCarChoose cars = follow(online, OrderCarChoose.class);
        ListView carList = (ListView) cars.findViewById(R.id.listview);
        waitFor("cars", () -> carList.getChildCount() == 1);
        tap(carList.getChildAt(0).findViewById(R.id.lin_car));
        Intent guide = nextStarted(cars);
        assertEquals(CarGuideActivity.class.getName(), guide.getComponent().getClassName());
        // Tapping a car's area opens its guide page for that car's id (3), not the selection.
        assertTrue(guide.getStringExtra("url").contains("goods_detail&id=3&"));
        // The row's first child is its radio button; tapping it selects the car for 确定.
        tap(((ViewGroup) carList.getChildAt(0)).getChildAt(0));
        tap(cars, R.id.determine);
        result(online, cars);
        assertEquals("3000.00元/月均", text(online, R.id.car_money));

        // The number starts at 1, so reducing is refused; one add makes it 2.
        tap(online, R.id.reduce);
        waitForToast("不能小于1");
        tap(online, R.id.add);
        assertEquals("2", text(online, R.id.number));

        tap(online, R.id.lin_txt_door_time);
        OrderTimeActivity time = follow(online, OrderTimeActivity.class);
        tap(time, R.id.earliest_time);
        // Yesterday is refused and the start field keeps today.
        pickDate(-1);
        waitForToast("不能小于当前日期");
        assertEquals(day(0), text(time, R.id.door_order_time_create));
        tap(time, R.id.earliest_time);
        pickDate(2);
        tap(time, R.id.latest_time);
        // The end date can't be before the start date: after day +1 is refused, the end field
        // shows the start day, day +2.
        pickDate(1);
        waitForToast("不能小于最早日期");
        assertEquals(day(2), text(time, R.id.door_order_time_end));
        tap(time, R.id.date_3);
        tap(time, R.id.confirmation_selection);
        result(online, time);
        assertEquals(day(2) + " 3个月", text(online, R.id.order_date_start) + " " + text(online, R.id.order_time));

        tap(online, R.id.lin_info_update_txt);
        ChangeUserInfoActivity renter = follow(online, ChangeUserInfoActivity.class);
        String idCard = text(renter, R.id.id_card);
        type(renter, R.id.id_card, "44030519");
        tap(renter, R.id.determine);
        waitForToast("身份证格式错误！");
        // The original ID card is put back, so the second 确定 fails only if the new phone number is
        // refused.
        type(renter, R.id.id_card, idCard);
        type(renter, R.id.phone, "13700137000");
        tap(renter, R.id.determine);
        waitFor("renter saved", renter::isFinishing);
        result(online, renter);
        assertEquals("13700137000", text(online, R.id.phone));

        tap(online, R.id.determine);
        OrderPayModeActivity pay = follow(online, OrderPayModeActivity.class);
        // 3000.00 a month for 2 cars over 3 months gives 3000 × 2 × 3 = 18000.00.
        assertEquals("支付金额：18000.00元", text(pay, R.id.pay_money));
        String sn = text(pay, R.id.pay_sn).replace("订单号：", "");
        // One-element arrays let the callback lambda store its result, since captured locals must
        // be effectively final.
        List<Map<String, String>>[] orders = new List[1];
        new OrderServer().isOrederServer(UrlPath.UrlOrder, data -> orders[0] = data, context);
        waitFor("orders", () -> orders[0] != null);
        // The newest order in the server's list must carry the number shown on the payment screen.
        assertTrue(orders[0].get(0).get("mOrder_sn").contains(sn));

        tap(pay, R.id.layout_back);
        result(online, pay);
        // After backing out of payment, the booking screen's back button reads "回到首页", and the
        // back key goes to MainActivity.
        assertEquals("回到首页", text(online, R.id.txt_back));
        online.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), nextStarted(online).getComponent().getClassName());
    }

    /** Job 26: a city without cars (确认, 选择车辆 answer), the chosen car's row drawn again, a renter's "+", 确认 offline. */
    @Test
    public void bookingAnswersAndKeepsChoices() {
        nextStarted(signIn("demo", "123456", false));
        Intent store = new Intent(context, OnlineStoreActivity.class).putExtra("id", "3").putExtra("title", "福田体验店")
                .putExtra("img", "/uploads/store3.png");
        // The booking screen reads the chosen city from "LoadApp"/cityChoose; the stub has no cars
        // for this one.
        SharedUtil.saveData(context, "LoadApp", "cityChoose", "北京市|110100");
        OnlineStoreActivity noCars = start(OnlineStoreActivity.class, store);
        // The car list arrives asynchronously, so 确定 is tapped again on each check until the
        // no-data answer appears.
        waitFor("the cars' answer on 确认", () -> {
            tap(noCars, R.id.determine);
            return "没有数据".equals(ShadowToast.getTextOfLatestToast());
        });
        tap(noCars, R.id.car_name_money);
        follow(noCars, OrderCarChoose.class);
        waitForToast("未知错误");
        // After the error answer, the loading dialog must be closed and not left on screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        SharedUtil.saveData(context, "LoadApp", "cityChoose", "深圳市|440300");
        OnlineStoreActivity online = start(OnlineStoreActivity.class, store);
        waitFor("car", () -> text(online, R.id.car_name).equals("比亚迪秦EV"));
        tap(online, R.id.car_name_money);
        OrderCarChoose cars = follow(online, OrderCarChoose.class);
        ListView carList = (ListView) cars.findViewById(R.id.listview);
        waitFor("cars", () -> carList.getChildCount() == 2);
        RadioButton chosen = (RadioButton) ((ViewGroup) carList.getChildAt(0)).getChildAt(0);
        tap(chosen);
        // Rebuilding row 0 through the adapter must leave the tapped radio button checked, so
        // redrawing a row keeps the choice.
        carList.getAdapter().getView(0, null, carList);
        assertTrue(chosen.isChecked());

        tap(online, R.id.lin_info_update_txt);
        ChangeUserInfoActivity renter = follow(online, ChangeUserInfoActivity.class);
        // "+" in the job title checks that the renter edit reaches the server intact, which the
        // profile read back confirms.
        type(renter, R.id.job, "C++工程师");
        tap(renter, R.id.determine);
        waitFor("renter saved", renter::isFinishing);
        Map<String, String>[] profile = new Map[1];
        new UserInfoService().isUserService(UrlPath.UrlUserInfo, data -> profile[0] = data.get(0), context);
        waitFor("profile", () -> profile[0] != null);
        assertEquals("C++工程师", profile[0].get("mPosition"));

        System.setProperty("http.proxyPort", "1");
        try {
            tap(online, R.id.determine);
            waitForToast("提交错误");
            // With the network cut, 确定 reports "提交错误" and closes its loading dialog.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            BackendStub.start();
        }
    }

    /** Job 26, time: the day wheel holds the month's days; day 31, then a 30-day month → its 30th. */
    @Test
    public void dayWheelKeepsToTheMonth() throws Exception {
        OrderTimeActivity time = start(OrderTimeActivity.class);
        // Next year keeps every picked date in the future, so the past-date check never
        // interferes.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        tap(time, R.id.earliest_time);
        Dialog dialog = ShadowDialog.getLatestDialog();
        turn(dialog, R.id.year, year);
        turn(dialog, R.id.month, 1);
        turn(dialog, R.id.day, 31);
        // Switching to a 30-day month after choosing day 31 must clamp the day to 30.
        turn(dialog, R.id.month, 4);
        tap(dialog.findViewById(R.id.positiveButton));
        assertEquals(year + "-04-30", text(time, R.id.door_order_time_create));
        tap(time, R.id.earliest_time);
        // Reopening the dialog shows the day wheel sized to April's 30 days.
        assertEquals(30, ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.day)).getMaxValue());
    }

    private static void turn(Dialog dialog, int wheel, int value) throws Exception {
        // NumberPicker.setValue calls setValueInternal with notify false; calling it with true
        // fires the change listener, as a user's scroll would.
        Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        turn.setAccessible(true);
        turn.invoke(dialog.findViewById(wheel), value, true);
    }

    /** Hands the finished screen's result to the screen that started it for one, as the system does. */
    private static void result(Activity caller, Activity callee) {
        assertTrue(callee.isFinishing());
        // The callee's own intent stands for the request; its result code and data are delivered
        // to the caller's onActivityResult.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    private static void click(ListView list, int position) {
        // A row view is built fresh from the adapter and clicked at its position, with the
        // position also used as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String titles(ListView list) {
        StringBuilder titles = new StringBuilder();
        // Without an adapter yet, the loop doesn't run and the result is "", which keeps waitFor
        // polling.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Titles are joined with commas, e.g. "福田体验店,罗湖体验店,南山体验店".
            titles.append(titles.length() == 0 ? "" : ",").append(((TextView) row.findViewById(R.id.list_title)).getText());
        }
        return titles.toString();
    }

    private static String html(StoreInfoActivity store) {
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) store.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
        // Before the page is loaded, the result is "", so waits on it just keep polling.
        return page == null ? "" : page.data;
    }

    private static String day(int fromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        // The same yyyy-MM-dd format the date fields show, so day(0) is today's text.
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    /** The user turns the date dialog's year, month and day wheels and taps 确定. */
    private static void pickDate(int fromToday) throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        turn.setAccessible(true);
        // The year is set first, then the month, then the day, so the day wheel's range already
        // fits the target month.
        turn.invoke(dialog.findViewById(R.id.year), day.get(Calendar.YEAR), true);
        // Calendar.MONTH counts from 0, while the wheel counts from 1.
        turn.invoke(dialog.findViewById(R.id.month), day.get(Calendar.MONTH) + 1, true);
        turn.invoke(dialog.findViewById(R.id.day), day.get(Calendar.DAY_OF_MONTH), true);
        tap(dialog.findViewById(R.id.positiveButton));
    }
}
