/*
 * Lists contacts for both browsing and picking, steered by contactMode. In mode 0 a tap opens
 * ContactDetailActivity and the action bar offers list and map navigation. In modes 1 and 2 a tap
 * returns the contact to the host activity as a result and finishes it, which is how
 * ContactChooseActivity gets its answer. Mode 2 also trims the menu, adds a pick-individual header
 * row and limits empty-state actions to companies.
 */
package com.beltarel.base.ui.contacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.beltarel.base.R;
import com.beltarel.base.adapter.ContactListAdapter;
import com.beltarel.base.adapter.ListNavigationAdapter;
import com.beltarel.base.adapter.entity.ContactItemEntity;
import com.beltarel.base.auth.sync.conatctsync.AndroidContactChooseActivity;
import com.beltarel.base.ui.BaseMenuListFragment;
import com.beltarel.base.ui.contacts.loader.ContactListLoader;
import com.beltarel.base.ui.widget.EmptyStateView;
import com.beltarel.base.ui.widget.span.AddCompanySpan;
import com.beltarel.base.ui.widget.span.AddContactSpan;
import com.beltarel.base.util.CityOptions;
import com.beltarel.base.util.EntityCache;

import java.util.List;

@SuppressLint("ValidFragment")
public class ContactFragment extends BaseMenuListFragment {

	private Loader listLoader;

	// 0: browse contacts, 1: pick a person, 2: pick a company
	private int contactMode = 0;

	/**
	 * Used by ContactChooseActivity; showMenu decides whether onListItemClick offsets list
	 * positions by leading rows.
	 */
	public ContactFragment(int mode, boolean showMenu) {
		contactMode = mode;
		this.showMenu = showMenu;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("choseContact", contactMode);
	}

	/**
	 * This constructor leaves contactMode at 0, so a recreated fragment depends on the value saved
	 * under choseContact.
	 */
	public ContactFragment() {
	}

	public int getMode() {
		return contactMode;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The mode is restored before the adapter is built and before super.onActivityCreated, so
		// the callbacks that follow read the saved mode rather than the constructor default.
		if (savedInstanceState != null) {
			contactMode = savedInstanceState.getInt("choseContact");
		}

		adapter = new ContactListAdapter(inflater);

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflateMenu(menu, inflater, R.menu.contact_list);

		// remove "Type" from filter if managing companies
		if (contactMode == 2) {
			filterMenu.removeItem(R.id.menu_filter_contact_type);
			menu.findItem(R.id.menu_add).getSubMenu().clear();
		}
	}

