/*
 * Lets the user edit a profile of name, phone, position, ID number, address and sex, posts it to
 * UrlPath.UrlUserInfo, and on success caches it in the UserInfo preferences and returns it to the
 * caller. loadData fills the form from those preferences and locks the name and ID fields once
 * they hold stored values. The determine button validates the phone and the optional ID number,
 * then post() sends the form on a background thread. That thread leaves the reply in the shared
 * object and Status fields and posts COMPLETED to handler, which reacts on the UI thread. The back
 * key, cancel and the header back control only hide the keyboard and finish.
 */
package com.DradaRen.Activity.StoreCheck;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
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

import com.DradaRen.R;
import com.DradaRen.Service.Net.UrlPath;
import com.DradaRen.Utils.BaseActivity;
import com.DradaRen.Utils.HttpUtil;
import com.DradaRen.Utils.LogInfo;
import com.DradaRen.Utils.SharedUtil;
import com.DradaRen.Utils.StringUtil;
import com.DradaRen.Utils.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
 * 上传新的用户信息
 */
@ContentView(R.layout.activity_change_user_info)
public class ChangeUserInfoActivity extends BaseActivity {
    @ViewInject(R.id.lin_main)
    private LinearLayout linMain;
    @ViewInject(R.id.determine)
    private Button determine;
    @ViewInject(R.id.cancel)
    private Button cancel;
    @ViewInject(R.id.name)
    private EditText name;
    @ViewInject(R.id.phone)
    private EditText phone;
    @ViewInject(R.id.job)
    private EditText job;
    @ViewInject(R.id.id_card)
    private EditText idCard;
    @ViewInject(R.id.boy)
    private RadioButton boy;
    @ViewInject(R.id.girl)
    private RadioButton girl;
    @ViewInject(R.id.school)
    private EditText address;
    
    @ViewInject(R.id.head1)
    private RelativeLayout head1;     
    @ViewInject(R.id.head2)
    private RelativeLayout head2;
    @ViewInject(R.id.layout_title)
    private TextView layout_title; 
    @ViewInject(R.id.layout_back)
    private FrameLayout layout_back;
    
    private Context context;
    /**
     * The upload thread writes this before posting COMPLETED, and handler reads it. It holds the
     * server's status text, or error when the request or parsing throws.
     */
    private String Status;
    private JSONObject object;
    /**
     * Serves both as the result code given to setResult and as the CHEAK_OK extra in the returned
     * bundle.
     */
    private int CHEAK_OK=3;
    private InputMethodManager imm; 
    private String url;
    
    @Override
    protected void initViews(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        x.view().inject(this);
        // Kept so that every click path can hide the soft keyboard, using the name field's window
        // token.
        imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
        context=getBaseContext();
    }

    @Event({ R.id.determine,R.id.cancel,R.id.layout_back,R.id.lin_main,R.id.boy,R.id.girl })
    private void onButtonClick(View v) {
        switch (v.getId()) {
            // Tapping the background or either sex radio button only dismisses the keyboard.
            case R.id.lin_main:
                imm.hideSoftInputFromWindow(name.getWindowToken(), 0); 
                break;
            case R.id.boy:
                imm.hideSoftInputFromWindow(name.getWindowToken(), 0); 
                break;
            case R.id.girl:
                imm.hideSoftInputFromWindow(name.getWindowToken(), 0); 
                break;
            case R.id.determine://确认按钮
              //判断信息是否规范
                imm.hideSoftInputFromWindow(name.getWindowToken(), 0); 
                String sPhone=phone.getText().toString();
                String sIdCard=idCard.getText().toString();
                // The ID number is optional. An empty field skips its check, while a filled one
                // must pass isIDCard, and the phone must pass isMobileNO either way. For example,
                // an empty ID with a valid phone posts, while ID 123 stops at the ID format toast
                // before the phone is checked.
                if(!StringUtil.isNullOrEmpty(sIdCard))
                {
                    if(StringUtil.isIDCard(sIdCard))
                    {
                        if(StringUtil.isMobileNO(sPhone))
                        {
                            post();
                        }
                        else{
                            ToastUtil.toast(context, "手机格式错误！");
                        }
                    } 
                    else{
                        ToastUtil.toast(context, "身份证格式错误！");
                    }
                }
                else{
                    if(StringUtil.isMobileNO(sPhone))
                    {
                        post();
                    }
                    else{
                        ToastUtil.toast(context, "手机格式错误！");
                    }
                }
                break;
            case R.id.cancel://取消
                imm.hideSoftInputFromWindow(name.getWindowToken(), 0); 
                finish();
                break;
            case R.id.layout_back://返回键
                imm.hideSoftInputFromWindow(name.getWindowToken(), 0); 
                finish();
                break;
        }
    };
    
    
    
