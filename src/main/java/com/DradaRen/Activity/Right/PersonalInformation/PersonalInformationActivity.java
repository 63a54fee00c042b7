/*
 * Shows and edits the user's profile. On load, initData checks the "isFirstLoad" flag in the
 * "UserInfo" shared store. If it is "yes" and the network is up, getData fetches the profile
 * through UserInfoService: the callback copies the values into member fields and posts COMPLETED
 * to the handler, which fills the views, caches the values and sets the flag to "no". Otherwise
 * ShGetData fills the views from the cache. Save checks the input, then posts the form on a worker
 * thread, which stores the JSON reply in Status and object and posts COMPLETED1 so the handler can
 * show the result.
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
import android.widget.RadioButton;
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
 *
 * 个人信息界面
 *
 */
@ContentView(R.layout.activity_personal_information)
public class PersonalInformationActivity extends BaseActivity{
	/**
	 * The fields annotated with ViewInject are filled by x.view().inject in initViews, so they
	 * must not be read before that call.
	 */
	@ViewInject(R.id.lin_main)
	private LinearLayout linMain;
	@ViewInject(R.id.head2)
	private RelativeLayout head2;
	@ViewInject(R.id.head1)
	private RelativeLayout head1;
	@ViewInject(R.id.layout_title)
	private TextView layout_title;
	@ViewInject(R.id.layout_back)
	private FrameLayout layout_back;
	@ViewInject(R.id.name)
	private EditText name;
	@ViewInject(R.id.phone)
	private EditText phone;
	@ViewInject(R.id.job)
	private EditText job;
	@ViewInject(R.id.id_card)
	private EditText idCard;
	@ViewInject(R.id.email)
	private EditText email;
	@ViewInject(R.id.address)
	private EditText address;
	@ViewInject(R.id.username)
	private EditText username;
	@ViewInject(R.id.boy)
	private RadioButton boy;
	@ViewInject(R.id.girl)
	private RadioButton girl;
	@ViewInject(R.id.save)
	private Button save;
	/**
	 * Created in initData rather than here, so the save click relies on loadData having run first.
	 */
	private NetworkMonitor networkMonitor;
	private String url;
	private UserInfoService userInfoService;
	/**
	 * Fields from mTrue_name to mUsername are written by the getData callback and read by the
	 * handler's COMPLETED branch.
	 */
	private String mTrue_name;
	private String mMobile_phone;
	private String mEmail;
	private String mSex;
	private String mIdentity;
	private String mAddress;
	/**
	 * Set to "" in loadData, then overwritten by the upload thread with the server's "status"
	 * value, or with "" on any exception.
	 */
	private String Status;
	/**
	 * Set only when the fetch result is neither "1" nor "0"; the handler shows it once and then
	 * clears it to null.
	 */
	private String error;
	private Context context;
	/**
	 * Parsed upload reply; the handler reads its "info" entry when the status is "fail".
	 */
	private JSONObject object;
	private InputMethodManager imm;
	private String info;
	private String mPosition;
	/**
	 * Nothing in this class sets it back to 1 once it has been set to 0.
	 */
	private int isSuccess = 1;  //服务器返回失败时置为0
	private String mUsername;
	/**
	 * COMPLETED marks a finished profile fetch; COMPLETED1 marks a finished upload.
	 */
	private static final int COMPLETED = 0;
	private static final int COMPLETED1 = 1;
	/**
	 * Created with no Looper argument, so it binds to the thread that builds the activity, and the
	 * UI updates below run on that thread. The key strings must match the ones in initData and
	 * ShGetData, or cached values stop being found.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			String FileName = "UserInfo";
			String isFirstKey = "isFirstLoad";
			String mTrue_nameKey = "mTrue_name";
			String mMobile_phoneKey = "mMobile_phone";
			String mPositionKey = "mPosition";
			String mIdentityKey = "mIdentity";
			String mAddressKey = "mAddress";
			String mEmailKey = "mEmail";
			String mSexKey = "mSex";
			String mUsernameKey = "mUsername";
			if (msg.what == COMPLETED1){
				// On success the form's current text, not the server reply, is written to the
				// cache.
				if (Status.equals("success")){
					Toast.makeText(context,"上传成功",Toast.LENGTH_LONG).show();
					SharedUtil.saveData(context,FileName,mUsernameKey,username.getText().toString());
					SharedUtil.saveData(context,FileName,mTrue_nameKey,name.getText().toString());
					SharedUtil.saveData(context,FileName,mMobile_phoneKey,phone.getText().toString());
					SharedUtil.saveData(context,FileName,mPositionKey,job.getText().toString());
					SharedUtil.saveData(context,FileName,mIdentityKey,idCard.getText().toString());
					SharedUtil.saveData(context,FileName,mAddressKey,address.getText().toString());
					SharedUtil.saveData(context,FileName,mEmailKey,email.getText().toString());
					if (boy.isChecked()){
						SharedUtil.saveData(context,FileName,mSexKey,"boy");
					}else if (girl.isChecked()){
						SharedUtil.saveData(context,FileName,mSexKey,"girl");
					}
				}else if (Status.equals("fail")){
					// A "fail" status shows the server's own "info" message.
					Object aInfo = object.get("info");
					Toast.makeText(context,aInfo.toString(),Toast.LENGTH_LONG).show();
				}else{
					// This branch covers any other status, including the "" set after an
					// exception.
					Toast.makeText(context,"未知错误",Toast.LENGTH_LONG).show();
				}
			}else if (msg.what == COMPLETED){
				if (error != null){
					Toast.makeText(context,error,Toast.LENGTH_LONG).show();
					error = null;
				}
				else if (isSuccess == 1){
					// An empty name stays editable; a non-empty one is locked by disabling it,
					// removing focus and setting TYPE_NULL, so a set name cannot be retyped.
					if (StringUtil.isNullOrEmpty(mTrue_name)){
						name.setText(mTrue_name);
					}else{
						name.setText(mTrue_name);
						name.setEnabled(false);
						name.setFocusable(false);
						name.setInputType(InputType.TYPE_NULL);
					}
					if (StringUtil.isNullOrEmpty(mIdentity)){
						idCard.setText(mIdentity);
					}else{
						idCard.setText(mIdentity);
						idCard.setEnabled(false);
						idCard.setFocusable(false);
						idCard.setInputType(InputType.TYPE_NULL);
					}
					phone.setText(mMobile_phone);
					job.setText(mPosition);
					username.setText(mUsername);
					email.setText(mEmail);
					address.setText(mAddress);
					// "1" checks boy and "0" checks girl; any other value leaves both radio
					// buttons unchanged.
					if (mSex.equals("1")){
						boy.setChecked(true);
					}else if(mSex.equals("0")){
						girl.setChecked(true);
					}
					// Sex is cached as "boy" or "girl" rather than "1" or "0", which is what
					// ShGetData compares against.
					SharedUtil.saveData(context,FileName,mTrue_nameKey,mTrue_name);
					SharedUtil.saveData(context,FileName,mMobile_phoneKey,mMobile_phone);
					SharedUtil.saveData(context,FileName,mPositionKey,mPosition);
					SharedUtil.saveData(context,FileName,mIdentityKey,mIdentity);
					SharedUtil.saveData(context, FileName, mAddressKey, mAddress);
					SharedUtil.saveData(context, FileName, mEmailKey, mEmail);
					SharedUtil.saveData(context,FileName,mUsernameKey,mUsername);
					if (mSex.equals("1")){
						SharedUtil.saveData(context,FileName,mSexKey,"boy");
					}else if (mSex.equals("0")){
						SharedUtil.saveData(context,FileName,mSexKey,"girl");
					}
					// With the flag at "no", later loads read from the cache instead of the
					// server.
					SharedUtil.saveData(context,FileName,isFirstKey,"no");
				}else if (isSuccess ==0){
					LogInfo.log("issuccess:" + isSuccess);
					Toast.makeText(context,info,Toast.LENGTH_LONG).show();
					LogInfo.log("issuccess:" + isSuccess);
				}

			}
		};
	};
	@Override
	protected void initViews(Bundle savedInstanceState) {
		// A window feature has to be requested before the content view is set, and the inject call
		// below sets it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		x.view().inject(this);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);


	}

	@Event({R.id.save,R.id.lin_main,R.id.layout_back})
	private void onButtonClick(View view){
		switch (view.getId()){
			// Tapping the background only hides the keyboard.
			case R.id.lin_main:
				imm.hideSoftInputFromWindow(name.getWindowToken(), 0); //强制隐藏键盘
				break;
			case R.id.save:
				imm.hideSoftInputFromWindow(name.getWindowToken(), 0); //强制隐藏键盘
				// The ID card is checked only when it is non-empty; then the phone, then the
				// email. The first check that fails shows its toast and nothing is sent. For
				// example, an empty ID, a valid phone and a bad email give "邮箱格式错误！" with no
				// upload.
				if (networkMonitor.isMonitor(context)){
					String sPhone = phone.getText().toString();
					String sIdCard = idCard.getText().toString();
					String sEmail = email.getText().toString();
					if (!StringUtil.isNullOrEmpty(sIdCard)){
						if (    StringUtil.isIDCard(sIdCard)== true){
							if (    StringUtil.isMobileNO(sPhone) == true){
								if(StringUtil.isEmail(sEmail) == true){
									post();
								}else{
									ToastUtil.toast(context,"邮箱格式错误！");
								}
							}else{
								ToastUtil.toast(context,"手机格式错误！");
							}
						}else{
							ToastUtil.toast(context,"身份证格式错误！");
						}
					}else{
						if (   StringUtil.isMobileNO(sPhone) == true){
							if(StringUtil.isEmail(sEmail) == true){
								post();
							}else{
								ToastUtil.toast(context,"邮箱格式错误！");
							}
						}else{
							ToastUtil.toast(context,"手机格式错误！");
						}
					}


				}else{
					// With no network, save closes the screen instead of keeping the edits.
					Toast.makeText(context,"未联网，无网络",Toast.LENGTH_LONG).show();
					finish();
				}
				break;
			case R.id.layout_back:
				imm.hideSoftInputFromWindow(name.getWindowToken(), 0); //强制隐藏键盘
				finish();
		}
	}

	@Override
	protected void initVariables() {
		// The same URL serves both the profile fetch and the form upload.
		url = UrlPath.UrlUserInfo;
		String title = getResources().getString(R.string.personal_information);
		this.head2.setVisibility(View.VISIBLE);
		this.head1.setVisibility(View.GONE);
		this.layout_title.setText(title);
	}

	@Override
	protected void loadData() {
		// Gives Status a non-null value before any upload has run.
		Status = "";
		userInfoService = new UserInfoService();
		initData();
	}
	/**
	 * Sets context, which the handler and the click code use. The flag defaults to "yes" when it
	 * is absent, so a first run fetches from the server. A stored value other than "yes" or "no"
	 * matches neither branch and leaves the views empty.
	 */
	private void initData(){
		String FileName = "UserInfo";
		String isFirstKey = "isFirstLoad";
		networkMonitor = new NetworkMonitor();
		context = this;
		LogInfo.log("context11:" + context);
		if (SharedUtil.getData(context,FileName,isFirstKey,"yes").equals("yes")){  //第一次
			LogInfo.log("第一次");
			if (networkMonitor.isMonitor(context)){
				getData();
				LogInfo.log("phone1" + phone.getText().toString());
			}else{
				Toast.makeText(context,"未联网，无网络",Toast.LENGTH_LONG).show();
				// Offline on a first run, this falls back to the cache, which returns "" defaults
				// for keys that were never saved.
				ShGetData();
			}
		}else if (SharedUtil.getData(context,FileName,isFirstKey,"yes").equals("no")){   //非第一次
			LogInfo.log("非第一次");
			// Once the flag is "no", both branches read only the cache, so the server is not asked
			// again.
			if (networkMonitor.isMonitor(context)){
				ShGetData();
			}else{
				Toast.makeText(context,"未联网，无网络",Toast.LENGTH_LONG).show();
				ShGetData();
			}
		}
	}

