/*
 * Checks CarListService's per-city car list and CarGuideService's page for one car. Both are
 * parsed into one map, with list fields comma-joined. The car page is always asked for in
 * 深圳市|440300.
 */
package com.DradaRen.Service;

import static org.junit.Assert.assertEquals;

import com.DradaRen.Service.Net.UrlPath;

import org.junit.Test;

import java.util.Map;

/** CarListService (car guide, car choice) and CarGuideService (a car's page). */
public class CarServicesTest extends ServiceTest {

    private Map<String, String> cars(String city) throws Exception {
        // city uses the "name|code" form that UrlCarList takes.
        return call((u, l) -> new CarListService().isCarsService(u, l, context), UrlPath.UrlCarList(city));
    }

    private Map<String, String> car(String id) throws Exception {
        return call((u, l) -> new CarGuideService().isCarsService(u, l, context), UrlPath.UrlCarGuide(id, "深圳市|440300"));
    }

    @Test
    public void listsTheCitysCarsWithTheirFirstThumb() throws Exception {
        Map<String, String> r = cars("深圳市|440300");
        assertEquals("1", r.get("isSuccess"));
        assertEquals("2", r.get("size"));
        assertEquals("比亚迪秦EV,北汽EU5", r.get("mName"));
        // Each car shows one thumbnail, and it is the first of its pictures. Car 1's page lists
        // car1a, car1b and car1c, and its thumb here is car1a.
        assertEquals("/uploads/car1a.png,/uploads/car2a.png", r.get("mThumb"));
        // List price for car 1 is 2500.00 while its page's default price is 5000.00, so the two
        // fields must not be swapped.
        assertEquals("2500.00,2000.00", r.get("mGoods_price"));
        assertEquals("广汽埃安S", cars("广州市|440100").get("mName"));
    }

    @Test
    public void aCityWithoutCarsAnswersNone() throws Exception {
        Map<String, String> r = cars("北京市|110100");
        assertEquals("0", r.get("isSuccess"));
        // An empty city answers with the message under info.
        assertEquals("没有数据", r.get("info"));
    }

    @Test
    public void aCarsPageHasItsHtmlAndPictures() throws Exception {
        Map<String, String> r = car("1");
        assertEquals("1", r.get("isSuccess"));
        assertEquals("比亚迪秦EV", r.get("mName"));
        assertEquals("<p>续航400公里，快充半小时。</p>", r.get("mDescript"));
        assertEquals("/uploads/car1a.png,/uploads/car1b.png,/uploads/car1c.png", r.get("mList_img"));
        assertEquals("5000.00", r.get("mDefault_price"));
    }

    @Test
    public void anUnknownCarEndsInTheErrorBranch() throws Exception {
        Map<String, String> r = car("99");
        assertEquals("0", r.get("isSuccess"));
        // An unknown id reports through error1, not info, and isSuccess stays "0".
        assertEquals("错误", r.get("error1"));
    }
}
