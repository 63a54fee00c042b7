/*
 * Shows and saves a company profile (name, licence number, contact, phone, email) on an Android
 * screen. On load, initData picks a source through the isFirstLoad flag in the UserInfo
 * preferences: getData fetches from the server, and ShGetData reads locally saved values.
 * Worker-thread results come back as COMPLETED or COMPLETED1 messages through the handler field,
 * which updates the views and preferences on the main thread. Server replies pass through shared
 * fields such as Status, object, isSuccess, info and error. Saving validates the form in
 * onButtonClick, then post sends it. getData and post both read url, which only initVariables
 * sets.
 */
package com.DradaRen.Activity.Right.PersonalInformation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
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

import com.DradaRen.Interfaces.HttpCallbackDataListener;
import com.DradaRen.R;
import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Service.UserInfoService;
import com.DradaRen.Utils.BaseActivity;
import com.DradaRen.Utils.HttpUtil;
import com.DradaRen.Utils.LogInfo;
import com.DradaRen.Utils.NetworkMonitor;
import com.DradaRen.Utils.SharedUtil;
import com.DradaRen.Utils.StringUtil;
import com.DradaRen.Utils.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout is bound by the xUtils annotation, and fields marked with ViewInject are filled when
 * x.view().inject runs in initViews.
 */
@ContentView(R.layout.activity_company_information)
public class CompanyInformationActivity extends BaseActivity{

    /**
     * Root container; a tap on it only hides the keyboard.
     */
    @ViewInject(R.id.lin_main2) private LinearLayout linMain2;
    /**
     * The header this screen shows; initVariables makes it visible and hides head1.
     */
    @ViewInject(R.id.head2) private RelativeLayout head2;
    @ViewInject(R.id.head1) private RelativeLayout head1;

    @ViewInject(R.id.layout_back) private FrameLayout layout_back; //返回
    @ViewInject(R.id.layout_title) private TextView layout_title; //标题
    @ViewInject(R.id.companyname)
    private EditText companyname;
    @ViewInject(R.id.companycontact)
    private EditText companycontact;
    @ViewInject(R.id.companynumber)
    private EditText companynumber;
    @ViewInject(R.id.companyphone)
    private EditText companyphone;
    @ViewInject(R.id.companymail)
    private EditText companymail;
    @ViewInject(R.id.companysave)
    private Button save;
    /**
     * Endpoint for both the profile fetch and the save; assigned only in initVariables.
     */
    private String url;
    private InputMethodManager imm;
    //全局变量
    private static final int COMPLETED = 0;
    /**
     * Message code for the reply to a save in post; COMPLETED is the code for the profile fetch in
     * getData.
     */
    private static final int COMPLETED1 = 1;
    /**
     * Starts at 1 and is set to 0 only when the fetch reports isSuccess "0"; the handler checks it
     * to choose between filling the form and showing info.
     */
    private int isSuccess=1;
    private String error;
    private UserInfoService userInfoService;
    private String mTrue_companyname;
    private String mTrue_companynumber;
    private String mTrue_companycontact;
    private String mMobile_companyphone;
    private String mMail_companymail;
    /**
     * Failure text from the fetch's "fail" entry, shown when isSuccess is 0.
     */
    private String info;
    private Context context;
    /**
     * Parsed save reply; the handler reads its "info" entry when status is "fail".
     */
    private JSONObject object;
    /**
     * Save result from the reply's "status" value, or an empty string if the request or parsing
     * threw.
     */
    private String Status;
    private NetworkMonitor networkMonitor;

