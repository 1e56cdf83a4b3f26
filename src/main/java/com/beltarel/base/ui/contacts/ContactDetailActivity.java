/*
 * Shows one contact, person or company, as a tabbed detail screen built on BaseDetailActivity from
 * the ContactItemEntity held in entity. onCreate sets the title, tabs and pager before the base
 * setup runs. Loader 1 then fetches the full ContactPerson or ContactCompany, and onLoadFinished
 * fills the header, keeps the record in loadedContact and hands it to the info page. Menu, edit
 * and delete actions branch on isPerson, using type code 10 for a person and 11 for a company.
 */
package com.beltarel.base.ui.contacts;

import android.os.Bundle;
import android.support.v4.content.Loader;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.beltarel.base.R;
import com.beltarel.base.adapter.entity.ContactItemEntity;
import com.beltarel.base.entity.ContactCompany;
import com.beltarel.base.entity.ContactPerson;
import com.beltarel.base.provider.call.ContactProvider;
import com.beltarel.base.ui.BaseDetailActivity;
import com.beltarel.base.ui.contacts.loader.ContactLoader;
import com.beltarel.base.ui.deals.DealEditActivity;
import com.beltarel.base.ui.deals.DealFragment;
import com.beltarel.base.util.EntityCache;
import com.beltarel.base.util.device.AppExitUtil;

/**
 * 联系人详情
 * <p/>
 *
 */
public class ContactDetailActivity extends BaseDetailActivity {

	@Override
	public void onPageSelected(int position) {
	}

	/**
	 * Holds the full record from the last load; it is null until onLoadFinished runs, and
	 * deleteContact and editContact use it.
	 */
	private Object loadedContact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        AppExitUtil.getInstance().addActivity(this);
		// The title is passed to super.onCreate inside the bundle, so a missing bundle is replaced
		// by an empty one; tabs, pages and pager settings are also set before that call.
		if (savedInstanceState == null) {
			savedInstanceState = new Bundle();
		}
		savedInstanceState.putString("title",
				getString(R.string.contact_detail_title));

		setTabTitles(R.array.contact_titles);

		pages.add(5, DealFragment.class);

		infoFragment = new ContactInfoFragment();

		if (((ContactItemEntity) entity).isPerson())
			pagerHelper.setContactType(Integer.valueOf(10));
		else
			pagerHelper.setContactType(Integer.valueOf(11));

		pagerHelper.setContactId(Integer.valueOf(((ContactItemEntity) entity).getId()));
		pagerHelper.setContactName(((ContactItemEntity) entity).getFullName());
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		optionsMenu.removeItem(R.id.menu_sub_add_contact);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		switch (item.getItemId()) {
		case R.id.menu_sub_add_deal:
			if (((ContactItemEntity) entity).isPerson())
				DealEditActivity.start(this,
						((ContactItemEntity) entity).getId(),
						10,
						((ContactItemEntity) entity).getFullName());
			else
				DealEditActivity.start(this,
						((ContactItemEntity) entity).getId(),
						11,
						((ContactItemEntity) entity).getFullName());
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	public Loader onCreateLoader(int i, Bundle bundle) {
		// Only loader id 1 is served; any other id yields null.
		return i == 1 ? new ContactLoader(this,
				((ContactItemEntity) entity).isPerson(),
				((ContactItemEntity) entity).getId()) : null;
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		try {
			if (((ContactItemEntity) entity).isPerson()) {
                ContactPerson contactPerson = (ContactPerson) data;
                // 职位
                subtitleView.setText(contactPerson.getTitleAtCompany());
                // 姓名
				titleView.setText(contactPerson.getName());
			} else {
				titleView.setText(((ContactCompany) data).getCompanyName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadedContact = data;
		// The current page is cast to ContactInfoFragment; when another page is current the cast
		// throws and is only logged, and loadedContact has already been stored.
		try {
			((ContactInfoFragment) pagerHelper.getCurrentFragment())
					.showContact(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDetailReady() {
	}

	@Override
	public void onDetailRefresh() {
	}

	@Override
	public void onDetailPaused() {
	}

	@Override
	protected void confirmDelete(int title, int message) {
		int dealType;
		if (((ContactItemEntity) entity).isPerson())
			dealType = 10;
		else
			dealType = 11;

		// The title and message arguments are not used. Linked deals are counted in
		// deal_contact_map: for a person with id 42 the condition reads main=1 and delete_flag=0
		// and contact_id=42 and contact_type=10. Any count above zero shows the warning instead of
		// the plain confirmation.
		if (EntityCache.queryIntValue("deal_contact_map", "main=1 and "
				+ "delete_flag=0 and contact_id="
				+ ((ContactItemEntity) entity).getId() + " and contact_type="
				+ dealType, this) > 0)
			super.warnDelete(R.string.delete_the_contact_title,
					R.string.delete_the_contact_with_deal);
		else
			super.confirmDelete(R.string.delete_the_contact_title,
					R.string.delete_the_contact_content);
	}

	@Override
	protected void deleteContact() {
		new ContactProvider(this).deleteContact(loadedContact);
	}

	@Override
	protected void editContact() {
		// Edit mode 3 opens a person and 4 a company; anything that is not a ContactPerson,
		// including null before loading, takes the company branch.
		if (loadedContact instanceof ContactPerson)
			ContactEditActivity.start(this, 3,
					(ContactPerson) loadedContact);
		else
			ContactEditActivity.start(this, 4,
					(ContactCompany) loadedContact);
	}

	@Override
	protected void updateHeader() {
		titleView.setText(((ContactItemEntity) entity).getFullName());
		if (!((ContactItemEntity) entity).isPerson())
			subtitleView.setText(getString(R.string.company));
	}
}
