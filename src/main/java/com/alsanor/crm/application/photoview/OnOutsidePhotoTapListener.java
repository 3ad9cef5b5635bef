/*
 * Single-method callback that is handed the ImageView when onOutsidePhotoTap is invoked.
 */
package com.alsanor.crm.application.photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {

    void onOutsidePhotoTap(ImageView imageView);

}
