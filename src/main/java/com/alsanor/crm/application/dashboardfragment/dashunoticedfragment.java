package com.alsanor.crm.application.dashboardfragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsanor.crm.application.R;
import com.alsanor.crm.application.SessionManager.Sessiondata;
import com.alsanor.crm.application.dashboardActivity.ViewPagerAdapter;
import com.alsanor.crm.application.dashemployeefragment.unoticed_lead;
import com.alsanor.crm.application.dashemployeefragment.unoticed_oppo;

/**
 * Dashboard tab "UNNOTICED": unnoticed leads and unnoticed opportunities as two inner tabs. The
 * inner tab opens where the last row tap left Dash_Unoticed_Tab ("0" leads, "1" opportunities).
 */
public class dashunoticedfragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dash_tabs_fragment, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.dash_inner_pager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new unoticed_lead(), "LEADS");
        adapter.addFragment(new unoticed_oppo(), "OPPORTUNITIES");
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(Integer.parseInt(Sessiondata.getInstance().getDash_Unoticed_Tab()));
        Sessiondata.getInstance().setDash_Unoticed_Tab("0");
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }
}
