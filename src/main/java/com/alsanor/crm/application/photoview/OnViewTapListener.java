/*
 * Single-method callback that is handed the tapped View and the tap's x and y.
 */
package com.alsanor.crm.application.photoview;

import android.view.View;

public interface OnViewTapListener {

    void onViewTap(View view, float x, float y);

}
