/*
 * Robolectric tests of the account screens against the stub backend: the user menu signed in and
 * out, registration as person or company, sign-in by group, editing personal and company profiles,
 * changing the password, and signing out. Each step taps real views and checks the toast, the next
 * started activity, or values saved through SharedUtil under the "UserInfo" and "LoadApp" files.
 * Several tests make the server unreachable by setting http.proxyPort and restart BackendStub in a
 * finally block, so a failing assertion does not leave later steps without a server. Private
 * helpers reset ShadowToast before each action, so an older toast cannot satisfy a check.
 */
package com.DradaRen.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TabHost;

import com.DradaRen.Activity.Right.About.SetUpActivity;
import com.DradaRen.Activity.Right.ChangePassword.ChangePasswordActivity;
import com.DradaRen.Activity.Right.Coupon.CouponActivity;
import com.DradaRen.Activity.Right.Login.LoginActivity;
import com.DradaRen.Activity.Right.Order.MyOrderActivity;
import com.DradaRen.Activity.Right.PersonalInformation.CompanyInformationActivity;
import com.DradaRen.Activity.Right.PersonalInformation.PersonalInformationActivity;
import com.DradaRen.Activity.Right.Register.RegisterActivity;
import com.DradaRen.Activity.Web.WebActivity;
import com.DradaRen.AppTest;
import com.DradaRen.R;
import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Ui.DownListView.dropPopupWindow;
import com.DradaRen.Utils.SharedUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

import static org.robolectric.Shadows.shadowOf;

public class AccountJobsTest extends AppTest {

    /**
     * The first four entries map by index onto the screens array in userMenuBySignInState; the
     * fifth, log_in_out, is checked only while signed out, where it leads to LoginActivity.
     */
    private static final int[] ENTRIES = {R.id.personal_information, R.id.coupon, R.id.my_order, R.id.change_password, R.id.log_in_out};

    /** Job 14: the user menu shows 登录/退出登录 by state; signed out every entry but 设置 leads to LoginActivity. */
    @Test
    public void userMenuBySignInState() {
        MainActivity main = start(MainActivity.class);
        tap(main, R.id.layout_user);
        // Signed out here, so every entry in ENTRIES must lead to LoginActivity and not to its own
        // screen.
        dropPopupWindow menu = follow(main, dropPopupWindow.class);
        assertEquals("登录", text(menu, R.id.sign_in));
        for (int entry : ENTRIES) {
            assertStarts(menu, entry, LoginActivity.class);
        }
        assertStarts(menu, R.id.set_up, SetUpActivity.class);
        signInAnswers("demo", "123456", false, "登录成功");
        // A fresh menu is started because the label is read from the sign-in state stored when the
        // menu is created.
        menu = start(dropPopupWindow.class);
        assertEquals("退出登录", text(menu, R.id.sign_in));
        Class<?>[] screens = {PersonalInformationActivity.class, CouponActivity.class, MyOrderActivity.class, ChangePasswordActivity.class};
        // The loop stops at screens.length, which is 4, so log_in_out is never tapped here;
        // tapping it would sign out before set_up is checked.
        for (int i = 0; i < screens.length; i++) {
            assertStarts(menu, ENTRIES[i], screens[i]);
        }
        assertStarts(menu, R.id.set_up, SetUpActivity.class);
    }

    /** Job 15: register on each tab; empty field, different passwords, unticked agreement, taken name; agreement page. */
    @Test
    public void registerPersonAndCompany() {
        RegisterActivity reg = registerScreen(0);
        // The submits fix one problem at a time, so each toast shows that the screen's checks run
        // in this order: empty field, password mismatch, agreement.
        submit(reg, "", "", "", "请输入手机号码！");
        submit(reg, "13700137000", "abc123", "abc124", "两次密码不相同！");
        submit(reg, "13700137000", "abc123", "abc123", "未确定协议！");
        tap(reg, R.id.agreement_txt);
        WebActivity web = follow(reg, WebActivity.class);
        assertEquals("《用户协议》", text(web, R.id.layout_title));
        assertEquals(UrlPath.UrlAgreement, web.getIntent().getStringExtra("url"));
        // The agreement box is ticked only after the agreement page is checked, so the taken-name
        // submit reaches the server and gets its "用户名已存在".
        tap(reg, R.id.agreement);
        submit(reg, "demo", "abc123", "abc123", "用户名已存在");
        // "&" and "+" in the password check that form encoding carries these characters intact, as
        // the later sign-in with the same password confirms.
        submit(reg, "13700137000", "abc&12+3", "abc&12+3", "注册成功");
        assertTrue(reg.isFinishing());
        // Registers a company account on tab 1, which the last sign-in then uses as a company.
        register("13600136000", 1);
        // The new person account goes to the personal screen and the new company account goes to
        // the company screen.
        assertStarted(signInAnswers("13700137000", "abc&12+3", false, "登录成功"), PersonalInformationActivity.class);
        assertStarted(signInAnswers("13600136000", "123456", true, "登录成功"), CompanyInformationActivity.class);
    }

