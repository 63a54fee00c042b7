/*
 * Checks CouponService's coupon list for the session's account: a full list with its page count,
 * an account without coupons, and a request without a session.
 */
package com.DradaRen.Service;

import static org.junit.Assert.assertEquals;

import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Utils.StringUtil;

import org.junit.Test;

import java.util.Map;

public class CouponServiceTest extends ServiceTest {

    private Map<String, String> coupons() throws Exception {
        return call((u, l) -> new CouponService().isCouService(u, l, context), UrlPath.UrlCoupon);
    }

    @Test
    public void theUsersCouponsSpanTwoPages() throws Exception {
        signIn("demo");
        Map<String, String> r = coupons();
        assertEquals("1", r.get("isSuccess"));
        // Ten coupons give ten comma-joined statuses, and page reports "2".
        assertEquals("10", r.get("size"));
        assertEquals("2", r.get("page"));
        assertEquals("1,1,2,0,1,3,1,2,1,0", r.get("mStatus"));
        // Start times are formatted, unlike the raw times NewsService returns. The expected value
        // is therefore built with the same StringUtil.getStrTime2 from the raw seconds.
        assertEquals(StringUtil.getStrTime2("1714521600"), r.get("mStart_time").split(",")[0]);
    }

    @Test
    public void noCouponsAnswersNone() throws Exception {
        signIn("company");
        // Only info is checked here.
        assertEquals("没有优惠券", coupons().get("info"));
    }

    @Test
    public void signedOutAnswersFail() throws Exception {
        Map<String, String> r = coupons();
        assertEquals("0", r.get("isSuccess"));
        assertEquals("请先登录", r.get("info"));
    }
}
