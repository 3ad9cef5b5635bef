/*
 * Single-method callback that is handed a scale factor and the focus point's x and y.
 */
package com.alsanor.crm.application.photoview;

public interface OnScaleChangedListener {

    void onScaleChange(float scaleFactor, float focusX, float focusY);

}
