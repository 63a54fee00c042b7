/*
 * Shows the user drop-down menu as a full-window activity and sends each tap to the matching
 * screen. BaseActivity.onCreate runs initViews and then initVariables, so the views are injected
 * before the sign-in label is set from the "isSignIn" flag in the "LoadApp" preferences.
 * onButtonClick does nothing but show a toast while offline. Otherwise it sends signed-out users
 * to login for the guarded items, or opens the target and closes the menu. Logging out calls the
 * server, then resets the flag, and cleanData wipes the stored profile and session cookie.
 */
package com.DradaRen.Ui.DownListView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DradaRen.Activity.Right.About.SetUpActivity;
import com.DradaRen.Activity.Right.ChangePassword.ChangePasswordActivity;
import com.DradaRen.Activity.Right.Coupon.CouponActivity;
import com.DradaRen.Activity.Right.Login.LoginActivity;
import com.DradaRen.Activity.Right.Order.MyOrderActivity;
import com.DradaRen.Activity.Right.PersonalInformation.CompanyInformationActivity;
import com.DradaRen.Activity.Right.PersonalInformation.PersonalInformationActivity;
import com.DradaRen.R;
import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Utils.BaseActivity;
import com.DradaRen.Utils.NetworkMonitor;
import com.DradaRen.Utils.SharedUtil;
import com.DradaRen.Utils.ToastUtil;
import com.alibaba.fastjson.JSON;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 用户下拉菜单界面
 */
