/*
 * Gesture callbacks for WelcomeActivity that open help on a mostly horizontal right-to-left fling.
 */
package com.normelia.notifyier;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    final WelcomeActivity activity;

    SwipeGestureListener(WelcomeActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true lets WelcomeTouchListener consume the down event, so the later moves and
        // the up arrive and can form a fling.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            // Example: a vertical drift of 300 pixels is rejected, while x going from 400 to 250
            // at 300 pixels per second opens help.
            if (Math.abs(e1.getY() - e2.getY()) > 250)
                return false;

            // right to left swipe
            if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
                activity.openHelp();
            }
        } catch (Exception e) {
            // ignored
        }
        return false;
    }


}
