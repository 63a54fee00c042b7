/*
 * Shows a year, month and day picker trio and keeps the chosen date in the "date_time" shared
 * preferences, so reopening the picker resumes where the user left it. The constructor loads the
 * saved date, or today's date if none is saved, and sets up the three NumberPickers. Each picker's
 * change listener copies its value into a field, saves it and reports the full date to one
 * registered listener. Year and month changes first recompute the day range for the selected
 * month.
 */
package com.DradaRen.Ui.CustonTime;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.DradaRen.R;
import com.DradaRen.Utils.LogInfo;
import com.DradaRen.Utils.SharedUtil;

import java.lang.reflect.Field;
import java.util.Calendar;

public class CustonDate  extends FrameLayout {
	
    private final NumberPicker mYearSpinner;
    private final NumberPicker mMonthSpinner;
    private final NumberPicker mDaySpinner;
    /**
     * Source of today's date, used only when nothing is saved yet.
     */
    private Calendar mDate;
    /**
     * Last computed number of days in the selected month.
     */
    private int Day;
    private int mYear;
    private int mMonth;
    private int mDay;
    Context context;
    /**
     * The callback used to indicate the user changes the date.
     */
    public interface OnDateDateChangedListener {
        void onDateDateChanged(CustonDate view, int year,int month, int dayOfMonth);
    }

    /**
     * At most one listener is held; a new registration replaces the old one.
     */
    private OnDateDateChangedListener mOnDateDateChangedListener;