    /** Job 16: person → personal screen, company → company screen; wrong password and wrong group refused. */
    @Test
    public void signInByGroup() {
        assertStarted(signInAnswers("demo", "123456", false, "登录成功"), PersonalInformationActivity.class);
        assertTrue(signedIn());
        assertStarted(signInAnswers("company", "123456", true, "登录成功"), CompanyInformationActivity.class);
        // The same accounts fail with the wrong password, or with the person/company switch set to
        // the other group.
        signInAnswers("demo", "654321", false, "密码错误");
        signInAnswers("demo", "123456", true, "不存在该公司账号");
        signInAnswers("company", "123456", false, "不存在该个人账号");
        // the server out of reach: a message, and the button takes a tap again
        System.setProperty("http.proxyPort", "1");
        try {
            // After the failure, the sign-in button must be clickable again so the user can retry.
            assertTrue(signInAnswers("demo", "123456", false, "未知错误").findViewById(R.id.sign_in).isClickable());
        } finally {
            BackendStub.start();
        }
    }

    /** Job 17: personal information from the server, bad phone/e-mail/ID card refused, saved, then read from the device. */
    @Test
    public void personalInformation() {
        // A freshly registered account, so the profile starts with only the user name from the
        // server.
        register("13700137000", 0);
        signInAnswers("13700137000", "123456", false, "登录成功");
        PersonalInformationActivity info = fromMenu(R.id.personal_information, PersonalInformationActivity.class);
        // The profile loads asynchronously, so typing waits until the server's user name appears.
        waitFor("profile from the server", () -> text(info, R.id.username).equals("13700137000"));
        type(info, R.id.name, "王五");
        // Each bad value is corrected before the next field is broken, so each toast names one
        // check: phone, then e-mail, then ID card.
        type(info, R.id.phone, "12345");
        save(info, R.id.save, "手机格式错误！");
        type(info, R.id.phone, "13711112222");
        type(info, R.id.email, "wangwu");
        save(info, R.id.save, "邮箱格式错误！");
        type(info, R.id.email, "wangwu@example.com");
        type(info, R.id.id_card, "4403");
        save(info, R.id.save, "身份证格式错误！");
        type(info, R.id.id_card, "440301199202023456");
        save(info, R.id.save, "上传成功");
        // A successful save also writes the values to the device, under "UserInfo" keys such as
        // mMobile_phone and mIdentity.
        assertEquals("13711112222", SharedUtil.getData(context, "UserInfo", "mMobile_phone", ""));
        assertEquals("440301199202023456", SharedUtil.getData(context, "UserInfo", "mIdentity", ""));
        // the next visit reads the device: it shows the fields even with the server out of reach
        System.setProperty("http.proxyPort", "1");
        try {
            PersonalInformationActivity again = fromMenu(R.id.personal_information, PersonalInformationActivity.class);
            assertEquals("王五", text(again, R.id.name));
            assertEquals("wangwu@example.com", text(again, R.id.email));
            // With an ID card already saved, the field is shown disabled on the next visit.
            assertFalse(again.findViewById(R.id.id_card).isEnabled());
        } finally {
            BackendStub.start();
        }
    }

    /** Job 18: company information from the server, bad phone/e-mail/empty contact refused, saved, then from the device. */
    @Test
    public void companyInformation() {
        signInAnswers("company", "123456", true, "登录成功");
        CompanyInformationActivity info = fromMenu(R.id.personal_information, CompanyInformationActivity.class);
        // The company profile arrives asynchronously; the number and contact are checked only
        // after the name has loaded.
        waitFor("profile from the server", () -> text(info, R.id.companyname).equals("深圳达达科技有限公司"));
        assertEquals("914403001234567890", text(info, R.id.companynumber));
        assertEquals("李四", text(info, R.id.companycontact));
        type(info, R.id.companyphone, "139");
        save(info, R.id.companysave, "联系人电话格式错误");
        type(info, R.id.companyphone, "13922223333");
        type(info, R.id.companymail, "service");
        save(info, R.id.companysave, "企业邮箱格式错误！");
        type(info, R.id.companymail, "hr+jobs@example.com");
        // Clearing the contact after the phone and e-mail are fixed isolates the empty-contact
        // check.
        type(info, R.id.companycontact, "");
        save(info, R.id.companysave, "联系人为空！");
        type(info, R.id.companycontact, "王五");
        save(info, R.id.companysave, "上传成功");
        assertEquals("王五", SharedUtil.getData(context, "UserInfo", "mCompanycontact", ""));
        System.setProperty("http.proxyPort", "1");
        try {
            CompanyInformationActivity again = fromMenu(R.id.personal_information, CompanyInformationActivity.class);
            assertEquals("13922223333", text(again, R.id.companyphone));
            assertEquals("hr+jobs@example.com", text(again, R.id.companymail));
        } finally {
            BackendStub.start();
        }
        // signed out and in again, the screen reads the server: the fields as they were typed
        tap(start(dropPopupWindow.class), R.id.log_in_out);
        waitForToast("登出成功");
        signInAnswers("company", "123456", true, "登录成功");
        CompanyInformationActivity fresh = fromMenu(R.id.personal_information, CompanyInformationActivity.class);
        waitFor("profile from the server", () -> text(fresh, R.id.companycontact).equals("王五"));
        assertEquals("hr+jobs@example.com", text(fresh, R.id.companymail));
    }