	@Override
	public void addFilterHeader() {
		super.addFilterHeader();
		if (contactMode == 2) {
			getListView().addHeaderView(
					inflater.inflate(R.layout.company_pick_individual, null),
					null, true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		switch (item.getItemId()) {
		case R.id.menu_filter_contact_type:
			unregisterSyncReceiver();
			break;
		case R.id.menu_add:
			// In mode 2 the add submenu was cleared in onCreateOptionsMenu, so the add item itself
			// starts ContactEditActivity with mode 2.
			if (contactMode == 2) {
				ContactEditActivity.start(getActivity(), 2);
			} else {
				handled = super.onOptionsItemSelected(item);
			}
			break;
		case R.id.menu_sub_add_person:
			ContactEditActivity.start(getActivity(), 1);
			break;
		case R.id.menu_sub_card_contact:
			break;
		case R.id.menu_sub_add_company:
			ContactEditActivity.start(getActivity(), 2);
			break;
		case R.id.menu_sub_sync_contact:
			AndroidContactChooseActivity.launch(getActivity());
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	/**
	 * Shows a single-choice dialog of contact types with the current contact filter preselected,
	 * or 0 when none is set; ContactFilterClickListener handles the choice.
	 */
	private void unregisterSyncReceiver() {
		String[] items = EntityCache.getContactTypes();

		Object value = filters.get("contact");
		int initialState = value != null ? (Integer) value : 0;

		CityOptions.showSingleChoiceDialog(getActivity(),
				R.string.filter_by_contact_type, items, initialState,
				new ContactFilterClickListener(this), this);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		ContactItemEntity item;
		// Positions include leading rows. With the menu shown, one row precedes the items. In mode
		// 2, row 1 is the pick-individual header and items start at row 2. For example, row 4 maps
		// to adapter item 3 normally and to item 2 in mode 2.
		if (showMenu) {
			if (contactMode == 2) {
				if (position == 1) {
					item = new ContactItemEntity(true);
				} else {
					item = (ContactItemEntity) adapter.getItem(position - 2);
				}
			} else {
				item = (ContactItemEntity) adapter.getItem(position - 1);
			}
		} else {
			item = (ContactItemEntity) adapter.getItem(position);
		}
		// The result carries type 10 for a person or 11 for a company, plus contactId and name.
		// Setting RESULT_OK and finishing returns it to whoever started the host activity for a
		// result.
		if (contactMode > 0) {
			// 选择联系人
			Intent data = new Intent();
			int contactId = item.getId();
			if (item.isPerson())
				data.putExtra("type", 10);
			else
				data.putExtra("type", 11);

			data.putExtra("contactId", contactId);
			data.putExtra("name", item.getFullName());

			getActivity().setResult(Activity.RESULT_OK, data);
			getActivity().finish();
		} else {

			// 显示详情
			ContactDetailActivity.start(getActivity(), item,
					ContactDetailActivity.class);
		}
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// Every loader id gets a new ContactListLoader, which is also kept in listLoader.
		listLoader = new ContactListLoader(getActivity(), this);
		return listLoader;
	}

	@Override
	protected void createEmptyView(ViewGroup parent) {
		ClickableSpan[] spans = { new AddContactSpan(), new AddCompanySpan() };
		ClickableSpan[] company = { new AddCompanySpan() };
		// In mode 2 the empty state offers only the add-company action; other modes offer both
		// person and company.
		if (contactMode == 2) {
			loadingView = new EmptyStateView(
					getActivity(),
					parent.findViewById(android.R.id.empty),
					company,
					R.drawable.ic_empty_contacts,
					R.string.empty_title_contacts,
					R.string.empty_subtitle_contacts_company);
		} else {
			loadingView = new EmptyStateView(getActivity(),
					parent.findViewById(android.R.id.empty), spans,
					R.drawable.ic_empty_contacts,
					R.string.empty_title_contacts,
					R.string.empty_subtitle_contacts);
		}
	}

	@Override
	protected void setupActionBar(ActionBar actionBar) {
		// Only browsing mode uses list navigation between the contact list and the map; picking
		// modes switch to standard navigation with a title naming what is picked.
		if (contactMode == 0) {

			actionBar.setListNavigationCallbacks(
					new ListNavigationAdapter(getActivity(), new String[] {
							getString(R.string.contact_list),
							getString(R.string.contact_map) }), this);
		} else {
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			actionBar.setDisplayShowTitleEnabled(true);
			if (contactMode == 1) {
				actionBar.setTitle(R.string.chose_contact_title);
			} else {
				actionBar.setTitle(R.string.chose_company_title);
			}
		}
	}

	@Override
	protected void reloadData() {
		// The filter icon is marked whenever a contact filter is set; updateFilterMenu receives 4
		// in mode 2 and 5 otherwise.
		setFilterIcon(filters.get("contact") != null,
				filterMenu.findItem(R.id.menu_filter_contact_type));
		if (contactMode == 2)
			updateFilterMenu(4);
		else
			updateFilterMenu(5);
	}

	@Override
	protected String[] getCityNames() {
		return CityOptions.getContactCities(getActivity());
	}

	@Override
	public void onTagFilterSet() {
	}

	@Override
	public void onRadiusFilterSet() {
	}

	@Override
	public void onCityFilterSet() {
	}

	@Override
	public void onFiltersCleared() {
	}

	@Override
	public void onOwnerFilterSet() {
	}

	@Override
	public void onDataLoaded(Loader loader, List list) {
		// mapType is set to 14 on every load, before the base handling runs.
		mapType = 14;
		super.onDataLoaded(loader, list);
	}
}
