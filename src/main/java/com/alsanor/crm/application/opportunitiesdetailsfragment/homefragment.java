/*
 * Fragment that only inflates the home details layout and has no logic or state of its own.
 */
package com.alsanor.crm.application.opportunitiesdetailsfragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsanor.crm.application.R;

public class homefragment extends Fragment{
    public homefragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_details_fragment, container, false);

        return rootView;
    }
}
