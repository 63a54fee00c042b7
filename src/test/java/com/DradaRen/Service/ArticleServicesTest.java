/*
 * Checks how NewsService and CommonProblemService turn server answers into the single map that
 * call returns. In that map, isSuccess is "1" or "0", size counts the entries, and each per-entry
 * field holds every entry's value joined by commas in server order. The article lists are keyed by
 * help-center tab URL or by a city given as "name|code".
 */
package com.DradaRen.Service;

import static org.junit.Assert.assertEquals;

import com.DradaRen.Service.Net.UrlPath;

import org.junit.Test;

import java.util.Map;

/** NewsService (help center, latest activities, press center) and CommonProblemService. */
public class ArticleServicesTest extends ServiceTest {

    private Map<String, String> news(String url) throws Exception {
        return call((u, l) -> new NewsService().isNewsService(u, l, context), url);
    }

    @Test
    public void helpCenterTabsListTheirArticles() throws Exception {
        Map<String, String> r = news(UrlPath.UrlHelpCenter1);
        assertEquals("1", r.get("isSuccess"));
        assertEquals("2", r.get("size"));
        // Two articles give two comma-joined links, matching size "2".
        assertEquals("/article/1.html,/article/2.html", r.get("mUrl"));
        // A single title with no comma shows that this tab has one article.
        assertEquals("账单结算周期", news(UrlPath.UrlHelpCenter4).get("mTitle"));
    }

    @Test
    public void activitiesAndNewsAreTheCitys() throws Exception {
        Map<String, String> r = news(UrlPath.UrlLatestActivity("深圳市|440300"));
        assertEquals("2", r.get("size"));
        assertEquals("深圳五一租车八折,深圳新店开业送充电卡", r.get("mTitle"));
        // Creation times come back as the raw second counts, unformatted.
        assertEquals("1714521600,1715126400", r.get("mCreate_time"));
        assertEquals("广州服务网点扩展", news(UrlPath.UrlPressCenter("广州市|440100")).get("mTitle"));
    }

    @Test
    public void aCityWithoutArticlesAnswersNone() throws Exception {
        Map<String, String> r = news(UrlPath.UrlPressCenter("北京市|110100"));
        // A city with no articles reports isSuccess "0" and size "0", not a missing size.
        assertEquals("0", r.get("isSuccess"));
        assertEquals("0", r.get("size"));
    }

    @Test
    public void commonProblemsListQuestionsAndAnswers() throws Exception {
        Map<String, String> r = call((u, l) -> new CommonProblemService().isCommonProblemService(u, l, context),
                UrlPath.UrlProblem);
        assertEquals("1", r.get("isSuccess"));
        assertEquals("3", r.get("size"));
        // size "3" means three comma-joined questions. split(",")[0] takes the first question, and
        // the first answer is paired with it.
        assertEquals("租车需要什么证件？", r.get("mQuestion").split(",")[0]);
        assertEquals("身份证和驾驶证原件。", r.get("mAnswers").split(",")[0]);
    }
}
