/*
 * Callback for gesture events: drag offsets, fling start point and velocity, or a scale factor
 * with its focus point.
 */
package com.alsanor.crm.application.photoview;

interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
