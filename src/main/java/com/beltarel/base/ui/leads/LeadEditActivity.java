/*
 * Edits a lead in one form screen: launch() puts an action code (1 create, 2 update) and, for
 * updates only, the serialized lead into the intent, and onCreate reads them back. For a create,
 * onCreate starts device location; in both cases it loads the province list and binds and fills
 * the views. The four collapsible sections are driven by toggleSwitch, where each title's checked
 * state is the only record of whether its section is open. A save goes through prepareSave, which
 * starts a geocode of city and street and then calls saveLead. saveLead copies the form into a
 * ContactBase via fillContactFromForm, stores it and the lead through ContactProvider, and
 * finishes the activity.
 */
package com.beltarel.base.ui.leads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.baidu.mapapi.search.MKGeocoderAddressComponent;
import com.beltarel.base.BaseApplication;
import com.beltarel.base.R;
import com.beltarel.base.adapter.ProvinceListAdapter;
import com.beltarel.base.adapter.CityListAdapter;
import com.beltarel.base.adapter.CountyListAdapter;
import com.beltarel.base.adapter.spinner.SpinnerOptionAdapter;
import com.beltarel.base.adapter.spinner.SpinnerStatusAdapter;
import com.beltarel.base.data.CityModel;
import com.beltarel.base.data.ProvinceModel;
import com.beltarel.base.entity.ContactBase;
import com.beltarel.base.entity.Lead;
import com.beltarel.base.entity.stage.LeadStatu;
import com.beltarel.base.provider.call.ContactProvider;
import com.beltarel.base.provider.call.ContactProvider2;
import com.beltarel.base.provider.tables.ProvinceTable;
import com.beltarel.base.ui.BaseEditeActivity;
import com.beltarel.base.ui.map.MapRequestLocation;
import com.beltarel.base.ui.widget.AddressEditText;
import com.beltarel.base.ui.widget.FluEditText;
import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.EntityCache;
import com.beltarel.base.util.TextUtil;
import com.beltarel.base.util.device.AndroidUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the click listener (section titles, no-call checkbox, country button) and the
 * selection listener for both spinners; only status spinner selections are acted on.
 */
