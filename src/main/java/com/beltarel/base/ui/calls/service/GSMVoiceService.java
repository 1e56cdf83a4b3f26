/*
 * Watches the phone and shows a caller overlay for known contacts. onCreate registers a
 * CallLogObserver on the system call log and creates the contact lookup. onStartCommand receives
 * forwarded call broadcasts: an outgoing call or a ringing state shows the overlay, and the idle
 * state removes it. The package-visible fields contactLookup, currentContact and lastCallId are
 * state shared with the observer, which uses them to insert call logs and open the editor. The
 * static running flag tells other classes whether the service is alive.
 */
package com.beltarel.base.ui.calls.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltarel.base.R;
import com.beltarel.base.entity.ContactCompany;
import com.beltarel.base.entity.ContactPerson;
import com.beltarel.base.entity.Deal;
import com.beltarel.base.entity.EntityImpl;
import com.beltarel.base.entity.Lead;
import com.beltarel.base.provider.call.CallLogProvider;
import com.beltarel.base.provider.call.ContactProvider2;
import com.beltarel.base.ui.SettingsActivity;
import com.beltarel.base.util.TextUtil;

import java.util.List;

/**
 * Service used to capture telephony data and information about a logged call
 */
public class GSMVoiceService extends Service {

	/**
	 * True from the end of onCreate until onDestroy.
	 */
	public static boolean running = false;
	/**
	 * Also used by the observer to match numbers and insert call logs.
	 */
	CallLogProvider contactLookup = null;
	/**
	 * Written by the observer with the contact matched for the newest call log entry, and reset to
	 * null once that entry is handled.
	 */
	EntityImpl currentContact = null;

	/**
	 * The window manager and overlay view are created on the first showOverlay and then reused for
	 * every later call.
	 */
	private CallLogObserver callObserver = null;
	private WindowManager windowManager = null;
	private View overlayView = null;

	/**
	 * The observer reads these columns by position, so index 0 (the call date) is what it compares
	 * with lastCallId as the call id. Reordering them changes its logic.
	 */
	final static String[] CALL_LOG_COLUMNS = { CallLog.Calls.DATE,
			CallLog.Calls.DURATION, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, };

	/**
	 * Starts at 0.
	 */
	long lastCallId = 0;

	/** Upon creation of the service register an observer for the phone */
	@Override
	public void onCreate() {
		// The Handler is bound to the thread running onCreate, so onChange is delivered there. The
		// observer is registered with descendants enabled, so changes under any call log sub-URI
		// also notify it.
		callObserver = new CallLogObserver(this, new Handler());

		// Listen for changes to the call log DB
		this.getContentResolver().registerContentObserver(
				CallLog.Calls.CONTENT_URI, true, callObserver);

		contactLookup = new CallLogProvider(this);
		running = true;
		super.onCreate();
	}