	/**
	 * Reads each cached value with "" as the default and locks non-empty name and ID fields the
	 * same way the handler does. Sex defaults to "boy", so a missing value checks boy.
	 */
	private void ShGetData(){
		String FileName = "UserInfo";
		String mTrue_nameKey = "mTrue_name";
		String mMobile_phoneKey = "mMobile_phone";
		String mPositionKey = "mPosition";
		String mIdentityKey = "mIdentity";
		String mAddressKey = "mAddress";
		String mEmailKey = "mEmail";
		String mSexKey = "mSex";
		String mUsernameKey = "mUsername";
		String sName = SharedUtil.getData(context,FileName,mTrue_nameKey,"").toString();
		String sIdCard = SharedUtil.getData(context,FileName,mIdentityKey,"").toString();
		if (StringUtil.isNullOrEmpty(sName)){
			name.setText(sName);
		}else{
			name.setText(sName);
			name.setFocusable(false);
			name.setEnabled(false);
			name.setInputType(InputType.TYPE_NULL);
		}
		if (StringUtil.isNullOrEmpty(sIdCard)){
			idCard.setText(sIdCard);
		}else{
			idCard.setText(sIdCard);
			idCard.setEnabled(false);
			idCard.setFocusable(false);
			idCard.setInputType(InputType.TYPE_NULL);
		}
		username.setText(SharedUtil.getData(context,FileName,mUsernameKey,"").toString());
		phone.setText(SharedUtil.getData(context,FileName,mMobile_phoneKey,"").toString());
		job.setText(SharedUtil.getData(context,FileName,mPositionKey,"").toString());
		address.setText(SharedUtil.getData(context,FileName,mAddressKey,"").toString());
		email.setText(SharedUtil.getData(context,FileName,mEmailKey,"").toString());
		if (SharedUtil.getData(context,FileName,mSexKey,"boy").toString().equals("boy")){
			boy.setChecked(true);
		}else if (SharedUtil.getData(context,FileName,mSexKey,"boy").toString().equals("girl")){
			girl.setChecked(true);
		}
	}

