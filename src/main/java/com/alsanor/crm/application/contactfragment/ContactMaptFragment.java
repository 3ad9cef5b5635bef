/*
 * Inflates the mapfragment layout and returns it unchanged; no views are looked up and no state is
 * kept.
 */
package com.alsanor.crm.application.contactfragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsanor.crm.application.R;

public class ContactMaptFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mapfragment, container, false);


        return view;
    }


}
