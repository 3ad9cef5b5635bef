/*
 * Shows a fragment whose whole view is the employee_quarter layout, inflated without attaching it
 * to the container because the fragment manager adds the returned view itself.
 */
package com.alsanor.crm.application.dashemployeefragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsanor.crm.application.R;

public class employee_thisquarter extends Fragment
{

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view=inflater.inflate(R.layout.employee_quarter,container,false);
        return view;
    }
}
