/*
 * Checks that HttpUtil keeps a session. A successful loginByPost stores the cookie under
 * SharedUtil "LoadApp"/"cookies", a failed one leaves the default "0", and later Post and
 * loginByPost calls act as the signed-in user. Answers are raw JSON bodies parsed with fastjson.
 */
package com.DradaRen.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Utils.HttpUtil;
import com.DradaRen.Utils.SharedUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

/** HttpUtil's session: loginByPost keeps the cookie, Post and sendHttpRequest send it back. */
public class HttpUtilSessionTest extends ServiceTest {

    @Test
    public void signInKeepsTheCookieAndAnswersTheGroup() throws Exception {
        JSONObject r = JSON.parseObject(signIn("company"));
        assertEquals("success", r.get("status"));
        assertEquals("2", r.get("group_id"));
        // The stored cookie is the whole PHPSESSID pair, ready to be sent back.
        assertTrue(SharedUtil.getData(context, "LoadApp", "cookies", "0").toString().startsWith("PHPSESSID="));
    }

    @Test
    public void aWrongPasswordAnswersFailWithoutACookie() throws Exception {
        JSONObject r = JSON.parseObject(HttpUtil.loginByPost(context, UrlPath.UrlLogin, "account=demo&password=654321"));
        assertEquals("fail", r.get("status"));
        assertEquals("密码错误", r.get("info"));
        // "0" is the default that getData returns when no cookie was written.
        assertEquals("0", SharedUtil.getData(context, "LoadApp", "cookies", "0"));
    }

    @Test
    public void aChangedPasswordHoldsForTheNextSignIn() throws Exception {
        signIn("demo");
        // ChangePasswordActivity's request, on the kept session
        String res = HttpUtil.loginByPost(context, UrlPath.UrlChangePassword, "pwd=123456&newpwd=abcdef&newpwd2=abcdef");
        // newpwd and newpwd2 match and pwd is the current 123456, so the change succeeds.
        assertEquals("success", JSON.parseObject(res).get("status"));
        // The helper still signs in with 123456, which now fails. Only the new password abcdef
        // works.
        assertEquals("fail", JSON.parseObject(signIn("demo")).get("status"));
        String again = HttpUtil.loginByPost(context, UrlPath.UrlLogin, "account=demo&password=abcdef");
        assertEquals("success", JSON.parseObject(again).get("status"));
    }

    @Test
    public void aWrongOldPasswordOrNoSessionAnswersFail() throws Exception {
        String body = "pwd=000000&newpwd=abcdef&newpwd2=abcdef";
        // Before any sign-in, Post has no cookie to send and gets the sign-in prompt.
        assertEquals("请先登录", JSON.parseObject(HttpUtil.Post(context, UrlPath.UrlChangePassword, body)).get("info"));
        signIn("demo");
        // Once signed in, the same body reaches the password check and is refused because 000000
        // is not the old password.
        assertEquals("原密码错误", JSON.parseObject(HttpUtil.Post(context, UrlPath.UrlChangePassword, body)).get("info"));
    }
}