public class LeadEditActivity extends BaseEditeActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	// Fields
	private FluEditText firstNameEditText;
	private FluEditText lastNameEditText;
	private FluEditText titleEditText;
	private FluEditText companyNameEditText;
	private FluEditText emailEditText;
	private FluEditText phoneEditText;
	private FluEditText mobileEditText;
	private CheckBox noContactCall;
	Spinner statusSpinner;
	private Spinner ownerSpinner;
	private FluEditText faxEditText;
	private FluEditText websiteEditText;
	FluEditText street;
	AddressEditText city;
	AddressEditText region;
	FluEditText postalCode;
	Button countryButton;
	private FluEditText industry;
	private FluEditText weixin;
	private FluEditText other;
	private FluEditText weibo;
	private FluEditText qq;
	private FluEditText description;

	Lead lead;

	SpinnerOptionAdapter statusAdapter;
	/**
	 * Id of the status selected in the status spinner, set in onItemSelected; saveLead compares it
	 * with the lead's stored status to choose between a status change and a plain save.
	 */
	private int statusId;
	private SpinnerStatusAdapter ownerAdapter;
	private ContactProvider leadRepository;
	private MapRequestLocation lr;
	/**
	 * ProvinceTable rows ordered by provinceID; showAddressPicker casts each item to
	 * ProvinceModel.
	 */
	List provinces;
	/**
	 * Index into provinces for the type 2 and 3 pickers; cityIndex then indexes that province's
	 * city list for type 3.
	 */
	int provinceIndex;
	int cityIndex;
	private CheckedTextView basicInfoTitleNameTextView;
	private CheckedTextView contactInfoTitleTextView;
	private CheckedTextView socialNetWorkTitleTextView;
	private CheckedTextView descriptionTitleTextView;

	private View basicInfoLayout;
	private View contactInfoLayout;
	private View socialNetworkLayout;
	private View descriptionLayout;

	private View divibasicInfo;
	private View diviContactInfo;
	private View diviSocialNetWork;
	private View diviDesc;

	boolean basicInfoExpanded = true;
	boolean contactInfoExpanded = true;
	boolean socialInfoExpanded = false;
	/**
	 * 1 for create, which is also the default when the extra is absent, and 2 for update;
	 * initViews, setupFormData, saveLead and onItemSelected all branch on it.
	 */
	private int actionCode;

	/**
	 * Start the edit activity with the given action
	 * 
	 * @param context
	 * @param action
	 * 
	 */
	public static void launchAction(final Context context, final int action) {
		// No entity is passed, so the screen opens with an empty form.
		launch(context, action, null);
	}

	/**
	 * Start the edit activity with the given action and entity; the entity is
	 * only passed on for the update action
	 * 
	 * @param context
	 * @param action
	 * @param entity
	 */
	public static void launch(final Context context, final int action,
			final Serializable entity) {
		Intent intent = new Intent(context, LeadEditActivity.class);
		intent.putExtra("actionCode", action);
		// The entity is attached only for action 2; with any other action a non-null entity is
		// dropped.
		if (entity != null) {
			if (action == 2) {
				intent.putExtra("entity", entity);
			}
		}
		// The update is started for result so its "is_delete" result reaches the detail screen.
		if (action == 2 && context instanceof Activity)
			((Activity) context).startActivityForResult(intent, 2);
		else
			context.startActivity(intent);
	}

	@Override
	protected void onResume() {
		ConsoleLogger.logString("LeadEditActivity", "onResume");
		// Applies text held in BaseApplication: the stored edit id names the FluEditText to fill,
		// and the stored content becomes its text with the cursor at the end. An id of 0 counts as
		// none, and the id is cleared only when a matching view is found, so an id with no view on
		// this screen stays pending.
		if (BaseApplication.getEditId() != null
				&& ((Integer) BaseApplication.getEditId()).intValue() != 0) {
			FluEditText edit = (FluEditText) this
					.findViewById((Integer) BaseApplication.getEditId());
			if (edit != null) {
				edit.setVoiceText((String) BaseApplication.getEditContent());
				edit.setSelection(edit.getText().length());
				BaseApplication.setEditId(null);
			}
		}
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int resid = R.string.lead_create;
		actionCode = getIntent().getIntExtra("actionCode", 1);
		if (actionCode == 2) {
			resid = R.string.lead_update;
			// Only updates read the entity; creates start device location instead, with a
			// LeadAddressGeocodeListener built on this activity.
			lead = (Lead) getIntent().getSerializableExtra("entity");
		} else {
			initLocation();
		}
		setContentView(R.layout.fragment_lead_edit);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(resid);

		leadRepository = new ContactProvider(this);
		// Provinces are loaded before initViews, and both run after setContentView because
		// bindViews looks the views up in that layout.
		loadProvinces();
		initViews();
	}

	private void initLocation() {
		lr = new MapRequestLocation(this, new LeadAddressGeocodeListener(this));

		lr.startLocation();

	}

	private void initViews() {
		bindViews();
		basicInfoTitleNameTextView.setOnClickListener(this);
		socialNetWorkTitleTextView.setOnClickListener(this);
		contactInfoTitleTextView.setOnClickListener(this);
		descriptionTitleTextView.setOnClickListener(this);
		noContactCall.setOnClickListener(this);
		statusSpinner.setOnItemSelectedListener(this);
		
		ownerSpinner.setOnItemSelectedListener(this);
		countryButton.setOnClickListener(this);
		// Collapses contact info and social network only if their titles start checked, since
		// toggleSwitch returns early when the state already matches; basic info and description
		// keep their layout state.
		toggleContactInfo(false);

		toggleSocialNetwork(false);
		List statuses = EntityCache.loadLeadStatuses(this);
		// New leads may not start with the "no target" status
		if (actionCode != 2) {
			// Create and update use different status lists, so the adapter positions differ
			// between the two modes.
			statuses = filterOutNoTarget(statuses);
		}
		statusAdapter = new SpinnerOptionAdapter(this, statuses);
		statusSpinner.setAdapter(statusAdapter);
		ownerAdapter = new SpinnerStatusAdapter(this,
				EntityCache.loadUsers(this));
		ownerSpinner.setAdapter(ownerAdapter);
		// Runs after both adapters are set, because setupFormData picks spinner positions through
		// statusAdapter and ownerAdapter.
		setupFormData();
		setTouchListeners();
	}

	@SuppressWarnings("rawtypes")
	private List filterOutNoTarget(List statuses) {
		List result = new ArrayList();
		for (int i = 0; i < statuses.size(); i++) {
			if (!"无目标".equals(((LeadStatu) statuses.get(i)).getName())) {
				result.add(((LeadStatu) statuses.get(i)));
			}
		}
		return result;
	}

	private void setTouchListeners() {
		statusSpinner.setOnTouchListener(new KeyboardHideTouchListener(this));
		ownerSpinner.setOnTouchListener(new KeyboardHideTouchListenerAlt(this));
	}

	void fillAddress(MKGeocoderAddressComponent addrComponent) {
		// The street field gets street and street number joined by a space, the city field the
		// city, and the region field the province; postal code and country are left as they were.
		street.setText(addrComponent.street + " " + addrComponent.streetNumber);
		city.setText(addrComponent.city);
		region.setText(addrComponent.province);
	}

	private void setupFormData() {
		String[] countryArray = null;
		// For updates the status spinner and name fields are always filled, but the ContactBase
		// fields only when the lead has a base. Without a base, the country button gets the
		// default country, exactly as for a new lead.
		if (actionCode == 2) {
			statusSpinner.setSelection(statusAdapter.positionOfId(lead
					.getStatuId()));
			ContactBase base = lead.getBase();
			firstNameEditText.setVoiceText(lead.getFirstName());
			lastNameEditText.setVoiceText(lead.getLastName());
			companyNameEditText.setVoiceText(lead.getCompanyName());
			titleEditText.setVoiceText(lead.getTitle());
			if (base != null) {
				emailEditText.setVoiceText(base.getEmail());

				phoneEditText.setVoiceText(base.getPhone());
				this.mobileEditText.setVoiceText(base.getMobile());
				noContactCall.setChecked(base.getNoCallLoging() == 1);
				ownerSpinner.setSelection(ownerAdapter.positionOfId(base
						.getOwnerId()));
				websiteEditText.setVoiceText(base.getWebSite());
				street.setText(base.getAddress());
				city.setText(base.getCity());
				region.setText(base.getRegion());
				postalCode.setVoiceText(base.getZip());
				countryButton.setText(base.getCountry());
				industry.setVoiceText(base.getIndustry());
				weibo.setVoiceText(base.getWeibo());
				weixin.setVoiceText(base.getWeixin());
				other.setVoiceText(base.getOther());
				qq.setVoiceText(base.getQq());
				description.setVoiceText(base.getDescription());

				// Address pickers are attached only on this path, an update whose lead already has
				// a ContactBase.
				region.setOnAddressChooseListener(new CountryCheckClickListener(this));
				city.setOnAddressChooseListener(new ProvinceCheckClickListener(this));
			} else {
				// 获取所有的国家信息

				countryArray = EntityCache.getCountries();
				// The first country whose name matches either of the two names, ignoring case, is
				// shown; if none matches, the button keeps its layout text.
				for (String str : countryArray) {
					if (str.equalsIgnoreCase("\ufffd\u0439\ufffd")
							|| str.equalsIgnoreCase("China")) {
						countryButton.setText(str);
						break;
					}
				}
			}
		} else {
			// 获取所有的国家信息
			countryArray = EntityCache.getCountries();
			for (String str : countryArray) {
				if (str.equalsIgnoreCase("\ufffd\u0439\ufffd") || str.equalsIgnoreCase("China")) {
					countryButton.setText(str);
					break;
				}
			}
		}
	}

	private void loadProvinces() {
		// Loads every province through the shared ContactProvider2 instance, ordered by
		// provinceID, and logs the result.
		provinces = ContactProvider2.instance.queryList(ProvinceTable.INSTANCE,
				null, "provinceID");
		ConsoleLogger.logString("LeadEditActivity", "initProvince " + provinces);

	}

	private void bindViews() {
		basicInfoTitleNameTextView = (CheckedTextView) findViewById(R.id.edit_card_basic_info_title);
		contactInfoTitleTextView = (CheckedTextView) findViewById(R.id.edit_card_contact_info_title);
		socialNetWorkTitleTextView = (CheckedTextView) findViewById(R.id.edit_card_social_network_title);
		descriptionTitleTextView = (CheckedTextView) findViewById(R.id.edit_card_description_title);

		basicInfoLayout = findViewById(R.id.edit_card_basic_info_contents);
		contactInfoLayout = findViewById(R.id.edit_card_contact_info_contents);
		socialNetworkLayout = findViewById(R.id.edit_card_social_network_contents);
		descriptionLayout = findViewById(R.id.edit_card_description_contents);

		divibasicInfo = findViewById(R.id.basicinfo_divi);
		diviContactInfo = findViewById(R.id.contactinfo_divi);
		diviSocialNetWork = findViewById(R.id.social_network_divi);
		diviDesc = findViewById(R.id.description_divi);

		firstNameEditText = (FluEditText) findViewById(R.id.et_first_name);
		lastNameEditText = (FluEditText) findViewById(R.id.et_last_name);
		titleEditText = (FluEditText) findViewById(R.id.et_title);
		companyNameEditText = (FluEditText) findViewById(R.id.et_company_name);
		emailEditText = (FluEditText) findViewById(R.id.et_email);
		phoneEditText = (FluEditText) findViewById(R.id.et_phone);
		mobileEditText = (FluEditText) findViewById(R.id.et_mobile);
		noContactCall = (CheckBox) findViewById(R.id.fragment_edit_contact_call_checkbox);
		statusSpinner = (Spinner) findViewById(R.id.chose_lead_status);
		ownerSpinner = (Spinner) findViewById(R.id.owner);
		faxEditText = (FluEditText) findViewById(R.id.et_fax);
		websiteEditText = (FluEditText) findViewById(R.id.et_website);
		street = (FluEditText) findViewById(R.id.et_street);
		city = (AddressEditText) findViewById(R.id.et_city);
		region = (AddressEditText) findViewById(R.id.et_region);
		postalCode = (FluEditText) findViewById(R.id.et_postal_code);
		industry = (FluEditText) findViewById(R.id.et_industry);
		countryButton = (Button) findViewById(R.id.et_country);
		weixin = (FluEditText) findViewById(R.id.et_weixin);
		other = (FluEditText) findViewById(R.id.et_other);
		weibo = (FluEditText) findViewById(R.id.et_weibo);
		qq = (FluEditText) findViewById(R.id.et_qq);
		description = (FluEditText) findViewById(R.id.et_description);
	}

	/**
	 * Show or hide the basic information contents
	 * 
	 * @param show
	 *            If true, show contents; otherwise hide them
	 */
	private void toggleBasicInfo(boolean show) {
		toggleSwitch(basicInfoTitleNameTextView, basicInfoLayout, divibasicInfo,
				show);
	}

	/**
	 * Show or hide the contact information contents
	 * 
	 * @param show
	 *            If true, show contents; otherwise hide them
	 */
	private void toggleContactInfo(boolean show) {
		toggleSwitch(contactInfoTitleTextView, contactInfoLayout,
				diviContactInfo, show);
	}

	private void toggleSocialNetwork(boolean show) {
		toggleSwitch(socialNetWorkTitleTextView, socialNetworkLayout,
				diviSocialNetWork, show);
	}

	/**
	 * Show or hide the description contents
	 * 
	 * @param show
	 *            If true, show contents; otherwise hide them
	 */
	private void toggleDescription(boolean show) {
		toggleSwitch(descriptionTitleTextView, descriptionLayout, diviDesc,
				show);
	}

	/**
	 * Toggle display of section
	 * 
	 * @param title
	 * @param contents
	 * @param diviView
	 * @param show
	 */
	private void toggleSwitch(CheckedTextView title, View contents, View diviView,
			boolean show) {
		// The early return makes repeated calls with the same value a no-op; onClick toggles a
		// section by passing the inverse of its title's checked state.
		if (show == title.isChecked())
			return;
		title.setChecked(show);
		if (show) {
			contents.setVisibility(View.VISIBLE);
			diviView.setVisibility(View.VISIBLE);
		} else {
			contents.setVisibility(View.GONE);
			diviView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Every click handled here hides the keyboard first, whichever view was tapped.
		AndroidUtils.hideKeyboard(this, v);
		switch (v.getId()) {
		case R.id.edit_card_basic_info_title:
			toggleBasicInfo(!basicInfoTitleNameTextView.isChecked());
			break;
		case R.id.edit_card_description_title:
			toggleDescription(!descriptionTitleTextView.isChecked());
			break;
		case R.id.edit_card_contact_info_title:
			toggleContactInfo(!contactInfoTitleTextView.isChecked());
			break;
		case R.id.edit_card_social_network_title:
			toggleSocialNetwork(!socialNetWorkTitleTextView.isChecked());
			break;
		// The checkbox click is only logged; its value is read later in fillContactFromForm.
		case R.id.fragment_edit_contact_call_checkbox:
			ConsoleLogger.logString("LeadEditActivity", "contact box click :"
					+ noContactCall.isChecked());
			break;
		case R.id.et_country:
			createCountryDialog().show();
			break;
		}
	}

	/**
	 * Save Lead
	 */
	private void saveLead() {
		String firstName = TextUtil.getTrimmedText(firstNameEditText);
		String lastName = TextUtil.getTrimmedText(lastNameEditText);

		// A blank first name ends the save before any object is created or changed.
		if (TextUtil.isEmptyOrNull(firstName)) {
			Toast.makeText(this, R.string.person_frist_name_not_null,
					Toast.LENGTH_SHORT).show();
			return;
		}

		ContactBase base = null;
		// A new lead gets a fresh ContactBase; an existing lead reuses its base, or gets a fresh
		// one when it has none.
		if (lead == null) {
			lead = new Lead();
		} else {
			base = lead.getBase();
		}
		if (base == null) {
			base = new ContactBase();
		}

		lead.setFirstName(firstName);
		lead.setLastName(lastName);
		lead.setCompanyName(TextUtil.getTrimmedText(companyNameEditText));
		lead.setTitle(TextUtil.getTrimmedText(titleEditText));

		fillContactFromForm(base);
		// The save continues only when the email is empty or valid; an invalid email returns here
		// after the name fields were set on the lead object, but before anything is stored.
		if (TextUtil.isEmptyOrNull(base.getEmail())
				|| (!TextUtil.isEmptyOrNull(base.getEmail()) && TextUtil
						.isValidEmail(base.getEmail()))) {
			// A base with every field empty and no stored id (id <= 0) is neither written nor
			// attached; a base that already has an id is written even when empty.
			if (base.isAllNull() && base.get_id() <= 0) {
				ConsoleLogger.logString("LeadEditActivity", "base is null not create");
			} else {
				leadRepository.saveContactBase(base);
				lead.setBase(base);
			}
		} else {
			Toast.makeText(this, R.string.email_is_not_right,
					Toast.LENGTH_SHORT).show();
			return;
		}
		lead.setOwnerId((int) ownerSpinner.getSelectedItemId());
		// An update whose selected status differs from the stored one goes through
		// changeLeadStatu; every other case copies statusId onto the lead and stores it.
		if (actionCode == 2 && statusId != lead.getStatuId()) {
			leadRepository.changeLeadStatu(lead, statusId);
		} else {
			lead.setStatuId(statusId);
			// 本地新建的或状态不变的直接存数据库
			leadRepository.saveLead(lead);
		}
		Toast.makeText(this, R.string.lead_saved, Toast.LENGTH_SHORT).show();
		// Only a new lead opens its detail screen after saving; an update just finishes.
		if (actionCode == 1) {
			LeadDetailActivity.start(this, lead, LeadDetailActivity.class);
		}
		// ownerId belongs to the base class and gets the saved lead's id before finish.
		ownerId = lead.getId();
		finish();
	}

	/**
	 * Fill in contact from form
	 * 
	 * @param contact
	 * @return non-null contact
	 */
	public ContactBase fillContactFromForm(ContactBase contact) {
		// Creates a ContactBase when given null, then overwrites each of its form-backed values
		// with trimmed field text. The no-call box becomes 1 when checked and 0 otherwise; the
		// owner id is the owner spinner's selected item id cast to int.
		if (contact == null)
			contact = new ContactBase();
		contact.setEmail(TextUtil.getTrimmedText(emailEditText));

		contact.setPhone(TextUtil.getTrimmedText(phoneEditText));
		contact.setMobile(TextUtil.getTrimmedText(mobileEditText));
		if (noContactCall.isChecked()) {
			contact.setNoCallLoging(1);
		} else {
			contact.setNoCallLoging(0);
		}
		contact.setWebSite(TextUtil.getTrimmedText(websiteEditText));
		contact.setAddress(TextUtil.getTrimmedText(street));
		contact.setCity(TextUtil.getTrimmedText(city));
		contact.setRegion(TextUtil.getTrimmedText(region));
		contact.setZip(TextUtil.getTrimmedText(postalCode));
		contact.setCountry(countryButton.getText().toString().trim());
		contact.setIndustry(TextUtil.getTrimmedText(industry));

		contact.setWeixin(TextUtil.getTrimmedText(weixin));
		contact.setOther(TextUtil.getTrimmedText(other));
		contact.setWeibo(TextUtil.getTrimmedText(weibo));
		contact.setQq(TextUtil.getTrimmedText(qq));
		contact.setDescription(TextUtil.getTrimmedText(description));
		contact.setOwnerId((int) ownerSpinner.getSelectedItemId());
		return contact;
	}

	@Override
	public void onItemSelected(final AdapterView<?> parent, View view,
			int position, long id) {
		// Only the status spinner is handled; owner picks are read from the spinner at save time.
		switch (parent.getId()) {
		case R.id.chose_lead_status:
			statusId = ((LeadStatu) statusAdapter.getItem(position)).getId();
			String statusStr=((LeadStatu) statusAdapter.getItem(position)).getName();
			// Choosing 无目标 during an update opens a confirmation dialog. statusId has already been
			// set to that status before the dialog appears, so what becomes of it is left to the
			// dialog's two listeners.
			if (actionCode == 2 && "无目标".equals(statusStr)) {
				new AlertDialog.Builder(this)
						.setTitle(
								getResources().getString(
										R.string.lead_status_no_target_tip))
						.setMessage(
								getResources().getString(
										R.string.lead_status_no_target))
						.setNegativeButton(
								getResources().getString(
										R.string.other_source_positive),
								new DeleteLeadDialogListener(this))
						.setPositiveButton(
								getResources().getString(
										R.string.other_source_nagative),
								new CancelStatusDialogListener(this)).show();
			}
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	private Dialog createCountryDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		ConsoleLogger.logString("LeadEditActivity", "countries:" + countryButton.getText());
		// The current button text picks the pre-checked row, from the same
		// EntityCache.getCountries array that supplies the default country.
		int index = EntityCache
				.getCountryIndex(countryButton.getText().toString());
		builder.setTitle(R.string.select_country)
				.setSingleChoiceItems(EntityCache.getCountries(), index,
						new CountrySelectDialogListener(this))
				.setPositiveButton(
						getResources().getString(
								R.string.other_source_positive),
						new ChinaConfirmDialogListener(this));
		return builder.create();
	}

	@Override
	protected void prepareSave() {
		// The geocode request goes out before saveLead, which may finish the activity at once; its
		// answer goes to a MapPointSelectListener on its own MapRequestLocation.
		searchAddress(city.getText().toString(), street.getText().toString());
		saveLead();
	}

	@Override
	protected void loadEntity() {
		// Sets the inherited owner type to 13 and, when editing, the owner id to the lead's id;
		// for a new lead ownerId stays unchanged until saveLead sets it.
		ownerType = 13;
		if (lead != null)
			ownerId = lead.getId();

	}

	@Override
	protected void onDestroy() {
		// Only creates start location, so lr is null for updates.
		if (lr != null)
			lr.stopLocation();
		super.onDestroy();
	}

	public void showAddressPicker(int type) {
		// Builds a one-column list dialog for the level given by type: 1 lists provinces, 2 the
		// cities of provinces[provinceIndex], 3 the counties of that province's city at cityIndex.
		// The title grows with the path; for example, type 3 gives the default text, then "-" and
		// the province, then "-" and the city. Nothing opens unless the device is in Chinese, and
		// a missing list shows a toast instead of the dialog.
		boolean errorFlag = false;
		if (AndroidUtils.isChinese(this)) {
			String defaultStr = "快速选择";
			ListView lv_province = new ListView(this);
			final Dialog dialog = new Dialog(this);
			if (type == 1) {
				lv_province
						.setAdapter(new ProvinceListAdapter(this, provinces));
				defaultStr = "快速选择";

			} else if (type == 2) {
				if (provinces == null || provinces.get(provinceIndex) == null
						|| ((ProvinceModel) provinces.get(provinceIndex))
								.getCity_list() == null) {
					Toast.makeText(this,
							getResources().getString(R.string.address_error_tip)
							, Toast.LENGTH_SHORT).show();
					errorFlag = true;
				} else {
					lv_province
							.setAdapter(new CityListAdapter(
									this,
									((ProvinceModel) provinces
											.get(provinceIndex))
											.getCity_list()));
				}
				if (!errorFlag)
					defaultStr = defaultStr
						+ "-"
						+ ((ProvinceModel) provinces.get(provinceIndex))
								.getProvince();
			} else if (type == 3) {
				if (provinces == null || provinces.get(provinceIndex) == null
						|| ((ProvinceModel) provinces.get(provinceIndex))
								.getCity_list() == null
						|| ((ProvinceModel) provinces.get(provinceIndex))
								.getCity_list().get(cityIndex) == null
						|| ((ProvinceModel) provinces
								.get(provinceIndex)).getCity_list().get(cityIndex)
								.getCounty_list() == null) {
					Toast.makeText(this,
							getResources().getString(R.string.address_error_tip)
							, Toast.LENGTH_SHORT).show();
					errorFlag = true;
				} else {
					ConsoleLogger.logString("LeadEditActivity", ""
							+ ((ProvinceModel) provinces
									.get(provinceIndex)).getCity_list().get(
									cityIndex).getCounty_list());
					lv_province
							.setAdapter(new CountyListAdapter(
									this,
									((ProvinceModel) provinces
											.get(provinceIndex)).getCity_list()
											.get(cityIndex).getCounty_list()));
				}
				if (!errorFlag)
					defaultStr = defaultStr
						+ "-"
						+ ((ProvinceModel) provinces.get(provinceIndex))
								.getProvince()
						+ "-"
						+ ((ProvinceModel) provinces
								.get(provinceIndex)).getCity_list().get(
								cityIndex).getCity();
			}
			// The item click listener is given the type and the dialog.
			lv_province.setOnItemClickListener(new RegionPickerItemClickListener(this, type, dialog));
			if (!errorFlag) {
				dialog.setTitle(defaultStr);
				dialog.setContentView(lv_province);
				dialog.show();
			}

		}

	}

	void setAddressFromText(String text) {
		// Trims the text, removes two fixed substrings and trims again before putting it into the
		// city field.
		text = text.trim().replace("\ufffd\ufffd\u03fd\ufffd\ufffd", "");
		text = text.replace("\ufffd\ufffd ", "");
		city.setText(text.trim());
	}

	void searchAddress(String addr, String address) {
		// Uses a local MapRequestLocation, separate from the lr field, so onDestroy does not stop
		// this request.
		MapRequestLocation lr = new MapRequestLocation(this,
				new MapPointSelectListener(this));

		lr.geocodeAddress(addr, address);
	}
}
