/*
 * Lets a signed-in user change their password. The save button reads the three text fields and
 * posts them on a background thread. The parsed reply is handed to a main-thread Handler through
 * the shared fields Status and object. On a "success" status the Handler shows a toast and fires a
 * logout GET, whose callback marks the user signed out and wipes cached user data; it then closes
 * this screen and opens the login screen. A "fail" status shows the server's info text instead.
 * initViews injects the views and sets imm and context, which every later method relies on.
 */
package com.DradaRen.Activity.Right.ChangePassword;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DradaRen.Activity.Right.Login.LoginActivity;
import com.DradaRen.R;
import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Utils.BaseActivity;
import com.DradaRen.Utils.HttpUtil;
import com.DradaRen.Utils.SharedUtil;
import com.DradaRen.Utils.StringUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_change_password)
public class ChangePasswordActivity extends BaseActivity {

    @ViewInject(R.id.change_password_again)
    private EditText passwordAgain;
    @ViewInject(R.id.change_password)
    private EditText password;
    @ViewInject(R.id.old_password)
    private EditText oldPassword;
    @ViewInject(R.id.head1)
    private RelativeLayout head1;
    @ViewInject(R.id.head2)
    private RelativeLayout head2;
    @ViewInject(R.id.layout_back)
    private FrameLayout layout_back;
    @ViewInject(R.id.layout_title)
    private TextView layout_title;
    @ViewInject(R.id.save)
    private Button save;
    @ViewInject(R.id.lin_main)
    private LinearLayout linMain;

    /**
     * Snapshots of the old, new and repeated password taken each time post runs.
     */
    private String mPassword, mPasswordAgain, mOldPassword;
    private Context context;

    private InputMethodManager imm;
    /**
     * Written by the worker thread from the reply's "status" value and read by the handler, while
     * object keeps the whole parsed reply so the handler can also read "info".
     */
    private String Status;

