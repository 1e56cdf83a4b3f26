/*
 * Abstract base for entity list screens. It owns the list adapter, a filter map, a text query and
 * a tag list, and it reruns loader 0 whenever any of them changes. A subclass must set adapter
 * before onActivityCreated and supply the loader, since onCreateLoader here returns null. Filter
 * choices come from single-choice dialogs opened from the options menu; closing a dialog either
 * reloads or, when a radius is set for the first time, first asks for the device location. The
 * action bar list navigation overlays or removes a child MapFragment, and a sync-finished receiver
 * is active between onStart and onStop.
 */
package com.beltarel.base.ui;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.actionbarsherlock.widget.SearchView;
import com.baidu.location.BDLocation;
import com.beltarel.base.BaseApplication;
import com.beltarel.base.R;
import com.beltarel.base.adapter.EntityListAdapter;
import com.beltarel.base.provider.call.TaggingProvider;
import com.beltarel.base.ui.contacts.ContactFragment;
import com.beltarel.base.ui.deals.DealFragment;
import com.beltarel.base.ui.leads.LeadFragment;
import com.beltarel.base.ui.map.MapFragment;
import com.beltarel.base.ui.map.MapRequestLocation;
import com.beltarel.base.ui.tagging.TaggingActivity;
import com.beltarel.base.ui.widget.EmptyStateView;
import com.beltarel.base.util.CityOptions;
import com.beltarel.base.util.EntityCache;
import com.beltarel.base.util.TextUtil;
import com.beltarel.base.util.device.AndroidUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据列表基类（联系人，潜在客户）
 */
