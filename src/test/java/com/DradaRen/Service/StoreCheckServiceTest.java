/*
 * Checks StoreCheckService's store list for a city or district code. The list fields are
 * comma-joined in one shared order, so the nth title, score, longitude and latitude belong
 * together. The last test checks that a failed load after a successful one still reports failure
 * on the same service object.
 */
package com.DradaRen.Service;

import static org.junit.Assert.assertEquals;

import com.DradaRen.Service.Net.UrlPath;

import org.junit.Test;

import java.util.Map;

import backend.BackendStub;

public class StoreCheckServiceTest extends ServiceTest {

    private Map<String, String> stores(String city) throws Exception {
        return call((url, l) -> new StoreCheckService().isStoreService(url, l, context), UrlPath.UrlStoreCheck(city));
    }

    @Test
    public void cityStoresWithSizePageAndSplitPoints() throws Exception {
        Map<String, String> r = stores("深圳市|440300");
        assertEquals("1", r.get("isSuccess"));
        assertEquals("3", r.get("size"));
        assertEquals("1", r.get("page"));
        assertEquals("福田体验店,罗湖体验店,南山体验店", r.get("mTitle"));
        assertEquals("5,4,4", r.get("mScore"));
        // Example: 罗湖体验店 is second, so its longitude is 114.1183 and its latitude is 22.5431.
        assertEquals("114.0554,114.1183,113.9366", r.get("mLng"));
        assertEquals("22.5402,22.5431,22.5176", r.get("mLat"));
    }

    @Test
    public void aDistrictCodeFindsItsCity() throws Exception {
        // 440106 is a district code, and the answer is the store of the city it lies in.
        Map<String, String> r = stores("天河区|440106");
        assertEquals("1", r.get("size"));
        assertEquals("天河体验店", r.get("mTitle"));
    }

    @Test
    public void aCityWithoutStoresAnswersNone() throws Exception {
        Map<String, String> r = stores("北京市|110100");
        assertEquals("0", r.get("isSuccess"));
        // An empty city answers with isSuccess "0" and the message under info.
        assertEquals("该地区没有门店", r.get("info"));
    }

    @Test
    public void aFailedRequestAfterASuccessAnswersFail() throws Exception {
        StoreCheckService service = new StoreCheckService(); // StoreCheckActivity keeps one for all its loads
        assertEquals("1", call((u, l) -> service.isStoreService(u, l, context), UrlPath.UrlStoreCheck("深圳市|440300"))
                .get("isSuccess"));
        // the server out of reach
        System.setProperty("http.proxyPort", "1");
        Map<String, String> r;
        // The finally block runs BackendStub.start even when call throws, for example on its
        // 10-second "no answer" assertion.
        try {
            r = call((u, l) -> service.isStoreService(u, l, context), UrlPath.UrlStoreCheck("深圳市|440300"));
        } finally {
            BackendStub.start();
        }
        // The earlier success on this same instance does not carry over. The failure reports
        // isSuccess "0" and puts its message under error, not error1 as CarGuideService does.
        assertEquals("0", r.get("isSuccess"));
        assertEquals("错误", r.get("error"));
    }
}
