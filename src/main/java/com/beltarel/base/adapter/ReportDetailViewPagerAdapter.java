/*
 * Creates report tabs by reflection. Each position's fragment is a new instance of the class at
 * that index in fragmentClasses, and its label is the string at the same index in titles.
 */
package com.beltarel.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

@SuppressWarnings("rawtypes")
public class ReportDetailViewPagerAdapter extends FragmentPagerAdapter {

	private List fragmentClasses;
	private List titles;

	public void setTitles(List titles) {
		this.titles = titles;
	}

	public void setFragmentClasses(List fragmentClasses) {
		this.fragmentClasses = fragmentClasses;
	}

	public ReportDetailViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return (CharSequence) this.titles.get(position);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		try {
				// Needs a public no-argument constructor. Any failure is logged and null is
				// returned.
				fragment = (Fragment) ((Class) this.fragmentClasses.get(position)).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// The page count comes from titles alone, so both lists must have the same length.
		return this.titles.size();
	}
}
