/*
 * Single-method callback that is handed the ImageView and x, y coordinates on a photo tap.
 */
package com.alsanor.crm.application.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {

    void onPhotoTap(ImageView view, float x, float y);

}
