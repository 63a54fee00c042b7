/*
 * Robolectric tests for the signed-in user's coupons, orders, settings and bills, each reached
 * from the dropPopupWindow menu or the main screen's bill icon. rows() reads one view id from
 * every adapter row, which lets the tests compare whole lists. pull() feeds a synthetic drag into
 * a pull-to-refresh list. refresh() and leaveTwice() perform their user actions inside a block
 * synchronized on BackendStub.class, then wait for the list outside it. followKept() keeps a
 * screen's controller so its lifecycle can be driven later.
 */
package com.DradaRen.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.DradaRen.Activity.Bill.BillDetailsActivity;
import com.DradaRen.Activity.Bill.MyBillActivity;
import com.DradaRen.Activity.Left.Guide.GuideActivity;
import com.DradaRen.Activity.Right.About.AboutActivity;
import com.DradaRen.Activity.Right.About.SetUpActivity;
import com.DradaRen.Activity.Right.Coupon.CouponActivity;
import com.DradaRen.Activity.Right.Login.LoginActivity;
import com.DradaRen.Activity.Right.Order.MyOrderActivity;
import com.DradaRen.Activity.Right.Order.OrderDetailsActivity;
import com.DradaRen.Activity.Right.Order.OrderPayModeActivity;
import com.DradaRen.Activity.Web.WebActivity;
import com.DradaRen.AppTest;
import com.DradaRen.R;
import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Ui.DownListView.dropPopupWindow;
import com.DradaRen.Utils.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendStub;

public class UserDataJobsTest extends AppTest {

