/*
 * Edits a person or company contact in one form, steered by the action code in the launching
 * intent: 1 creates a person, 2 creates a company, 3 updates a person and 4 updates a company.
 * onCreate reads that code and any passed entity, sets the title, starts a location lookup for
 * creations, loads the province list and then builds the views. fillFields copies the entity's
 * ContactBase into the widgets. On save, prepareSave requests geocoding of the typed city and
 * street and then calls save, which validates, copies the widgets back through fillContactBase,
 * stores the base row before the person or company, and finishes.
 */
package com.beltarel.base.ui.contacts;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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

import com.actionbarsherlock.app.ActionBar;
import com.baidu.mapapi.search.MKGeocoderAddressComponent;
import com.beltarel.base.BaseApplication;
import com.beltarel.base.R;
import com.beltarel.base.adapter.CityListAdapter;
import com.beltarel.base.adapter.CountyListAdapter;
import com.beltarel.base.adapter.ProvinceListAdapter;
import com.beltarel.base.adapter.entity.ContactItemEntity;
import com.beltarel.base.adapter.spinner.SpinnerStatusAdapter;
import com.beltarel.base.data.CityModel;
import com.beltarel.base.data.ProvinceModel;
import com.beltarel.base.entity.ContactBase;
import com.beltarel.base.entity.ContactCompany;
import com.beltarel.base.entity.ContactPerson;
import com.beltarel.base.provider.call.ContactProvider;
import com.beltarel.base.provider.call.ContactProvider2;
import com.beltarel.base.provider.tables.ProvinceTable;
import com.beltarel.base.ui.BaseEditeActivity;
import com.beltarel.base.ui.map.MapRequestLocation;
import com.beltarel.base.ui.widget.AddressEditText;
import com.beltarel.base.ui.widget.FluEditText;
import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.DateUtil;
import com.beltarel.base.util.EntityCache;
import com.beltarel.base.util.TextUtil;
import com.beltarel.base.util.device.AndroidUtils;
import com.beltarel.base.util.device.AppExitUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class ContactEditActivity extends BaseEditeActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	private FluEditText et_title,// 职务
			et_company_name, // 公司名称
			et_email, // 邮箱
			et_phone, // 电话
			et_mobile;// 手机
	private CheckBox noCallCheckBox;// 勾选--不接受手机电话记录

	private Spinner ownerSpinner;// 归属人
	private Button periodTimeButton;// 跟进提醒频率
	Button periodStartButton;// 跟进提醒开始时间
	Button periodEndButton;// 跟进提醒结束时间
	private FluEditText et_fax, // 传真
			et_website; // 网页
	FluEditText et_street;
	AddressEditText et_city, // 市
			et_region; // 州/省/郡/区
	FluEditText et_postal_code; // 邮编
	private FluEditText et_industry;// 行业
	Button countryButton;// 国家
	private FluEditText et_other, et_weixin, // 微信
			et_qq, // qq
			et_weibo;// 微博

	private FluEditText et_description;// 补充描述

	/**
	 * For code 3 contactPerson holds the passed entity and for code 4 contactCompany does;
	 * creations leave both null until the save method builds the one it needs.
	 */
	ContactPerson contactPerson;// 更新和新建的时候
	ContactCompany contactCompany;

	private SpinnerStatusAdapter ownerAdapter;// 所属人
	private ContactProvider contactDao;
	private MapRequestLocation locationRequest;
	/**
	 * Raw list of ProvinceModel rows ordered by provinceID; provinceIndex and cityIndex select a
	 * province in it and a city in that province's city list for the second and third
	 * address-picker levels.
	 */
	List provinces;
	int provinceIndex;
	int cityIndex;
	/**
	 * Defaults to 1, create person, when the intent has no actionCode extra.
	 */
	private int actionCode;
	private CheckedTextView basicInfoTitle, contactInfoTitle,
			socialNetworkTitle, descriptionTitle, remindTitle;
	private View basicInfoContents, contactInfoContents, socialNetworkContents,
			descriptionContents, remindContents;
	private View basicInfoDivider, contactInfoDivider, socialNetworkDivider,
			descriptionDivider, remindDivider;
	private View company_name_layout, full_name_layout, select_company_layout,
			company_title_layout;
	private FluEditText etFirstName, etLastName;
	private Button senditButton;
	/**
	 * 0 means no associated company; it is set from the company chooser result or from the edited
	 * person, and savePerson writes it into the person.
	 */
	private int companyId = 0;
	/**
	 * Base record of the edited entity, or null for creations; setPeriodText writes the date
	 * button texts only when it is non-null.
	 */
	private ContactBase contactBase = null;

	int selectedPeriodIndex = 0;
	/**
	 * Both calendars start at the current time and are replaced from the stored base only when its
	 * periodStart is positive; the date pickers open on them and fillContactBase stores them
	 * whenever a period is chosen.
	 */
	Calendar currentPeriodStart = Calendar.getInstance();
	Calendar currentPeriodEnd = Calendar.getInstance();
	boolean hasCityList = true;
	boolean hasCountyList = true;
	boolean addressSelected = false;

	/**
	 * @param context
	 *            actionCode= 1 为新建联系人,2为新建公司，3为更新联系人,4为更新公司 entity:be null or
	 *            ContactPerson or ContactCompany
	 */
	public static void start(Context context, int actionCode, Serializable entity) {
		// The entity is attached only for the update codes 3 and 4, so an entity passed with code
		// 1 or 2 is dropped and a creation always starts from an empty form.
		Intent intent = new Intent(context, ContactEditActivity.class);
		intent.putExtra("actionCode", actionCode);
		if (entity != null && actionCode >= 3)
			intent.putExtra("entity", entity);
		context.startActivity(intent);
	}

	/**
	 * Launches without an entity, which is the only form that makes sense for the creation codes.
	 */
	public static void start(Context context, int actionCode) {
		start(context, actionCode, null);
	}

	/**
	 * actionCode= 1 为新建联系人,2为新建公司，3为更新联系人,4为更新公司
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		AppExitUtil.getInstance().addActivity(this);
		int titleRes = 0;
		// A missing extra falls back to 1, so the screen opens as a new-person form.
		actionCode = getIntent().getIntExtra("actionCode", 1);
		if (actionCode == 3) {
			contactPerson = (ContactPerson) getIntent().getSerializableExtra(
					"entity");
		} else if (actionCode == 4) {
			contactCompany = (ContactCompany) getIntent().getSerializableExtra(
					"entity");
		}

		// The layout must be set before initViews, because findViews looks up every widget in it.
		setContentView(R.layout.fragment_contact_edit);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		// Only the creation codes start a location request; its listener receives this activity
		// and can prefill the address through fillAddress. Updates keep the stored address.
		switch (actionCode) {
		case 1:
			titleRes = R.string.contact_create_person;
			startLocationRequest();
			break;
		case 2:
			titleRes = R.string.contact_create_company;
			startLocationRequest();
			break;
		case 3:
			titleRes = R.string.contact_update_person;
			break;
		case 4:
			titleRes = R.string.contact_update_company;
			break;
		}
		actionBar.setTitle(titleRes);
		contactDao = new ContactProvider(this);
		// Provinces are loaded before the views are built so that the address picker has its first
		// level ready.
		loadProvinces();
		initViews();
	}

	private void loadProvinces() {
		// No selection filter is passed, so every province row is read, sorted by provinceID;
		// showAddressPicker casts each element to ProvinceModel.
		provinces = ContactProvider2.instance.queryList(ProvinceTable.INSTANCE,
				null, "provinceID");
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * The request is kept in a field so that onDestroy can stop it; updates never set it, which is
	 * why onDestroy checks for null.
	 */
	private void startLocationRequest() {
		locationRequest = new MapRequestLocation(this,
				new ContactLocationListener(this));
		locationRequest.startLocation();
	}

	/** 初始化各个控件 */
	private void initViews() {
		// findViews must run first, because every listener call below uses a field it fills.
		findViews();
		basicInfoTitle.setOnClickListener(this);
		socialNetworkTitle.setOnClickListener(this);
		contactInfoTitle.setOnClickListener(this);
		descriptionTitle.setOnClickListener(this);
		remindTitle.setOnClickListener(this);
		noCallCheckBox.setOnClickListener(this);
		senditButton.setOnClickListener(this);
		ownerSpinner.setOnItemSelectedListener(this);
		countryButton.setOnClickListener(this);
		periodTimeButton.setOnClickListener(this);
		periodStartButton.setOnClickListener(this);
		periodEndButton.setOnClickListener(this);
		// toggleSection does nothing when the title's checked state already equals the request, so
		// these calls collapse a section only if its title starts checked in the layout.
		toggleContactInfo(false);
		toggleSocialNetwork(false);
		toggleRemind(false);
		// Together with the next check, the reminder section stays visible only for code 3 with a
		// passed person; creations and company updates hide it.
		if (contactPerson == null && contactCompany == null) {// 如果是新建
			findViewById(R.id.contact_edit_remind).setVisibility(View.GONE);
		}
		if (actionCode == 4) {
			findViewById(R.id.contact_edit_remind).setVisibility(View.GONE);
		}
		// The owner adapter has to be set before fillFields, which looks up the stored owner's
		// position through ownerAdapter.
		ownerAdapter = new SpinnerStatusAdapter(this,
				EntityCache.loadUsers(this));
		ownerSpinner.setAdapter(ownerAdapter);
		// Person codes hide the company-name row; company codes hide the name, company-chooser and
		// job-title rows.
		if (actionCode == 1 || actionCode == 3) {
			company_name_layout.setVisibility(View.GONE);
		} else {
			full_name_layout.setVisibility(View.GONE);
			select_company_layout.setVisibility(View.GONE);
			company_title_layout.setVisibility(View.GONE);
		}
		fillFields();
		setListeners();
	}

	private void fillFields() {
		// For a person update the names, title and company link are copied first. A person without
		// a company keeps companyId at 0 and the chooser button keeps its layout text.
		if (actionCode == 3) {
			etFirstName.setVoiceText(contactPerson.getFirstName());
			etLastName.setVoiceText(contactPerson.getLastName());
			et_title.setVoiceText(contactPerson.getTitle());
			if (contactPerson.getCompany() != null) {
				senditButton.setText(contactPerson.getCompany()
						.getCompanyName());
				companyId = contactPerson.getCompanyId();
			}
			contactBase = contactPerson.getBase();
		} else if (actionCode == 4) {
			et_company_name.setVoiceText(contactCompany.getCompanyName());
			contactBase = contactCompany.getBase();
		}
		// Without a base record (creations, or an entity that has none) the only field prefilled
		// is the country: the first entry equal to "中国" or "China", ignoring case, is shown. If no
		// entry matches, the button keeps its layout text.
		if (contactBase == null) {
			for (String country : EntityCache.getCountries()) {
				if (country.equalsIgnoreCase("中国")
						|| country.equalsIgnoreCase("China")) {
					countryButton.setText(country);
					return;
				}
			}
			return;
		}
		et_email.setVoiceText(contactBase.getEmail());
		et_phone.setVoiceText(contactBase.getPhone());
		et_mobile.setVoiceText(contactBase.getMobile());
		// The no-call flag is stored as an int where 1 means checked; fillContactBase writes 1 or
		// 0 back.
		noCallCheckBox.setChecked(contactBase.getNoCallLoging() == 1);
		// The spinner is positioned by owner id, not by list index, through the adapter's
		// positionOfId lookup.
		ownerSpinner.setSelection(ownerAdapter.positionOfId(contactBase
				.getOwnerId()));
		et_fax.setVoiceText(contactBase.getFax());
		et_website.setVoiceText(contactBase.getWebSite());
		et_street.setVoiceText(contactBase.getAddress());
		et_city.setVoiceText(contactBase.getCity());
		et_region.setVoiceText(contactBase.getRegion());
		et_postal_code.setVoiceText(contactBase.getZip());
		countryButton.setText(contactBase.getCountry());
		et_industry.setVoiceText(contactBase.getIndustry());
		et_weibo.setVoiceText(contactBase.getWeibo());
		et_weixin.setVoiceText(contactBase.getWeixin());
		et_other.setVoiceText(contactBase.getOther());
		et_qq.setVoiceText(contactBase.getQq());

		// The end date is copied only together with a positive start; otherwise both calendars
		// keep the current time.
		if (contactBase.getPeriodStart() > 0) {
			currentPeriodStart.setTimeInMillis(contactBase.getPeriodStart());
			currentPeriodEnd.setTimeInMillis(contactBase.getPeriodEnd());
		}

		// A stored period of 604800000, for example, maps to label index 1, which sets the label
		// and enables the two date buttons; 0 or an unmatched value yields "" and disables them.
		setPeriodText(periodLabel(contactBase.getPeriodTime()));
		et_description.setVoiceText(contactBase.getDescription());
	}

	private void setListeners() {
		// Touching the owner spinner goes through a listener that receives this activity, and the
		// city and region fields get their own address-choose listeners.
		ownerSpinner.setOnTouchListener(new HideKeyboardTouchListener(this));
		et_region
				.setOnAddressChooseListener(new CountryCheckClickListener(this));
		et_city.setOnAddressChooseListener(new ProvinceCheckClickListener(this));
	}

	/**
	 * Fills the address from a geocoder result: street and street number joined by one space, then
	 * city into the city field and province into the region field. An empty street number leaves a
	 * trailing space, which fillContactBase removes when it trims the street.
	 */
	void fillAddress(MKGeocoderAddressComponent component) {
		et_street.setText(component.street + " " + component.streetNumber);
		et_city.setText(component.city);
		et_region.setText(component.province);
	}

	/**
	 * Each cast must match the widget type in fragment_contact_edit; a mismatch fails here with a
	 * ClassCastException.
	 */
	private void findViews() {
		basicInfoTitle = (CheckedTextView) findViewById(R.id.edit_card_basic_info_title);
		contactInfoTitle = (CheckedTextView) findViewById(R.id.edit_card_contact_info_title);
		socialNetworkTitle = (CheckedTextView) findViewById(R.id.edit_card_social_network_title);
		descriptionTitle = (CheckedTextView) findViewById(R.id.edit_card_description_title);
		remindTitle = (CheckedTextView) findViewById(R.id.edit_card_basic_remind_title);

		basicInfoContents = findViewById(R.id.edit_card_basic_info_contents);
		contactInfoContents = findViewById(R.id.edit_card_contact_info_contents);
		socialNetworkContents = findViewById(R.id.edit_card_social_network_contents);
		descriptionContents = findViewById(R.id.edit_card_description_contents);
		remindContents = findViewById(R.id.edit_card_basic_remind_contents);

		basicInfoDivider = findViewById(R.id.basicinfo_divi);
		contactInfoDivider = findViewById(R.id.contactinfo_divi);
		socialNetworkDivider = findViewById(R.id.social_network_divi);
		descriptionDivider = findViewById(R.id.description_divi);
		remindDivider = findViewById(R.id.remind_divi);

		company_name_layout = findViewById(R.id.et_company_name_layout);
		full_name_layout = findViewById(R.id.et_full_name_layout);
		select_company_layout = findViewById(R.id.et_select_company_layout);
		company_title_layout = findViewById(R.id.et_company_title_layout);
		etFirstName = (FluEditText) findViewById(R.id.et_first_name);
		etLastName = (FluEditText) findViewById(R.id.et_last_name);
		senditButton = (Button) findViewById(R.id.chose_associate_company);
		et_title = (FluEditText) findViewById(R.id.et_title);
		et_company_name = (FluEditText) findViewById(R.id.et_company_name);
		et_email = (FluEditText) findViewById(R.id.et_email);
		et_phone = (FluEditText) findViewById(R.id.et_phone);
		et_mobile = (FluEditText) findViewById(R.id.et_mobile);

		noCallCheckBox = (CheckBox) findViewById(R.id.fragment_edit_contact_call_checkbox);

		ownerSpinner = (Spinner) findViewById(R.id.owner);

		et_fax = (FluEditText) findViewById(R.id.et_fax);
		et_website = (FluEditText) findViewById(R.id.et_website);
		et_street = (FluEditText) findViewById(R.id.et_street);
		et_city = (AddressEditText) findViewById(R.id.et_city);
		et_region = (AddressEditText) findViewById(R.id.et_region);
		et_postal_code = (FluEditText) findViewById(R.id.et_postal_code);
		et_industry = (FluEditText) findViewById(R.id.et_industry);
		countryButton = (Button) findViewById(R.id.et_country);

		et_weixin = (FluEditText) findViewById(R.id.et_weixin);
		et_other = (FluEditText) findViewById(R.id.et_other);
		et_weibo = (FluEditText) findViewById(R.id.et_weibo);
		et_qq = (FluEditText) findViewById(R.id.et_qq);
		et_description = (FluEditText) findViewById(R.id.et_description);

		periodTimeButton = (Button) findViewById(R.id.choose_associate_period_time);
		periodStartButton = (Button) findViewById(R.id.choose_associate_period_start);
		periodEndButton = (Button) findViewById(R.id.choose_associate_period_end);
	}

	private void toggleBasicInfo(boolean visible) {
		toggleSection(basicInfoTitle, basicInfoContents, basicInfoDivider,
				visible);
	}

	private void toggleContactInfo(boolean visible) {
		toggleSection(contactInfoTitle, contactInfoContents, contactInfoDivider,
				visible);
	}

	private void toggleSocialNetwork(boolean visible) {
		toggleSection(socialNetworkTitle, socialNetworkContents,
				socialNetworkDivider, visible);
	}

	private void toggleDescription(boolean visible) {
		toggleSection(descriptionTitle, descriptionContents, descriptionDivider,
				visible);
	}

	private void toggleRemind(boolean visible) {
		toggleSection(remindTitle, remindContents, remindDivider, visible);
	}

	/**
	 * The title's checked state is the only record of whether a section is open; contents and
	 * divider switch together between VISIBLE and GONE, and a request matching the current state
	 * changes nothing.
	 */
	private void toggleSection(CheckedTextView title, View contents,
			View divider, boolean visible) {
		if (visible != title.isChecked()) {
			title.setChecked(visible);
			if (visible) {
				contents.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
			} else {
				contents.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden for every click, including the no-call checkbox, which has no
		// case below and toggles on its own.
		AndroidUtils.hideKeyboard(this, v);
		switch (v.getId()) {
		case R.id.edit_card_basic_info_title:
			toggleBasicInfo(!basicInfoTitle.isChecked());
			break;
		case R.id.edit_card_description_title:
			toggleDescription(!descriptionTitle.isChecked());
			break;
		case R.id.edit_card_contact_info_title:
			toggleContactInfo(!contactInfoTitle.isChecked());
			break;
		case R.id.edit_card_basic_remind_title:
			toggleRemind(!remindTitle.isChecked());
			break;
		case R.id.edit_card_social_network_title:
			toggleSocialNetwork(!socialNetworkTitle.isChecked());
			break;
		case R.id.chose_associate_company:
			// The chooser result comes back through onActivityResult, which handles request code
			// 1000.
			ContactChooseActivity.startContactChooser(this, 2);
			break;
		case R.id.choose_associate_period_end:
			showEndDatePicker();
			break;
		case R.id.choose_associate_period_start:
			showStartDatePicker();
			break;
		case R.id.et_country:
			createCountryDialog().show();
			break;
		case R.id.choose_associate_period_time:
			createPeriodDialog().show();
			break;

		}
	}

	/** 弹出地址选择器 */
	public void showAddressPicker(int index) {
		boolean flag = false;
		if (AndroidUtils.isChinese(this)) {
			ListView listView = new ListView(this);
			Dialog dialog = new Dialog(this);
			dialog.setTitle("选择地区");
			if (index == 1) {
				listView.setAdapter(new ProvinceListAdapter(this, provinces));
			} else if (index == 2) {
				// The null checks cover a missing list or entry at each level; when one fails a
				// toast is shown and flag stops the dialog from opening.
				if (provinces != null && provinces.get(provinceIndex) != null
						&& ((ProvinceModel) provinces.get(provinceIndex))
								.getCity_list() != null) {
					listView.setAdapter(new CityListAdapter(this,
							((ProvinceModel) provinces.get(provinceIndex))
									.getCity_list()));
				} else {
					Toast.makeText(this,
							getResources().getString(R.string.address_error_tip), Toast.LENGTH_SHORT)
							.show();
					flag = true;
				}
			} else if (index == 3) {
				if (provinces != null
						&& provinces.get(provinceIndex) != null
						&& ((ProvinceModel) provinces.get(provinceIndex))
								.getCity_list() != null
						&& ((ProvinceModel) provinces.get(provinceIndex))
								.getCity_list().get(cityIndex) != null
						&& ((ProvinceModel) provinces
								.get(provinceIndex)).getCity_list().get(cityIndex)
								.getCounty_list() != null) {
					listView.setAdapter(new CountyListAdapter(
							this,
							((ProvinceModel) provinces.get(
									provinceIndex)).getCity_list().get(
									cityIndex).getCounty_list()));
				} else {
					Toast.makeText(this,
							getResources().getString(R.string.address_error_tip), Toast.LENGTH_SHORT)
							.show();
					flag = true;
				}
			}
			// The item listener is attached even when the dialog will not be shown; it receives
			// the picker level and the dialog.
			listView.setOnItemClickListener(new AreaPickerItemClickListener(
					this, index, dialog));
			if (!flag) {
				dialog.setContentView(listView);
				dialog.show();
			}
		}
	}

	/**
	 * Trims the chosen city name before putting it into the city field.
	 */
	void setCityText(String city) {
		String str = city.trim();
		et_city.setText(str.trim());
	}

	void geocodeAddress(String city, String address) {
		ConsoleLogger.logString("EditContactActivity", "start :" + city + "  "
				+ address);
		// This request is a local object, separate from the locationRequest field that onDestroy
		// stops.
		MapRequestLocation locationRequest = new MapRequestLocation(this,
				new MapLocationListener(this));
		locationRequest.geocodeAddress(city, address);
	}

	public void save() {
		// Codes 1 and 3 save a person; every other code, including 2 and 4, saves a company.
		if (actionCode == 1 || actionCode == 3)

			savePerson();
		else
			saveCompany();
	}

	/**
	 * Requires a non-empty trimmed company name and stops with a toast when it is missing. An
	 * update reuses the company's existing base, and a creation gets a fresh one.
	 */
	private void saveCompany() {
		String companyName = TextUtil.getTrimmedText(et_company_name);
		if (TextUtil.isEmptyOrNull(companyName)) {
			Toast.makeText(this,
					R.string.company_name_not_null, Toast.LENGTH_LONG).show();
			return;
		}

		ContactBase contact = null;
		if (contactCompany == null) {
			contactCompany = new ContactCompany();
		} else {
			contact = contactCompany.getBase();
		}
		if (contact == null)
			contact = new ContactBase();

		contactCompany.setCompanyName(companyName);
		fillContactBase(contact);
		// The email is checked only when one was entered, so an empty email field is accepted.
		if (!TextUtil.isEmptyOrNull(contact.getEmail())
				&& !TextUtil.isValidEmail(contact.getEmail())) {
			Toast.makeText(this, R.string.email_is_not_right, Toast.LENGTH_SHORT).show();
			return;
		}
		// The base row is stored only when some field holds data or it already has a row id above
		// 0; an all-empty form on a creation adds no base row, while an update still rewrites its
		// existing row. The company itself is saved in every case.
		if (!contact.isAllNull() || contact.get_id() > 0) {
			contactDao.saveContactBase(contact);
			contactCompany.setBase(contact);
		}

		contactDao.saveContactCompany(contactCompany);
		Toast.makeText(this, R.string.contact_saved, Toast.LENGTH_SHORT).show();
		openDetailAndFinish();
	}

	/**
	 * Only the trimmed first name is required; the last name and title may be empty, and companyId
	 * is written as is, 0 meaning no company.
	 */
	private void savePerson() {
		String first_name = TextUtil.getTrimmedText(etFirstName);
		String last_name = TextUtil.getTrimmedText(etLastName);
		if (TextUtil.isEmptyOrNull(first_name)) {
			Toast.makeText(this,
					R.string.person_frist_name_not_null,
					Toast.LENGTH_SHORT).show();
			return;
		}
		ContactBase contact = null;
		if (contactPerson == null) {
			contactPerson = new ContactPerson();
		} else {
			contact = contactPerson.getBase();
		}
		if (contact == null)
			contact = new ContactBase();

		contactPerson.setFirstName(first_name);
		contactPerson.setLastName(last_name);
		contactPerson.setCompanyId(companyId);
		contactPerson.setTitle(TextUtil.getTrimmedText(et_title));

		fillContactBase(contact);
		if (!TextUtil.isEmptyOrNull(contact.getEmail())
				&& !TextUtil.isValidEmail(contact.getEmail())) {
			Toast.makeText(this, R.string.email_is_not_right, Toast.LENGTH_SHORT).show();
			return;
		}
		// Same rule as for companies: an empty new base is skipped, while an existing one is
		// always saved so that cleared fields are stored.
		if (!contact.isAllNull() || contact.get_id() > 0) {
			contactDao.saveContactBase(contact);
			contactPerson.setBase(contact);
		}

		contactDao.saveContactPerson(contactPerson);
		Toast.makeText(this, R.string.contact_saved, Toast.LENGTH_SHORT)
				.show();
		openDetailAndFinish();
	}

	/**
	 * Only creations open the detail screen; updates just finish. ownerId is read after saving.
	 */
	private void openDetailAndFinish() {
		// Both creation branches read the id from the entity that was just saved; codes 3 and 4
		// open nothing and only finish.
		if (actionCode == 1) {
			// 如果是新建联系人,打开联系人详情
			ContactDetailActivity.start(this, ContactItemEntity.fromContact(contactPerson),
					ContactDetailActivity.class);
			ownerId = contactPerson.getId();
		} else if (actionCode == 2) {
			// 如果是新建公司，打开公司详情
			ownerId = contactCompany.getId();
			ContactDetailActivity.start(this, ContactItemEntity.fromContact(contactCompany),
					ContactDetailActivity.class);
		}
		finish();

	}

	/**
	 * Every contact field is overwritten from the current trimmed widget text, so clearing a
	 * widget also clears the stored value. The owner comes from the spinner's selected item id,
	 * narrowed to int.
	 */
	public ContactBase fillContactBase(ContactBase contact) {
		if (contact == null)
			contact = new ContactBase();

		contact.setEmail(TextUtil.getTrimmedText(et_email));
		contact.setPhone(TextUtil.getTrimmedText(et_phone));
		contact.setMobile(TextUtil.getTrimmedText(et_mobile));
		if (noCallCheckBox.isChecked())
			contact.setNoCallLoging(1);
		else
			contact.setNoCallLoging(0);
		contact.setFax(TextUtil.getTrimmedText(et_fax));
		contact.setWebSite(TextUtil.getTrimmedText(et_website));
		contact.setAddress(TextUtil.getTrimmedText(et_street));
		contact.setCity(TextUtil.getTrimmedText(et_city));
		contact.setRegion(TextUtil.getTrimmedText(et_region));
		contact.setZip(TextUtil.getTrimmedText(et_postal_code));
		contact.setCountry(countryButton.getText().toString().trim());
		contact.setIndustry(TextUtil.getTrimmedText(et_industry));
		contact.setWeixin(TextUtil.getTrimmedText(et_weixin));
		contact.setOther(TextUtil.getTrimmedText(et_other));
		contact.setWeibo(TextUtil.getTrimmedText(et_weibo));
		contact.setQq(TextUtil.getTrimmedText(et_qq));
		contact.setDescription(TextUtil.getTrimmedText(et_description));

		contact.setOwnerId((int) ownerSpinner.getSelectedItemId());

		// The period index comes back from the button label; 0 or below leaves periodTime,
		// periodStart and periodEnd as they were on the passed base.
		int period_time = EntityCache.getContactPeriodIndex(periodTimeButton
				.getText().toString().trim());
		if (period_time > 0) {
			// the stored values must match those checked in periodLabel()
			switch (period_time) {
			case 1:
				contact.setPeriodTime(604800000L);
				break;
			case 2:
				contact.setPeriodTime(-1702967296L);
				break;
			case 3:
				contact.setPeriodTime(-813934592L);
				break;
			}
			contact.setPeriodStart(currentPeriodStart.getTimeInMillis());
			contact.setPeriodEnd(currentPeriodEnd.getTimeInMillis());
		}
		return contact;
	}

	/**
	 * No spinner selection triggers work here; the owner is read from the spinner only at save
	 * time.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		switch (parent.getId()) {
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * The current button text decides which country is preselected; picking an entry and
	 * confirming are handled by two separate listeners that receive this activity.
	 */
	private Dialog createCountryDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		int selectedIndex = EntityCache.getCountryIndex(countryButton.getText()
				.toString());
		builder.setTitle(R.string.select_country)
				.setSingleChoiceItems(EntityCache.getCountries(), selectedIndex,
						new CountryPickClickListener(this))
				.setPositiveButton(
						getResources().getString(R.string.other_source_positive),
						new CountryConfirmClickListener(this));
		return builder.create();
	}

	/**
	 * Preselects the entry matching the current period label and hands the pick and confirm clicks
	 * to listeners that receive this activity.
	 */
	private Dialog createPeriodDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		int selectedIndex = EntityCache
				.getContactPeriodIndex(periodTimeButton.getText().toString());
		builder.setTitle(R.string.select_remind_period)
				.setSingleChoiceItems(EntityCache.getContactPeriodTimes(),
						selectedIndex, new SelectedIndexClickListener(this))
				.setPositiveButton(
						getResources().getString(R.string.other_source_positive),
						new ContactEditOkListener(this));
		return builder.create();
	}

	/**
	 * Calendar.MONTH is zero-based, as DatePickerDialog expects, so it is passed unchanged;
	 * Calendar.DATE is the day of the month.
	 */
	private void showStartDatePicker() {
		DatePickerDialog dp = new DatePickerDialog(this,
				new StartDateSetListener(this),
				currentPeriodStart.get(Calendar.YEAR),
				currentPeriodStart.get(Calendar.MONTH),
				currentPeriodStart.get(Calendar.DATE));
		dp.show();
	}

	private void showEndDatePicker() {
		DatePickerDialog dp = new DatePickerDialog(this,
				new EndDateSetListener(this),
				currentPeriodEnd.get(Calendar.YEAR),
				currentPeriodEnd.get(Calendar.MONTH),
				currentPeriodEnd.get(Calendar.DATE));
		dp.show();
	}

	/**
	 * Maps a stored period back to its dialog label. Only entries 1 to 3 of the period list can be
	 * returned; 0 and any unlisted value give "", which setPeriodText treats as no period.
	 */
	private String periodLabel(long period) {
		if (period == 0)
			return "";
		if (period == 604800000L)
			return EntityCache.getContactPeriodTimes()[1];
		if (period == -1702967296L)
			return EntityCache.getContactPeriodTimes()[2];
		if (period == -813934592L)
			return EntityCache.getContactPeriodTimes()[3];
		return "";
	}

	/**
	 * An empty label clears all three buttons and disables the two date buttons, so no dates can
	 * be picked without a period. A label enables them, but their date text is filled here only
	 * when an existing base was loaded.
	 */
	void setPeriodText(String str) {
		if (TextUtil.isEmptyOrNull(str)) {
			periodTimeButton.setText("");
			periodStartButton.setText("");
			periodEndButton.setText("");
			periodStartButton.setEnabled(false);
			periodEndButton.setEnabled(false);
			return;
		} else {
			periodTimeButton.setText(str);
			periodStartButton.setEnabled(true);
			periodEndButton.setEnabled(true);
		}

		if (contactBase != null) {
			periodStartButton
					.setText(DateUtil.dateOnlyFormat
							.format(currentPeriodStart.getTime()));
			periodEndButton
					.setText(DateUtil.dateOnlyFormat
							.format(currentPeriodEnd.getTime()));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1000 is the company chooser. Type 11 keeps the returned contactId and shows the
		// name; any other type, including the default 10 when the extra is missing, clears the
		// link back to 0.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1000) {
				int type = data.getIntExtra("type", 10);
				companyId = data.getIntExtra("contactId", 0);
				if (type == 11) {
					String name = data.getStringExtra("name");
					senditButton.setText(name);
				} else {
					companyId = 0;
					senditButton.setText("");
				}
			} else if (requestCode == 5) {
				Toast.makeText(this, "map_return", Toast.LENGTH_LONG).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void prepareSave() {
		// The geocode request is only started here; save runs right after it and does not wait for
		// its result.
		geocodeAddress(et_city.getText().toString(), et_street.getText()
				.toString());
		save();
	}

	/**
	 * ownerType 11 marks a company and 10 a person, the same values the chooser result uses.
	 * ownerId is taken from the entity when one was passed; creations get it in
	 * openDetailAndFinish.
	 */
	@Override
	protected void loadEntity() {
		// 必须要有
		if (actionCode == 4 || actionCode == 2) {
			ownerType = 11;
			if (contactCompany != null) {
				ownerId = contactCompany.getId();
			}
		} else if (actionCode == 1 || actionCode == 3) {
			ownerType = 10;
			if (contactPerson != null) {
				ownerId = contactPerson.getId();
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Only creations create this request, so for updates the field is null.
		if (locationRequest != null) {
			locationRequest.stopLocation();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// BaseApplication holds a pending view id and text. A non-zero id is applied to the
		// FluEditText with that id: the text is set, the cursor moves to the end and the id is
		// cleared. If this screen has no such view, the id stays pending.
		if (BaseApplication.getEditId() != null
				&& (Integer) BaseApplication.getEditId() != 0) {
			FluEditText speed = (FluEditText) findViewById((Integer) BaseApplication
					.getEditId());
			if (speed != null) {
				speed.setVoiceText((String) BaseApplication.getEditContent());
				speed.setSelection(speed.getText().toString().length());
				BaseApplication.setEditId(null);
			}
		}

		super.onResume();
	}

}