public abstract class BaseMenuListFragment extends SherlockListFragment
		implements DialogInterface.OnClickListener, LoaderManager.LoaderCallbacks,
		ActionBar.OnNavigationListener, SearchView.OnQueryTextListener {
	
	/**
	 * Must be assigned by the subclass before onActivityCreated, which otherwise throws
	 * IllegalAccessError.
	 */
	public EntityListAdapter adapter;
	
	/**
	 * Read under the keys city, owner and radius. A non-empty map also keeps the empty-state view
	 * hidden when a load returns nothing.
	 */
	public Map filters = new HashMap();

	/**
	 * Last text seen by onQueryChanged; null until the first change.
	 */
	protected String query;

	/**
	 * Controls the filter header, list-mode action bar and options menu. It is saved and restored
	 * across recreation.
	 */
	protected boolean showMenu = false;

	protected Integer targetId = null;

	protected Integer targetType = null;

	protected String targetName = null;

	/**
	 * While null, choosing navigation item 1 shows no map. Saved under "mType".
	 */
	protected Integer mapType = null;

	/**
	 * Non-null only while the map overlay is attached; onDataLoaded passes it the same items as
	 * the list.
	 */
	protected MapFragment mapFragment = null;
	
	//返回的坐标对象
	protected BDLocation location;

	/**
	 * The submenu under R.id.menu_filter, set by inflateMenu; it stays null when showMenu is
	 * false.
	 */
	protected SubMenu filterMenu;
	
	/**
	 * Its content is shown only for an empty result with no query and no filters.
	 */
	protected EmptyStateView loadingView;

	protected View filterHeaderView;

	protected LayoutInflater inflater;

	/**
	 * Created on the first dialog close that finds a radius filter. It is never cleared in this
	 * class, so later radius changes reload without locating again.
	 */
	private MapRequestLocation mapRequest = null;

	/**
	 * Progress dialog shown while the location is requested; dismissed in onDestroy if still
	 * showing.
	 */
	private ProgressDialog loadding = null;
	
	/**
	 * Replaced by the tag activity's result list and emptied by clearFilters.
	 */
	private ArrayList tags = null;
	
	private TaggingProvider helper = null;

	/**
	 * Recreation uses this no-argument constructor, so values set by the other constructors come
	 * back only from onSaveInstanceState.
	 */
	public BaseMenuListFragment() {
		super();
	}

	public BaseMenuListFragment(boolean showMenu) {
		super();
		this.showMenu = showMenu;
	}

	public BaseMenuListFragment(boolean showMenu, Integer targetId, Integer targetType, String targetName) {
		super();
		this.showMenu = showMenu;
		this.targetId = targetId;
		this.targetType = targetType;
		this.targetName = targetName;
	}

	/**
	 * 加载完成回调
	 */
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// Loaders used with this class are expected to deliver a List; another type fails this
		// cast.
		onDataLoaded(loader, (List) data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("showMenu", showMenu);
		// Null fields are left out, so onActivityCreated can restore them as null by testing
		// containsKey.
		if (targetId != null) {
			outState.putInt("tId", targetId.intValue());
		}
		if (targetType != null) {
			outState.putInt("tType", targetType.intValue());
		}
		if (mapType != null) {
			outState.putInt("mType", mapType.intValue());
		}
		if (targetName != null) {
			outState.putString("tName", targetName);
		}
	}

	/**
	 * 注册同步结束接受receiver
	 */
	private void registerSyncReceiver() {
		IntentFilter filters = new IntentFilter();
		filters.addAction("com.mengqi.syncpush.finished");
		//最大优先级
		filters.setPriority(Integer.MAX_VALUE);
		// Paired with unregisterSyncReceiver in onStop; unlike the left menu, failures here are
		// not caught.
		getActivity().registerReceiver(syncFinishedReceiver, filters);
	}

	/**
	 * 取消同步结束接受receiver
	 */
	private void unregisterSyncReceiver() {
		IntentFilter filters = new IntentFilter();
		filters.addAction("com.mengqi.syncpush.finished");
		//最大优先级
		filters.setPriority(Integer.MAX_VALUE);
		getActivity().unregisterReceiver(syncFinishedReceiver);
	}

	/**
	 * 获取数据处理对象
	 */
	public TaggingProvider getHelper() {
		// Created lazily on first use and reused after that.
		if (helper == null) {
			helper = new TaggingProvider(getSherlockActivity());
		}
		return helper;
	}

	/**
	 * 获取标签对象
	 */
	public ArrayList getTags() {
		return tags;
	}

	/**
	 * 获取返回坐标
	 */
	public BDLocation getLocation() {
		return location;
	}
	
	/**
	 * 获取目标id
	 */
	public Integer getTargetId() {
		return targetId;
	}

	/**
	 * 获取目标ef_type，数据的类型
	 */
	public Integer getTargetType() {
		return targetType;
	}

	/**
	 * 加载数据
	 */
	protected abstract void reloadData();

	/**
	 * 设置actionBar
	 * 
	 * @param actionBar
	 */
	protected abstract void setupActionBar(ActionBar actionBar);

	/**
	 * 创建消息为空视图
	 */
	protected abstract void createEmptyView(ViewGroup root);

	/**
	 * Hook with an empty default, called before the tag picker is started.
	 */
	public void onTagFilterSet() {
	}
	
	/**
	 * 城市过滤回调
	 */
	public void onCityFilterSet() {
	}
	
	/**
	 * 查询自己/下属 数据
	 */
	public void onOwnerFilterSet() {
	}
	
	/**
	 * 查询m公里范围的数据
	 */
	public void onRadiusFilterSet() {
	}
	
	/**
	 * 取消所有数据的查询
	 */
	public void onFiltersCleared() {
	}
	
	/**
	 * 获取所有查询的城市
	 */
	protected abstract String[] getCityNames();

	@Override
	public void onStart() {
		//开始监听发布完成事件
		registerSyncReceiver();
		super.onStart();
	}
	
	@Override
	public void onStop() {
		//取消监听发布完成事件
		unregisterSyncReceiver();
		super.onStop();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_empty_list, null);
		// setHasOptionsMenu lets inflateMenu run from the options-menu callbacks; the subclass
		// adds its empty view to root before the root is returned.
		setHasOptionsMenu(true);
		createEmptyView(root);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// State is restored before configureActionBar and addFilterHeader because both read
		// showMenu. The header is added before setAdapter, which older ListView versions require.
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			showMenu = savedInstanceState.getBoolean("showMenu");
			// Absent keys were null before recreation and stay null.
			targetId = savedInstanceState.containsKey("tId") ? savedInstanceState.getInt("tId") : null;
			targetType = savedInstanceState.containsKey("tType") ? savedInstanceState.getInt("tType") : null;
			mapType = savedInstanceState.containsKey("mType") ? savedInstanceState.getInt("mType") : null;
			targetName = savedInstanceState.getString("tName");
		}
		//设置ActionBar
		this.configureActionBar();
		ListView listView = getListView();
		
		/**
		 * 判断是否显示过滤Header
		 */
		this.addFilterHeader();
		if (adapter != null) {
			listView.setAdapter(adapter);
		} else {
			throw new IllegalAccessError("adapter is null.Initialize adapter first.");
		}

		//initialize the loader
		getLoaderManager().initLoader(0, null, this);
	}

	/**
	 * 添加过滤头
	 */
	public void addFilterHeader() {
		// The header is added as not selectable. The voice button's listener receives the search
		// field, so voice input can target that field.
		if (showMenu) {
			filterHeaderView = inflater.inflate(R.layout.name_filter, null);
			final EditText searchText = (EditText) filterHeaderView.findViewById(R.id.edit_voice_src_text);
			final ImageView voiceButton = (ImageView) filterHeaderView.findViewById(R.id.edit_voice_voice_btn);
			//添加头
			getListView().addHeaderView(filterHeaderView, null, false);
			searchText.setOnFocusChangeListener(new SearchFocusListener(this, voiceButton));
			searchText.addTextChangedListener(new SearchTextWatcher(this));
			voiceButton.setOnClickListener(new AddEditClickListener(this, searchText));
		}
	}

	@Override
	public void onResume() {
		/**
		 * 处理语音输入 -> 文字输入结果
		 */
		if (BaseApplication.getEditId() != null &&
				((Integer) BaseApplication.getEditId()).intValue() != 0) {
			// A pending edit is applied only if this header contains a view with the stored id.
			// The id is cleared only then, so it stays pending for another screen otherwise.
			if (filterHeaderView != null) {
				EditText edit = (EditText) filterHeaderView.findViewById((Integer) BaseApplication.getEditId());
				if (edit != null) {
					edit.setText((String) BaseApplication.getEditContent());
					//光标移动到最后
					edit.setSelection(edit.getText().toString().length());
					BaseApplication.setEditId(null);
				}
			}
		}
		super.onResume();
	}

	/**
	 * 获取查询字段
	 */
	public String getQuery() {
		return query;
	}

	/**
	 * 获取所有查询参数
	 */
	public Map getFilters() {
		return filters;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Owner and city open their dialog before calling the hook, while radius and tag call the
		// hook first. Ids not handled here go to the superclass.
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.menu_filter_owner:
			this.showOwnerFilter();
			this.onOwnerFilterSet();
			break;
		case R.id.menu_filter_radius:
			this.onRadiusFilterSet();
			this.showRadiusFilter();
			break;
		case R.id.menu_filter_tag:
			this.onTagFilterSet();
			// The picker gets the current tags and the values for this entity type.
			// onActivityResult accepts only request code 218 with result -1.
			TaggingActivity.startForResult(this, this.tags, getTagValues());
			break;
		case R.id.menu_filter_city:
			this.showCityFilter();
			this.onCityFilterSet();
			break;
		case R.id.menu_filter_clear:
			this.onFiltersCleared();
			this.clearFilters();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	private ArrayList getTagValues() {
		// Chosen by runtime subclass; any other subclass gets null.
		if (this instanceof DealFragment) {
			return getHelper().listTagValuesByType(12);
		} else if (this instanceof ContactFragment) {
			return getHelper().listTagValuesByType(10);
		} else if (this instanceof LeadFragment) {
			return getHelper().listTagValuesByType(13);
		} 
		return null;
	}

	protected void showRadiusFilter() {
		int index = 0;
		String[] radiusKms = EntityCache.getRadiusKilometers();
		Object currentRadius = filters.get("radius");
		// Maps the stored radius in metres to a dialog index. For example, 2000 gives 3, while an
		// absent or unlisted value gives 0. The fragment is also passed as the dialog's click
		// listener, so closing the dialog runs onClick.
		int radius = currentRadius != null ? (Integer) currentRadius : 0;
		switch (radius) {
			case 500: 
				index = 1;
				break;
			case 1000: 
				index = 2;
				break;
			case 2000: 
				index = 3;
				break;
			case 5000: 
				index = 4;
				break;
			case 10000: 
				index = 5;
				break;
			case 15000: 
				index = 6;
				break;
		}
		//展示公里数
		CityOptions.showSingleChoiceDialog(getActivity(), R.string.filter_by_radius, radiusKms, index, new RadiusSelectListener(this), this);
	}

	protected void showOwnerFilter() {
		String[] names = EntityCache.getUserNames(getActivity());
		Map mapFilter = filters;
		// The index comes from the current owner value, which may be absent.
		int index = EntityCache.getUserPosition(mapFilter.get("owner"));
		CityOptions.showSingleChoiceDialog(getActivity(), R.string.filter_by_owner, names, index, new OwnerSelectListener(this), this);
	}

	protected void showCityFilter() {
		String[] cityNames = getCityNames();
		Map mapFilter = filters;
		// The index is the position of the current city value in the names this subclass returns.
		int index = EntityCache.indexOf(cityNames, mapFilter.get("city"));
		CityOptions.showSingleChoiceDialog(getActivity(), R.string.filter_by_city, cityNames, index, new CitySelectListener(this, cityNames), this);
	}

	/**
	 * 数据加载完成处理/刷新adapter/设置emptyView
	 * 
	 * @param loader
	 * @param data
	 */
	public void onDataLoaded(Loader loader, List data) {
		// Three outcomes. An empty result with a query or filter keeps the list visible (adapter
		// gets the empty data, map updated). An empty result with neither shows the empty-state
		// content and gives the adapter null. Data hides the empty state and fills both list and
		// map. Tags alone do not count as a filter here.
		if (data == null || data.size() <= 0) {
			// 结果为空
			if (!TextUtil.isEmptyOrNull(query) || !filters.isEmpty()) {
				loadingView.hideContent();
				adapter.setItems(data);
				adapter.notifyDataSetChanged();
				if (mapFragment != null) {
					mapFragment.showItems(data);
				}
			} else {
				loadingView.showContent();
				adapter.setItems(null);
				adapter.notifyDataSetChanged();
			}
		} else {
			loadingView.hideContent();
			adapter.setItems(data);
			adapter.notifyDataSetChanged();
			if (mapFragment != null) {
				mapFragment.showItems(data);
			}
		}
	}
	
	/**
	 * 清理资源
	 */
	@Override
	public void onLoaderReset(Loader loader) {
		// Called when loader 0 is being discarded.
		loader.reset();
	}

	/**
	 * filter菜单dialog单击 响应
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Shared by all three filter dialogs. With a radius set and no location request yet, it
		// shows the progress dialog and starts locating; LocationResultListener receives the
		// dialog. Every other case reloads straight away.
		dialog.dismiss();
		if (filters.get("radius") != null && mapRequest == null) {
			loadding = new ProgressDialog(getSherlockActivity());
			loadding.setMessage(null);
			loadding.setTitle(getString(R.string.loadding_my_location));
			loadding.show();
			mapRequest = new MapRequestLocation(getSherlockActivity(), new LocationResultListener(this, loadding));
			mapRequest.startLocation();
		} else {
			this.reloadData();
		}
	}

	/**
	 * 查询框输入响应
	 */
	protected void onQueryChanged(Editable editable) {
		//当前内容跟输入内容不一致
		if (!editable.toString().equals(query)) {
			// The equality check skips a restart when the text is unchanged. Because query starts
			// as null, the first change restarts even for empty text.
			query = editable.toString();
			getLoaderManager().restartLoader(0, null, this);
		}
	}

	/**
	 * 更新filter
	 * 
	 * 过滤菜单
	 * 
	 * @param initCount
	 */
	protected void updateFilterMenu(int initCount) {
		// initCount is the submenu size before the clear item exists. While the size still equals
		// it, the active icon and clear item are added once; after that the sizes differ and they
		// are not added again. With no filters and no tags, everything is cleared instead.
		int items = filterMenu.size();
		//清理条件
		if (filters.isEmpty() && (tags == null || tags.size() <= 0)) {
			clearFilters();
		} else {
			setFilterIcon(filters.get("city") != null, filterMenu.findItem(R.id.menu_filter_city));
			setFilterIcon(filters.get("owner") != null, filterMenu.findItem(R.id.menu_filter_owner));
			setFilterIcon(filters.get("radius") != null, filterMenu.findItem(R.id.menu_filter_radius));
			setFilterIcon(tags != null && tags.size() > 0, filterMenu.findItem(R.id.menu_filter_tag));
			if (items == initCount) {
				// 有过滤条件时，设置激活图标并添加清理按钮
				filterMenu.setIcon(R.drawable.ic_action_filter_active);
				filterMenu.add(filterMenu.getItem(0).getGroupId(), R.id.menu_filter_clear, 6, R.string.filter_clear)
						.setIcon(R.drawable.ic_action_cancel);
			}
			getLoaderManager().restartLoader(0, null, this);
		}

	}

	/**
	 * 清理查询条件
	 */
	protected void clearFilters() {
		// Invalidating the options menu rebuilds it, which drops the clear item and the check
		// icons; the loader then reruns with no filters.
		if (filters != null) {
			filters.clear();
		}
		if (tags != null) {
			tags.clear();
		}
		getSherlockActivity().invalidateOptionsMenu();
		getLoaderManager().restartLoader(0, null, this);
	}

	/**
	 * 添加菜单项
	 * 
	 * @param menu
	 * @param inflater
	 * @param filterMenuRes
	 */
	protected void inflateMenu(Menu menu, MenuInflater inflater, int filterMenuRes) {
		//显示菜单
		if (showMenu) {
			// Clearing first keeps a rebuilt menu from duplicating items. filterMenuRes must
			// contain an R.id.menu_filter item with a submenu, or the lookup below fails.
			menu.clear();
			inflater.inflate(R.menu.search, menu);
			SearchManager searchManager = (SearchManager) getSherlockActivity().getSystemService(Context.SEARCH_SERVICE);
			SearchView searchMenu = (SearchView) menu.findItem(R.id.menu_search).getActionView();
			searchMenu.setSearchableInfo(searchManager.getSearchableInfo(getSherlockActivity().getComponentName()));
			searchMenu.setQueryHint(getString(R.string.search_hint));

			searchMenu.setOnQueryTextListener(this);
			menu.add(0, R.id.menu_settings, 12, R.string.settings);

			inflater.inflate(filterMenuRes, menu);
			filterMenu = menu.findItem(R.id.menu_filter).getSubMenu();
		}
	}

	/**
	 * 查询文本提交处理
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false lets SearchView perform its default search using the searchable info set
		// in inflateMenu.
		return false;
	}

	/**
	 * query text listener
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

	/**
	 * 设置filter图标帮助方法
	 * 
	 * @param show
	 * @param item
	 */
	protected void setFilterIcon(boolean show, MenuItem item) {
		// An icon already present is kept; a null item is ignored.
		if (item != null) {
			if (show) {
				if (item.getIcon() == null) {
					item.setIcon(R.drawable.ic_action_done);
				}
			} else {
				item.setIcon(null);
			}
		}
	}

	/**
	 * 配置ActionBar
	 */
	public void configureActionBar() {
		// Switches to list navigation and hides the title; setupActionBar lets the subclass fill
		// the navigation list.
		if (showMenu) {
			//拿到ActionBar
			ActionBar actionBar = getSherlockActivity().getSupportActionBar();
			//显示模式List
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			actionBar.setDisplayShowTitleEnabled(false);
			setupActionBar(actionBar);
		}
	}

	/**
	 * 还原actionbar
	 * 
	 * @param titleResId
	 */
	public void restoreActionBar(int titleResId) {
		// Reverses configureActionBar and shows the given title.
		if (showMenu) {
			ActionBar actionBar = getSherlockActivity().getSupportActionBar();
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle(titleResId);
		}
	}

	/**
	 * ActionBar 切换地图效果
	 */
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Item 1 attaches a map over R.id.root, built from the adapter's current items and reused
		// while non-null. Item 0 removes the map and drops it. Every selection reports handled.
		if (itemPosition == 1 && mapType != null) {
			if (mapFragment == null) {
				mapFragment = new MapFragment(mapType.intValue(), adapter.getItems());
			}
			//隐藏键盘
			AndroidUtils.hideKeyboard(getActivity(), getView());
			getChildFragmentManager().beginTransaction().add(R.id.root, mapFragment).commit();
		} else if (itemPosition == 0 && mapFragment != null) {
			getChildFragmentManager().beginTransaction().remove(mapFragment).commit();
			mapFragment = null;
		}
		return true;
	}
	
	/**
	 * loader创建回调
	 */
	@Override
	public Loader onCreateLoader(int arg0, Bundle arg1) {
		// Loader id 0 is used by initLoader and every restartLoader here; subclasses return the
		// real loader.
		return null;
	}

	@Override
	public void onDestroy() {
		// 停止定位
		if (mapRequest != null) {
			// Stops any location request before the fragment goes away.
			mapRequest.stopLocation();
		}
		if (loadding != null && loadding.isShowing()) {
			loadding.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 标签查询
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an accepted tag result, request code 218 with result -1, replaces tags and reloads;
		// any other result leaves them as they were.
		if (requestCode == 218 
				&& resultCode == -1) {
			this.tags = data.getStringArrayListExtra("tags_result");
			this.reloadData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 同步结束响应
	 */
	BroadcastReceiver syncFinishedReceiver = new LoaderRestartReceiver(this);
}