	private void getData(){
		// Only the first map in the result is read, and its "isSuccess" value chooses the branch.
		// All three branches post COMPLETED, and the handler tells them apart through error and
		// isSuccess.
		userInfoService.isUserService(url, new HttpCallbackDataListener() {
			@Override
			public void onFinish(List<Map<String, String>> data) {
				int i = 0;
				if(data.get(i).get("isSuccess").equals("1")){
					mTrue_name = data.get(i).get("mTrue_name");
					mMobile_phone = data.get(i).get("mMobile_phone");
					mSex = data.get(i).get("mSex");
					mPosition = data.get(i).get("mPosition");
					mIdentity = data.get(i).get("mIdentity");
					mEmail = data.get(i).get("mEmail");
					mAddress = data.get(i).get("mAddress");
					mUsername = data.get(i).get("mUsername");
					//获取成功
					Message msg = new Message();
					msg.what = COMPLETED;
					handler.sendMessage(msg);
				}else if (data.get(i).get("isSuccess").equals("0")){
					isSuccess = 0;
					info = data.get(i).get("fail");
					Message msg = new Message();
					msg.what = COMPLETED;
					handler.sendMessage(msg);
				}else{
					error = data.get(i).get("error");
					Message msg = new Message();
					msg.what = COMPLETED;
					handler.sendMessage(msg);
				}
			}
		},context);

	}

