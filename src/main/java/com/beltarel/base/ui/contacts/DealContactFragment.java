/*
 * Lists the contacts attached to one deal, loaded by DealContactListLoader for dealId, and acts on
 * each entry according to its numeric type. Taps and long presses open the contact detail, show
 * the contact choice for a value, or start an email. A long press on type 111 instead offers
 * deletion. The deal id is given to the constructor and carried across recreation through the
 * saved state.
 */
package com.beltarel.base.ui.contacts;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.beltarel.base.R;
import com.beltarel.base.adapter.DealContactAdapter;
import com.beltarel.base.adapter.entity.ContactItemEntity;
import com.beltarel.base.adapter.entity.DealContact;
import com.beltarel.base.provider.call.DealProvider;
import com.beltarel.base.ui.BaseMenuListFragment;
import com.beltarel.base.ui.contacts.loader.DealContactListLoader;
import com.beltarel.base.ui.deals.DealDetailActivity;
import com.beltarel.base.ui.widget.EmptyStateView;
import com.beltarel.base.ui.widget.span.AddCompanySpan;
import com.beltarel.base.ui.widget.span.AddContactSpan;
import com.beltarel.base.util.ContactIntents;

public class DealContactFragment extends BaseMenuListFragment implements
		AdapterView.OnItemLongClickListener {

	private DealProvider dataSource;

	int dealId;

	/**
	 * The provider is built from getSherlockActivity, which is null while the fragment is
	 * detached.
	 */
	public DealProvider registerSyncReceiver() {
		// 如果data不为空则返回已经实例化的；否则重新实例化DealProvider
		if (dataSource == null)
			dataSource = new DealProvider(getSherlockActivity());
		return dataSource;
	}

	public DealContactFragment() {
	}

	/**
	 * @param dealId
	 *            商机ID
	 */
	public DealContactFragment(int dealId) {
		this.dealId = dealId;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("dealId", dealId);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The no-argument constructor leaves dealId at 0, so after recreation the saved value is
		// needed before the loader is created.
		if (savedInstanceState != null)
			dealId = savedInstanceState.getInt("dealId");

		adapter = new DealContactAdapter(inflater);
		// showMenu is cleared before super.onActivityCreated, and both click handlers index the
		// adapter by position with no header offset.
		showMenu = false;

		getListView().setOnItemLongClickListener(this);

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public Loader onCreateLoader(int i, Bundle bundle) {
		return new DealContactListLoader(getActivity(), dealId);
	}

	@Override
	protected void createEmptyView(ViewGroup parent) {
		ClickableSpan spans[] = { new AddContactSpan(), new AddCompanySpan() };
		loadingView = new EmptyStateView(getActivity(),
				parent.findViewById(android.R.id.empty), spans,
				R.drawable.ic_empty_contacts, R.string.empty_title_contacts,
				R.string.empty_subtitle_contacts);
	}

	@Override
	protected void setupActionBar(ActionBar actionBar) {

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		DealContact info = (DealContact) adapter.getItem(position);
		// Types not listed get only the base click handling.
		switch (info.getType()) {
		case 111:
		case 115:
			ContactDetailActivity.start(getSherlockActivity(),
					ContactItemEntity.fromDealContact(info),
					ContactDetailActivity.class);
			break;
		case 112:
		case 113:
			// For types 112 and 113 inside a DealDetailActivity, the tapped contact's id and
			// sequence are also recorded on the host.
			ContactIntents.showContactChoice(info.getValue(),
					getSherlockActivity());
			// 指定使用联系号码
			if (getSherlockActivity() instanceof DealDetailActivity) {
				((DealDetailActivity) getSherlockActivity()).setContactId(Integer.valueOf(info
						.getId()));
				((DealDetailActivity) getSherlockActivity()).setSequence(Integer.valueOf(info
						.getSequence()));
			}
			break;
		case 114:
			ContactIntents.sendEmail(info.getValue(), getSherlockActivity());
			break;
		}
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		DealContact info = (DealContact) adapter.getItem(position);
		// 一些需要 长按删除的选项
		switch (info.getType()) {
		case 111:
			AlertDialog.Builder alertdialog = new AlertDialog.Builder(getActivity());
			alertdialog
					.setTitle(null)
					.setItems(
							new String[] { getActivity().getString(
									R.string.delete) },
							new DeleteContactClickListener(this, info));
			alertdialog.show();
			break;
		case 112:
		case 113:
			ContactIntents.showContactChoice(info.getValue(),
					getSherlockActivity());
			break;
		case 115:
			ContactDetailActivity.start(getSherlockActivity(),
					ContactItemEntity.fromDealContact(info),
					ContactDetailActivity.class);
			break;
		case 114:
			ContactIntents.sendEmail(info.getValue(), getSherlockActivity());
			break;
		}
		// Returning true consumes the long press, so no click follows it, even for types not
		// handled above.
		return true;
	}

	@Override
	protected void reloadData() {
	}

	@Override
	protected String[] getCityNames() {
		return null;
	}

}
