/*
 * Read-only detail view for one lead: a status spinner, a set of contact rows and a map thumbnail
 * of the address. onActivityCreated builds the spinner adapter from EntityCache, caches the row
 * views in initViews and then calls bindLead, which fills each row from the lead's ContactBase and
 * hides rows whose value is empty. Changing the spinner either saves the new status through
 * ContactProvider or, for the no-target status, opens a prompt handled by
 * DeleteLeadConfirmListener and ResetStatusDialogListener. Those listeners and
 * MapOpenClickListener read the package-private fields lead, statusSpinner, statusAdapter and
 * activity.
 */
package com.beltarel.base.ui.leads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.beltarel.base.R;
import com.beltarel.base.adapter.spinner.SpinnerOptionAdapter;
import com.beltarel.base.entity.ContactBase;
import com.beltarel.base.entity.Lead;
import com.beltarel.base.entity.stage.LeadStatu;
import com.beltarel.base.provider.call.ContactProvider;
import com.beltarel.base.ui.widget.LocationImageView;
import com.beltarel.base.util.ContactIntents;
import com.beltarel.base.util.EntityCache;
import com.beltarel.base.util.TextUtil;

/**
 * 联系人信息界面
 */
@SuppressLint("NewApi")
public class LeadInfoFragment extends SherlockFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Row containers cached in initViews; bindTextRow switches each one between VISIBLE and GONE
     * according to whether its value is empty.
     */
    private View descriptionLayout;
    private View phoneLayout;
    private View mobileLayout;
    private View industryLayout;
    private View faxLayout;
    private View emailLayout;
    private View addressLayout;
    private View websiteLayout;
    private View qqLayout;
    private View weiboLayout;
    private View weixinLayout;
    private View otherLayout;
    /**
     * Shows the owner's user name, resolved by EntityCache from the contact's owner id.
     */
    private TextView ownerText;
    private FrameLayout mapContainer;
    private Button directionsButton;
    private Button streetViewButton;

    private LocationImageView mapImage;
    private View placeholderView = null;
    /**
     * Base record of the last bound lead; when it is null bindLead skips the owner and every row.
     */
    private ContactBase contact = null;
    Spinner statusSpinner;
    private ContactProvider leadProvider;

    final ContactBase[] contactHolder = new ContactBase[1];
    
    /**
     * Adapter over the cached lead statuses; positionOfId turns a stored status id into a spinner
     * row, here and in ResetStatusDialogListener.
     */
    SpinnerOptionAdapter statusAdapter;

    /**
     * Attached only to the map thumbnail; opens the map screen for the current lead.
     */
    View.OnClickListener mapClickListener = new MapOpenClickListener(this);
    /**
     * Package-private so the delete, reset and map listeners can read it; set by the constructor
     * or by bindLead.
     */
    Lead lead;
    /**
     * Host captured in onAttach, used by MapOpenClickListener to start the map screen.
     */
    Activity activity;

    /**
     * Leaves lead null, so the bindLead call in onActivityCreated binds nothing until bindLead is
     * called again with a lead.
     */
    public LeadInfoFragment() {
    }
    
    /**
     * Stores the lead for onActivityCreated; a fragment the system recreates goes through the
     * no-argument constructor and so starts without it.
     */
    public LeadInfoFragment(Lead lead){
        this.lead = lead;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_lead_info, null);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the adapter is set before bindLead calls setSelection, and initViews runs
        // before bindLead writes to the rows.
        statusSpinner = (Spinner) getView().findViewById(R.id.lead_info_statu_spinner);
        statusAdapter = new SpinnerOptionAdapter(getActivity(), EntityCache.loadLeadStatuses(getActivity()));
        // With the listener already attached, the setSelection in bindLead can reach
        // onItemSelected, where an unchanged status id saves nothing.
        statusSpinner.setOnItemSelectedListener(this);
        statusSpinner.setAdapter(statusAdapter);
        initViews();

        bindLead(lead);
    }

    /**
     * getView() is only non-null after onCreateView, which is why this runs from
     * onActivityCreated.
     */
    private void initViews() {

        descriptionLayout = getView().findViewById(R.id.contact_info_description_layout);
        phoneLayout = getView().findViewById(R.id.contact_info_phone_layout);
        mobileLayout = getView().findViewById(R.id.contact_info_mobile_layout);
        industryLayout = getView().findViewById(R.id.contact_info_industry_layout);
        faxLayout = getView().findViewById(R.id.contact_info_fax_layout);
        addressLayout = getView().findViewById(R.id.contact_info_address_layout);
        emailLayout = getView().findViewById(R.id.contact_info_email_layout);
        websiteLayout = getView().findViewById(R.id.contact_info_website_layout);
        weiboLayout = getView().findViewById(R.id.contact_info_weibo_layout);
        qqLayout =getView().findViewById(R.id.contact_info_qq_layout);
        weixinLayout = getView().findViewById(R.id.contact_info_weixin_layout);
        otherLayout = getView().findViewById(R.id.contact_info_other_layout);
        ownerText = (TextView) getView().findViewById(R.id.contact_info_owner);

        mapContainer = (FrameLayout) getView().findViewById(R.id.info_map_container);
        directionsButton = (Button) getView().findViewById(R.id.info_button_directions);
        streetViewButton = (Button) getView().findViewById(R.id.info_button_streetview);
        
        mapImage = (LocationImageView) getView().findViewById(R.id.map_image);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Public so another lead can be shown later; it rewrites the spinner, owner and rows in place.
     * A null lead is stored but leaves every view as it was.
     */
    public void bindLead(Lead lead) {
        this.lead = lead;
        if (lead != null) {
            try {
                statusSpinner.setSelection(statusAdapter.positionOfId(lead.getStatuId()));
                contact = lead.getBase();
                if (contact != null) {
                    // A null owner id leaves the owner text empty; the other rows are still bound.
                    if (contact.getOwnerId() != null) {
                        ownerText.setText(EntityCache.getUserName(contact.getOwnerId().intValue(), getActivity()));
                    } else {
                        ownerText.setText("");
                    }
                    // The last argument makes phone, mobile, fax, email and website text
                    // clickable; the other rows stay plain text.
                    bindTextRow(descriptionLayout, R.id.contact_info_description, contact.getDescription(), false);
                    bindTextRow(phoneLayout, R.id.contact_info_phone, contact.getPhone(), true);
                    bindTextRow(mobileLayout, R.id.contact_info_mobile, contact.getMobile(), true);
                    bindTextRow(industryLayout, R.id.contact_info_industry, contact.getIndustry(), false);
                    bindTextRow(faxLayout, R.id.contact_info_fax, contact.getFax(), true);
                    bindTextRow(addressLayout, R.id.contact_info_address, contact.getAllAddress(), false);
                    bindTextRow(emailLayout, R.id.contact_info_email, contact.getEmail(), true);
                    bindTextRow(websiteLayout, R.id.contact_info_website, contact.getWebSite(), true);
                    bindTextRow(weiboLayout, R.id.contact_info_weibo, contact.getWeibo(), false);
                    bindTextRow(qqLayout,R.id.contact_info_qq, contact.getQq(), false);
                    bindTextRow(weixinLayout, R.id.contact_info_weixin, contact.getWeixin(), false);
                    bindTextRow(otherLayout, R.id.contact_info_other, contact.getOther(), false);
                    // The map row tests the same getAllAddress value as the address row, so the
                    // two appear or hide together.
                    bindMapRow(mapImage, R.id.map_image, contact, true);
                }
            } catch (Exception e) {
                // Any exception ends binding and is logged. Rows not yet reached keep their previous
                // text and visibility.
                Log.e("LeadInfoFragment", "bindLead failed", e);
                return;
            }
        }
    }

    /**
     * The image is requested from country, city and address joined with no separator, e.g. X, Y
     * and Z give "XYZ", with 13 as the second argument; a linkable row sends taps to
     * mapClickListener.
     */
    private void bindMapRow(View rowView, final int layoutId, final ContactBase contact, final boolean linkable) {
        boolean hasContent = !TextUtil.isEmptyOrNull(contact.getAllAddress());
        if (hasContent) {
            final LocationImageView mapView = (LocationImageView) getView().findViewById(layoutId);
            setRowVisibility(rowView, View.VISIBLE);
            mapImage.loadMapImage(contact.getCountry()+contact.getCity() + contact.getAddress(), 13);
            if (linkable) {
                mapImage.setOnClickListener(mapClickListener);
            }
        } else {
            setRowVisibility(rowView, View.GONE);
        }

    }

    /**
     * A value that TextUtil.isEmptyOrNull rejects hides the whole row. Clicks on linkable rows go to
     * onClick.
     */
    private void bindTextRow(View rowView, int layoutId, String contactId, boolean linkable) {
        boolean hasContent = !TextUtil.isEmptyOrNull(contactId);
        if (hasContent) {
            TextView text = (TextView) getView().findViewById(layoutId);
            setRowVisibility(rowView, View.VISIBLE);
            text.setText(contactId);
            if (linkable) {
                // Registering this fragment as listener routes the tap to onClick, which
                // dispatches on the view id.
                enableLinkClick(text);
            }
        } else {
            setRowVisibility(rowView, View.GONE);
        }
    }

    private void enableLinkClick(TextView textView) {
        textView.setClickable(true);
        textView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only TextViews passed to enableLinkClick have this fragment as click listener, so the
        // cast holds.
        TextView t = (TextView) view;
        switch (view.getId()) {
            case R.id.contact_info_phone:
            case R.id.contact_info_mobile:
                ContactIntents.showContactChoice(t.getText().toString(), getActivity());
                break;
            case R.id.contact_info_website:
                ContactIntents.openWebsite(t.getText().toString(), (Context) getActivity());
                break;
            case R.id.contact_info_email:
                ContactIntents.sendEmail(t.getText().toString(),(Context)getActivity());
                break;
            // Fax rows are made clickable too but land here, so tapping them does nothing.
            default:
                break;
        }
    }

    /**
     * Writes visibility only when it changes, skipping a redundant setVisibility call on every
     * rebind.
     */
    private void setRowVisibility(View view, int visibility) {
        if (view.getVisibility() != visibility)
            view.setVisibility(visibility);
    }
    
    /**
     * Fires for user picks and for programmatic setSelection alike. A no-target pick opens a
     * prompt whose negative button deletes the lead and whose positive button restores the stored
     * status; any other pick saves a changed id through ContactProvider and ignores an unchanged
     * one.
     */
    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long rowId) {
        // With no lead bound, selections are ignored.
        if(lead!=null){
            int statuId = ((LeadStatu)statusAdapter.getItem(position)).getId();
            // picking the "no target" status asks whether to delete the lead instead
            if("无目标".equals(((LeadStatu)statusAdapter.getItem(position)).getName())){
                new AlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.lead_status_no_target_tip))
                .setMessage(getResources().getString(R.string.lead_status_no_target)).setNegativeButton(getResources().getString(R.string.other_source_positive), new DeleteLeadConfirmListener(this)).setPositiveButton(getResources().getString(R.string.other_source_nagative), new ResetStatusDialogListener(this)).show();
            }else if(statuId!=lead.getStatuId()){
                // The provider is created on the first real status change and reused afterwards.
                if(leadProvider==null){
                    leadProvider = new ContactProvider(getActivity());
                }
                leadProvider.changeLeadStatu(lead, statuId);
            }
            
        }
    }

    /**
     * Nothing to do when the selection clears; the lead keeps its status.
     */
    @Override
    public void onNothingSelected(AdapterView parent) {
    }
    
}
