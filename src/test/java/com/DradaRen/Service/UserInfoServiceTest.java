/*
 * Checks UserInfoService's profile request against the local BackendStub server, whose in-memory
 * accounts decide each answer. It covers a signed-in read, an edit read back, a signed-out read, a
 * read after fastjson's shared key table already holds other keys, and a failed connection after a
 * success, all through the flat map the service returns.
 */
package com.DradaRen.Service;

import static org.junit.Assert.assertEquals;

import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Utils.HttpUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.SymbolTable;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import backend.BackendStub;

public class UserInfoServiceTest extends ServiceTest {

    /**
     * A new UserInfoService is built on every read, so nothing carries over between calls; the
     * last test reuses one instance instead.
     */
    private Map<String, String> userInfo() throws Exception {
        return call((u, l) -> new UserInfoService().isUserService(u, l, context), UrlPath.UrlUserInfo);
    }

    @Test
    public void signedInReadsTheProfile() throws Exception {
        signIn("demo");
        Map<String, String> r = userInfo();
        assertEquals("1", r.get("isSuccess"));
        assertEquals("demo", r.get("mUsername"));
        assertEquals("13800138000", r.get("mMobile_phone"));
        assertEquals("440301199001011234", r.get("mIdentity"));
        assertEquals("1", r.get("mSex"));
    }

    @Test
    public void anEditIsReadBack() throws Exception {
        signIn("company");
        assertEquals("深圳达达科技有限公司", userInfo().get("mCompany"));
        // ChangeUserInfoActivity's body
        HttpUtil.Post(context, UrlPath.UrlUserInfo, "&sex=0&mobile_phone=13700137000&identity=440301199202021234"
                + "&position=司机&true_name=王五&address=广州市天河区");
        // The posted body starts with &, and the stub skips empty pairs. It copies onto the
        // session's user row only the profile keys present, so this read shows the new values.
        Map<String, String> r = userInfo();
        assertEquals("王五", r.get("mTrue_name"));
        assertEquals("13700137000", r.get("mMobile_phone"));
        assertEquals("0", r.get("mSex"));
        assertEquals("广州市天河区", r.get("mAddress"));
    }

    @Test
    public void signedOutAnswersFail() throws Exception {
        // Without signIn there is no session, so the stub answers fail with 请先登录, which the
        // service passes on under fail.
        Map<String, String> r = userInfo();
        assertEquals("0", r.get("isSuccess"));
        assertEquals("请先登录", r.get("fail"));
    }

    @Test
    public void theIdCardIsReadAfterARowWithItsCid() throws Exception {
        // a fresh app process (fastjson's global table of parsed keys empty) that has already read a row with a cid
        // (a field of the app's articles and outlets): "cid" takes the table's slot that "identity" would have had
        Field symbols = SymbolTable.class.getDeclaredField("symbols");
        symbols.setAccessible(true);
        // Emptying the private symbols array resets the table that every parse in this JVM shares,
        // as in a newly started process.
        Arrays.fill((String[]) symbols.get(ParserConfig.getGlobalInstance().symbolTable), null);
        JSON.parseObject("{\"id\":\"1\",\"cid\":\"11\"}");
        signIn("demo");
        assertEquals("440301199001011234", userInfo().get("mIdentity"));
    }

    @Test
    public void aFailedRequestAfterASuccessAnswersFail() throws Exception {
        signIn("demo");
        UserInfoService service = new UserInfoService();
        assertEquals("1", call((u, l) -> service.isUserService(u, l, context), UrlPath.UrlUserInfo).get("isSuccess"));
        // the server out of reach
        System.setProperty("http.proxyPort", "1");
        Map<String, String> r;
        try {
            r = call((u, l) -> service.isUserService(u, l, context), UrlPath.UrlUserInfo);
        } finally {
            BackendStub.start();
        }
        assertEquals("0", r.get("isSuccess"));
        assertEquals("数据获取错误", r.get("error"));
    }
}
