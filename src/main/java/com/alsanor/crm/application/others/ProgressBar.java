package com.alsanor.crm.application.others;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * The one "please wait" spinner the screens show while a request runs. Only one is shown at a
 * time; dismiss() may be called when none is showing.
 */
public class ProgressBar {

    private static Dialog dialog;

    public static void showCommonProgressDialog(Context context) {
        dismiss();
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new android.widget.ProgressBar(context));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its window already went with a finished activity
            }
        }
        dialog = null;
    }
}