    /**
     * Built with no Looper, so it runs on the thread that creates the activity, the main thread;
     * worker threads hand results here so that views are only touched on it.
     */
    private Handler handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // These keys must match the ones in initData and ShGetData, or saved values will
                // not be found on the next load.
                String FileName="UserInfo";
                String key="isFirstLoad";
                String key1="mCompanyname";
                String key2="mCompanyphone";
                String key3="mCompanycontact";
                String key4="mCompanynumber";
                String key5="mCompanymail";
                // Save reply. On "success" the form as now typed is saved locally and the screen
                // closes. On "fail" the server's info text is shown. Any other value, including
                // the empty string set after an exception, shows an unknown-error toast.
                if(msg.what==COMPLETED1){
                    if(Status.equals("success")){
                        Toast.makeText(context,"上传成功",Toast.LENGTH_LONG).show();
                        SharedUtil.saveData(context,FileName,key1,companyname.getText().toString());
                        SharedUtil.saveData(context,FileName,key2,companyphone.getText().toString());
                        SharedUtil.saveData(context,FileName,key3,companycontact.getText().toString());
                        SharedUtil.saveData(context,FileName,key4,companynumber.getText().toString());
                        SharedUtil.saveData(context,FileName,key5,companymail.getText().toString());
                        finish();
                    }else if (Status.equals("fail")){
                        Object aInfo= object.get("info");
                        Toast.makeText(context,aInfo.toString(),Toast.LENGTH_LONG).show();
                    }
                    else {
                        Toast.makeText(context,"未知错误",Toast.LENGTH_LONG).show();
                    }

                }
                if (msg.what==COMPLETED){
                    // error is cleared after showing it, so a later COMPLETED message with no
                    // error falls through to the isSuccess branch.
                    if(error!=null) {
                        Toast.makeText(context, error, Toast.LENGTH_LONG).show();
                        error = null;
                    }else{
                        if(isSuccess==1) {
                            // Both branches set the text. Only a non-empty value locks the field,
                            // so a name or licence number the server already holds can't be
                            // edited, while an empty one stays editable.
                            if (StringUtil.isNullOrEmpty(mTrue_companyname)) {
                                companyname.setText(mTrue_companyname);
                            } else {
                                //非空情形
                                companyname.setText(mTrue_companyname);
                                companyname.setEnabled(false);
                                companyname.setFocusable(false);
                                companyname.setInputType(InputType.TYPE_NULL);
                            }
                            if (StringUtil.isNullOrEmpty(mTrue_companynumber)) {
                                companynumber.setText(mTrue_companynumber);
                            } else {
                                companynumber.setText(mTrue_companynumber);
                                companynumber.setEnabled(false);
                                companynumber.setFocusable(false);
                                companynumber.setInputType(InputType.TYPE_NULL);
                            }
                            companyphone.setText(mMobile_companyphone);
                            companycontact.setText(mTrue_companycontact);
                            companymail.setText(mMail_companymail);
                            // Caches the fetched values under the same keys ShGetData reads.
                            SharedUtil.saveData(context,FileName,key1,mTrue_companyname);
                            SharedUtil.saveData(context,FileName,key2,mMobile_companyphone);
                            SharedUtil.saveData(context,FileName,key3,mTrue_companycontact);
                            SharedUtil.saveData(context,FileName,key4,mTrue_companynumber);
                            SharedUtil.saveData(context,FileName,key5,mMail_companymail);
                            // Setting the flag to "no" makes initData read local data from now on,
                            // instead of fetching again.
                            SharedUtil.saveData(context,FileName,key,"no");
                        }else if(isSuccess==0){
                            LogInfo.log("issuccess:" + isSuccess);
                            Toast.makeText(context,info,Toast.LENGTH_LONG).show();
                            LogInfo.log("issuccess:"+isSuccess);
                        }
                    }
                }
            };
        };
    @Override
    protected void initViews(Bundle savedInstanceState) {
        //去掉界面中的默认的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Injects the annotated views and registers the Event click handler; the view fields are
        // null before this.
        x.view().inject(this);
        imm= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        context=this;
    }

    /**
     * One handler for three views, told apart by view id: back closes the screen, the root only
     * hides the keyboard, and save validates and posts.
     */
    @Event(value = {R.id.lin_main2,R.id.layout_back,R.id.companysave})
    private void onButtonClick(View view){
        switch (view.getId()){
            case R.id.layout_back:
                imm.hideSoftInputFromWindow(companyname.getWindowToken(), 0);
                finish();
                break;
            case R.id.lin_main2:
                imm.hideSoftInputFromWindow(companyname.getWindowToken(), 0);
                break;
            case R.id.companysave:
                imm.hideSoftInputFromWindow(companyname.getWindowToken(), 0);
                // Without a network the screen closes instead of saving, so the typed input is
                // dropped.
                if(NetworkMonitor.isMonitor(context)) {
                    String sPhone = companyphone.getText().toString();
                    String sIdCard = companynumber.getText().toString();
                    String sName = companyname.getText().toString();
                    String sEmail = companymail.getText().toString();
                    String sMan = companycontact.getText().toString();
                    // Order of checks when name and licence number are both present: phone format,
                    // then email format, then contact not empty. Only then does post run. For
                    // example, a valid phone with email "abc" stops at the email-format toast.
                    if (!StringUtil.isNullOrEmpty(sIdCard) && !StringUtil.isNullOrEmpty(sName)) {
                        if (StringUtil.isMobileNO(sPhone)) {
                            if (StringUtil.isEmail(sEmail)) {
                                if (StringUtil.isNullOrEmpty(sMan)) {
                                    ToastUtil.toast(context, "联系人为空！");
                                } else {
                                    post();
                                }
                            } else {
                                ToastUtil.toast(context, "企业邮箱格式错误！");
                            }
                        } else {
                            ToastUtil.toast(context, "联系人电话格式错误");
                        }
                    } else {
                        // Reached when the name or the licence number is empty; the name is
                        // checked first, so if both are empty only the name toast shows.
                        if (StringUtil.isNullOrEmpty(sName)) {
                            ToastUtil.toast(context, "企业名称为空！");
                        }else if (StringUtil.isNullOrEmpty(sIdCard)) {
                            ToastUtil.toast(context, "营业执照编号为空！");
                        }else {
                            if (StringUtil.isMobileNO(sPhone)){
                                if (StringUtil.isEmail(sEmail)){
                                    post();
                                }else {
                                    ToastUtil.toast(context, "企业邮箱格式错误！");
                                }
                            }else {
                                ToastUtil.toast(context, "联系人电话格式错误！");
                            }
                        }
                    }
                }else {
                    Toast.makeText(context,"未联网，无网络",Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void loadData() {
        // Must exist before initData, because getData calls it.
        userInfoService=new UserInfoService();
        initData();
    }

    private void initData() {
        String FileName="UserInfo";
        String key="isFirstLoad";
       networkMonitor=new NetworkMonitor();
        context=this;
        // The flag defaults to "yes", so a fresh install fetches from the server. After one
        // successful fetch it reads "no". A stored value other than these two loads nothing.
        if(SharedUtil.getData(context,FileName,key,"yes").equals("yes")){
            //发送网络请求得到信息
            LogInfo.log("第一次");
            if(NetworkMonitor.isMonitor(context)) {
                getData();
            }else {
                // Offline on first load, the local values are shown anyway; they may be empty,
                // which leaves every field editable.
                Toast.makeText(context,"未联网，无网络",Toast.LENGTH_LONG).show();
                ShGetData();
            }
        }else if(SharedUtil.getData(context,FileName,key,"yes").equals("no")){
            //本地读文件:
            LogInfo.log("非第一次");
            // Once cached, both branches read local data; the online check only adds the offline
            // toast.
            if(NetworkMonitor.isMonitor(context)) {
                ShGetData();
            }else {
                Toast.makeText(context,"未联网，无网络",Toast.LENGTH_LONG).show();
                ShGetData();
            }
        }
    }

    /**
     * Fills the form from the UserInfo preferences, defaulting each value to an empty string. It
     * locks a non-empty name or licence number the same way the COMPLETED handler does.
     */
    private void ShGetData() {
        //加载本地数据
        String FileName="UserInfo";
        String key1="mCompanyname";
        String key2="mCompanyphone";
        String key3="mCompanycontact";
        String key4="mCompanynumber";
        String key5="mCompanymail";
        String sName=SharedUtil.getData(context,FileName,key1,"").toString();
        String sIdCard=SharedUtil.getData(context,FileName,key4,"").toString();
        if (StringUtil.isNullOrEmpty(sName)){
            companyname.setText(sName);
        }else {
            companyname.setText(sName);
            companyname.setFocusable(false);
            companyname.setEnabled(false);
            companyname.setInputType(InputType.TYPE_NULL);
        }
        if (StringUtil.isNullOrEmpty(sIdCard)){
            companynumber.setText(sIdCard);
        }else {
            companynumber.setText(sIdCard);
            companynumber.setEnabled(false);
            companynumber.setFocusable(false);
            companynumber.setInputType(InputType.TYPE_NULL);
        }
        companyphone.setText(SharedUtil.getData(context,FileName,key2,"").toString());
        companycontact.setText(SharedUtil.getData(context,FileName,key3,"").toString());
        companymail.setText(SharedUtil.getData(context,FileName,key5,"").toString());
    }


    /**
     * Asks the user service for the profile. The callback result is only stored in fields and
     * signalled with COMPLETED, leaving the views to the handler.
     */
    private void getData() {
        //得到企业用户信息
        userInfoService.isUserService(url, new HttpCallbackDataListener() {
            @Override
            public void onFinish(List<Map<String, String>> data) {
                System.out.println("111111111111111"+data.toString());
                // 找的是第0条数据!!!
                int i = 0;
                // Only the first row of the returned list is read, and its isSuccess value picks
                // the branch: "1" fills the profile fields, "0" stores the fail text, and anything
                // else stores the error text.
                LogInfo.log("size:"+data.get(i).get("isSuccess"));
                if (data.get(i).get("isSuccess").equals("1")){
                    mTrue_companyname=data.get(i).get("mCompany");
                    mTrue_companynumber=data.get(i).get("mIdentity");
                    mTrue_companycontact=data.get(i).get("mTrue_name");
                    mMobile_companyphone=data.get(i).get("mMobile_phone");
                    mMail_companymail=data.get(i).get("mEmail");
                    System.out.println(mTrue_companyname);
                    System.out.println(mTrue_companynumber);
                    System.out.println(mTrue_companycontact);
                    System.out.println(mMobile_companyphone);
                    System.out.println(mMail_companymail);
                    Message msg=new Message();
                    msg.what= COMPLETED;
                    handler.sendMessage(msg);
                }else if (data.get(i).get("isSuccess").equals("0")){
                    //请求失败
                    isSuccess=0;
                    info=data.get(i).get("fail");
                    Message msg=new Message();
                    msg.what= COMPLETED;
                    handler.sendMessage(msg);

                } else{
                    // Stored for the handler, which shows it and then clears it.
                    error = data.get(i).get("error");
                    Message msg=new Message();
                    msg.what= COMPLETED;
                    handler.sendMessage(msg);
                }
            }
        }, context);
    }

    /**
     * Reads the form on the calling thread, then sends it on a new thread, because a network call
     * may not run on the main thread. The result arrives as COMPLETED1.
     */
    private void post() {
        // 得到待添加的信息
        String sCompany=companyname.getText().toString();
        String sName=companycontact.getText().toString();
        String sPhone=companyphone.getText().toString();
        String sIdCard=companynumber.getText().toString();
        String sEmail=companymail.getText().toString();
        // A form-style body. Each value passes through getUTF8XMLString, and the contact field is
        // sent under the key true_name.
        String parms="email="+StringUtil.getUTF8XMLString(sEmail)+"&mobile_phone="+StringUtil.getUTF8XMLString(sPhone)+"&identity="+StringUtil.getUTF8XMLString(sIdCard)+"&true_name="+StringUtil.getUTF8XMLString(sName)+"&company="+StringUtil.getUTF8XMLString(sCompany);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Expects a JSON reply with a "status" entry, for example
                    // {"status":"fail","info":"..."}, which makes the handler show the info text.
                    String res = HttpUtil.Post(context,url, parms);
                    object = JSON.parseObject(res);
                    Object statusValue = object.get("status");
                    Status=statusValue.toString();
                    Message msg=new Message();
                    msg.what=COMPLETED1;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, whether network, parsing or a missing status, becomes an empty
                    // status, so the handler shows its unknown-error toast.
                    Status="";
                    Message msg=new Message();
                    msg.what=COMPLETED1;
                    handler.sendMessage(msg);
                }
            }
        }).start();

    }

    @Override
    protected void initVariables() {
        //得到待访问的地址与标题
        url = UrlPath.UrlUserInfo;
        // The title comes from string resources; head2 and layout_title must already be injected
        // when this runs.
        String title = getResources().getString(R.string.company_information);
        //对标题进行设置
        head2.setVisibility(View.VISIBLE);
        // GONE removes head1 from the layout entirely, leaving only head2.
        head1.setVisibility(View.GONE);//代表在布局中不显示，而且不占位置
        layout_title.setText(title);
    }
}
