/*
 * Serves as the base for tabbed detail screens: a ViewPager of fragment pages under a title and
 * subtitle header, with a search box and an add, edit, delete and settings menu. The static start
 * helpers pass the entity id under entityId and optionally pos. setTabTitles turns these into the
 * adapter, the titles and the page list; onCreate binds them, starts the loader and calls
 * updateHeader. Each add action calls an overridable prepare hook, then opens a note, task,
 * contact or document screen with the adapter's ids, and a picked document returns through
 * onActivityResult to the import screen.
 */
package com.beltarel.base.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.actionbarsherlock.widget.SearchView;
import com.actionbarsherlock.widget.SearchView.OnQueryTextListener;
import com.beltarel.base.R;
import com.beltarel.base.adapter.DetailViewPagerAdapter;
import com.beltarel.base.ui.calls.CallFragment;
import com.beltarel.base.ui.calls.service.GSMVoiceService;
import com.beltarel.base.ui.contacts.ContactChooseActivity;
import com.beltarel.base.ui.dashboard.ActivityFragment;
import com.beltarel.base.ui.document.DocumentFragment;
import com.beltarel.base.ui.document.DocumentImportFragmentActivity;
import com.beltarel.base.ui.note.EditNoteFragmentActivity;
import com.beltarel.base.ui.note.NoteFragment;
import com.beltarel.base.ui.task.TaskEditActivity;
import com.beltarel.base.ui.task.TasksFragment;
import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.device.AppExitUtil;
import com.beltarel.base.util.device.UriPathUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * infoFragment and pagerHelper must be set, and tabTitles and pages filled (setTabTitles does
 * the last three), before onCreate reaches the adapter setup.
 */
