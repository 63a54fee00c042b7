/*
 * Lets the user pick a start date, an end date and a duration, and returns them to the calling
 * activity. loadData fills both date fields with today's date, and that date is kept in mDate as
 * the lower bound. Tapping the earliest or latest label opens a date dialog. Its confirm callback
 * checks the picked day against today and against the other field before writing it. The confirm
 * button reads the checked duration radio button, puts start, end and month into the launching
 * intent, sets result code 2 and finishes.
 */
package com.DradaRen.Activity.StoreCheck;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DradaRen.R;
import com.DradaRen.Ui.CustonTime.CustonTimeDialog;
import com.DradaRen.Utils.BaseActivity;
import com.DradaRen.Utils.DateUtil;
import com.DradaRen.Utils.LogInfo;
import com.DradaRen.Utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_order_time)
public class OrderTimeActivity extends BaseActivity {

	@ViewInject(R.id.door_order_time_create)
	private TextView timeCreate;
	@ViewInject(R.id.door_order_time_end)
	private TextView timeEnd;
	@ViewInject(R.id.layout_back)
	private FrameLayout layout_back;
	@ViewInject(R.id.layout_title)
	private TextView layout_title;
	@ViewInject(R.id.head2)
	private RelativeLayout head2;
	@ViewInject(R.id.head1)
	private RelativeLayout head1;
	@ViewInject(R.id.date_1)
	private RadioButton date1;
	@ViewInject(R.id.date_2)
	private RadioButton date2;
	@ViewInject(R.id.date_3)
	private RadioButton date3;
	@ViewInject(R.id.date_4)
	private RadioButton date4;
	@ViewInject(R.id.date_5)
	private RadioButton date5;
	@ViewInject(R.id.date_6)
	private RadioButton date6;
	@ViewInject(R.id.date_9)
	private RadioButton date9;
	@ViewInject(R.id.date_12)
	private RadioButton date12;
	@ViewInject(R.id.date_18)
	private RadioButton date18;
	@ViewInject(R.id.date_24)
	private RadioButton date24;
	@ViewInject(R.id.date_30)
	private RadioButton date30;
	@ViewInject(R.id.date_36)
	private RadioButton date36;
	private Context context;
	@ViewInject(R.id.earliest_time)
	private TextView earliestTime;
	@ViewInject(R.id.confirmation_selection)
	private Button confirmationSelection;
	@ViewInject(R.id.latest_time)
	private TextView latestTime;
	private String Date;
	private String mTimeEnd;//获取textview值
	// 设定返回码
	private int CHEAK_OK = 2;
	private String mTimeCreate;
	/**
	 * Today's date as year-month-day text, set once in loadData and used as the earliest allowed
	 * start date.
	 */
	private String mDate = null;
	/**
	 * Duration label, which starts as 1个月 in initVariables and is replaced by getMonth on confirm.
	 */
	private String month;
	@Override
	protected void initViews(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 使用这句代码替换 setContentView() 但是第一句代码依旧是去掉标题栏
		x.view().inject(this);
		// loadData writes into the injected TextViews, so it must run after inject. context is set
		// afterwards, which works because it is first read only when a label is tapped.
		loadData();
		context = this;
		
	}

	@Event({ R.id.layout_back, R.id.confirmation_selection, R.id.earliest_time,
			R.id.latest_time })
	private void onButtonClick(View v) {
		switch (v.getId()) {
		case R.id.earliest_time:
			showDialog(context, timeCreate, 1);
			LogInfo.log("month"+month);
			break;
		case R.id.latest_time:
			showDialog(context, timeEnd, 2);
			LogInfo.log("month"+month);
			break;
		case R.id.confirmation_selection:
			// The radio choice is read only at confirm time, and if no button is checked the
			// previous label is kept.
			month = getMonth();
			// The extras are written into the intent that started this screen, and that same
			// intent is handed back as the result.
			Intent mIntent = getIntent();
			Bundle mBundle = new Bundle();
		
			mBundle.putString("start", timeCreate.getText().toString());
			mBundle.putString("end",  timeEnd.getText().toString());
			mBundle.putString("month",month);
			LogInfo.log("month"+month);
			mIntent.putExtras(mBundle);
			setResult(CHEAK_OK, mIntent);
			finish();
			break;
		case R.id.layout_back:
			this.finish();
			
			break;
		default:
			break;
		}
	}

	@Override
	protected void initVariables() {
        // A single-space title is shown in the visible head2 bar while head1 is hidden.
        String Title = " ";
		month = "1个月";
		head2.setVisibility(View.VISIBLE);
		head1.setVisibility(View.GONE);
		layout_title.setText(Title);
	}

