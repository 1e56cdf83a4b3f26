package com.beltarel.base.ui.deals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import com.beltarel.base.BaseApplication;
import com.beltarel.base.R;
import com.beltarel.base.adapter.spinner.SpinnerOptionAdapter;
import com.beltarel.base.adapter.spinner.SpinnerStatusAdapter;
import com.beltarel.base.entity.Deal;
import com.beltarel.base.entity.logic.DealContactMapping;
import com.beltarel.base.provider.call.DealProvider;
import com.beltarel.base.ui.BaseEditeActivity;
import com.beltarel.base.ui.contacts.ContactChooseActivity;
import com.beltarel.base.ui.widget.FluEditText;
import com.beltarel.base.util.EntityCache;
import com.beltarel.base.util.TextUtil;

import java.io.Serializable;

/**
 * Add or edit a deal: name, value, stage, source, owner, hot flag and its main contact.
 * Extras: "actionCode" (1 create / 2 update), "entity" (Deal, update only), and for a deal made
 * from a contact "contactId", "contactType" (10 person / 11 company) and "contactName".
 */
public class DealEditActivity extends BaseEditeActivity implements View.OnClickListener {

	private FluEditText nameEditText;
	private FluEditText valueEditText;
	private Spinner stageSpinner;
	private Spinner sourceSpinner;
	private Spinner ownerSpinner;
	private CheckBox hotCheckBox;
	private Button contactButton;

	private SpinnerOptionAdapter stageAdapter;
	private SpinnerOptionAdapter sourceAdapter;
	private SpinnerStatusAdapter ownerAdapter;

	private Deal deal;
	private int actionCode;
	private int contactId;
	private int contactType;
	private String contactName;
	private DealProvider dealRepository;

	/**
	 * Start the edit activity with the given action (1 creates a deal)
	 */
	public static void start(final Context context, final int action) {
		start(context, action, null);
	}

	/**
	 * Start the edit activity with the given action and deal; the deal is only passed on for the
	 * update action (2)
	 */
	public static void start(final Context context, final int action, final Serializable entity) {
		Intent intent = new Intent(context, DealEditActivity.class);
		intent.putExtra("actionCode", action);
		if (entity != null && action == 2) {
			intent.putExtra("entity", entity);
		}
		context.startActivity(intent);
	}

	/**
	 * Create a deal whose main contact is the given person (10) or company (11)
	 */
	public static void start(final Context context, final int contactId, final int contactType,
			final String contactName) {
		Intent intent = new Intent(context, DealEditActivity.class);
		intent.putExtra("actionCode", 1);
		intent.putExtra("contactId", contactId);
		intent.putExtra("contactType", contactType);
		intent.putExtra("contactName", contactName);
		context.startActivity(intent);
	}

	@Override
	protected void onResume() {
		// A voice text stored for one of the fields is written into it once.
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
		int resid = R.string.deal_create;
		actionCode = getIntent().getIntExtra("actionCode", 1);
		if (actionCode == 2) {
			resid = R.string.deal_update;
			deal = (Deal) getIntent().getSerializableExtra("entity");
		}
		contactId = getIntent().getIntExtra("contactId", 0);
		contactType = getIntent().getIntExtra("contactType", 0);
		contactName = getIntent().getStringExtra("contactName");
		setContentView(R.layout.fragment_deal_edit);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(resid);

		dealRepository = new DealProvider(this);
		initViews();
	}

	private void initViews() {
		nameEditText = (FluEditText) findViewById(R.id.et_deal_name);
		valueEditText = (FluEditText) findViewById(R.id.et_deal_value);
		stageSpinner = (Spinner) findViewById(R.id.chose_deal_stage);
		sourceSpinner = (Spinner) findViewById(R.id.chose_deal_source);
		ownerSpinner = (Spinner) findViewById(R.id.owner);
		hotCheckBox = (CheckBox) findViewById(R.id.deal_hot_checkbox);
		contactButton = (Button) findViewById(R.id.chose_deal_contact);

		stageAdapter = new SpinnerOptionAdapter(this, EntityCache.loadStages(this));
		stageSpinner.setAdapter(stageAdapter);
		sourceAdapter = new SpinnerOptionAdapter(this, EntityCache.loadSources(this));
		sourceSpinner.setAdapter(sourceAdapter);
		ownerAdapter = new SpinnerStatusAdapter(this, EntityCache.loadUsers(this));
		ownerSpinner.setAdapter(ownerAdapter);

		contactButton.setOnClickListener(this);
		stageSpinner.setOnTouchListener(new DealEditTouchListener(this));
		sourceSpinner.setOnTouchListener(new DealEditTouchListener(this));
		ownerSpinner.setOnTouchListener(new DealEditFocusTouchListener(this));
		hotCheckBox.setOnTouchListener(new DealEditFocusTouchListener(this));
		setupFormData();
	}

