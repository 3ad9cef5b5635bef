/*
 * Supplies the view for a map screen: onCreateView inflates the mapfragment layout with
 * attachToRoot false, because the framework attaches the returned view to the container itself.
 */
package com.alsanor.crm.application.accountsfragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsanor.crm.application.R;

public class AccountMaptFragment extends Fragment {


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.mapfragment, container, false);

        return rootView;
            }
    }
