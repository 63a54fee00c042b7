/*
 * Sign-in screen where the user picks a personal or company account type, enters an account and
 * password, and taps sign-in. post() sends the credentials on a worker thread, parses the JSON
 * reply into shared fields, and hands a COMPLETED or ERROR message to the main-thread handler. The
 * handler checks that the server's group_id matches the chosen type. On success it saves the
 * sign-in flag and group, then opens the personal or company information screen. The sign-in
 * button stays unclickable while a request is pending and is made clickable again on the failure
 * branches.
 */
package com.DradaRen.Activity.Right.Login;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DradaRen.Activity.Right.PersonalInformation.CompanyInformationActivity;
import com.DradaRen.Activity.Right.PersonalInformation.PersonalInformationActivity;
import com.DradaRen.Activity.Right.Register.RegisterActivity;
import com.DradaRen.R;
import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Utils.HttpUtil;
import com.DradaRen.Utils.LogInfo;
import com.DradaRen.Utils.NetworkMonitor;
import com.DradaRen.Utils.SharedUtil;
import com.DradaRen.Utils.StringUtil;
import com.DradaRen.Utils.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_sign_in)
public class LoginActivity extends FragmentActivity {
    /**
     * Handler message codes: COMPLETED means the reply was parsed, ERROR means the request or
     * parsing threw.
     */
    private static final int COMPLETED=0;
    private static final int ERROR=1;

    /**
     * Account type the user selected: "1" for individualRT, "2" for companyRT; compared against
     * the server's Group_id.
     */
    private String group_id;

    /**
     * Written by the worker thread from the reply and read by the handler afterwards; Group_id
     * keeps its previous value when a reply has no group_id.
     */
    private String Status,Group_id;

    /**
     * Last parsed reply, kept so the handler can read "info" when status is "fail".
     */
    private JSONObject object;

    @ViewInject(R.id.sign_in)
    private Button signBT;

    @ViewInject(R.id.user_ET)
    private EditText user_ET;

    @ViewInject(R.id.pass_ET)
    private EditText pass_ET;

    @ViewInject(R.id.individualRT)
    private RadioButton individualRT;

    @ViewInject(R.id.companyRT)
    private RadioButton companyRT;

    @ViewInject(R.id.layout_back)
    private FrameLayout layout_back;

    @ViewInject(R.id.layout_title)
    private TextView layout_title;

    @ViewInject(R.id.head1)
    private RelativeLayout head1;

    @ViewInject(R.id.head2)
    private RelativeLayout head2;

    @ViewInject(R.id.register)
    private LinearLayout register;

    @ViewInject(R.id.forget_password)
    private LinearLayout forget_password;

    @ViewInject(R.id.log_layout)
    private LinearLayout log_layout;

    private Context context;

    private NetworkMonitor networkMonitor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogInfo.logclass(getClass().getSimpleName());
        networkMonitor=new NetworkMonitor();

        // Personal account type until the user taps companyRT.
        group_id="1";

