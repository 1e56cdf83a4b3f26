package com.beltarel.base.ui.leads;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.actionbarsherlock.view.Menu;
import com.beltarel.base.R;
import com.beltarel.base.entity.Lead;
import com.beltarel.base.provider.call.ContactProvider;
import com.beltarel.base.provider.call.ContactProvider2;
import com.beltarel.base.ui.BaseDetailActivity;
import com.beltarel.base.ui.leads.loader.LeadLoader;
import com.beltarel.base.util.device.AppExitUtil;

/**
 * 潜在客户详情
 * <p/>
 * Tabs from R.array.lead_titles: Activity, Docs, Notes, Info (LeadInfoFragment at index 3), Tasks,
 * Calls. The "entityId" extra is a Lead, or a lead id from the map popups.
 */
public class LeadDetailActivity extends BaseDetailActivity {

	@Override
	public void onPageSelected(int position) {
	}

	private Lead loadedLead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppExitUtil.getInstance().addActivity(this);
		if (savedInstanceState == null) {
			savedInstanceState = new Bundle();
		}
		savedInstanceState.putString("title",
				getString(R.string.lead_detail_title));

		setTabTitles(R.array.lead_titles);
		// A bare id (map popups) is looked up as a lead, type 13.
		if (entity instanceof Integer)
			entity = ContactProvider2.instance.findEntityById(13, ((Integer) entity).intValue());

		infoFragment = new LeadInfoFragment(getLead());

		pagerHelper.setContactId(Integer.valueOf(getLead().getId()));
		pagerHelper.setContactType(Integer.valueOf(13));
		pagerHelper.setContactName(getLeadName(getLead()));
		super.onCreate(savedInstanceState);
	}

	private Lead getLead() {
		return loadedLead != null ? loadedLead : (Lead) entity;
	}

	private static String getLeadName(Lead lead) {
		StringBuilder sb = new StringBuilder();
		if (lead.getFirstName() != null)
			sb.append(lead.getFirstName());
		if (lead.getLastName() != null)
			sb.append(" ").append(lead.getLastName());
		return sb.toString().trim();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// A lead has no contacts or deals of its own.
		optionsMenu.removeItem(R.id.menu_sub_add_contact);
		optionsMenu.removeItem(R.id.menu_sub_add_deal);
		return true;
	}

	@Override
	public Loader onCreateLoader(int i, Bundle bundle) {
		// Only loader id 1 is served; any other id gets null.
		return i == 1 ? new LeadLoader(this, getLead().getId()) : null;
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		if (data != null) {
			loadedLead = (Lead) data;
			updateHeader();
			((LeadInfoFragment) infoFragment).bindLead(loadedLead);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The edit screen (request 2) returns "is_delete" when the lead was deleted there.
		if (requestCode == 2) {
			if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("is_delete", false))
				finish();
			else
				getSupportLoaderManager().restartLoader(1, null, this);
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void confirmDelete(int title, int message) {
		super.confirmDelete(R.string.delete_the_lead_title,
				R.string.delete_the_lead_content);
	}

	@Override
	protected void deleteContact() {
		new ContactProvider(this).deleteLead(getLead());
	}

	@Override
	protected void editContact() {
		LeadEditActivity.launch(this, 2, getLead());
	}

	@Override
	protected void updateHeader() {
		Lead lead = getLead();
		titleView.setText(getLeadName(lead));
		StringBuilder sb = new StringBuilder();
		if (lead.getTitle() != null)
			sb.append(lead.getTitle());
		if (lead.getCompanyName() != null && lead.getCompanyName().length() > 0)
			sb.append(sb.length() > 0 ? ", " : "").append(lead.getCompanyName());
		subtitleView.setText(sb.toString());
	}
}