    /** Job 19: wrong old password and mismatch get the server's info; success signs out and opens LoginActivity. */
    @Test
    public void changePassword() {
        signInAnswers("demo", "123456", false, "登录成功");
        ChangePasswordActivity screen = fromMenu(R.id.change_password, ChangePasswordActivity.class);
        // The server, not the screen, decides these two answers; the test checks its messages as
        // toasts.
        change(screen, "111111", "654321", "654321", "原密码错误");
        change(screen, "123456", "654321", "654320", "两次输入的新密码不一致");
        change(screen, "123456", "65&43+21", "65&43+21", "修改成功,请重新登录");
        // After a successful change, the app opens LoginActivity and the stored sign-in state is
        // cleared asynchronously, hence the wait.
        assertStarted(screen, LoginActivity.class);
        waitFor("signed out", () -> !signedIn());
        // Signing in with the new password, which includes "&" and "+", proves the server stored
        // it as typed.
        signInAnswers("demo", "65&43+21", false, "登录成功");
    }

    /** Job 23: 退出登录 signs out and clears the stored profile. */
    @Test
    public void signOut() {
        signInAnswers("demo", "123456", false, "登录成功");
        fromMenu(R.id.personal_information, PersonalInformationActivity.class);
        // Opening the personal screen stores the server's profile on the device; waiting for
        // mTrue_name makes sure there is something for sign-out to clear.
        waitFor("profile stored", () -> "张三".equals(SharedUtil.getData(context, "UserInfo", "mTrue_name", "")));
        dropPopupWindow menu = start(dropPopupWindow.class);
        tap(menu, R.id.log_in_out);
        waitForToast("登出成功");
        assertFalse(signedIn());
        // Reading with default "" shows the stored name is gone or empty, and cookies reading back
        // as the default "0" shows they are cleared too.
        assertEquals("", SharedUtil.getData(context, "UserInfo", "mTrue_name", ""));
        assertEquals("0", SharedUtil.getData(context, "LoadApp", "cookies", "0"));
        assertEquals("登录", text(start(dropPopupWindow.class), R.id.sign_in));
    }

    private boolean signedIn() {
        // A missing key reads as "fail", so a device that never signed in counts as signed out.
        return "success".equals(SharedUtil.getData(context, "LoadApp", "isSignIn", "fail"));
    }

    private static Activity signInAnswers(String account, String password, boolean company, String toast) {
        ShadowToast.reset();
        Activity login = signIn(account, password, company);
        // The latest toast is read right after signIn returns, with no wait.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        return login;
    }

    private static void assertStarted(Activity from, Class<?> type) {
        // Compares only the class name in the intent of the next activity started from this one.
        assertEquals(type.getName(), nextStarted(from).getComponent().getClassName());
    }

    private static void assertStarts(Activity menu, int entry, Class<?> type) {
        tap(menu, entry);
        assertStarted(menu, type);
    }

    private static <T extends Activity> T fromMenu(int entry, Class<T> type) {
        // A new menu each time, so its entries follow the current sign-in state.
        dropPopupWindow menu = start(dropPopupWindow.class);
        tap(menu, entry);
        return follow(menu, type);
    }

    private static void save(Activity screen, int button, String toast) {
        ShadowToast.reset();
        tap(screen, button);
        // Waits because most answers come back asynchronously from the server.
        waitForToast(toast);
    }

    /** LoginActivity → 注册, on tab 0 (person) or 1 (company). */
    private static RegisterActivity registerScreen(int tab) {
        LoginActivity login = start(LoginActivity.class);
        tap(login, R.id.register);
        RegisterActivity reg = follow(login, RegisterActivity.class);
        ((TabHost) reg.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        // Idling the main looper lets the tab switch finish before fields are typed into the
        // visible tab.
        shadowOf(Looper.getMainLooper()).idle();
        return reg;
    }

    private static void submit(RegisterActivity reg, String user, String password, String again, String toast) {
        type(reg, R.id.user_edit, user);
        type(reg, R.id.pass_edit, password);
        type(reg, R.id.pass_edit_again, again);
        save(reg, R.id.register, toast);
    }

    private static void register(String user, int tab) {
        RegisterActivity reg = registerScreen(tab);
        tap(reg, R.id.agreement);
        // The tap toggles the box, so asserting it is checked also proves the fresh screen starts
        // unticked.
        assertTrue(((CheckBox) reg.findViewById(R.id.agreement)).isChecked());
        // Every account created this way has password "123456", which later sign-ins rely on.
        submit(reg, user, "123456", "123456", "注册成功");
    }

    private static void change(ChangePasswordActivity screen, String old, String password, String again, String toast) {
        type(screen, R.id.old_password, old);
        // The new-password field has the same id as the menu's change_password entry; here the id
        // is looked up on the screen itself.
        type(screen, R.id.change_password, password);
        type(screen, R.id.change_password_again, again);
        save(screen, R.id.save, toast);
    }
}