    @Override
    protected void initVariables() {
        url=UrlPath.UrlUserInfo;
        String title=getResources().getString(R.string.change_info_title);
        head2.setVisibility(View.VISIBLE);
        head1.setVisibility(View.GONE);
        layout_title.setText(title);
    }
      
    private void post() { 
        final String mName=name.getText().toString();
        final String mPhone=phone.getText().toString();
        final String mJob=job.getText().toString();
        final String mIdCard=idCard.getText().toString();
        final String mAddress=address.getText().toString();
        // Sex goes to the server as 1 for boy and 0 for girl, and stays null when neither button
        // is checked.
        String mSex=null;
        if(boy.isChecked())
        {
            mSex="1";
        }
        else if(girl.isChecked())
        {
            mSex="0";
        }
        
        // Each text value passes through StringUtil.getUTF8XMLString before it is joined into a
        // form string that begins with &sex=.
        final String parms="&sex="+mSex+"&mobile_phone="+StringUtil.getUTF8XMLString(mPhone)+"&identity="+StringUtil.getUTF8XMLString(mIdCard)+"&position="+StringUtil.getUTF8XMLString(mJob)+"&true_name="+StringUtil.getUTF8XMLString(mName)+"&address="+StringUtil.getUTF8XMLString(mAddress);
        // The blocking HttpUtil.Post runs off the UI thread, and its results reach the views only
        // through handler.
        new Thread(new Runnable() {
            public void run() {
                try {
                    String res = HttpUtil.Post(context,url,parms);
                    object = JSON.parseObject(res);
                    Object mStatus=object.get("status");
                    Status=mStatus.toString();
                    Message msg = new Message();
                    msg.what=COMPLETED;
                    handler.sendMessage(msg);
                }  catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from the request, the parse or reading status lands here. The
                    // handler then shows the generic unknown-error toast, because error matches
                    // neither success nor fail.
                    Status="error";
                    handler.sendEmptyMessage(COMPLETED);
                }

            }
        }).start();
    }
     
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        // The back key hides the keyboard, closes the screen and returns false. Other keys keep
        // the default handling through super.
        if (keyCode == KeyEvent.KEYCODE_BACK) { 
            imm.hideSoftInputFromWindow(name.getWindowToken(), 0); 
            this.finish();   
        }else {  
            return super.onKeyDown(keyCode, event);    
        }   
        return false;   
    }
    
    private static final int COMPLETED = 0;
    /**
     * The Handler is built with the default constructor, so it runs on the thread that creates the
     * activity. There it can read views and show toasts.
     */
    private Handler handler = new Handler() { 
        public void handleMessage(android.os.Message msg) { 
            String FileName="UserInfo";
            String key1="mTrue_name";
            String key2="mMobile_phone";
            String key3="mPosition";
            String key4="mIdentity";
            String key5="mAddress";
            String key7="mSex";
            
            
            // These values are read from the fields when the reply arrives, not when post()
            // captured them, and they fill the result bundle.
            String mName=name.getText().toString();
            String mPhone=phone.getText().toString();
            String mJob=job.getText().toString();
            String mIdCard=idCard.getText().toString();
            String mAddress=address.getText().toString();
            String mSex=null;
            // The same sex choice is encoded three ways: 男 or 女 here for the returned bundle, boy
            // or girl in preferences, and 1 or 0 in the request.
            if(boy.isChecked())
            {
                mSex="男";
            }
            else if(girl.isChecked())
            {
                mSex="女";
            }
            
            
            if (msg.what== COMPLETED) { 
                // The upload thread sets Status before this runs. On success the form is stored,
                // handed back through setResult, and the screen closes.
                if(Status.equals("success"))
                {
                    Toast.makeText(context, "上传成功", Toast.LENGTH_LONG).show();
                    SharedUtil.saveData(context, FileName, key1, name.getText().toString());
                    SharedUtil.saveData(context, FileName, key2, phone.getText().toString());
                    SharedUtil.saveData(context, FileName, key3, job.getText().toString());
                    SharedUtil.saveData(context, FileName, key4, idCard.getText().toString());
                    SharedUtil.saveData(context, FileName, key5, address.getText().toString());
                    
                    if(boy.isChecked())
                    {
                        SharedUtil.saveData(context, FileName, key7, "boy"); 
                    }
                    else if(girl.isChecked())
                    {
                        SharedUtil.saveData(context, FileName, key7,"girl"); 
                    }
                    
                    Intent intent=ChangeUserInfoActivity.this.getIntent();
                    Bundle bundle=new Bundle();
                    bundle.putInt("CHEAK_OK", CHEAK_OK);
                    bundle.putString("name", mName);
                    bundle.putString("phone", mPhone);
                    bundle.putString("job", mJob);
                    bundle.putString("address", mAddress);
                    bundle.putString("sex", mSex);
                    bundle.putString("idCard", mIdCard);
                    intent.putExtras(bundle);
                    setResult(CHEAK_OK,intent);
                    finish();
                }
                else if(Status.equals("fail"))
                {
                    // On fail, the toast text comes from the info key of the parsed reply kept in
                    // object.
                    Object cInfo=object.get("info");
                    Toast.makeText(context,cInfo.toString(),Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(context, "未知错误", Toast.LENGTH_LONG).show();
                }
            }
        };
    };
     
    @Override
    protected void loadData() {
        // These file and key names match the ones written in handler, so values saved after a
        // successful upload are read back here.
        String FileName="UserInfo";
        String key1="mTrue_name";
        String key2="mMobile_phone";
        String key3="mPosition";
        String key4="mIdentity";
        String key5="mAddress";
        String key7="mSex";
        
       String sName= SharedUtil.getData(context, FileName, key1, "").toString();
       String sIdCard= SharedUtil.getData(context, FileName, key4, "").toString();
       // Both branches show the stored name. Only when isNullOrEmpty is false does the field also
       // become unfocusable, disabled and input-free, so a stored name cannot be edited.
       if(StringUtil.isNullOrEmpty(sName))
       {
           name.setText(sName);
       }
       else
       {
           name.setText(sName);
           name.setFocusable(false);
           name.setEnabled(false);
           name.setInputType(InputType.TYPE_NULL);
       } 
       
       if(StringUtil.isNullOrEmpty(sIdCard))
       {
           idCard.setText(sIdCard);
       }
       else
       {
           idCard.setText(sIdCard);
           idCard.setEnabled(false);
           idCard.setFocusable(false);
           idCard.setInputType(InputType.TYPE_NULL);
       }    
       // Each read passes an empty string as the default value given to getData.
       phone.setText(SharedUtil.getData(context, FileName, key2, "").toString());
       job.setText(SharedUtil.getData(context, FileName, key3, "").toString());
       address.setText(SharedUtil.getData(context, FileName, key5, "").toString());
       // A stored boy or girl value restores the matching radio button. Any other value leaves
       // both buttons as the layout set them.
       if(SharedUtil.getData(context, FileName, key7, "").toString().equals("boy"))
       {
           boy.setChecked(true);
       }
       else if(SharedUtil.getData(context, FileName, key7, "").toString().equals("girl"))
       {
           girl.setChecked(true);
       }
    }
      
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogInfo.log("finsh");
        finish();
    }
}
