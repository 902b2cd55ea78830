package com.gartevik.views;

import android.content.Context;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager whose swiping can be turned off (the float banner's carousel). */
public class ScrollableViewPager extends ViewPager {
    private boolean canScroll = true;

    public ScrollableViewPager(Context context) {
        super(context);
    }

    public boolean isCanScroll() {
        return canScroll;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }
}