    private NumberPicker.OnValueChangeListener mOnYearChangedListener = new NumberPicker.OnValueChangeListener() {
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        	LogInfo.log("year2"+mYear);
            mYear = mYearSpinner.getValue();
            SharedUtil.saveData(context, "date_time","Year",mYear);
            LogInfo.log("year3"+mYear);
            // Changing the year matters only for February, where the day count can move between 28
            // and 29.
            yearUpdateDayControl();
            onDateTimeChanged();
        }
    };

    private NumberPicker.OnValueChangeListener mOnMonthChangedListener = new NumberPicker.OnValueChangeListener() {
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            mMonth = mMonthSpinner.getValue();
            SharedUtil.saveData(context, "date_time","Month",mMonth);
            LogInfo.log("month:"+mMonth);
            monthUpdateDayControl();
            onDateTimeChanged();
        }
    };

    private NumberPicker.OnValueChangeListener mOnDayChangedListener = new NumberPicker.OnValueChangeListener() {
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            mDay = mDaySpinner.getValue();
            SharedUtil.saveData(context, "date_time","Day",mDay);
            LogInfo.log("mDay22:"+mDay);
            
            // A day change needs no range update, since the month and year are unchanged.
            onDateTimeChanged();
        } 
    };

    public CustonDate(Context context) {
        super(context);
        String file_name = "date_time";
        this.context = context;
        mDate = Calendar.getInstance();
        mYear  =  (Integer) SharedUtil.getData(context, file_name, "Year", -1);
        // -1, 13 and 32 are values no real year, month or day takes, so they mark keys that are
        // absent.
        mMonth =  (Integer) SharedUtil.getData(context, file_name, "Month", 13);
        mDay   =  (Integer) SharedUtil.getData(context, file_name, "Day", 32);
        Log.i("TAG", "初始值1:"+mYear+"-"+mMonth+"-"+mDay);
        // Today's date is used only when all three keys are absent. If any one is stored, the else
        // branch reads all three again with 0 as the default.
        if(mYear == -1 && mMonth == 13 && mDay == 32){
        	mYear = mDate.get(Calendar.YEAR);
            // Calendar months count from 0 while the pickers show 1 to 12, so one is added.
            mMonth = mDate.get(Calendar.MONTH)+1;
            mDay = mDate.get(Calendar.DAY_OF_MONTH);
            Log.i("TAG", "初始值:"+mYear+"-"+mMonth+"-"+mDay);
            SharedUtil.saveData(context, file_name, "Year", mYear);
            SharedUtil.saveData(context, file_name, "Month", mMonth);
            SharedUtil.saveData(context, file_name, "Day", mDay);
        }else{
        	mYear =  (Integer) SharedUtil.getData(context, file_name, "Year", 0);
            mMonth =  (Integer) SharedUtil.getData(context, file_name, "Month", 0);
            mDay   =  (Integer) SharedUtil.getData(context, file_name, "Day", 0);
            Log.i("TAG", "初始值2:"+mYear+"-"+mMonth+"-"+mDay);
        	Log.i("TAG", "已有数据");
        }
        
        //使用自定义的页面布局
        inflate(context, R.layout.one_date,this);

        mYearSpinner = (NumberPicker) findViewById(R.id.year);
        mYearSpinner.setMinValue(0);
        mYearSpinner.setMaxValue(9999);
        mYearSpinner.setValue(mYear);
        LogInfo.log("year1"+mYear);
        mYearSpinner.setOnValueChangedListener(mOnYearChangedListener);
        setNumberPickerDividerColor(mYearSpinner, getResources().getColor(R.color.azure));

        mMonthSpinner = (NumberPicker) findViewById(R.id.month);
        mMonthSpinner.setMinValue(1);
        mMonthSpinner.setMaxValue(12);
        mMonthSpinner.setValue(mMonth);
        mMonthSpinner.setOnValueChangedListener(mOnMonthChangedListener);
        setNumberPickerDividerColor(mMonthSpinner, getResources().getColor(R.color.azure));
        
        mDaySpinner = (NumberPicker) findViewById(R.id.day);
        mDaySpinner.setMinValue(1);
        // The day range is set after the month and year, because it depends on both.
        mDaySpinner.setMaxValue(getDaymax(mMonth,mYear));
        mDaySpinner.setValue(mDay);
        mDaySpinner.setOnValueChangedListener(mOnDayChangedListener);
        setNumberPickerDividerColor(mDaySpinner, getResources().getColor(R.color.azure));
        
    }
    
    private void yearUpdateDayControl(){
     	Day = getDaymax(mMonth,mYear);
     	// NumberPicker lowers its current value when it exceeds the new maximum, so reading it
     	// back gives the clamped day. Moving from day 31 to month 4 leaves day 30, and that value
     	// is saved.
     	mDaySpinner.setMaxValue(Day);
     	mDay = mDaySpinner.getValue();
     	SharedUtil.saveData(context, "date_time","Day",mDay);
    }
    private void monthUpdateDayControl(){
     	Day = getDaymax(mMonth,mYear);
     	mDaySpinner.setMaxValue(Day);
     	mDay = mDaySpinner.getValue();
     	SharedUtil.saveData(context, "date_time","Day",mDay);
    }

    public void setOnDateDateChangedListener(OnDateDateChangedListener callback) {
        mOnDateDateChangedListener = callback;
    }

    /**
     * Passes the month as 1 to 12, not as the 0-based Calendar month.
     */
    private void onDateTimeChanged() {
        if (mOnDateDateChangedListener != null) {
            mOnDateDateChangedListener.onDateDateChanged(this, mYear, mMonth, mDay);
        }
    }
    
    @SuppressLint("NewApi")
    private void setNumberPickerDividerColor(NumberPicker numberPicker, int color) {

        // Keeps the picker's inner text field from taking focus, so values change only by
        // scrolling.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // 通过反射修改选中分割线的颜色
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        // Only the field named mSelectionDivider is changed. If it is not found, or setting it
        // fails, the picker keeps its default divider and only a stack trace is printed.
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(numberPicker, new ColorDrawable(color));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
    
     /**
      * Returns the February length: 29 when the year is divisible by 4 but not by 100, or
      * divisible by 400, else 28. Year 8 gives 29, year 100 gives 28 and year 400 gives 29. For
      * other months it returns the current day, a value getDaymax does not use.
      */
     private int getTwoDaymax(int Month,int Year){
     int DAY;
     LogInfo.log("Month:"+Month);
	 if (Month == 2) {
			// 判断平年闰年
			if (((Year % 4) == 0 && (Year % 100) != 0) || ((Year % 400) == 0)) {
				DAY = 29;
			} else {
				DAY = 28;

			}
		} else {
			  LogInfo.log("DAY:"+mDaySpinner.getMaxValue());
			  DAY = mDay;
		}
	 return DAY;
    }
    
    private int getDaymax(int Month,int Year){
        int DAY;
        // Computed for every month, but only the February case reads it.
        int tDay = getTwoDaymax(Month,Year);
        
		// 1,3,5,7,8,10,12月是大月，31天
		switch (Month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			DAY = 31;
			break;
		case 2:
			DAY = tDay;
			break;
		// 其余的月份<=30天
		default:
			DAY = 30;
		}
		return DAY;
    }

}
