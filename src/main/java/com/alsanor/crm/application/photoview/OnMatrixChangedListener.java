/*
 * Single-method callback that is handed a RectF each time onMatrixChanged is invoked.
 */
package com.alsanor.crm.application.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {

    void onMatrixChanged(RectF rect);

}
