/*
 * Extends DrawerLayout to remember the latest disallow-intercept request and use it while
 * dispatching touches. When a child has disallowed interception and more than one pointer is down,
 * interception is briefly re-allowed so the drawer also sees the multi-touch event, then
 * disallowed again. Other events pass through normally, but an IllegalArgumentException during
 * dispatch is logged and the event is reported as unhandled.
 */
package com.app.germansecurityclients.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.drawerlayout.widget.DrawerLayout;

public class ArthurDrawerLayout extends DrawerLayout {

    private boolean IntercepterDisallowed = false;

    public ArthurDrawerLayout(Context context)
    {
        super(context);
    }

    public ArthurDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArthurDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        IntercepterDisallowed = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {

        if(ev.getPointerCount() > 1 && IntercepterDisallowed)
        {
            requestDisallowInterceptTouchEvent(false);
            boolean handled = super.dispatchTouchEvent(ev);
            requestDisallowInterceptTouchEvent(true);
            return handled;
        }else
        {
            try
            {
                return super.dispatchTouchEvent(ev);

            }catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            return  false;
        }
    }

}
