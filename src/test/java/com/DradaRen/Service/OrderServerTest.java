/*
 * Checks OrderServer's list of the signed-in account's orders, an account with none, and a request
 * with no session.
 */
package com.DradaRen.Service;

import static org.junit.Assert.assertEquals;

import com.DradaRen.Service.Net.UrlPath;

import org.junit.Test;

import java.util.Map;

public class OrderServerTest extends ServiceTest {

    private Map<String, String> orders() throws Exception {
        return call((u, l) -> new OrderServer().isOrederServer(u, l, context), UrlPath.UrlOrder);
    }

    @Test
    public void listsTheUsersOrdersInEveryState() throws Exception {
        signIn("demo");
        Map<String, String> r = orders();
        assertEquals("1", r.get("isSuccess"));
        assertEquals("3", r.get("size"));
        // Three orders, one in each pay status 0, 1 and 2, in that order.
        assertEquals("0,1,2", r.get("mPay_status"));
        // The first order number is the one OrderDetailServiceTest reads as this account's order.
        assertEquals("D20240501001", r.get("mOrder_sn").split(",")[0]);
        assertEquals("张三", r.get("mAccept_name").split(",")[0]);
    }

    @Test
    public void noOrdersAnswersNone() throws Exception {
        signIn("company");
        // Only info is checked here.
        assertEquals("没有订单", orders().get("info"));
    }

    @Test
    public void signedOutAnswersFail() throws Exception {
        Map<String, String> r = orders();
        assertEquals("0", r.get("isSuccess"));
        assertEquals("请先登录", r.get("info"));
    }
}