@SuppressLint("NewApi")
public abstract class BaseDetailActivity extends BaseFlurryActivity implements
		LoaderCallbacks, OnPageChangeListener, OnQueryTextListener {

	protected TextView titleView;
	protected TextView subtitleView;

	protected DetailViewPagerAdapter pagerHelper;
	protected ViewPager viewPager;
	private Uri documentUri;
	/**
	 * Used as the request code for the note editor, the contact chooser and the document import,
	 * as the loader id, and as the first argument to confirmDelete.
	 */
	private final int defaultRequest = 1;
	protected Fragment infoFragment;
	protected SubMenu optionsMenu;

	/**
	 * entity comes from the entityId extra in setTabTitles. pages holds fragment classes and
	 * tabTitles holds strings, and onCreate hands both to pagerHelper.
	 */
	protected Object entity;
	protected List pages;
	protected List tabTitles;

	/**
	 * Puts the id under entityId, which setTabTitles reads back; with no pos extra, onCreate opens
	 * page index 3.
	 */
	public static void start(final Context context,
			final Serializable entityId, final Class activityClass) {
		final Intent intent = new Intent(context, activityClass);
		intent.putExtra("entityId", entityId);
		context.startActivity(intent);

	}

	/**
	 * Launch detail, on the tab at position 1 when toTab is set
	 * 
	 * @param context
	 * @param contactId
	 * @param toTab
	 * @param activityClass
	 */
	public static void start(final Context context,
			final Serializable contactId, boolean toTab,
			final Class activityClass) {
		// toTab true adds pos=1, so the pager opens on its second page; false leaves pos unset.
		if (toTab)
			openDetailOnTab(context, contactId, activityClass);
		else
			start(context, contactId, activityClass);

	}

	public static void openDetailOnTab(final Context context,
			final Serializable entityId, final Class activityClass) {
		final Intent intent = new Intent(context, activityClass);
		intent.putExtra("entityId", entityId);
		intent.putExtra("pos", 1);
		context.startActivity(intent);
	}

	private long timestamp = 0;

	public void recordCallStart(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Protected so subclasses can read it; null until set.
	 */
	protected Integer primaryId = null;

	public void setContactId(Integer primaryId) {
		this.primaryId = primaryId;
	}

	protected Integer secondaryId = null;

	public void setSequence(Integer secondaryId) {
		this.secondaryId = secondaryId;
	}

	private String filterText = null;

	public void recordCallNumber(String filterText) {
		this.filterText = filterText;
	}

	public Object getEntity() {
		return entity;
	}

	/**
	 * These empty hooks run just before the matching add action launches; subclasses override them
	 * to act first.
	 */
	public void prepareAttachment() {
	}

	public void prepareContact() {
	}

	public void prepareTask() {
	}

	public void prepareNote() {
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppExitUtil.getInstance().addActivity(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		getSupportActionBar().setTitle(savedInstanceState.getString("title"));

		setLayout(R.layout.fragment_details);

		viewPager = (ViewPager) findViewById(R.id.pager);

		titleView = (TextView) findViewById(R.id.bar_name);
		subtitleView = (TextView) findViewById(R.id.bar_title);
		final PagerTabStrip strip = (PagerTabStrip) this
				.findViewById(R.id.pager_tab);
		strip.setTabIndicatorColorResource(R.color.main_accent_color);

		// Throws before any page is bound if a subclass has not assigned infoFragment.
		if (infoFragment == null) {
			throw new IllegalAccessError(
					"fragment is null.Initialize fragment first.");
		}
		// The titles and page classes come from setTabTitles, which must also have created
		// pagerHelper by now.
		pagerHelper.setTitles(tabTitles);
		pagerHelper.setFragmentClasses(pages);
		pagerHelper.setOverrideFragment(infoFragment);

		viewPager.setAdapter(pagerHelper);
		// Opens at the intent's pos: 1 from openDetailOnTab, otherwise 3, the fourth entry of
		// pages.
		viewPager.setCurrentItem(getIntent().getIntExtra("pos", 3));
		viewPager.setOnPageChangeListener(this);

		// Loader id is defaultRequest (1); onCreateLoader in this class returns null. updateHeader
		// runs after the loader is initialised.
		getSupportLoaderManager().initLoader(defaultRequest, null, this);
		updateHeader();
	}

	public void setTabTitles(int tabTitlesId) {
		entity = getIntent().getSerializableExtra("entityId");
		ConsoleLogger.logString(BaseDetailActivity.class.getSimpleName(), ""
				+ entity.toString());

		// Creates a new adapter on each call, bound to the support fragment manager.
		pagerHelper = new DetailViewPagerAdapter(getSupportFragmentManager());
		// The titles are copied from the string array in order. pages lists six classes in tab
		// order, with NoteFragment at both index 2 and index 3.
		String[] arrTitle = getResources().getStringArray(tabTitlesId);
		tabTitles = new ArrayList();
		for (String title : arrTitle) {
			tabTitles.add(title);
		}
		pages = new ArrayList();
		pages.add(ActivityFragment.class);
		pages.add(DocumentFragment.class);
		pages.add(NoteFragment.class);
		pages.add(NoteFragment.class);
		pages.add(TasksFragment.class);
		pages.add(CallFragment.class);
	}

	protected abstract void updateHeader();

	public void setLayout(int contentViewId) {
		setContentView(contentViewId);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	protected abstract void editContact();

	/**
	 * Runs when the delete confirmation is accepted, before the screen finishes.
	 */
	protected abstract void deleteContact();

	public abstract void onDetailReady();

	public abstract void onDetailRefresh();

	public abstract void onDetailPaused();

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getSupportMenuInflater().inflate(R.menu.base_detail, menu);

		final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

		final SearchView searchView = (SearchView) menu.findItem(
				R.id.menu_search).getActionView();
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		searchView.setQueryHint(getString(R.string.search_hint));
		searchView.setOnQueryTextListener(this);

		// Keeps the add submenu, whose items are handled in onOptionsItemSelected.
		optionsMenu = menu.findItem(R.id.menu_add).getSubMenu();

		// Settings is added in group 0 with order 12.
		menu.add(0, R.id.menu_settings, 12, R.string.settings);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_settings:
			SettingsActivity.launch(this);
			break;
		// Each add action runs its prepare hook first, then launches with the adapter's deal id,
		// parent id and search query.
		case R.id.menu_sub_add_note:
			prepareNote();
			ConsoleLogger.logString(BaseDetailActivity.class.getSimpleName(),
					"add note");
			EditNoteFragmentActivity.start(this, pagerHelper.getDealId(),
					pagerHelper.getParentId(), pagerHelper.getSearchQuery(),
					defaultRequest);
			break;
		case R.id.menu_sub_add_task:
			prepareTask();
			// intValue unboxes the ids, so they must be non-null for creating a task and for the
			// document import.
			TaskEditActivity.startForContact(this,
					pagerHelper.getDealId().intValue(),
					pagerHelper.getParentId().intValue(),
					pagerHelper.getSearchQuery());
			break;
		case R.id.menu_sub_add_contact:
			prepareContact();
			ContactChooseActivity.startContactChooser(this, defaultRequest);
			break;
		case R.id.menu_sub_attach_document:
			prepareAttachment();
			ConsoleLogger.logString(BaseDetailActivity.class.getSimpleName(),
					"attach document");
			DocumentFragment.pickDocument(pagerHelper.getDealId(),
					pagerHelper.getParentId(), this);
			break;
		case R.id.menu_edit:
			editContact();
			break;
		case R.id.menu_delete:
			confirmDelete(defaultRequest, defaultRequest + 1);
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	public boolean onQueryTextSubmit(final String query) {
		// Returning false leaves the submit to the SearchView, which runs its default search
		// through the searchable info set in onCreateOptionsMenu.
		return false;
	}

	@Override
	public boolean onQueryTextChange(final String newText) {

		return false;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return null;
	}

	@Override
	public void onLoadFinished(final Loader loader, final Object data) {
	}

	@Override
	public void onLoaderReset(final Loader loader) {
		loader.reset();
	}

	/**
	 * Yes goes to DetailExitListener and cancel to DetailCancelListener; title and message are
	 * resource ids.
	 */
	protected void confirmDelete(final int title, final int message) {
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

		dialogBuilder.setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.yes,
						new DetailExitListener(this))
				.setNegativeButton(android.R.string.cancel,
						new DetailCancelListener(this));

		dialogBuilder.create().show();
	}

	/**
	 * Offers only a cancel button, handled by DetailDismissListener, so nothing can be confirmed.
	 */
	protected void warnDelete(final int title, final int message) {
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

		dialogBuilder.setTitle(title).setMessage(message)
				.setNegativeButton(android.R.string.cancel,
						new DetailDismissListener(this));

		dialogBuilder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A picked document comes back under defaultRequest. Its URI is turned into a file path
		// and passed, with the adapter's ids and query, to the import screen under the same
		// request code; data must be non-null here.
		if (requestCode == defaultRequest && resultCode == RESULT_OK) {
			documentUri = data.getData();
			String path = UriPathUtil.getRealPathFromUri(this, documentUri);
			DocumentImportFragmentActivity.startImport(this, pagerHelper
					.getDealId().intValue(), pagerHelper.getParentId()
					.intValue(), pagerHelper.getSearchQuery(), path,
					defaultRequest);
		}else if(requestCode == 10000){
			boolean b = GSMVoiceService.running;
		}
		// super runs for every request code, whether or not it was handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

}