    private JSONObject object;
    private static final int COMPLETED = 0;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The title feature has to be removed before content is set, and the inject call on the
        // next line sets the content view from @ContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
        x.view().inject(this);
        imm= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Base context used for toasts, the HTTP call and the shared-preference reads and writes.
        context=getBaseContext();
    }
    @Override
    protected void initVariables() {
        // Status begins as an empty string rather than null, so the equals checks in the handler
        // can run on it.
        Status="";
        String title = getResources().getString(R.string.personal_information);
        // Shows the header that carries the back button and title, and hides the other one.
        head2.setVisibility(View.VISIBLE);
        head1.setVisibility(View.GONE);
        layout_title.setText(title);
    }

    @Override
    protected void loadData() {

    }

    /*******************按钮监听*************************/
    @Event({R.id.lin_main,R.id.save,R.id.layout_back})
    private void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.lin_main:
                // Tapping the background only dismisses the keyboard; any view's window token in
                // this window works for that.
                imm.hideSoftInputFromWindow(oldPassword.getWindowToken(),0);
                break;
            /*保存*/
            case R.id.save:
                // post returns at once and the reply arrives later through the handler, so the
                // keyboard is hidden straight away.
                post();
                imm.hideSoftInputFromWindow(oldPassword.getWindowToken(),0);
                break;
            /*返回按钮*/
            case R.id.layout_back:
                imm.hideSoftInputFromWindow(oldPassword.getWindowToken(),0);
                finish();
                break;
            default:
                break;
        }
    }


    /******************Post请求***************************/
    private void post() {

        mOldPassword = oldPassword.getText().toString();
        mPassword = password.getText().toString();
        mPasswordAgain = passwordAgain.getText().toString();
        // Each value is passed through StringUtil.getUTF8XMLString and joined into a form body
        // under the keys pwd, newpwd and newpwd2; no field is checked here, so empty values are
        // sent as they are.
        final String parms = "pwd="+StringUtil.getUTF8XMLString(mOldPassword)+"&newpwd="+StringUtil.getUTF8XMLString(mPassword)+"&newpwd2="+StringUtil.getUTF8XMLString(mPasswordAgain);
        // The request runs off the main thread because Android forbids network calls on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String res = null;
                try {
                    res = HttpUtil.loginByPost(context, UrlPath.UrlChangePassword, parms);
                    // Any exception from the request, the parsing or a missing status key lands in
                    // the catch below, so no message is sent and the screen shows nothing for that
                    // tap.
                    object =JSON.parseObject(res);
                    Object statusValue = object.get("status");
                    Status=statusValue.toString();
                    Message msg = new Message();
                    msg.what = COMPLETED;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * A Handler built without a Looper binds to the thread that creates it, which is the main
     * thread here, so handleMessage may touch views and show toasts.
     */
    private Handler handler=new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
                case COMPLETED:
                    //如需在UI更新,则写到这
                    if(Status.equals("success"))
                    {
                        // The success path shows a "changed successfully, please log in again"
                        // toast before logging out.
                        Toast.makeText(context,"修改成功,请重新登录",Toast.LENGTH_LONG).show();
                        String FileName="LoadApp",isSignIn="isSignIn";
                        String url= UrlPath.UrlLogOut;
                        // Logout request sent with xUtils to UrlLogOut; both branches of its
                        // success callback set isSignIn to "fail" in the LoadApp preferences,
                        // clear cached data and finish, and the else branch only adds an "unknown
                        // error" toast.
                        RequestParams params = new RequestParams(url);
                        x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                if (JSON.parseObject(result).get("status").equals("success")) {
                                    SharedUtil.saveData(context, FileName, isSignIn, "fail");
                                    cleanData();
                                    finish();
                                } else {
                                    Toast.makeText(context, "未知错误", Toast.LENGTH_LONG).show();
                                    SharedUtil.saveData(context, FileName, isSignIn, "fail");
                                    cleanData();
                                    finish();
                                }
                            }

                            // The error, finished and cancelled callbacks do nothing, so if the
                            // logout request does not succeed, isSignIn and the cached data stay
                            // as they were.
                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {

                            }

                            @Override
                            public void onFinished() {

                            }

                            @Override
                            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                            }
                        });
                        // These steps run as soon as the GET is queued and do not wait for its
                        // callback.
                        finish();
                        Intent intent=new Intent(context, LoginActivity.class);
                        startActivity(intent);
                    }
                    else if(Status.equals("fail"))
                    {
                        // A "fail" status shows the server's info text as given.
                        Object info = object.get("info");
                        Toast.makeText(context,info.toString(),Toast.LENGTH_LONG).show();
                    }else {
                        // Any other status value gets a generic "unknown error" toast.
                        Toast.makeText(context,"未知错误",Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };






    /*******************清理缓存*************************/
    private void cleanData(){
        // Profile keys live in the "UserInfo" preference file, while "LoadApp" holds the cookies
        // entry and the isSignIn flag set by the caller.
        String file = "LoadApp";
        String userFile = "UserInfo";
        SharedUtil.deleteData(context,userFile,"isFirstLoad");
        SharedUtil.deleteData(context,userFile,"mTrue_name");
        SharedUtil.deleteData(context,userFile,"mTrue_name");
        SharedUtil.deleteData(context,userFile,"mMobile_phone");
        SharedUtil.deleteData(context,userFile,"mPosition");
        SharedUtil.deleteData(context,userFile,"mIdentity");
        SharedUtil.deleteData(context,userFile,"mAddress");
        SharedUtil.deleteData(context,userFile,"mEmail");
        SharedUtil.deleteData(context,userFile,"mSex");
        SharedUtil.deleteData(context,userFile,"mUsername");
        SharedUtil.deleteData(context,userFile,"group_id");
        // The stored cookies entry in LoadApp is cleared along with the profile keys.
        SharedUtil.deleteData(context,file,"cookies");
        SharedUtil.deleteData(context,userFile,"mCompanyname");
        SharedUtil.deleteData(context,userFile,"mCompanyphone");
        SharedUtil.deleteData(context,userFile,"mCompanycontact");
        SharedUtil.deleteData(context,userFile,"mCompanynumber");
        SharedUtil.deleteData(context,userFile,"mCompanymail");
    }

    /*****************Activity的生命周期********************/
    @Override
    protected void onPause() {
        // Finishing on pause closes this screen whenever it leaves the foreground, so the user
        // re-enters it fresh each time.
        super.onPause();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

}
