/*
 * Runs the left sliding menu. It shows a list of rows that open content pages through
 * HomeActivity, or open an "add new" dialog. It also holds a sync area that starts
 * SynchronousPullService, spins an indicator and listens for the push-finished broadcast.
 * currentPos and runningSync survive recreation through the saved-state bundle. onActivityCreated
 * wires the views, may start a sync automatically and registers the receivers, and onDestroy
 * unregisters them.
 */
package com.beltarel.base.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.beltarel.base.R;
import com.beltarel.base.ui.contacts.ContactFragment;
import com.beltarel.base.ui.dashboard.DashBoardFragment;
import com.beltarel.base.ui.deals.DealFragment;
import com.beltarel.base.ui.leads.LeadFragment;
import com.beltarel.base.ui.reports.ReportsFragment;
import com.beltarel.base.ui.sync.SynchronousPullService;
import com.beltarel.base.ui.task.TasksFragment;
import com.beltarel.base.util.device.AlarmManagerUtil;
import com.beltarel.base.util.device.AppPreferences;
import com.beltarel.base.util.device.NetworkUtils;

import org.joda.time.DateTime;

/**
 * 左侧主菜单栏
 */
@SuppressLint("NewApi")
public class BaseLeftMenuFragment extends SherlockFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Set in onAttach from the host activity; a host that does not implement the callback fails
	 * there with a ClassCastException naming its class.
	 */
	HomeNavigationCallback menuListener;

	LayoutInflater inflater;

	private ListView listView;

	/**
	 * Index of the highlighted list row, as stored by onItemClick; 0 is the dashboard row.
	 */
	int currentPos = 0;
	
	View syncView;
	// 同步图标
	ImageView syncIndicator;
	// 上次同步时间
	TextView syncLastTime;
	// 动画
	private Animation rotateAnimation;
	// 正在同步数据
	boolean runningSync = false;
	// 上次同步时间
	private long lastSyncTime;

	/**
	 * 同步receiver
	 */
	BroadcastReceiver pushFinishedReceiver = new SyncCompletedReceiver(this);

	/**
	 * Registered for the sync-start action in onActivityCreated and unregistered in onDestroy.
	 */
	BroadcastReceiver syncStartReceiver = new LeftMenuRefreshReceiver(this);

	BroadcastReceiver syncStateReceiver = new IdleReceiver(this);

	/**
	 * Attached to the add-new dialog in onItemClick just before it is shown.
	 */
	DialogInterface.OnShowListener dialogShowListener = new DialogShowListener(this);

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currentPos", currentPos);
		outState.putBoolean("runningSync", runningSync);
	}

	/**
	 * 注册同步开始事件接收receiver
	 */
	private void registerSyncStartReceiver() {
		IntentFilter filters = new IntentFilter();
		filters.addAction("com.mengqi.sync.start");
		// The highest priority puts this receiver first when the broadcast is delivered in order.
		filters.setPriority(Integer.MAX_VALUE);
		try {
			getActivity().registerReceiver(syncStartReceiver, filters);
		} catch (Exception e) {
		}
	}

	/**
	 * 取消同步开始事件接收receiver
	 */
	private void unregisterSyncStartReceiver() {
		IntentFilter filters = new IntentFilter();
		filters.addAction("com.mengqi.sync.start");
		filters.setPriority(Integer.MAX_VALUE);
		try {
			// unregisterReceiver throws when the receiver is not registered; the empty catch makes
			// a repeated or early call a no-op.
			getActivity().unregisterReceiver(syncStartReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * 注册同步完成事件接收receiver
	 */
	private void registerPushFinishedReceiver() {
		IntentFilter filters = new IntentFilter();
		filters.addAction("com.mengqi.syncpush.finished");
		filters.setPriority(Integer.MAX_VALUE);
		// Unregistering first means that calling this again (startSync and onActivityCreated both
		// do) replaces the registration instead of stacking a second one.
		unregisterPushFinishedReceiver();
		try {
			getActivity().registerReceiver(pushFinishedReceiver, filters);
		} catch (Exception e) {
		}
	}

	/**
	 * 取消同步完成事件接收receiver
	 */
	private void unregisterPushFinishedReceiver() {
		IntentFilter filters = new IntentFilter();
		filters.addAction("com.mengqi.syncpush.finished");
		filters.setPriority(Integer.MAX_VALUE);
		try {
			getActivity().unregisterReceiver(pushFinishedReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			menuListener = (HomeNavigationCallback) activity;
		} catch (Exception e) {
			throw new ClassCastException(activity.getClass().getName()
					+ " must implement HomeNavigationCallback");
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		if (pushFinishedReceiver != null) {
			unregisterPushFinishedReceiver();
		}
		if (syncStartReceiver != null) {
			unregisterSyncStartReceiver();
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		return inflater.inflate(R.layout.frament_base_left, null);
	}

	/**
	 * 初始化转动动画
	 */
	private void initRotateAnimation() {
		rotateAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.icon_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnimation.setInterpolator(lin);
	}

	/**
	 * 开始同步
	 */
	final void startSync() {
		// 网络可用时再检查上次同步时间
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			// Sync starts only when the network is up and this time check against lastSyncTime
			// passes; the network error toast below is shown only when the network is down.
			if (DateTime.now().minusSeconds(10).isAfter(lastSyncTime)) {
				String st = getResources().getString(R.string.sync_right_now);
				syncLastTime.setText(st);
				// 开始转动
				syncIndicator.startAnimation(rotateAnimation);
				// 注册同步广播
				registerPushFinishedReceiver();
				// Saved by onSaveInstanceState and restored in onActivityCreated.
				runningSync = true;
				getActivity().startService(
						new Intent(getActivity(), SynchronousPullService.class));
				return;
			}
			// Inside the 10-second window the method returns quietly, with no toast.
			return;
		}
		// Reached only when no network is available.
		String st = getActivity().getString(R.string.net_connection_error);
		Toast.makeText(getActivity(), st, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Restore before the adapter is built, since both values were saved for the recreated
		// fragment.
		if (savedInstanceState != null) {
			currentPos = savedInstanceState.getInt("currentPos");
			runningSync = savedInstanceState.getBoolean("runningSync");
		}
		listView = (ListView) getView().findViewById(
				R.id.fragment_base_left_listview);
		listView.setAdapter(new LeftMenuAdapter(this));
		listView.setOnItemClickListener(this);

		syncIndicator = (ImageView) getView().findViewById(R.id.sync_indicator);
		syncView = getView().findViewById(R.id.sync_view);
		syncLastTime = (TextView) getView().findViewById(R.id.sync_last_time);

		// 获取同步时间
		lastSyncTime = AppPreferences.getSyncTime();

		//初始化旋转动画
		initRotateAnimation();

		/**
		 * 当前时间 - 同步时间 > 同步间隔 ，就进行同步.
		 * 
		 * 再根据同步条件进行同步
		 */
		DateTime dateTime = new DateTime(AppPreferences.getSyncTime())
				.plusMinutes(SettingsActivity.getSyncTime());
		// Due when the last sync time plus the configured minutes has passed. For example, a last
		// sync 40 minutes ago with a 30-minute setting is due. Condition 1 also needs a Wi-Fi MAC
		// address, condition 2 needs nothing more, and any other value never auto-syncs; startSync
		// still applies its own network and 10-second checks.
		if (dateTime.isBefore(DateTime.now().getMillis()) && AlarmManagerUtil.updateScheduled) {
			if (1 == SettingsActivity.getSyncCondition() && NetworkUtils.hasWifiMacAddress(getActivity())) {
				startSync();
			} else if (2 == SettingsActivity.getSyncCondition()) {
				startSync();
			}
		}

		/**
		 * 点击同步
		 */
		syncView.setOnClickListener(new MenuRefreshClickListener(this));

		/**
		 * 处理同步按钮效果
		 */
		syncView.setOnTouchListener(new MenuTouchHighlightListener(this));

		/**
		 * 同步receiver
		 */
		registerSyncStartReceiver();
		// If startSync already registered this receiver above, the unregister-first step keeps it
		// registered only once.
		registerPushFinishedReceiver();

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long id) {
		// 分割线
		if (pos > 0) {
			// Rows after the first are shifted by one: row 1 becomes 2 (contacts), row 4 becomes 5
			// (the add dialog) and row 5 becomes 6 (reports). Row 0 stays 0 (dashboard).
			pos = pos + 1;
		}
		switch (pos) {
		case 0: // 工作台
			openPage(DashBoardFragment.class);
			break;
		case 1: // 客户
			openPage(LeadFragment.class);
			break;
		case 2: // 联系人
			openPage(ContactFragment.class);
			break;
		case 3: // 商机
			openPage(DealFragment.class);
			break;
		case 4: // 爱记得
			openPage(TasksFragment.class);
			break;
		case 5: // 新增
			Dialog dialog = createAddNewDialog();
			dialog.setOnShowListener(dialogShowListener);
			dialog.show();
			break;
		case 6: // 报表
			openPage(ReportsFragment.class);
			break;
		}
		// The add dialog (case 5) leaves the selection unchanged. Otherwise currentPos is the
		// list row again: the shifted value minus one, and 0 for the dashboard.
		if (pos != 5) {
			currentPos = Math.max(pos - 1, 0);
			((LeftMenuAdapter) listView.getAdapter()).notifyDataSetChanged();
		}
	}

	/**
	 * 打开子Fragment页
	 */
	final void openPage(Class pageClass) {
		// Does nothing when the host is not a HomeActivity.
		if (getActivity() instanceof HomeActivity) {
			((HomeActivity) getActivity()).showFragment(pageClass);
		}
	}

	/**
	 * 新建 dialog
	 */
	public Dialog createAddNewDialog() {
		// The dialog lists R.array.add_news, and each item tap goes to AddNewItemDialogListener
		// bound to this fragment; onItemClick adds the show listener.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.add_new);
		builder.setTitle(R.string.add_new).setItems(R.array.add_news, new AddNewItemDialogListener(this));
		return builder.create();
	}
}
