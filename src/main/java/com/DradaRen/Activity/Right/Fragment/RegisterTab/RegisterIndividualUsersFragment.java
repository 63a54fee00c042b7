/*
 * Shows a registration form and, after local checks pass, posts the username, password and a fixed
 * group_id of "1" to UrlPath.UrlRegister. onCreateView inflates the layout, and initView finds the
 * inputs and sends clicks from the register button, agreement text and login area to onClick.
 * onClick validates input and calls post(), whose asynchronous callback parses the JSON reply and
 * either finishes the host Activity or shows a message. onResume resets the form each time the
 * fragment becomes visible.
 */
package com.DradaRen.Activity.Right.Fragment.RegisterTab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DradaRen.Activity.Web.WebActivity;
import com.DradaRen.Interfaces.MyCallBack;
import com.DradaRen.R;
import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Utils.LogInfo;
import com.DradaRen.Utils.NetworkMonitor;
import com.DradaRen.Utils.StringUtil;
import com.DradaRen.Utils.XUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class RegisterIndividualUsersFragment extends Fragment implements View.OnClickListener {

    private NetworkMonitor networkMonitor;
    private Context context;
    private EditText user, password, passwordAgain;
    private CheckBox agreement;
    private TextView agreementTxt;
    private LinearLayout loginOntouch;
    private Button register;
    /**
     * mUser, mPassword and mGroup_id are set inside post() right before the request map is built.
     */
    private String mUser, mPassword, mPasswordAgain, mGroup_id;
    /**
     * Last "status" string from the server, reset to empty by initVariables.
     */
    private String Status;
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initVariables();
        loadData();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, null);
        initView(view);
        return view;
    }

    private void initView(View view) {

        // The Activity context is reused by the toasts and intents, including ones fired from the
        // reply callback.
        context = getActivity();
        networkMonitor = new NetworkMonitor();
        user = view.findViewById(R.id.user_edit);
        password = view.findViewById(R.id.pass_edit);
        passwordAgain = view.findViewById(R.id.pass_edit_again);
        register = view.findViewById(R.id.register);
        agreement = view.findViewById(R.id.agreement);
        agreementTxt = view.findViewById(R.id.agreement_txt);
        loginOntouch = view.findViewById(R.id.login_ontouch);

        // One listener for all four views; the agreement checkbox matches no case, so its click
        // changes nothing beyond its own checked state.
        loginOntouch.setOnClickListener(this);
        register.setOnClickListener(this);
        agreement.setOnClickListener(this);
        agreementTxt.setOnClickListener(this);
    }

    



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register:
                HideKeyboard(v);
                String User = user.getText().toString();
                String Password = password.getText().toString();
                String PasswordAgain = passwordAgain.getText().toString();

                // With no network a single toast is shown; otherwise the checks run in order and
                // only the first failure is reported.
                if (NetworkMonitor.isMonitor(context)) {
                    if (StringUtil.isNullOrEmpty(User)) {
                        Toast.makeText(context, "请输入手机号码！", Toast.LENGTH_LONG).show();
                    } else if (StringUtil.isNullOrEmpty(Password)) {
                        Toast.makeText(context, "请输入密码！", Toast.LENGTH_LONG).show();
                    } else if (StringUtil.isNullOrEmpty(PasswordAgain)) {
                        Toast.makeText(context, "请再次输入密码！", Toast.LENGTH_LONG).show();
                    }else if(!Password.equals(PasswordAgain)){
                        Toast.makeText(context, "两次密码不相同！", Toast.LENGTH_LONG).show();
                    } else if (!agreement.isChecked()){
                        Toast.makeText(context, "未确定协议！", Toast.LENGTH_LONG).show();
                    }else {
                        post();
                    }

                } else {
                    Toast.makeText(context, "未联网", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.agreement_txt:
                HideKeyboard(v);
                // The agreement page opens in WebActivity with a resource title and
                // UrlPath.UrlAgreement in the extras.
                Intent intent = new Intent(context, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", getResources().getString(R.string.agreement2));
                bundle.putString("url", UrlPath.UrlAgreement);
                intent.putExtras(bundle);
                startActivity(intent);
            case R.id.login_ontouch:
                HideKeyboard(v);
                break;
            default:
                break;
        }

    }

    @SuppressLint("NewApi")
    protected void initVariables() {
        Status = "";
    }

    protected void loadData() {}


    /**
     * The field values are read again when the request is built, not taken from onClick.
     */
    private void post() {
        mUser = user.getText().toString();
        mPassword = password.getText().toString();
        // Group code fixed for this form; the other registration form sends "2".
        mGroup_id = "1";


        Map<String, Object> map = new HashMap<String, Object>();
        // Logs the username before it is sent.
        LogInfo.log("User" + mUser);
        map.put("username", mUser);
        map.put("password", mPassword);
        map.put("group_id", mGroup_id);

        // Asynchronous post; the callbacks below handle the reply.
        XUtil.Post(UrlPath.UrlRegister, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                LogInfo.log("result" + response.toString());
                Log.e("result: ", response.toString());
                // The "status" field decides the outcome: "success" closes the Activity, "fail"
                // shows the server's info, and any other value shows a generic error.
                JSONObject object = JSON.parseObject(response);
                Object statusValue = object.get("status");
                Status = statusValue.toString();
                if (Status.equals("success")) {
                    Toast.makeText(context,"注册成功",Toast.LENGTH_LONG).show();
                    // A null check, because the reply can arrive after the fragment has been
                    // detached from its Activity.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else  if (Status.equals("fail")){
                    // Shows the server-supplied "info" message directly.
                    Object aInfo = object.get("info");
                    Toast.makeText(context,aInfo.toString(),Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context,"未知错误",Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                LogInfo.log("ex:" + ex);
                LogInfo.log("isOnCallback:" + isOnCallback);
            }
        });
    }


    //手动隐藏软键盘
    public static void HideKeyboard(View v)
    {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The hide call happens only if the input method is active, and flag 0 adds no extra
        // behaviour.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // Clears all inputs and the agreement tick on every resume, so returning from the
        // agreement page also empties the form.
        user.setText("");
        password.setText("");
        passwordAgain.setText("");
        agreement.setChecked(false);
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
