/*
 * A ViewPager whose swiping can be turned off. While swipeEnabled is false, both touch methods
 * return false without calling the superclass, so drags neither get intercepted nor turn pages.
 * Swiping is on by default, and setSwipeable toggles it at any time.
 */
package com.galmenia.cloudacademyapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    private boolean swipeEnabled = true;


    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onTouchEvent(ev);
    }

    public void setSwipeable(boolean isEnabled) {
        swipeEnabled = isEnabled;
    }

}
