/*
 * Checks OrderDetailService for one order number: an existing order of the signed-in account, an
 * order just booked through UrlDingdan, and refusals for a missing session or another account's
 * order.
 */
package com.DradaRen.Service;

import static org.junit.Assert.assertEquals;

import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Utils.HttpUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.util.Map;

public class OrderDetailServiceTest extends ServiceTest {

    private Map<String, String> detail(String sn) throws Exception {
        return call((u, l) -> new OrderDetailService().isOrdService(u, l, context), UrlPath.UrlOrderDetail(sn));
    }

    @Test
    public void showsTheUsersOrder() throws Exception {
        signIn("demo");
        Map<String, String> r = detail("D20240410002");
        assertEquals("1", r.get("isSuccess"));
        assertEquals("北汽EU5", r.get("mCar_name"));
        assertEquals("罗湖体验店", r.get("mShop_name"));
        assertEquals("11900.00", r.get("mReal_amount"));
        assertEquals("1", r.get("mPay_status"));
        assertEquals("wechat", r.get("mPay_type"));
        // use_time comes back as the bare number of months.
        assertEquals("6", r.get("mUse_time"));
    }

    @Test
    public void aBookedOrderIsUnpaidAndPricedByMonthsAndNumber() throws Exception {
        signIn("demo");
        // Books car 1 at shop 3, two cars for 3个月. The body sends no contact details.
        String res = HttpUtil.Post(context, UrlPath.UrlDingdan,
                "shop_id=3&goods_id=1&shop_num=2&city=深圳市|440300&_date=2030-01-01&use_time=3个月");
        JSONObject info = JSON.parseObject(res).getJSONObject("order_info");
        // 2500.00 a month × 3 months × 2 cars = 15000.00.
        assertEquals("15000.00", info.getString("real_amount"));
        // The new order number is read from the booking answer, so the detail lookup sees the
        // order just made.
        Map<String, String> r = detail(info.getString("order_sn"));
        // A new booking is unpaid, and the contact fields come back filled although the booking
        // body did not send them.
        assertEquals("0", r.get("mPay_status"));
        assertEquals("2", r.get("mShop_num"));
        assertEquals("2500.00", r.get("mMonth_amount"));
        assertEquals("张三", r.get("mAccept_name"));
        assertEquals("13800138000", r.get("mMobile"));
    }

    @Test
    public void anotherUsersOrSignedOutAnswersFail() throws Exception {
        // Asked first with no session, then as the company account. Another account's order is
        // reported as not existing.
        assertEquals("请先登录", detail("D20240501001").get("info"));
        signIn("company");
        Map<String, String> r = detail("D20240501001");
        assertEquals("0", r.get("isSuccess"));
        assertEquals("订单不存在", r.get("info"));
    }
}
