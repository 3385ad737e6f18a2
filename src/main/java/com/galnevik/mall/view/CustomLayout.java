/*
 * Lays out chips in rows. onMeasure and onLayout walk the visible children with the same wrap
 * rule, so the measured size matches where the children are placed. A child starts a new row when
 * its width plus margins would pass the room inside the padding. The first child of a row always
 * stays on that row, even when it is too wide. Children need MarginLayoutParams, and the
 * generateLayoutParams overrides make both inflated and added views carry them.
 */
package com.galnevik.mall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnevik.mall.R;

/**
 * Flow layout of chips: children are placed left to right and wrap to a new row when the width
 * is used up. Each chip comes from item_custom_layout, a TextView with the id textview.
 */
public class CustomLayout extends ViewGroup {

    public CustomLayout(Context context) {
        super(context);
    }

    public CustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds a chip in the unselected look. The Integer tag is the index, so a click handler can
     * read its position with (int) v.getTag().
     */
    public TextView addTextView(String text, int index) {
        TextView textView = inflateTextView(text);
        textView.setTag(index);
        addView(textView);
        return textView;
    }

    /**
     * Adds a chip with the given background drawable and text colour resources.
     */
    public TextView addTextView(String text, int bgResId, int colorResId) {
        TextView textView = inflateTextView(text);
        textView.setBackgroundResource(bgResId);
        textView.setTextColor(getResources().getColor(colorResId));
        addView(textView);
        return textView;
    }

    private TextView inflateTextView(String text) {
        // Inflated against this view with attachToRoot false, so its XML attributes become
        // MarginLayoutParams through generateLayoutParams(AttributeSet).
        TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_custom_layout, this, false);
        textView.setText(text);
        return textView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED width gives no limit, so every chip stays on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // GONE children take no room and never start a row; onLayout skips them the same way.
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 test keeps an over-wide chip on a row of its own, with no empty
            // row before it. For example, with maxWidth 300 and chips 120 wide, the third chip
            // would make 360, so it wraps: usedWidth is 240 and the height is two rows.
            if (lineWidth > 0 && lineWidth + childWidth > maxWidth) {
                // wrap to a new row
                usedWidth = Math.max(usedWidth, lineWidth);
                totalHeight += lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        // The last row is counted after the loop. With no visible children both values stay 0, so
        // only the padding is measured.
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;

        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        int height = totalHeight + getPaddingTop() + getPaddingBottom();
        // An exact width is used as given. Otherwise resolveSize takes the widest row plus
        // padding, capped by an AT_MOST limit.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right edge in this view's own coordinates, since r - l is its width.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The same wrap rule as in onMeasure: x past the left padding means the row already
            // holds a chip.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * On addView, params of another type are replaced through generateLayoutParams(LayoutParams),
     * so the casts to MarginLayoutParams in measure and layout hold.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