        initViews(savedInstanceState);
        initVariables();
    }

    protected void initViews(Bundle savedInstanceState){
        // Must run before x.view().inject, which sets the content view from @ContentView; a window
        // feature requested after the content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
        x.view().inject(this);
        // Base context used for toasts, intents and saved data throughout.
        context=this.getBaseContext();
    }

    @Event({R.id.log_layout,R.id.individualRT,R.id.companyRT,R.id.register,R.id.forget_password,R.id.sign_in,R.id.layout_back})
    private void onButtonClick(View v){
        switch (v.getId()){
            case R.id.log_layout:
                HideKeyboard(v);
                break;
            case R.id.individualRT:
                // Both radio buttons are set by hand so exactly one stays checked and group_id
                // follows it.
                individualRT.setChecked(true);
                companyRT.setChecked(false);
                group_id="1";
                break;
            case R.id.companyRT:
                companyRT.setChecked(true);
                individualRT.setChecked(false);
                group_id="2";
                break;
            case R.id.register:
                Intent intent=new Intent(context,RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.forget_password:
                Toast.makeText(context,"暂时无此功能",Toast.LENGTH_LONG).show();
                break;
            case R.id.sign_in:
                // Blocks repeated taps from starting parallel requests until the handler or the
                // offline branch makes it clickable again.
                signBT.setClickable(false);
                if (NetworkMonitor.isMonitor(this)){
                    post();
                }else{
                    signBT.setClickable(true);
                    Toast.makeText(context,"未联网",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.layout_back:
                this.finish();
                break;
        }
    }

    protected void initVariables(){
        Resources res=getResources();
        String title=res.getString(R.string.sign_in);

        head2.setVisibility(View.VISIBLE);
        head1.setVisibility(View.GONE);

        layout_title.setText(title);

    }

    private void post(){
        String User=user_ET.getText().toString();
        String Password=pass_ET.getText().toString();

        final String url= UrlPath.UrlLogin;
        // Form-encoded body "account=...&password=...", each value passed through
        // StringUtil.getUTF8XMLString.
        final String parms="account="+StringUtil.getUTF8XMLString(User)+"&password="+StringUtil.getUTF8XMLString(Password);
        // Network work runs off the main thread, which Android forbids for network calls; results
        // come back through handler because views may only be touched on the main thread.
        new Thread(new Runnable(){
            @Override
            public void run() {

                try {
                    String res= HttpUtil.loginByPost(context,url,parms);
                    object= JSON.parseObject(res);
                    Object statusValue=object.get("status");
                    Object aGroup_id=object.get("group_id");

                    // A reply without "status" throws here and is reported as ERROR.
                    Status=statusValue.toString();
                    if (aGroup_id!=null) {
                        Group_id = aGroup_id.toString();
                    }

                    Message msg=new Message();
                    msg.what=COMPLETED;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg=new Message();
                    msg.what=ERROR;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Created on the main thread during construction, so handleMessage runs there and may update
     * views.
     */
    private Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if(msg.what==COMPLETED)
            {
                // Example: the user chose company ("2") but the server returned group_id "1", so
                // this test fails and the else branch reports that no such company account exists.
                if(group_id.equals(Group_id)) {
                    if (Status.equals("success")) {
                        Toast.makeText(context, "登录成功", Toast.LENGTH_LONG).show();
                        String FileName = "LoadApp";
                        String key="isSignIn",key1="group_id";
                        // Saves isSignIn="success" and the group under file name "LoadApp".
                        SharedUtil.saveData(context,FileName,key,"success");
                        SharedUtil.saveData(context,FileName,key1,Group_id);
                        if(Group_id.equals("1")) {
                            // Finishing before starting the next screen keeps the login screen out
                            // of the back stack.
                            LoginActivity.this.finish();
                            Intent intent=new Intent(LoginActivity.this,PersonalInformationActivity.class);
                            startActivity(intent);
                        }
                        else if (Group_id.equals("2")){
                            LoginActivity.this.finish();
                            Intent intent=new Intent(LoginActivity.this,CompanyInformationActivity.class);
                            startActivity(intent);
                        }
                    } else if (Status.equals("fail")) {
                        // On "fail" the server's own "info" text is shown.
                        signBT.setClickable(true);
                        Object aInfo=object.get("info");

                        Toast.makeText(context, aInfo.toString(), Toast.LENGTH_LONG).show();
                    }
                    else {
                        signBT.setClickable(true);
                        Toast.makeText(context, "未知错误", Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    if (group_id.equals("1")) {
                        signBT.setClickable(true);
                        ToastUtil.showToast(context, "不存在该个人账号");
                    }
                    else if (group_id.equals("2")){
                        signBT.setClickable(true);
                        ToastUtil.showToast(context,"不存在该公司账号");
                    }
                }
            }
            else if(msg.what==ERROR)
            {
                signBT.setClickable(true);
                Toast.makeText(context, "未知错误", Toast.LENGTH_LONG).show();
            }
        }

    };

    /**
     * Hides the soft keyboard when the background layout is tapped; flag 0 adds no extra hide
     * conditions.
     */
    public static void HideKeyboard(View v)
    {
        InputMethodManager imm = ( InputMethodManager ) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if ( imm.isActive( ) ) {
            imm.hideSoftInputFromWindow( v.getApplicationWindowToken() , 0 );
        }
    }
}
