/*
 * Checks BillServer's lists per bill URL for the signed-in account. Each URL lists bills in one
 * state, no bills gives an info message, and without a session the answer is a sign-in prompt.
 */
package com.DradaRen.Service;

import static org.junit.Assert.assertEquals;

import com.DradaRen.Service.Net.UrlPath;

import org.junit.Test;

import java.util.Map;

public class BillServerTest extends ServiceTest {

    private Map<String, String> bills(String url) throws Exception {
        return call((u, l) -> new BillServer().isBillServer(u, l, context), url);
    }

    @Test
    public void eachTypeListsTheUsersBillsInThatState() throws Exception {
        // Bills belong to the session's account, so the sign-in must come before the calls.
        signIn("demo");
        Map<String, String> unpaid = bills(UrlPath.UrlNBill1);
        assertEquals("1", unpaid.get("isSuccess"));
        assertEquals("1", unpaid.get("size"));
        assertEquals("B202405001", unpaid.get("mBill_sn"));
        // The UrlNBill1 bill carries pay status "0" and a coupon id.
        assertEquals("0", unpaid.get("mPay_status"));
        assertEquals("1", unpaid.get("mCoupons_id"));
        assertEquals("B202404001", bills(UrlPath.UrlYBill).get("mBill_sn"));
        assertEquals("wechat", bills(UrlPath.UrlYBill).get("mPay_type"));
        assertEquals("B202403001", bills(UrlPath.UrlNBill2).get("mBill_sn"));
    }

    @Test
    public void noBillsInAStateAnswersNone() throws Exception {
        // This account has nothing under UrlNBill1 but one bill under UrlYBill.
        signIn("company");
        Map<String, String> r = bills(UrlPath.UrlNBill1);
        assertEquals("0", r.get("isSuccess"));
        assertEquals("没有账单", r.get("info"));
        assertEquals("B202405002", bills(UrlPath.UrlYBill).get("mBill_sn"));
    }

    @Test
    public void signedOutAnswersFail() throws Exception {
        // No sign-in happens in this test, so the request has no session behind it.
        Map<String, String> r = bills(UrlPath.UrlNBill1);
        assertEquals("0", r.get("isSuccess"));
        assertEquals("请先登录", r.get("info"));
    }
}
