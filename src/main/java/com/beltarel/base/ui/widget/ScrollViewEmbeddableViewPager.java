/*
 * ViewPager that measures how far each touch gesture has moved since ACTION_DOWN. Once horizontal
 * travel leads, it asks its parents to stop intercepting, and then passes every event on to
 * ViewPager.
 */
package com.beltarel.base.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可嵌入ScrollView的ViewPager：横向累计滑动距离大于纵向时，禁止父控件拦截触摸事件。
 */
public class ScrollViewEmbeddableViewPager extends ViewPager
{

    public ScrollViewEmbeddableViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private float lastX;

    private float lastY;

    /**
     * Travel is summed as absolute values, so back-and-forth motion adds up instead of cancelling
     * out. The totals reset on each ACTION_DOWN.
     */
    private float totalDx;

    private float totalDy;

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_MOVE:
            {
                // 处理滑动冲突
                float currentX = ev.getX();
                float currentY = ev.getY();
                float dx = currentX - lastX;
                float dy = currentY - lastY;
                totalDx += Math.abs(dx);
                totalDy += Math.abs(dy);
                lastX = currentX;
                lastY = currentY;
                // For example, steps (5,3) and (-4,6) give 9 against 9, so nothing changes. A
                // further step of (2,0) gives 11 against 9, and the parents are blocked. The flag
                // is not cleared here, and the framework resets it when the next gesture starts.
                if (totalDx > totalDy)
                {
                    requestDisallowInterceptTouchEvent(true);
                }
            }
                break;
            case MotionEvent.ACTION_DOWN:
            {
                totalDx = totalDy = 0;
                lastX = ev.getX();
                lastY = ev.getY();
            }
                break;
        }
        return super.onTouchEvent(ev);
    }

}
