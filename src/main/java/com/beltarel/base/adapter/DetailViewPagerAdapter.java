/*
 * Builds a detail screen's tabs from two lists set from outside: titles gives the page count and
 * labels, and fragmentClasses gives the fragment type for each index. getItem matches the class at
 * the position against the known fragment types and passes dealId, parentId and searchQuery to
 * their constructors, so all setters must run before the pager first asks for pages. An override
 * fragment can replace page 3.
 */
package com.beltarel.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.beltarel.base.ui.calls.CallFragment;
import com.beltarel.base.ui.contacts.DealContactFragment;
import com.beltarel.base.ui.dashboard.ActivityFragment;
import com.beltarel.base.ui.deals.DealFragment;
import com.beltarel.base.ui.document.DocumentFragment;
import com.beltarel.base.ui.note.NoteFragment;
import com.beltarel.base.ui.task.TasksFragment;

import java.util.List;

@SuppressWarnings("rawtypes")
public class DetailViewPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Must line up with titles index for index, because getCount is taken from titles while
	 * getItem reads this list.
	 */
	private List fragmentClasses;
	private List titles;
	private Integer dealId;
	
	private Integer parentId;
		
	private String searchQuery;
	
	public String getSearchQuery() {
		return searchQuery;
	}

	/**
	 * Stores the value later returned by getSearchQuery.
	 */
	public void setContactName(String searchQuery) {
		this.searchQuery = searchQuery;
	}

	public Integer getDealId() {
		return dealId;
	}

	public Integer getParentId() {
		return parentId;
	}

	/**
	 * Stores the value later returned by getDealId.
	 */
	public void setContactId(Integer dealId) {
		this.dealId = dealId;
	}

	/**
	 * Stores the value later returned by getParentId.
	 */
	public void setContactType(Integer parentId) {
		this.parentId = parentId;
	}

	public void setTitles(List titles) {
		this.titles = titles;
	}

	public void setFragmentClasses(List fragmentClasses) {
		this.fragmentClasses = fragmentClasses;
	}

	public DetailViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return (CharSequence) this.titles.get(position);
	}
	
	/**
	 * When set, it is returned for position 3 instead of a new fragment.
	 */
	private Fragment overrideFragment;
	
	@SuppressWarnings("unchecked")
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		try {
			// The override is only used for index 3; it is ignored at every other position.
			if (position == 3 && this.getCurrentFragment() != null) {
				fragment = this.getCurrentFragment();
				
			} else if (((Class) this.fragmentClasses.get(position)).equals(DealFragment.class)) {
				fragment = new DealFragment(false, this.dealId, this.parentId,this.searchQuery);
				
			} else if (((Class) this.fragmentClasses.get(position)).equals(DealContactFragment.class)) {
				fragment = new DealContactFragment(this.dealId);
				
			} else if (((Class) this.fragmentClasses.get(position)).equals(TasksFragment.class)) {
				fragment = new TasksFragment(false, this.dealId, this.parentId, this.searchQuery);
				
			} else if (((Class) this.fragmentClasses.get(position)).equals(NoteFragment.class)) {
				fragment = new NoteFragment(this.dealId, this.parentId);
				
			} else if (((Class) this.fragmentClasses.get(position)).equals(DocumentFragment.class)) {
				fragment = new DocumentFragment(this.dealId, this.parentId);
				
			} else if (((Class) this.fragmentClasses.get(position)).equals(ActivityFragment.class)) {
				fragment = new ActivityFragment(this.dealId, this.parentId);
				
			} else if (((Class) this.fragmentClasses.get(position)).equals(CallFragment.class)) {
				fragment = new CallFragment(this.dealId, this.parentId, this.searchQuery);
				
			} else {
				// Any class not matched above needs a public no-argument constructor. If
				// newInstance fails, the catch below logs the error and null is returned.
				fragment = (Fragment) ((Class) this.fragmentClasses.get(position)).newInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fragment;
	}

	public Fragment getCurrentFragment() {
		return overrideFragment;
	}

	public void setOverrideFragment(Fragment overrideFragment) {
		this.overrideFragment = overrideFragment;
	}

	@Override
	public int getCount() {
		// Throws if setTitles was not called first.
		return this.titles.size();
	}
}
