/*
 * Fling callback that gets both MotionEvents and both velocities and returns a boolean result.
 */
package com.alsanor.crm.application.photoview;

import android.view.MotionEvent;

public interface OnSingleFlingListener {

    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

}