    /** The texts of one view of each list row (rows without it, like the pull headers, are left out). */
    private static List<String> rows(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // An adapter that is still null yields an empty list, so callers can poll until rows
        // appear.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView view = adapter.getView(i, null, list).findViewById(id);
            // Rows without the view, such as pull headers, are skipped rather than failing.
            if (view != null) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /** A user's finger dragging the list by dy pixels and letting go. */
    private static void pull(PullToRefreshListView list, int dy) {
        long t = SystemClock.uptimeMillis();
        // The drag starts in the horizontal middle, 10 px below the top for a downward pull or 10
        // px above the bottom for an upward one.
        float x = list.getWidth() / 2f, y = dy > 0 ? 10 : list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            // There are twenty moves 10 ms apart, each a twentieth of dy further. With dy = 400
            // each step is 20 px, using integer division.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 20, 0));
        }
        // The finger lifts at 210 ms, at the full distance.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Pulls the list; while the stand-in holds its answer, the user scrolls the list back by half the pull. */
    private static void refresh(Activity screen, PullToRefreshListView list, int dy) {
        // The screen's handler field is replaced when a refresh starts its request. Comparing
        // against the old object shows the refresh has started.
        Object before = field(screen, "handler");
        synchronized (BackendStub.class) {
            pull(list, dy);
            // The pull must have been long enough to put the list into its refreshing state.
            assertTrue(list.isRefreshing());
            waitFor("the refresh handler", () -> field(screen, "handler") != before);
            // The scroll back is half the pull, for example 200 px for a 400 px pull.
            list.getRefreshableView().scrollListBy(dy / 2);
        }
        // The test waits outside the lock, so the refresh can now finish.
        waitFor("the refreshed list", () -> !list.isRefreshing());
    }

    private static ListView tab(Activity screen, int tab) {
        ((FragmentTabHost) screen.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        // Each tab's list is ready once at least one row shows an is_paid text.
        waitFor("the list of tab " + tab, () -> !rows(list, R.id.is_paid).isEmpty());
        return list;
    }

    /** As follow(), keeping the screen's controller: the user leaves it and comes back. */
    private static <T extends Activity> ActivityController<T> followKept(Activity from, Class<T> type) {
        Intent next = nextStarted(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // A new controller is built from the started intent, so the caller can pause and resume
        // this screen later.
        return Robolectric.buildActivity(type, next).setup();
    }

    /** The user leaves the screen and comes back twice before a slow answer comes, then waits for its list. */
    private static void leaveTwice(ActivityController<?> screen, ListView list, int id) throws InterruptedException {
        synchronized (BackendStub.class) {
            // The user leaves and comes back twice while inside the lock.
            screen.pause().resume().pause().resume();
        }
        waitFor("the list again", () -> !rows(list, id).isEmpty());
        // After the list reappears, the test waits 500 ms and idles so any later answer is applied
        // before the caller checks that the list is unchanged.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Job 20: the user's coupons with their states and dates; pulling down reloads the first page, up adds a page; none: the server's info. */
    @Test
    public void coupons() throws Exception {
        signIn("demo", "123456", false);
        dropPopupWindow menu = start(dropPopupWindow.class);
        tap(menu, R.id.coupon);
        CouponActivity coupon = follow(menu, CouponActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) coupon.findViewById(R.id.listview);
        ListView rows = list.getRefreshableView();
        waitFor("coupons", () -> !rows(rows, R.id.status).isEmpty());
        // The first page holds ten coupons. The trailing space in "禁用 " is part of the expected
        // text.
        assertEquals(Arrays.asList("已发放", "已发放", "已使用", "未发放", "已发放", "禁用 ", "已发放", "已使用", "已发放", "未发放"),
                rows(rows, R.id.status));
        assertEquals("CP0001", rows(rows, R.id.sn).get(0));
        // The dates are compared with StringUtil.getStrTime2 applied to the same timestamp
        // strings, not with literal dates.
        assertEquals(StringUtil.getStrTime2("1714521600"), rows(rows, R.id.start_time).get(0));
        assertEquals(StringUtil.getStrTime2("1830268800"), rows(rows, R.id.end_time).get(0));
        // Pulling down 400 px reloads the first page, which now holds eight coupons.
        refresh(coupon, list, 400);
        assertEquals(8, rows(rows, R.id.status).size());
        assertEquals("已发放", rows(rows, R.id.status).get(0));
        // Ten 200 px scrolls reach the bottom, so the last row is visible and an upward pull can
        // add a page.
        for (int i = 0; i < 10; i++) {
            rows.scrollListBy(200);
        }
        assertEquals(rows.getCount() - 1, rows.getLastVisiblePosition());
        refresh(coupon, list, -400);
        // The added page brings the list to ten coupons.
        assertEquals(10, rows(rows, R.id.status).size());
        // back at the top, pulled down again; a quick answer, come before the main thread runs on: the first page again
        for (int i = 0; i < 10; i++) {
            rows.scrollListBy(-200);
        }
        pull(list, 400);
        // mId is one of the screen's private lists. The loop waits up to 150 × 20 ms for it to be
        // emptied.
        List<?> ids = (List<?>) field(coupon, "mId");
        for (int i = 0; i < 150 && !ids.isEmpty(); i++) {  // its background step empties the lists
            Thread.sleep(20);
        }
        Thread.sleep(1000);  // time for an answer to come
        waitFor("the reloaded list", () -> !list.isRefreshing());
        // The quick reload must still end with the first page's eight coupons.
        assertEquals(8, rows(rows, R.id.status).size());

        // The "company" account has no coupons, so the screen only shows a toast.
        signIn("company", "123456", true);
        menu = start(dropPopupWindow.class);
        tap(menu, R.id.coupon);
        follow(menu, CouponActivity.class);
        waitForToast("没有优惠券");
    }

    /** Job 21: unpaid (and refunded) / paid orders → an order's details; unpaid → 去支付 → the pay-mode screen. */
    @Test
    public void myOrders() throws Exception {
        signIn("demo", "123456", false);
        dropPopupWindow menu = start(dropPopupWindow.class);
        tap(menu, R.id.my_order);
        ActivityController<MyOrderActivity> controller = followKept(menu, MyOrderActivity.class);
        MyOrderActivity orders = controller.get();
        ListView unpaid = tab(orders, 0);
        assertEquals(Arrays.asList("未支付", "已退款"), rows(unpaid, R.id.is_paid));
        // Leaving and returning twice must not duplicate or drop rows; the list is compared again
        // below.
        leaveTwice(controller, unpaid, R.id.is_paid);
        assertEquals(Arrays.asList("未支付", "已退款"), rows(unpaid, R.id.is_paid));
        // A null view is enough here, because only the position and id are used to pick the order.
        unpaid.performItemClick(null, 0, 0);
        OrderDetailsActivity details = follow(orders, OrderDetailsActivity.class);
        waitFor("the order", () -> text(details, R.id.name).equals("张三"));
        assertEquals("比亚迪秦EV", text(details, R.id.car_name));
        assertEquals("福田体验店", text(details, R.id.car_address));
        // The unpaid order's amount must also appear on the pay-mode screen below.
        assertEquals("7500.00元", text(details, R.id.actual_consumption_amount));
        assertEquals("未支付", text(details, R.id.order_state));
        tap(details, R.id.to_paid);
        OrderPayModeActivity pay = follow(details, OrderPayModeActivity.class);
        assertEquals("支付金额：7500.00元", text(pay, R.id.pay_money));
        assertEquals("订单号：D20240501001", text(pay, R.id.pay_sn));

        ListView paid = tab(orders, 1);
        assertEquals(Arrays.asList("已支付"), rows(paid, R.id.is_paid));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);  // no SD card: a message, the order still shows
        paid.performItemClick(null, 0, 0);
        OrderDetailsActivity paidDetails = follow(orders, OrderDetailsActivity.class);
        // The missing card only raises a toast; the details still load below.
        assertEquals("请确认已经插入SD卡", ShadowToast.getTextOfLatestToast());
        waitFor("the paid order", () -> text(paidDetails, R.id.order_state).equals("已支付"));
        assertEquals("北汽EU5", text(paidDetails, R.id.car_name));
        assertEquals("100元", text(paidDetails, R.id.coupon_amount));
        assertEquals("11900.00元", text(paidDetails, R.id.actual_consumption_amount));
        assertEquals("微信", text(paidDetails, R.id.pay_mode));
    }

    /** Job 22: settings → about (guide, company introduction, agreement); clearing the cache shows its size, then empties it. */
    @Test
    public void settings() throws Exception {
        // A 2048-byte file is written into the local picture folder so the cache has a known size:
        // 2048 / 1024 = 2.00KB.
        File image = new File(UrlPath.localPic() + UrlPath.LocalImgUrl(context), "car1a.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[2048]);
        }
        dropPopupWindow menu = start(dropPopupWindow.class);
        tap(menu, R.id.set_up);
        SetUpActivity setUp = follow(menu, SetUpActivity.class);
        assertEquals("2.00KB", text(setUp, R.id.file_value));
        tap(setUp, R.id.about);
        AboutActivity about = follow(setUp, AboutActivity.class);
        tap(about, R.id.app_introduce);
        // Only the intent is checked for the guide entry; the guide screen itself is not built.
        assertEquals(GuideActivity.class.getName(), nextStarted(about).getComponent().getClassName());
        tap(about, R.id.company_introduction);
        assertEquals(UrlPath.UrlaboutUs, follow(about, WebActivity.class).getIntent().getStringExtra("url"));
        tap(about, R.id.user_agreement);
        WebActivity agreement = follow(about, WebActivity.class);
        assertEquals(UrlPath.UrlAgreement, agreement.getIntent().getStringExtra("url"));
        // The agreement page must carry the user_agreement string as its title.
        assertEquals(context.getString(R.string.user_agreement), text(agreement, R.id.layout_title));

        tap(setUp, R.id.clean_cache);
        // Clearing the cache asks for confirmation, and its positive button starts the clearing.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertEquals("0B", text(setUp, R.id.file_value));
        // The cache size must drop to 0B and the picture file must be deleted.
        assertFalse(image.exists());
    }

    /** Job 24: the bill icon (animated with an unpaid bill) → unpaid / paid bills → details; 去支付 → pay-mode screen. */
    @Test
    public void bills() throws Exception {
        MainActivity main = start(MainActivity.class);
        tap(main, R.id.layout_bill);
        // Without a signed-in user, the bill icon leads to the login screen.
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        signIn("demo", "123456", false);
        MainActivity signedIn = start(MainActivity.class);
        ImageView bill = (ImageView) signedIn.findViewById(R.id.img_bill);
        // An unpaid bill makes the icon's background a running AnimationDrawable; the test waits
        // for both conditions.
        waitFor("the animated bill icon", () -> bill.getBackground() instanceof AnimationDrawable
                && ((AnimationDrawable) bill.getBackground()).isRunning());
        tap(signedIn, R.id.layout_bill);
        ActivityController<MyBillActivity> controller = followKept(signedIn, MyBillActivity.class);
        MyBillActivity bills = controller.get();
        ListView unpaid = tab(bills, 0);
        assertEquals(Arrays.asList("B202405001"), rows(unpaid, R.id.order_number));
        // Leaving and returning twice must keep exactly one unpaid bill.
        leaveTwice(controller, unpaid, R.id.order_number);
        assertEquals(Arrays.asList("B202405001"), rows(unpaid, R.id.order_number));
        unpaid.performItemClick(null, 0, 0);
        BillDetailsActivity details = follow(bills, BillDetailsActivity.class);
        assertEquals("B202405001", text(details, R.id.order_information));
        assertEquals("2500.00", text(details, R.id.paid_price));
        assertEquals("50", text(details, R.id.discount_amount));
        assertEquals("2024-05", text(details, R.id.loan_date));
        assertEquals("未支付", text(details, R.id.bill_state));
        tap(details, R.id.to_paid);
        OrderPayModeActivity pay = follow(details, OrderPayModeActivity.class);
        assertEquals("支付金额：2500.00元", text(pay, R.id.pay_money));
        assertEquals("账单号：B202405001", text(pay, R.id.pay_sn));

        ListView paid = tab(bills, 1);
        // The paid tab's first row opens the paid bill's details, which must show its state and
        // pay mode.
        paid.performItemClick(null, 0, 0);
        BillDetailsActivity paidDetails = follow(bills, BillDetailsActivity.class);
        assertEquals("B202404001", text(paidDetails, R.id.order_information));
        assertEquals("已支付", text(paidDetails, R.id.bill_state));
        assertEquals("微信", text(paidDetails, R.id.pay_mode));
        assertEquals("2024-04-05", text(paidDetails, R.id.paid_date));
    }
}
