package com.alsanor.crm.application.quotedetailspagefragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsanor.crm.application.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class Mapfragment extends Fragment {
    public Mapfragment() {
        // Required empty public constructor
    }



    /**
     * Only inflates the map layout; this fragment holds no state and loads no data itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v=inflater.inflate(R.layout.leaddetailsmapfragment,container,false);

        return v;
    }

}
