/*
 * Full-screen image viewer. It reads a byte array from the "img_byte" intent extra, decodes it
 * into a Bitmap and shows it in a PhotoView under a toolbar whose navigation button closes the
 * activity.
 */
package com.alsanor.crm.application.others;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.photoview.PhotoView;

public class PicassoSampleActivity extends AppCompatActivity {
    byte[] imageData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoview);


        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_lead);
        mToolbar.setBackgroundColor(Color.parseColor("#333f50"));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        PhotoView photoView = (PhotoView) findViewById(R.id.iv_photo);
        Bundle intentBundle = getIntent().getExtras();
        // Without extras, the PhotoView is left showing nothing.
        if(intentBundle != null) {
             imageData = intentBundle.getByteArray("img_byte");

            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 1 decodes the image at full resolution, with no downscaling.
            options.inSampleSize = 1;
            final Bitmap bitmap = BitmapFactory.decodeByteArray(imageData , 0, imageData .length,options);

            photoView.setImageBitmap(bitmap);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
