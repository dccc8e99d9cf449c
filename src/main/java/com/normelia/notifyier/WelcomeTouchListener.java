/*
 * Touch handler for WelcomeActivity: it calls performClick on each finger lift, then hands every
 * event to the activity's gestureDetector.
 */
package com.normelia.notifyier;

import android.view.MotionEvent;
import android.view.View;

class WelcomeTouchListener implements View.OnTouchListener {
    final WelcomeActivity activity;
    WelcomeTouchListener(WelcomeActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction()== MotionEvent.ACTION_UP) {
            v.performClick();
        }
        return activity.gestureDetector.onTouchEvent(event);
    }
}