	@Override
	protected void loadData() {
		// 设置time
		Calendar ctime = Calendar.getInstance();
		int day = ctime.get(Calendar.DAY_OF_MONTH);
		int year = ctime.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so March comes back as 2 and is shifted to 3 here.
		int month = ctime.get(Calendar.MONTH) + 1;
		mDate = year + "-" + DateUtil.addZero(month + "") + "-"
				+ DateUtil.addZero(day + "");
		mTimeCreate = mDate;
		mTimeEnd = mDate;
		timeCreate.setText(mTimeCreate);
		timeEnd.setText(mTimeEnd);
	}

	/**
	 * k selects the rule set: 1 for the start field, 2 for the end field. data is the TextView
	 * that receives the picked date.
	 */
	private void showDialog(final Context context, final TextView data, final int k) {
		CustonTimeDialog.Builder builder = new CustonTimeDialog.Builder(context);
		builder.setTitle("日期設置");
		builder.setPositiveButton("确定",
				new CustonTimeDialog.Builder.OnDateTimeSetListener() {
					@Override
					public void OnDateTimeSet(DialogInterface dialog,
							long date) {
						String cdate = getStringDate(date);
						if (k == 1) {
							// Both fields are re-read from the TextViews because the k == 2 branch
							// changes timeEnd without updating mTimeEnd.
							mTimeCreate = timeCreate.getText().toString();
							mTimeEnd = timeEnd.getText().toString();
							LogInfo.log("mTimeCreate" + mTimeCreate);
							LogInfo.log("mTimeEnd" + mTimeEnd);
							LogInfo.log("size1:"
									+ StringUtil.compareDate(mDate, cdate)
									+ "");
							LogInfo.log("size2:"
									+ StringUtil.compareDate(cdate, mTimeEnd)
									+ "");
							// This check runs first. When it matches, the picked day replaces both
							// start and end, and the check against today is skipped.
							if (StringUtil.compareDate(cdate, mTimeEnd) == 1) {
								LogInfo.log("mTimeCreate" + mTimeCreate);
								LogInfo.log("mTimeEnd" + mTimeEnd);
								data.setText(cdate);
								timeEnd.setText(cdate);
								mTimeEnd = cdate;
							} else if (StringUtil.compareDate(mDate, cdate) == 1) {
								data.setText(mDate);
								Toast.makeText(context, "不能小于当前日期",
										Toast.LENGTH_LONG).show();
							} else {
								data.setText(cdate);
							}
						} else if (k == 2) {
							mTimeCreate = timeCreate.getText().toString();
							LogInfo.log("mDate" + mTimeCreate);
							LogInfo.log("cdate" + cdate);
							// When this comparison gives 1, the end field keeps its old text and
							// only a toast is shown.
							if (StringUtil.compareDate(mTimeCreate, cdate) == 1) {
								Toast.makeText(context, "不能小于最早日期",
										Toast.LENGTH_LONG).show();
							} else {
								data.setText(cdate);
							}
						}
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
		builder.create().dismiss();
	}

	/**
	 * The Long is formatted as epoch milliseconds in the device's default time zone, so the time
	 * of day is dropped and only year-month-day remains.
	 */
	private static String getStringDate(Long date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(date);
		return dateString;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogInfo.log("finsh");
		this.finish();
	}

	/*
	 * 监听物理返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen without calling setResult, unlike the confirm button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private String getMonth() {
		// Buttons are tested in a fixed order, and the first checked one supplies its label text.
		// If none is checked, the current month field is returned unchanged.
		if (date1.isChecked()) {
			month = date1.getText().toString();
		} else if (date2.isChecked()) {
			month = date2.getText().toString();
		} else if (date3.isChecked()) {
			month = date3.getText().toString();
		} else if (date4.isChecked()) {
			month = date4.getText().toString();
		} else if (date5.isChecked()) {
			month = date5.getText().toString();
		} else if (date6.isChecked()) {
			month = date6.getText().toString();
		} else if (date9.isChecked()) {
			month = date9.getText().toString();
		} else if (date12.isChecked()) {
			month = date12.getText().toString();
		} else if (date18.isChecked()) {
			month = date18.getText().toString();
		} else if (date24.isChecked()) {
			month = date24.getText().toString();
		} else if (date30.isChecked()) {
			month = date30.getText().toString();
		} else if (date36.isChecked()) {
			month = date36.getText().toString();
		}
		return month;
	}

}