	/**
	 * Builds a form-encoded body with each text value passed through getUTF8XMLString. Sex is "1"
	 * for boy and "0" for girl, and stays "1" when neither button is checked.
	 */
	private void post(){
			String sName = name.getText().toString();
			String sPhone = phone.getText().toString();
			String sJob = job.getText().toString();
			String sIdCard = idCard.getText().toString();
			String sEmail = email.getText().toString();
			String sAddress = address.getText().toString();
			String sSex = "1";
			if (boy.isChecked()){
				sSex = "1";
			}else if(girl.isChecked()){
				sSex = "0";
			}
		String parms = "email="+StringUtil.getUTF8XMLString(sEmail)+"&sex="+sSex+"&mobile_phone="+StringUtil.getUTF8XMLString(sPhone)+"&identity="+StringUtil.getUTF8XMLString(sIdCard)+"&position="+StringUtil.getUTF8XMLString(sJob)+"&true_name="+StringUtil.getUTF8XMLString(sName)+"&address="+StringUtil.getUTF8XMLString(sAddress);
			// The request runs off the main thread because Android forbids network access there.
			// Results reach the handler only through the shared fields and COMPLETED1.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String res = HttpUtil.loginByPost(context,url, parms);
						object = JSON.parseObject(res);
						Object statusValue = object.get("status");
						Status = statusValue.toString();
						//通知主线程更新UI，告知用户结果。
						Message msg = new Message();
						msg.what = COMPLETED1;
						handler.sendMessage(msg);
					}catch (Exception e){
						e.printStackTrace();
						Status = "";
						Message msg = new Message();
						msg.what = COMPLETED1;
						handler.sendMessage(msg);
					}
				}
			}).start();

	}

	/**
	 * Finishing in onPause means that leaving the screen, even briefly, closes it, and unsaved
	 * edits are lost.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
}