	/**
	 * Shows or removes the caller overlay depending on the call event
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent skips all handling and falls through to the default return.
		if (intent != null) {
			String action = intent.getAction();
			// The outgoing-call action is checked before any phone state is read, and its number
			// comes from EXTRA_PHONE_NUMBER.
			if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
				if (SettingsActivity.isCallOverlayEnabled()) {
					showOverlay(intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
				}
				return super.onStartCommand(intent, flags, startId);
			}

			// A null or unknown state matches neither comparison below, because equalsIgnoreCase
			// returns false for null.
			String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

			// Removal is also gated by the overlay setting.
			if (TelephonyManager.EXTRA_STATE_IDLE.equalsIgnoreCase(state)) {
				if (SettingsActivity.isCallOverlayEnabled()) {
					removeOverlay();
				}
				return super.onStartCommand(intent, flags, startId);
			}

			// Only when there is an incoming call
			if (TelephonyManager.EXTRA_STATE_RINGING.equalsIgnoreCase(state)) {
				// Other states, such as off-hook, leave any shown overlay in place.
				if (SettingsActivity.isCallOverlayEnabled()) {
					showOverlay(intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
				}
			}

		}

		return super.onStartCommand(intent, flags, startId);
	}

	// Remove the overlay view
	private void removeOverlay() {
		// Does nothing if no overlay was ever created. An exception from removeView, such as for a
		// view that is not attached, is printed and ignored.
		if (windowManager != null && overlayView != null) {
			try {
				windowManager.removeView(overlayView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Show the overlay view
	private void showOverlay(String phoneNumber) {
		// Numbers that do not resolve to a known entity show nothing and leave any current overlay
		// unchanged.
		EntityImpl entity = contactLookup
				.findEntityByContact(phoneNumber);
		if (entity != null) {
			// Setup window manager
			if (windowManager == null) {
				windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			}
			// Create overlay view
			if (overlayView == null) {
				LayoutInflater inflater = LayoutInflater.from(this);
				// Inflated without a parent because it is attached directly to the window manager.
				overlayView = inflater.inflate(R.layout.dialer_overlay, null);
			}
			// Setup layout params
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			// The window spans the full width and wraps its content height. Because it is not
			// focusable, key input still goes to the window beneath it.
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;

			// Set gravity from config
			switch (SettingsActivity.getCallOverlayPosition()) {
			// Position setting 0, 1 and 2 map to top, center and bottom. Any other value leaves
			// the default gravity of the params.
			case 0:
				params.gravity = Gravity.TOP;
				break;
			case 1:
				params.gravity = Gravity.CENTER_VERTICAL;
				break;
			case 2:
				params.gravity = Gravity.BOTTOM;
				break;
			}

			// The view is filled before it is attached or its layout is updated.
			populateOverlay(phoneNumber, entity);
			// A view that already has a parent is updated in place, so a second ringing or
			// outgoing event does not add it twice.
			if (overlayView.getParent() != null) {
				windowManager.updateViewLayout(overlayView, params);
			} else {
				windowManager.addView(overlayView, params);
			}
		}
	}

	// Populate overlay view
	private void populateOverlay(String phoneNumber, EntityImpl entity) {
		if (overlayView != null) {
			TextView primary = (TextView) overlayView
					.findViewById(R.id.overlay_caller_primary_info);
			TextView secondary = (TextView) overlayView
					.findViewById(R.id.overlay_caller_secondary_info);
			TextView deals = (TextView) overlayView
					.findViewById(R.id.overlay_caller_deals_info);
			ImageView typeIndicator = (ImageView) overlayView
					.findViewById(R.id.overlay_caller_type_indicator);

			// The view is reused, so an entity that is none of these three types leaves the texts
			// and visibility from the previous caller.
			if (entity instanceof Lead) {
				typeIndicator.setImageResource(R.drawable.ic_list_indicator_lead);
				primary.setText(ContactProvider2.instance
						.getDisplayName(entity));
				// No secondary info for lead
				TextUtil.setVisibilityIfChanged(secondary, View.GONE);
				// No deals for lead
				TextUtil.setVisibilityIfChanged(deals, View.GONE);
			} else if (entity instanceof ContactPerson) {
				// Deals for a person are looked up with type 10, the same code the observer stores
				// as the called type for a ContactPerson.
				ContactPerson cp = (ContactPerson) entity;
				typeIndicator
						.setImageResource(R.drawable.ic_list_indicator_contact);
				primary.setText(cp.getName());
				// The secondary line is shown only when the person has a title at the company.
				if (!TextUtil.isEmptyOrNull(cp.getTitleAtCompany())) {
					TextUtil.setVisibilityIfChanged(secondary, View.VISIBLE);
					secondary.setText(cp.getTitleAtCompany());
				} else {
					TextUtil.setVisibilityIfChanged(secondary, View.GONE);
				}
				// Setup deals view
				showDealsSummary(cp.getId(), 10, deals);
			} else if (entity instanceof ContactCompany) {
				// Deals for a company use type 11, the code the observer stores for a
				// ContactCompany, and the secondary line shows the localized company label.
				ContactCompany cp = (ContactCompany) entity;
				typeIndicator
						.setImageResource(R.drawable.ic_list_indicator_company);
				primary.setText(cp.getCompanyName());
				TextUtil.setVisibilityIfChanged(secondary, View.VISIBLE);
				secondary.setText(getString(R.string.company));
				// Setup deals view
				showDealsSummary(cp.getId(), 11, deals);
			}

		}
	}


	/**
	 * Show summary text for deals that are associated with a company or person
	 * in the db
	 */
	private void showDealsSummary(int id, int type, TextView text) {
		// Made visible first, because a previous Lead caller may have hidden this view.
		TextUtil.setVisibilityIfChanged(text, View.VISIBLE);

		List<Deal> opp = ContactProvider2.instance.findDealsByContact(
				id, type);
		if (opp != null && opp.size() > 0) {
			// One deal shows its name and value, e.g. Upgrade worth 500 gives "Upgrade (500" +
			// currency + ")".
			if (opp.size() == 1) {
				text.setText(new StringBuilder(String.valueOf(opp.get(0).getName())).append(" (")
						.append(opp.get(0).getValue())
						.append(getString(R.string.currency)).append(")").toString());
			} else {
				// Several deals show their count and summed value: values 200 and 300 give "2 " +
				// label + " (500" + currency + ")".
				int val = 0;
				for (Deal opp1 : opp) {
					val += opp1.getValue();
				}
				text.setText(new StringBuilder(String.valueOf(opp.size()))
						.append(" ")
						.append(getString(R.string.contact_info_overlay_many_deals))
						.append(" (").append(val)
						.append(getString(R.string.currency)).append(")").toString());
			}
		} else {
			// A null or empty deal list shows the no-deals text.
			text.setText(R.string.contact_info_overlay_no_deals);
		}
	}

	/**
	 * Stops listening for changes to the call log
	 */
	@Override
	public void onDestroy() {
		// After unregistering, no call log change reaches the observer.
		running = false;
		getContentResolver().unregisterContentObserver(callObserver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so the service is driven only by startService calls.
		return null;
	}

}
