/*
 * Stand-in for com.bigkoo.pickerview.TimePickerView (Android-PickerView, not served by any
 * registry): a picker dialog with one wheel per date/time field asked for in setType (year, month,
 * day, hour, minute, second), kept within setRangDate; returnData() or 确定 hands the Date to the
 * listener.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener mListener;
    private final NumberPicker[] mPickers = new NumberPicker[6];
    /** Chosen value of each field (month from 0, as Calendar has it). */
    private final int[] mValues = new int[6];
    private final Calendar mStart;
    private final Calendar mEnd;

    private TimePickerView(Builder builder) {
        super(builder.context, null, 0, null);
        mListener = builder.listener;
        if (builder.startDate != null && builder.endDate != null) {
            mStart = builder.startDate;
            mEnd = builder.endDate;
        } else {
            mStart = Calendar.getInstance();
            mStart.set(1900, 0, 1, 0, 0, 0);
            mEnd = Calendar.getInstance();
            mEnd.set(2100, 11, 31, 23, 59, 59);
        }
        Calendar date = builder.date != null ? builder.date : Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            mValues[i] = date.get(FIELDS[i]);
            final int field = i;
            NumberPicker picker = newPicker(0, builder.contentSize);
            picker.setWrapSelectorWheel(false);
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    mValues[field] = newVal - offset(field);
                    bindPickers();
                }
            });
            boolean shown = builder.type == null || (i < builder.type.length && builder.type[i]);
            picker.setVisibility(shown ? View.VISIBLE : View.GONE);
            mPickers[i] = picker;
            pickerContainer.addView(picker);
            String label = builder.labels != null && i < builder.labels.length ? builder.labels[i] : null;
            if (shown && !TextUtils.isEmpty(label)) {
                TextView labelView = new TextView(builder.context);
                labelView.setText(label);
                labelView.setTextColor(Color.BLACK);
                labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                pickerContainer.addView(labelView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        bindPickers();
    }

    /** The month wheel shows 1-12. */
    private static int offset(int field) {
        return field == 1 ? 1 : 0;
    }

    private int minOf(int field) {
        return field == 2 ? 1 : 0;
    }

    private int maxOf(int field) {
        switch (field) {
            case 1:
                return 11;
            case 2:
                Calendar month = Calendar.getInstance();
                month.clear();
                month.set(mValues[0], mValues[1], 1);
                return month.getActualMaximum(Calendar.DAY_OF_MONTH);
            case 3:
                return 23;
            default:
                return 59;
        }
    }

    /** Keeps every field inside the range given the fields before it, and shows the result. */
    private void bindPickers() {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < 6; i++) {
            int low = atStart ? mStart.get(FIELDS[i]) : minOf(i);
            int high = atEnd ? mEnd.get(FIELDS[i]) : maxOf(i);
            mValues[i] = Math.max(low, Math.min(high, mValues[i]));
            atStart = atStart && mValues[i] == mStart.get(FIELDS[i]);
            atEnd = atEnd && mValues[i] == mEnd.get(FIELDS[i]);
            NumberPicker picker = mPickers[i];
            picker.setMinValue(low + offset(i));
            picker.setMaxValue(high + offset(i));
            picker.setValue(mValues[i] + offset(i));
        }
    }

    private Date getDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mValues[0], mValues[1], mValues[2], mValues[3], mValues[4], mValues[5]);
        return calendar.getTime();
    }

    @Override
    public void returnData() {
        if (mListener != null) {
            mListener.onTimeSelect(getDate(), clickView);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type;
        private String[] labels;
        private boolean centerLabel;
        private int dividerColor;
        private int contentSize;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private int backgroundId;
        private ViewGroup decorView;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hour, minute, second get a wheel. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        /** Text after each wheel (year, month, day, hours, mins, seconds); empty for none. */
        public Builder setLabel(String label_year, String label_month, String label_day,
                                String label_hours, String label_mins, String label_seconds) {
            labels = new String[]{label_year, label_month, label_day, label_hours, label_mins, label_seconds};
            return this;
        }

        /** Stored only: labels always sit beside their wheel. */
        public Builder isCenterLabel(boolean isCenterLabel) {
            centerLabel = isCenterLabel;
            return this;
        }

        /** Stored only: NumberPicker has no divider colour. */
        public Builder setDividerColor(int color) {
            dividerColor = color;
            return this;
        }

        public Builder setContentSize(int size) {
            contentSize = size;
            return this;
        }

        /** The date chosen when the picker opens. */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /** First and last date that can be chosen. */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /** Stored only: the dialog dims its background the usual way. */
        public Builder setBackgroundId(int backgroundId) {
            this.backgroundId = backgroundId;
            return this;
        }

        /** Stored only: the picker is always a dialog. */
        public Builder setDecorView(ViewGroup decorView) {
            this.decorView = decorView;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
