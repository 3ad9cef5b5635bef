/*
 * Single-method callback that is handed the dx and dy offsets of a drag.
 */
package com.alsanor.crm.application.photoview;

public interface OnViewDragListener {

    void onDrag(float dx, float dy);

}
