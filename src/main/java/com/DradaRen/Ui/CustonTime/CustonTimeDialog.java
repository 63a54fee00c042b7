/*
 * Builds a dialog that hosts a CustonDate picker and hands the chosen date to a callback as epoch
 * milliseconds. The Builder collects a title, button labels and listeners. Then create() makes the
 * picker, seeds a Calendar from the date saved in the "date_time" preferences, and keeps that
 * Calendar in step with the picker through its change listener. The positive button reads the
 * Calendar, and dismiss() works only after create() has stored the dialog.
 */
package com.DradaRen.Ui.CustonTime;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DradaRen.R;
import com.DradaRen.Utils.LogInfo;
import com.DradaRen.Utils.SharedUtil;

import java.util.Calendar;

public class CustonTimeDialog extends Dialog {

    public CustonTimeDialog(Context context) {
        super(context);
    }

    public CustonTimeDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String positiveButtonText;
        private String negativeButtonText;
        /**
         * Only year, month and day are ever set on this Calendar. The time of day therefore stays
         * as it was when the Builder was made and is part of the millisecond value returned.
         */
        Calendar mDate = Calendar.getInstance();
        /**
         * Any view set here is replaced when create() runs, since create() stores the date picker
         * here first.
         */
        private View contentView;
        
        /**
         * A new picker is made on each create().
         */
        private CustonDate mCustonDate;
        private CustonTimeDialog mDialog;

        DialogInterface.OnClickListener negativeButtonClickListener;

        OnDateTimeSetListener mOnDateTimeSetListener;

        public interface OnDateTimeSetListener {
            /**
             * The date is in milliseconds since the epoch, taken from the Builder's Calendar.
             */
            void OnDateTimeSet(DialogInterface dialog, long date);
        }

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
        
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, OnDateTimeSetListener callBack) {
            this.positiveButtonText = positiveButtonText;
            this.mOnDateTimeSetListener = callBack;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustonTimeDialog create() {
            mCustonDate = new CustonDate(context);
            // This sets the Builder's own field, not a dialog's, so the picker later goes into the
            // layout's content area in place of any view set before.
            setContentView(mCustonDate);
            String file_name = "date_time";
            int mYear     =  (Integer) SharedUtil.getData(context, file_name, "Year", -1);
            int mMonth   =  (Integer) SharedUtil.getData(context, file_name, "Month", 13);
            int mDay     =  (Integer) SharedUtil.getData(context, file_name, "Day", 32);
            LogInfo.log("year"+mYear);
            LogInfo.log("mMonth"+mMonth);
            LogInfo.log("mDay"+mDay);
            // Uses the same absent-key markers as CustonDate. The Calendar is seeded from storage
            // only when all three keys are stored; otherwise it keeps the current date.
            if(mYear != -1 && mMonth != 13 && mDay != 32){
            	mYear   =  (Integer) SharedUtil.getData(context, file_name, "Year", 0);
                mMonth =  (Integer) SharedUtil.getData(context, file_name, "Month", 0);
                mDay   =  (Integer) SharedUtil.getData(context, file_name, "Day", 0);
            	mDate.set(Calendar.YEAR, mYear);
                // Stored months run 1 to 12 while Calendar months run 0 to 11, so month 3 becomes
                // 2.
                mDate.set(Calendar.MONTH, mMonth-1);
                mDate.set(Calendar.DATE, mDay);
            }
            // Keeps mDate matching the picker after each spin, so the positive button sees the
            // latest choice without reading the picker.
            mCustonDate.setOnDateDateChangedListener(new CustonDate.OnDateDateChangedListener(){	
				@Override
				public void onDateDateChanged(CustonDate view, int year,int month, int dayOfMonth) {
					mDate.set(Calendar.YEAR, year);
		            mDate.set(Calendar.MONTH, month-1);
		            mDate.set(Calendar.DATE, dayOfMonth);
				}
            });
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A separate dialog instance using the progress_dialog style; the builder's picker and
            // layout are placed into it.
            final CustonTimeDialog dialog = new CustonTimeDialog(
                    context, R.style.progress_dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);

	       	View layout = inflater.inflate(R.layout.one_date_time, null);
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            // set the confirm button
            if (positiveButtonText != null) {
                ((Button) layout.findViewById(R.id.positiveButton))
                        .setText(positiveButtonText);
                ((Button) layout.findViewById(R.id.positiveButton))
                        .setOnClickListener(new View.OnClickListener() {
                            // Clicking confirm does not close the dialog here; closing is left to
                            // the callback or to Builder.dismiss().
                            public void onClick(View v) {
                                if (mOnDateTimeSetListener != null) {
                                    mOnDateTimeSetListener.OnDateTimeSet(dialog, mDate.getTimeInMillis());
                                }
                            }
                        });
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.positiveButton).setVisibility(
                        View.GONE);
            }
            // set the cancel button
            if (negativeButtonText != null) {
                ((Button) layout.findViewById(R.id.negativeButton))
                        .setText(negativeButtonText);
                // With a label but no listener, the cancel button is visible yet has no click
                // handler.
                if (negativeButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(
                                            dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });

                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.negativeButton).setVisibility(
                        View.GONE);
            }
            // set the content view
            if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.content))
                        .removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content))
                        .addView(contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            }
            dialog.setContentView(layout);
            // Stored so dismiss() can reach it; each create() replaces it.
            mDialog = dialog;


            return dialog;
        }
        
        public void dismiss() {
        	// Throws NullPointerException if create() has not run.
        	CustonTimeDialog dialog = mDialog;
        	dialog.dismiss();
        }
    }
}
