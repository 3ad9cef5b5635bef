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
import com.alsanor.crm.application.salestrendfragment.Week;
import com.alsanor.crm.application.salestrendfragment.year;

/**
 * Dashboard tab "SALES TREND": won/lost charts by week and by year. Week and year store their tab
 * in Dash_Sales_Trend_Tab as "0" and "2"; ViewPager clamps "2" to the last page, the year tab.
 */
public class dashsalestrendfragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dash_tabs_fragment, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.dash_inner_pager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new Week(), "WEEK");
        adapter.addFragment(new year(), "YEAR");
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(Integer.parseInt(Sessiondata.getInstance().getDash_Sales_Trend_Tab()));
        Sessiondata.getInstance().setDash_Sales_Trend_Tab("0");
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }
}
