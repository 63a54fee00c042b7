package com.DradaRen.Service;

import static org.junit.Assert.assertEquals;

import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Utils.HttpUtil;

import org.junit.Test;

import java.util.Map;

public class UserInfoServiceTest extends ServiceTest {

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
        Map<String, String> r = userInfo();
        assertEquals("王五", r.get("mTrue_name"));
        assertEquals("13700137000", r.get("mMobile_phone"));
        assertEquals("0", r.get("mSex"));
        assertEquals("广州市天河区", r.get("mAddress"));
    }

    @Test
    public void signedOutAnswersFail() throws Exception {
        Map<String, String> r = userInfo();
        assertEquals("0", r.get("isSuccess"));
        assertEquals("请先登录", r.get("fail"));
    }
}
