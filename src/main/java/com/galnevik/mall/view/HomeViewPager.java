package com.galnevik.mall.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The home banner pager. Every touch event is handed to the listener before the pager handles
 * it, so the home page can pause its autoplay while a finger is down.
 */
public class HomeViewPager extends ViewPager {

    private MyDispatchTouchEventL myDispatchTouchEventL;

    public HomeViewPager(Context context) {
        super(context);
    }

    public HomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyDispatchTouchEventL(MyDispatchTouchEventL myDispatchTouchEventL) {
        this.myDispatchTouchEventL = myDispatchTouchEventL;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (myDispatchTouchEventL != null) {
            myDispatchTouchEventL.myDispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface MyDispatchTouchEventL {
        void myDispatchTouchEvent(MotionEvent ev);
    }
}
