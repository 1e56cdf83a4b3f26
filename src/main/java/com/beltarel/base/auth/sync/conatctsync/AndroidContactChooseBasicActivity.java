/*
 * Base screen for picking contacts from a loaded list with a search box and a letter index.
 * onCreate builds the views, asks the subclass for its adapter, adds the hidden search header,
 * attaches the adapter and starts loader 0. The loader's result arrives in showContacts, which
 * gets sort keys, is sorted, and is kept in contacts as the full list. Each search text change
 * rebuilds the adapter items from that list. The done menu item hands the adapter's selection to
 * the subclass's startSync.
 */
package com.beltarel.base.auth.sync.conatctsync;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.beltarel.base.R;
import com.beltarel.base.auth.sync.conatctsync.adapter.BaseContactAdapter;
import com.beltarel.base.ui.widget.EmptyStateView;
import com.beltarel.base.util.SideBar;
import com.beltarel.base.util.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class AndroidContactChooseBasicActivity
		extends SherlockFragmentActivity
		implements LoaderManager.LoaderCallbacks {

	/**
	 * Made by the subclass in createAdapter; sync tasks and LetterChangeListener read its selected
	 * items and positions.
	 */
	protected BaseContactAdapter adapter;

	/**
	 * Search box header; hidden until showContacts receives a non-empty list.
	 */
	protected View headerView;

	@SuppressWarnings("unchecked")
	@Override
	public void onLoadFinished(Loader arg0, Object arg1) {
		showContacts(arg0,
				(List<ContactEntity>) arg1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Order matters: initViews sets listView, which setupFilterHeader needs, and createAdapter
		// must run before setAdapter.
		setContentView(R.layout.fragment_android_contact_empty_list);

		initViews();

		createAdapter();

		// The header is added before setAdapter, which older Android versions require for ListView
		// header views.
		setupFilterHeader();

		listView.setAdapter(adapter);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(
				R.string.choose_android_contact);

		// Id 0 is the only id the subclasses' onCreateLoader answers; results arrive in
		// onLoadFinished.
		getSupportLoaderManager().initLoader(0, null, this);
	}

	// 初始化搜索框View
	public void setupFilterHeader() {
		headerView = getLayoutInflater().inflate(
				R.layout.name_filter, null);

		EditText filter = (EditText) headerView
				.findViewById(R.id.edit_voice_src_text);

		ImageView voiceButton = (ImageView) headerView
				.findViewById(R.id.edit_voice_voice_btn);
		headerView.setVisibility(View.GONE);

		// Added as not selectable, so the list shifts item positions by the header count.
		listView.addHeaderView(headerView, null, false);

		// 搜索框Focus获得焦点后展示语音按钮
		filter.setOnFocusChangeListener(new FilterFocusListener(
				this, voiceButton));

		filter.addTextChangedListener(new FilterTextWatcher(this));

		// 语音按钮，点击后open编辑页
		voiceButton.setOnClickListener(new ClearClickListener(
				this, filter));
	}

	// List列表
	ListView listView;

	private EmptyStateView emptyView;

	protected void filterContacts(Editable editable) {
		// Skips work when the text is unchanged; filterText starts null, so the first change
		// always filters. An empty text keeps every contact whose name is set, since contains("")
		// is true.
		if (!editable.toString().equals(filterText)) {
			filterText = editable.toString();
			List<ContactEntity> filtered = new ArrayList<ContactEntity>();

			for (Object c : contacts) {

				if (matchesFilter(c, filterText)) {
					filtered.add((ContactEntity) c);
				}
			}
			// Only the adapter's items are replaced; contacts keeps the full list for the next
			// search.
			adapter.setItems(filtered);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Full sorted list from the last load; filterContacts always filters from this, never from the
	 * shown items.
	 */
	private List contacts;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.choose_android_contact, menu);

		return super.onCreateOptionsMenu(menu);
	}

	public abstract boolean matchesFilter(Object userObj,
			String str);

	protected void initViews() {
		emptyView = new EmptyStateView(this,
				findViewById(android.R.id.empty), null,
				R.drawable.ic_empty_contacts,
				R.string.empty_title_android_contacts, 0);

		listView = (ListView) findViewById(android.R.id.list);
		SideBar indexBar = (SideBar) findViewById(R.id.android_contact_sidebar);
		indexBar.setOnTouchingLetterChangedListener(new LetterChangeListener(
				this));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
		case R.id.menu_cancel:
			finish();
			break;
		case R.id.menu_done:
			// Done with at least one selected contact starts the subclass's sync; with none it
			// just closes.
			if (adapter.getSelectedItems() != null
					&& adapter.getSelectedItems().size() > 0) {
				startSync();
			} else {
				finish();
			}
			break;
		case R.id.menu_selected_all:
			adapter.toggleSelectAll();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onLoaderReset(Loader l) {
		l.reset();
	}

	protected String filterText;

	public abstract void startSync();

	public abstract void createAdapter();

	public abstract Comparator createComparator();

	public void showContacts(Loader l,
			List<ContactEntity> data) {

		// An empty or null result shows the empty-state view and hides both the list and the
		// search header.
		if (data != null && data.size() > 0) {
			emptyView.hideContent();
			listView.setVisibility(View.VISIBLE);
			headerView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.GONE);
			headerView.setVisibility(View.GONE);
			emptyView.showContent();
		}

		// Null is treated as an empty list so the sorting and adapter steps below still run.
		if (data == null) {
			data = new ArrayList<ContactEntity>();
		}
		// Sort keys must be set before sorting, because both comparators compare getSortKey and
		// fail on null keys.
		assignSortKeys(data);
		Collections.sort(data, createComparator());
		// A separate copy, so the adapter owning data and the filter source do not share one list.
		contacts = new ArrayList<ContactEntity>();
		contacts.addAll(data);
		adapter.setItems(data);
		adapter.notifyDataSetChanged();
	}

	private void assignSortKeys(
			List<ContactEntity> data) {
		for (ContactEntity c : data) {
			// The key is derived from the name by TextUtil.buildUpperText, and it drives both
			// sorting and letter lookup.
			c.setSortKey(TextUtil.buildUpperText(c
					.getName()));
		}
	}
}
