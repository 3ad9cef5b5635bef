/*
 * Shows the images held in Sessiondata's image byte-array list as a grid and lets the user delete
 * or open each one. onCreateView and the refresh callback registered in enableAlldata both copy
 * the session list into attachedFilesData and then set a new ImageAdapter on the grid. The adapter
 * decodes each byte array into a bitmap. Its close button removes the entry from both the
 * adapter's list and the session list, then rebuilds the adapter. Tapping an image starts
 * PicassoSampleActivity with that image's bytes.
 */
package com.alsanor.crm.application.quotedetailspagefragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.customview.NestedGrideView;
import com.alsanor.crm.application.others.PicassoSampleActivity;
import com.alsanor.crm.application.quotes.QuoteDeatailsPageActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class Documentfragment extends Fragment {

    public Documentfragment() {
        // Required empty public constructor
    }

    NestedGrideView gallery;
    /**
     * Separate copy of the session list, kept in the same order, so one index identifies an image
     * in both lists; ImageAdapter counts this field and reads its items through its own list
     * reference.
     */
    ArrayList<byte[]> attachedFilesData;
    ArrayList<Integer> removableList = new ArrayList<Integer>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v=inflater.inflate(R.layout.documentfragment,container,false);

        gallery=(NestedGrideView)v.findViewById(R.id.Image_gallery);

        Sessiondata.getInstance().setImageData(null);
        attachedFilesData = new ArrayList<>();

        // Element-by-element copy: removing from attachedFilesData leaves the session list alone,
        // which is why the close button removes from each list explicitly.
        if(Sessiondata.getInstance().getArray_imageData().size()!=0) {
            for (int i = 0; i < Sessiondata.getInstance().getArray_imageData().size(); i++) {
                attachedFilesData.add(Sessiondata.getInstance().getArray_imageData().get(i));
            }
        }

        // Registers the refresh callback; the cast in enableAlldata requires the host activity to
        // be a QuoteDeatailsPageActivity, otherwise a ClassCastException is thrown.
        enableAlldata();
        ImageAdapter imageadapter=new ImageAdapter(getActivity());
        imageadapter.notifyDataSetChanged();
        gallery.setAdapter(imageadapter);



        return v;
    }
    private void enableAlldata(){
       ((QuoteDeatailsPageActivity)getActivity()).setFragmentRefreshListener(new QuoteDeatailsPageActivity.FragmentRefreshListener() {
            @Override
            public void onRefresh() {
                // refresh the fragment data
                Sessiondata.getInstance().setImageData(null);
                // A new list is built on every refresh so the adapter created below holds exactly
                // the current session content.
                attachedFilesData = new ArrayList<>();

                if(Sessiondata.getInstance().getArray_imageData().size()!=0) {
                    for (int i = 0; i < Sessiondata.getInstance().getArray_imageData().size(); i++) {
                        attachedFilesData.add(Sessiondata.getInstance().getArray_imageData().get(i));
                    }
                }

                ImageAdapter adapter = new ImageAdapter(getContext());
                adapter.notifyDataSetChanged();
                gallery.setAdapter(adapter);

            }
        });
    }

    /**
     * Grid adapter over attachedFilesData; every data change is applied by replacing the whole
     * adapter rather than notifying the existing one.
     */
    public class ImageAdapter extends BaseAdapter {
        ArrayList<byte[]> list = new ArrayList<byte[]>();
        LayoutInflater inflator;
        private Context context;
        private int itemBackground;

        /** Simple Constructor saving the 'parent' context. */
        public ImageAdapter(Context c) {
            context = c;
            // Reads the first attribute of the MyGallery styleable, with 0 when it is absent;
            // recycle returns the TypedArray to the framework and must come after the read.
            TypedArray attr = context.obtainStyledAttributes(R.styleable.MyGallery);
            itemBackground = attr.getResourceId(0, 0);
            attr.recycle();
            removableList = new ArrayList<Integer>();
            // Stores a reference to the fragment's current list, not a copy, so list and
            // attachedFilesData are the same object until the fragment assigns a new list.
            this.list = attachedFilesData;
            inflator = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            // Counts the fragment field, while getView reads list; both name the same list because
            // a new adapter is created each time that field is reassigned.
            return attachedFilesData.size();
        }

        public Object getItem(int position) {
            // Returns the index itself; callers must read the bytes from list.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            View v = inflator.inflate(R.layout.activity_add_images, null);
            ImageView i = (ImageView) v.findViewById(R.id.img_camera);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 1 decodes the image at its full stored resolution without
            // downscaling.
            options.inSampleSize = 1;
            final byte[] data = list.get(position);
            Log.d("Image List", "" + Arrays.toString(data));
            // decodeByteArray returns null for bytes it cannot decode, and setImageBitmap(null)
            // then leaves the cell empty.
            Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            i.setImageBitmap(b);
            Log.d("Image bitmap", "" + b);
            i.setBackgroundResource(itemBackground);
            i.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageView close_btn = (ImageView) v.findViewById(R.id.close_btn);
            close_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the same index from both lists, which works because they share
                    // order; for example deleting row 2 of 5 leaves 4 in each, and the replacement
                    // adapter below gives the remaining rows new positions 0 to 3.
                    list.remove(position);
                    Sessiondata.getInstance().getArray_imageData().remove(position);
                    attachedFilesData=new ArrayList<>();
                    attachedFilesData.addAll(Sessiondata.getInstance().getArray_imageData());

                    // A new adapter is needed because the previous one still refers to the list
                    // that attachedFilesData no longer points to.
                    ImageAdapter adapter=new ImageAdapter(context);
                    adapter.notifyDataSetChanged();
                    gallery.setAdapter(adapter);

                }
            });
            i.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(context, PicassoSampleActivity.class);
                    // The viewer receives the raw encoded bytes under the "img_byte" key, not a
                    // decoded bitmap.
                    intent.putExtra("img_byte", data);
                    getContext().startActivity(intent);
                }
            });

            return v;

        }

    }


}
