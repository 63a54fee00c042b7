/*
 * Shows the personal login form, performs the login on a worker thread with HttpUtil.loginByPost,
 * and reports the result through handler. post builds a URL-encoded form body, and the worker
 * thread parses the JSON reply into the object and Status fields. Only after both are set does it
 * send a COMPLETED message. handler reads those fields back. On "success" it saves the sign-in
 * flag and, if the fragment is still attached, opens the personal information screen and finishes
 * the host. On "fail" it shows the reply's "info" text. Click handling and input clearing work as
 * in the company login fragment.
 */
package com.DradaRen.Activity.Right.Fragment.LoginTab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.DradaRen.Activity.Right.PersonalInformation.PersonalInformationActivity;
import com.DradaRen.Activity.Right.Register.RegisterActivity;
import com.DradaRen.R;
import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Utils.HttpUtil;
import com.DradaRen.Utils.NetworkMonitor;
import com.DradaRen.Utils.SharedUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;

/**
 * 个人登录
 */

public class LoginIndividualUsersFragment extends Fragment implements View.OnClickListener {
    private Context context;
    private EditText user;
    private EditText password;
    private LinearLayout register;         /*注册*/
    private LinearLayout forgetPassword;   /* 忘记密码*/
    private Button signIn;
    private LinearLayout loginOntouch;
    private String mUser;   //string型的账号
    private String mPassword; //string型的密码
    /**
     * Written by the worker thread and read by handler; the message is sent only after this and
     * object are assigned.
     */
    private String Status;
    private NetworkMonitor networkMonitor;
    /**
     * Message code for the single kind of message handler processes.
     */
    private static final int COMPLETED = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initVariables();
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_users, null);
        context = getActivity();
        networkMonitor = new NetworkMonitor();
        initView(view);
        return view;
    }

    private void initView(View view) {
        user = (EditText) view.findViewById(R.id.user_edit);
        password = (EditText) view.findViewById(R.id.pass_edit);
        register = (LinearLayout) view.findViewById(R.id.register);
        forgetPassword = (LinearLayout) view.findViewById(R.id.forget_password);
        signIn = (Button) view.findViewById(R.id.sign_in);
        loginOntouch = (LinearLayout) view.findViewById(R.id.login_ontouch);
        register.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
        loginOntouch.setOnClickListener(this);
        signIn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register:
                HideKeyboard(v);
                Intent intent = new Intent(context, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.forget_password:
                HideKeyboard(v);
                Toast.makeText(context, "暂时无此功能", Toast.LENGTH_LONG).show();
                break;
            case R.id.sign_in:
                HideKeyboard(v);
                if (NetworkMonitor.isMonitor(context)) {
                    // post throws when the parameters can't be URL-encoded; that is caught and
                    // printed here, and no request starts.
                    try {
                        post();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "未联网", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.login_ontouch:
                HideKeyboard(v);
                break;
        }
    }

    protected void initVariables() {
        Status = "";  //初始化变量
    }

    protected void loadData() {

    }
    /**
     * Parsed reply passed from the worker thread to handler, which reads "info" from it on
     * failure.
     */
    private JSONObject object;
    private void post() throws Exception {
        String User = user.getText().toString();
        String Password = password.getText().toString();
        String url = UrlPath.UrlLogin;
        // Each value is URL-encoded as UTF-8, so an account of "a b&c" is sent as account=a+b%26c
        // and cannot split the form into extra fields.
        String parms = "account=" + URLEncoder.encode(User, "UTF-8")
                + "&password=" + URLEncoder.encode(Password, "UTF-8"); // 请求参数


        // The network call runs off the calling thread; the url and parms locals are captured by
        // the Runnable.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String res = HttpUtil.loginByPost(context, url, parms);
                    object = JSON.parseObject(res);
                    Object statusValue = object.get("status");
                    Status = statusValue.toString();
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
     * Built with the no-argument constructor, so it handles messages on the Looper of the thread
     * that creates the fragment, where the toasts and activity calls below run.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == COMPLETED) {
                if(Status.equals("success")){
                    Toast.makeText(context, "登录成功", Toast.LENGTH_LONG).show();
                    String FileName="LoadApp";  //FileName文件名
                    String key="isSignIn";  // 登录成功
                    SharedUtil.saveData(context,FileName,key,"success");
                    // The flag is saved before this check, so a login that completes after the
                    // user has left is still recorded.
                    if (getActivity() == null) {   //已离开登录界面
                        return;
                    }
                    // On success this fragment moves on to the personal information screen before
                    // closing the host.
                    Intent intent=new Intent(context,PersonalInformationActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }else if(Status.equals("fail")){
                    Object aInfo=object.get("info");
                    Toast.makeText(context, aInfo.toString(), Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(context, "未知错误", Toast.LENGTH_LONG).show();
                }
            }
        }
    };


    /**
     * Uses the view's window token and does nothing when the input method is inactive.
     */
    public static void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        HideKeyboard(getView());
        // Inputs are cleared on every resume, so credentials are not left on screen after
        // returning from another screen.
        user.setText("");
        password.setText("");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
