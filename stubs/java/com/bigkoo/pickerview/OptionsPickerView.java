/*
 * Stand-in for com.bigkoo.pickerview.OptionsPickerView (Android-PickerView, not served by any
 * registry): a picker dialog of one to three linked option lists (the second and third lists
 * follow the choice above them); returnData() or 确定 hands the chosen indexes to the listener.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.model.IPickerViewData;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener mListener;
    /**
     * Each level is a platform NumberPicker, unlike the library, which draws its own wheel views;
     * a level with no list is hidden with GONE and its choice reset to 0.
     */
    private final NumberPicker[] mPickers = new NumberPicker[3];
    private final int[] mSelected = new int[3];
    private List<T> mOptions1Items;
    private List<List<T>> mOptions2Items;
    private List<List<List<T>>> mOptions3Items;

    private OptionsPickerView(Builder builder) {
        super(builder.context, builder.titleText, builder.layoutRes, builder.customListener);
        mListener = builder.listener;
        for (int i = 0; i < 3; i++) {
            final int level = i;
            NumberPicker picker = newPicker(builder.textColorCenter, builder.contentTextSize);
            picker.setWrapSelectorWheel(false);
            picker.setVisibility(View.GONE);
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    mSelected[level] = newVal;
                    bindPickers();
                }
            });
            mPickers[i] = picker;
            pickerContainer.addView(picker);
        }
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        mOptions3Items = options3Items;
        mSelected[0] = 0;
        mSelected[1] = 0;
        mSelected[2] = 0;
        bindPickers();
    }

    @Override
    public void returnData() {
        if (mListener != null) {
            mListener.onOptionsSelect(mSelected[0], mSelected[1], mSelected[2], clickView);
        }
    }

    private static <E> E item(List<E> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /** Shows each level's list for the choices above it, keeping choices where they still fit. */
    private void bindPickers() {
        List<T> level2 = item(mOptions2Items, mSelected[0]);
        bind(0, mOptions1Items);
        bind(1, level2);
        bind(2, item(item(mOptions3Items, mSelected[0]), mSelected[1]));
    }

    private void bind(int level, List<?> items) {
        NumberPicker picker = mPickers[level];
        if (items == null || items.isEmpty()) {
            mSelected[level] = 0;
            picker.setVisibility(View.GONE);
            return;
        }
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            Object option = items.get(i);
            labels[i] = option instanceof IPickerViewData ? ((IPickerViewData) option).getPickerViewText()
                    : String.valueOf(option);
        }
        mSelected[level] = Math.min(mSelected[level], labels.length - 1);
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setValue(mSelected[level]);
        picker.setVisibility(View.VISIBLE);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String titleText;
        private int dividerColor;
        private int textColorCenter;
        private int contentTextSize;
        private int layoutRes;
        private CustomListener customListener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String text) {
            titleText = text;
            return this;
        }

        /** Stored only: NumberPicker has no divider colour. */
        public Builder setDividerColor(int color) {
            dividerColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            textColorCenter = color;
            return this;
        }

        public Builder setContentTextSize(int size) {
            contentTextSize = size;
            return this;
        }

        /** The app's own layout replaces the title bar; customListener wires its buttons. */
        public Builder setLayoutRes(int res, CustomListener listener) {
            layoutRes = res;
            customListener = listener;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
