/*
 * Sits in the dashboard header and inflates a layout holding a ViewPager. It fills the pager with
 * pages from DashPagerAdapter and attaches WonLostPageListener for page changes.
 */
package com.beltarel.base.ui.dashboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltarel.base.R;
import com.beltarel.base.adapter.DashPagerAdapter;

public class WonLostPagerFrament extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_widget_won_lost_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ViewPager dashboardPager = (ViewPager) view.findViewById(R.id.dashboard_pager);
        // The pages are children of this fragment, so they go through its child manager.
        dashboardPager.setAdapter(new DashPagerAdapter(getChildFragmentManager(), getActivity()));
        // Page changes go to WonLostPageListener.
        dashboardPager.setOnPageChangeListener(new WonLostPageListener(this));
        super.onViewCreated(view, savedInstanceState);
    }
}