@ContentView(R.layout.user_top_dialog)
public class dropPopupWindow extends BaseActivity {
    /**
     * Set to this in initViews and used for preferences, intents and toasts, so it is null until
     * initViews has run.
     */
    private Context context;
    @ViewInject(R.id.user_top)
    private RelativeLayout userTop;
    @ViewInject(R.id.main_dialog_layout)
    private LinearLayout main_layout;
    @ViewInject(R.id.personal_information)
    private LinearLayout personal_information;//个人信息
    @ViewInject(R.id.coupon)
    private LinearLayout coupon; //优惠券
    @ViewInject(R.id.my_order)
    private LinearLayout my_order;//我的订单
    @ViewInject(R.id.set_up)
    private LinearLayout set_up;//设置
    @ViewInject(R.id.change_password)
    private LinearLayout change_password;//修改密码
    @ViewInject(R.id.log_in_out)
    private LinearLayout log_in_out;//退出登陆
    @ViewInject(R.id.sign_in)
    private TextView sign_in;//按钮显示的状态
    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Must run before any injected field is touched; it also binds onButtonClick to the ids
        // listed in its @Event annotation.
        x.view().inject(this); //注入view和事件
        // Stretches the window over the whole screen, so touches outside the menu panel still
        // reach this activity and can close it through onTouchEvent.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        context = this;
        // The cast is to this same activity, so this finds the menu panel, the same view that is
        // injected into main_layout.
        View view = ((Activity) context).findViewById(R.id.main_dialog_layout);
        // An alpha of 200 out of 255 leaves the panel background about 78% opaque (200 / 255 ≈
        // 0.78).
        view.getBackground().setAlpha(200);
    }
    @Override
    protected void initVariables() {
        String FileName = "LoadApp";
        String isSignIn = "isSignIn";
        // The "fail" default makes a missing flag count as signed out; only the exact string
        // "success" shows the log-out label.
        if (SharedUtil.getData(context, FileName, isSignIn, "fail").equals("success")) {
            sign_in.setText(getResources().getString(R.string.log_out));
        } else {
            sign_in.setText(getResources().getString(R.string.sign_in));
        }
    }
    @Override
    protected void loadData() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no child view consumed, so tapping any
        // empty area dismisses the menu.
        finish();
        return true;
    }

    /**
     * user_top has no case of its own and falls through to default, which just closes the menu.
     */
    @Event({R.id.personal_information, R.id.coupon, R.id.my_order, R.id.set_up, R.id.change_password, R.id.log_in_out, R.id.user_top})
    private void onButtonClick(View view) {
        String FileName = "LoadApp";
        String isSignIn = "isSignIn";
        String group_id = "group_id";
        //检查网络连接
        if (!NetworkMonitor.isMonitor(this)) {
            Toast.makeText(this, getResources().getString(R.string.no_net), Toast.LENGTH_LONG).show();
            return;
        }
        switch (view.getId()) {
            case R.id.personal_information: {
                if (SharedUtil.getData(context, FileName, isSignIn, "fail").equals("success")) {
                    // "1" opens the personal screen and "2" the company screen; any other stored
                    // value, including the "fail" default, matches neither, so nothing opens and
                    // the menu stays up.
                    if (SharedUtil.getData(context, FileName, group_id, "fail").equals("1")) {//个人
                        Intent intent = new Intent(context, PersonalInformationActivity.class);
                        startActivity(intent);
                        // Calling finish right after startActivity closes the menu behind the new
                        // screen; every branch below follows the same pattern.
                        finish();
                    } else if (SharedUtil.getData(context, FileName, group_id, "fail").equals("2")) {//团队
                        Intent intent = new Intent(context, CompanyInformationActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            }
            case R.id.coupon: {//优惠券
                if (SharedUtil.getData(context, FileName, isSignIn, "fail").equals("success")) {
                    Intent intent = new Intent(context, CouponActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }

                break;
            }
            case R.id.my_order: {//我的订单
                if (SharedUtil.getData(context, FileName, isSignIn, "fail").equals("success")) {
                    Intent intent = new Intent(context, MyOrderActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            }
            // Settings is the only item that opens without checking the sign-in flag.
            case R.id.set_up: {//设置
                Intent intent = new Intent(context, SetUpActivity.class);
                startActivity(intent);
                finish();
                break;
            }
            case R.id.change_password: {//修改密码
                if (SharedUtil.getData(context, FileName, isSignIn, "fail").equals("success")) {
                    Intent intent = new Intent(context, ChangePasswordActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            }
            case R.id.log_in_out: {//退出登陆
                if (SharedUtil.getData(context, FileName, isSignIn, "fail").equals("success")) {
                   // Disabling the item stops a second logout request while one is pending; only
                   // onError turns it back on, because both success paths finish the activity.
                   log_in_out.setClickable(false);
                    //登出
                    String url = UrlPath.UrlLogOut;
                    RequestParams requestParams = new RequestParams(url);
                    x.http().get(requestParams, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            String FileName = "LoadApp";
                            String isSignIn = "isSignIn";
                            // Both branches sign the user out locally; a status other than
                            // "success" changes only the toast text.
                            if (JSON.parseObject(result).get("status").equals("success")) {
                                ToastUtil.showToast(context, "登出成功");
                                SharedUtil.saveData(context, FileName, isSignIn, "fail");
                                dropPopupWindow.this.cleanData();
                                dropPopupWindow.this.finish();
                            } else {
                                Toast.makeText(context, "未知错误", Toast.LENGTH_LONG).show();
                                SharedUtil.saveData(context, FileName, isSignIn, "fail");
                                dropPopupWindow.this.cleanData();
                                dropPopupWindow.this.finish();
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            // On failure the local sign-in flag and stored profile are left as
                            // they were, and the menu stays open for another try.
                            Toast.makeText(context, "登出失败", Toast.LENGTH_LONG).show();
                            log_in_out.setClickable(true);
                        }

                        @Override
                        public void onCancelled(CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                } else {
                    // When signed out, the log-in/out item opens the login screen, matching the
                    // label chosen in initVariables.
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            }
            default:
                finish();
                break;
        }


    }

    /**
     * 登出后清除用户数据
     */
    private void cleanData() {
        String file = "LoadApp";
        String cookie = "cookies";
        String userFile = "UserInfo";
        String company_name = "mCompanyname";
        String company_phone = "mCompanyphone";
        String company_contact = "mCompanycontact";
        String company_number = "mCompanynumber";
        String company_mail = "mCompanymail";
        String true_name = "mTrue_name";
        String mobile_phone = "mMobile_phone";
        String position = "mPosition";
        String identity = "mIdentity";
        String address = "mAddress";
        String mail = "mEmail";
        String sex = "mSex";
        String username = "mUsername";
        String iGroup_id = "group_id";
        String isFirstload = "isFirstLoad";
        // isFirstLoad is removed from "UserInfo" together with the profile, so after logout it
        // reads as missing.
        SharedUtil.deleteData(context, userFile, isFirstload);
        SharedUtil.deleteData(context, userFile, true_name);
        SharedUtil.deleteData(context, userFile, true_name);
        SharedUtil.deleteData(context, userFile, mobile_phone);
        SharedUtil.deleteData(context, userFile, position);
        SharedUtil.deleteData(context, userFile, identity);
        SharedUtil.deleteData(context, userFile, address);
        SharedUtil.deleteData(context, userFile, mail);
        SharedUtil.deleteData(context, userFile, sex);
        SharedUtil.deleteData(context, userFile, username);
        SharedUtil.deleteData(context, userFile, iGroup_id);
        // Deleting "cookies" from "LoadApp" drops the stored session: HttpUtil reads this key with
        // a default of "0" and then sends no Cookie header.
        SharedUtil.deleteData(context, file, cookie);
        SharedUtil.deleteData(context, userFile, company_name);
        SharedUtil.deleteData(context, userFile, company_phone);
        SharedUtil.deleteData(context, userFile, company_contact);
        SharedUtil.deleteData(context, userFile, company_number);
        SharedUtil.deleteData(context, userFile, company_mail);
    }


}
