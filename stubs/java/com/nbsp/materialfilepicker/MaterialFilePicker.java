// Stand-in for the material file picker library (not served here): builder that starts the picker screen for a result.
package com.nbsp.materialfilepicker;

import android.app.Activity;
import android.content.Intent;

import com.nbsp.materialfilepicker.ui.FilePickerActivity;

public class MaterialFilePicker {
    private Activity mActivity;
    private int mRequestCode;
    private String mTitle;

    public MaterialFilePicker withActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public MaterialFilePicker withRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public MaterialFilePicker withTitle(String title) {
        mTitle = title;
        return this;
    }

    /** The picked file's path comes back in onActivityResult under FilePickerActivity.RESULT_FILE_PATH. */
    public void start() {
        if (mActivity == null) throw new IllegalStateException("You must pass an Activity by calling withActivity method");
        Intent intent = new Intent(mActivity, FilePickerActivity.class);
        if (mTitle != null) intent.putExtra(FilePickerActivity.ARG_TITLE, mTitle);
        mActivity.startActivityForResult(intent, mRequestCode);
    }
}