	private void setupFormData() {
		if (actionCode == 2 && deal != null) {
			nameEditText.setVoiceText(deal.getName());
			valueEditText.setVoiceText(String.valueOf(deal.getValue()));
			stageSpinner.setSelection(stageAdapter.positionOfId(deal.getStageId()));
			sourceSpinner.setSelection(sourceAdapter.positionOfId(deal.getSourceId()));
			ownerSpinner.setSelection(ownerAdapter.positionOfId(deal.getOwnerId()));
			hotCheckBox.setChecked(deal.isHot());
			DealContactMapping main = deal.getMainContactMap();
			if (main != null) {
				contactId = main.getContactId();
				contactType = main.getContacType();
			}
			contactName = deal.getContactName();
		}
		if (contactName != null)
			contactButton.setText(contactName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chose_deal_contact:
			// Mode 1 lists persons; the company-pick header lets the user switch.
			ContactChooseActivity.startContactChooser(this, 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1000 is ContactChooseActivity's request: "type", "contactId" and "name".
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
			contactType = data.getIntExtra("type", 10);
			contactId = data.getIntExtra("contactId", 0);
			contactName = data.getStringExtra("name");
			contactButton.setText(contactName);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Save Deal
	 */
	private void saveDeal() {
		String name = TextUtil.getTrimmedText(nameEditText);
		if (TextUtil.isEmptyOrNull(name)) {
			Toast.makeText(this, R.string.deal_name_not_null, Toast.LENGTH_SHORT).show();
			return;
		}
		int value = 0;
		String valueText = TextUtil.getTrimmedText(valueEditText);
		if (!TextUtil.isEmptyOrNull(valueText)) {
			try {
				value = Integer.parseInt(valueText);
			} catch (NumberFormatException e) {
				Toast.makeText(this, R.string.deal_value_not_right, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// Deals are listed through their main contact, so a deal needs one.
		if (contactId == 0) {
			Toast.makeText(this, R.string.deal_contact_not_null, Toast.LENGTH_SHORT).show();
			return;
		}

		boolean created = deal == null;
		if (created) {
			deal = new Deal();
		}
		deal.setName(name);
		deal.setValue(value);
		deal.setHot(hotCheckBox.isChecked());
		deal.setSourceId((int) sourceSpinner.getSelectedItemId());
		deal.setOwnerId((int) ownerSpinner.getSelectedItemId());
		deal.setContactName(contactName);
		int stageId = (int) stageSpinner.getSelectedItemId();
		if (created) {
			// With no stage list the spinner has no selection; insertDeal then gives the first
			// cached stage.
			if (stageSpinner.getSelectedItemPosition() >= 0)
				deal.setStageId(stageId);
			dealRepository.saveDeal(deal);
		} else if (stageSpinner.getSelectedItemPosition() >= 0 && stageId != deal.getStageId()) {
			// A stage change is logged as a DealStageChanged row.
			dealRepository.changeDealStage(deal, stageId);
		} else {
			dealRepository.saveDeal(deal);
		}
		saveMainContact();

		Toast.makeText(this, R.string.deal_saved, Toast.LENGTH_SHORT).show();
		ownerId = deal.getId();
		if (created) {
			DealDetailActivity.start(this, deal, DealDetailActivity.class);
		}
		finish();
	}

	/**
	 * The picked contact becomes the deal's main contact, reusing the existing main mapping.
	 */
	private void saveMainContact() {
		DealContactMapping mapping = deal.getMainContactMap();
		if (mapping == null) {
			mapping = new DealContactMapping();
			mapping.setDealId(deal.getId());
			mapping.setMain(true);
		} else if (mapping.getContactId() == contactId && mapping.getContacType() == contactType) {
			return;
		}
		mapping.setContactId(contactId);
		mapping.setContacType(contactType);
		dealRepository.saveDealContactMapping(mapping);
		deal.setMainContactMap(mapping);
	}

	@Override
	protected void prepareSave() {
		saveDeal();
	}

	@Override
	protected void loadEntity() {
		// Tags of a deal are stored under type 12.
		ownerType = 12;
		if (deal != null)
			ownerId = deal.getId();
	}
}
