/*
 * Displays one ContactPerson or ContactCompany as a column of labelled rows, each hidden when its
 * value is empty. bindViews looks up the views once, after the view exists, and showContact then
 * fills them. Shared fields come from the contact's ContactBase, a person adds a link to its
 * company, and a company adds a list of related people queried by company_id. The phone, mobile,
 * fax, email, website and company rows become clickable and are routed through onClick, while the
 * map image gets its own listener.
 */
package com.beltarel.base.ui.contacts;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.beltarel.base.R;
import com.beltarel.base.adapter.ContactPersonAdapter;
import com.beltarel.base.adapter.entity.ContactItemEntity;
import com.beltarel.base.entity.ContactBase;
import com.beltarel.base.entity.ContactCompany;
import com.beltarel.base.entity.ContactPerson;
import com.beltarel.base.provider.call.ContactProvider2;
import com.beltarel.base.provider.tables.ContactPersonTable;
import com.beltarel.base.provider.tables.EntityTable;
import com.beltarel.base.ui.widget.LocationImageView;
import com.beltarel.base.util.EntityCache;
import com.beltarel.base.util.ContactIntents;
import com.beltarel.base.util.TextUtil;
import com.beltarel.base.util.device.ListViewUtils;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class ContactInfoFragment extends SherlockFragment implements
        View.OnClickListener {

    /**
     * Kept from onCreateView because showContact needs it to build the related-people adapter.
     */
    protected LayoutInflater inflater;

    private View companyLayout =null;

    private View descriptionLayout;

    private View phoneLayout;

    private View mobileLayout;

    private View industryLayout;

    private View faxLayout;

    private View emailLayout;

    private View addressLayout;

    private View websiteLayout;

    private View weiboLayout;

    private View qqLayout;

    private View weixinLayout;

    private View otherLayout;

    private TextView ownerView;

    private ListView companyList;

    private LinearLayout relateLayout;

    private ArrayList relatedItems;

    private ContactPersonAdapter relatedAdapter;

    private LocationImageView mapView;

    /**
     * Set only when showContact receives a person or company; a later call with any other value
     * leaves the previous one in place.
     */
    ContactBase baseInfo = null;

    final ContactBase[] selectedBase = new ContactBase[1];

    /**
     * Holds the last value passed to showContact; onClick reads the company from it, and
     * onActivityCreated shows it again.
     */
    Object contact;

    /**
     * Selects the second argument of loadMapImage in bindMapField: 10 for a person, 11 for a
     * company.
     */
    private boolean isPerson;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group,
            Bundle savedInstanceState) {
        this.inflater = inflater;
        return inflater.inflate(R.layout.fragment_contact_info, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bindViews must run before showContact, which dereferences companyList and the other
        // cached views; the contact may still be null here if none was handed in yet.
        bindViews();
        showContact(contact);
    }

    /**
     * When value is non-empty, shows layout and writes value into the TextView with id stringRes;
     * otherwise hides layout. With linked set, the field gets this fragment as its click listener.
     * Any exception is swallowed, so one failing row does not stop the others.
     */
    private void bindTextField(View layout, int stringRes, String value,
            boolean linked) {
        try {
            boolean hasValue = !TextUtil.isEmptyOrNull(value);
            if (hasValue) {
                TextView field = (TextView) getView().findViewById(stringRes);
                setVisible(layout, View.VISIBLE);
                field.setText(value);
                if (linked)
                    makeClickable(field);
            } else {
                setVisible(layout, View.GONE);
            }
        } catch (Exception e) {
            // do nothing if failed
        }
    }

    public void showContact(Object entity) {
        this.contact = entity;

        // Each call starts from a fresh empty list and adapter, so related rows from a previous
        // contact do not remain.
        relatedItems = new ArrayList();
        relatedAdapter = new ContactPersonAdapter(inflater, getActivity(),
                relatedItems);
        companyList.setAdapter(relatedAdapter);
        try {
            if (entity instanceof ContactPerson) {
                ContactPerson person = (ContactPerson) entity;

                // The company row is linked so a tap opens that company's detail; a person without
                // a company hides the row.
                if (person.getCompany() != null)
                    bindTextField(companyLayout, R.id.contact_info_company,
                            person.getCompany().getCompanyName(), true);
                else
                    setVisible(companyLayout, View.GONE);
                baseInfo = person.getBase();
                isPerson = true;
            } else if (entity instanceof ContactCompany) {
                ContactCompany company = (ContactCompany) entity;
                baseInfo = company.getBase();

                // If the query throws, relatedItems stays the empty list created above and the
                // section is hidden.
                try {
                    // 关联联系人
                    relatedItems = (ArrayList<ContactPerson>) ContactProvider2.instance.queryList(
                            (EntityTable) ContactPersonTable.INSTANCE, "company_id="
                                    + company.getId(), (String) null);
                } catch (Exception e) {
                }

                // The related section is shown when the company has related people and hidden
                // otherwise.
                if (relatedItems != null && relatedItems.size() > 0) {

                    // The adapter was built on the earlier list, so the queried list has to be
                    // handed over with setItems. The list height is then adjusted through
                    // ListViewUtils before the adapter is notified.
                    relatedAdapter.setItems(relatedItems);
                    relateLayout.setVisibility(View.VISIBLE);
                    ListViewUtils.fitListViewHeight(companyList);
                    relatedAdapter.notifyDataSetChanged();
                } else {
                    setVisible(relateLayout, View.GONE);
                }
                isPerson = false;
            }
            // baseInfo stays null until a person or company has been shown. An exception in any
            // step below, such as a missing owner id, is printed and skips the remaining rows.
            if (baseInfo != null) {
                // 拥有人
                ownerView.setText(EntityCache.getUserName(baseInfo.getOwnerId().intValue(),
                        getActivity()));

                // 备注
                bindTextField(descriptionLayout, R.id.contact_info_description,
                        baseInfo.getDescription(), false);
                // 电话
                bindTextField(phoneLayout, R.id.contact_info_phone,
                        baseInfo.getPhone(), true);
                // 手机
                bindTextField(mobileLayout, R.id.contact_info_mobile,
                        baseInfo.getMobile(), true);
                // 行业
                bindTextField(industryLayout, R.id.contact_info_industry,
                        baseInfo.getIndustry(), false);
                // 传真
                bindTextField(faxLayout, R.id.contact_info_fax,
                        baseInfo.getFax(), true);
                // 邮寄地址
                bindTextField(addressLayout, R.id.contact_info_address,
                        baseInfo.getAllAddress(), false);
                // 邮件
                bindTextField(emailLayout, R.id.contact_info_email,
                        baseInfo.getEmail(), true);
                // web
                bindTextField(websiteLayout, R.id.contact_info_website,
                        baseInfo.getWebSite(), true);
                // 微博
                bindTextField(weiboLayout, R.id.contact_info_weibo,
                        baseInfo.getWeibo(), false);
                // QQ
                bindTextField(qqLayout, R.id.contact_info_qq, baseInfo.getQq(),
                        false);
                // 微信
                bindTextField(weixinLayout, R.id.contact_info_weixin,
                        baseInfo.getWeixin(), false);
                // 其他
                bindTextField(otherLayout, R.id.contact_info_other,
                        baseInfo.getOther(), false);

                // 地图
                bindMapField(mapView, R.id.map_view, baseInfo, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The map image is shown only when the combined address is non-empty; layout is the map view
     * itself, and isPerson was set by showContact just before. The query joins country, city and
     * address without separators, so country China, city Beijing and address Main St become
     * ChinaBeijingMain St.
     */
    private void bindMapField(View layout, int stringRes, ContactBase value,
            boolean linked) {
        boolean hasValue = !TextUtil.isEmptyOrNull(value.getAllAddress());
        if (hasValue) {
            LocationImageView field = (LocationImageView) getView()
                    .findViewById(stringRes);
            setVisible(layout, View.VISIBLE);
            if (isPerson == true)
                mapView.loadMapImage(String.valueOf(value.getCountry()) + value.getCity()
                        + value.getAddress(), 10);
            else
                mapView.loadMapImage(String.valueOf(value.getCountry()) + value.getCity()
                        + value.getAddress(), 11);
            if (linked)
                mapView.setOnClickListener(mapClickListener);
        } else {
            setVisible(layout, View.GONE);
        }
    }

    /**
     * Created with the fragment and attached to the map image only when bindMapField is called
     * with linked set.
     */
    View.OnClickListener mapClickListener = new ShowContactMapClickListener(
            this);

    /**
     * Needs getView to be non-null, so it can only run once the view has been created.
     */
    private void bindViews() {
        companyLayout = getView()
                .findViewById(R.id.contact_info_company_layout);

        descriptionLayout = getView().findViewById(
                R.id.contact_info_description_layout);

        phoneLayout = getView().findViewById(R.id.contact_info_phone_layout);

        mobileLayout = getView().findViewById(R.id.contact_info_mobile_layout);

        industryLayout = getView().findViewById(
                R.id.contact_info_industry_layout);

        faxLayout = getView().findViewById(R.id.contact_info_fax_layout);

        addressLayout = getView().findViewById(R.id.contact_info_address_layout);

        emailLayout = getView().findViewById(R.id.contact_info_email_layout);

        websiteLayout = getView().findViewById(R.id.contact_info_website_layout);

        weiboLayout = getView().findViewById(R.id.contact_info_weibo_layout);

        qqLayout = getView().findViewById(R.id.contact_info_qq_layout);

        weixinLayout = getView().findViewById(R.id.contact_info_weixin_layout);

        otherLayout = getView().findViewById(R.id.contact_info_other_layout);

        ownerView = (TextView) getView().findViewById(R.id.contact_info_owner);

        companyList = (ListView) getView().findViewById(R.id.company_list);

        relateLayout = (LinearLayout) getView().findViewById(
                R.id.contact_info_relate_layout);
        mapView = (LocationImageView) getView().findViewById(R.id.map_image);
    }

    /**
     * Skips setVisibility when the state already matches.
     */
    private void setVisible(View v, int visible) {
        if (v.getVisibility() != visible)
            v.setVisibility(visible);
    }

    private void makeClickable(View view) {
        view.setClickable(true);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every view registered here came from bindTextField with linked set, so each one is a
        // TextView.
        TextView tv = (TextView) v;
        switch (v.getId()) {
        case R.id.contact_info_company:
            // Only reachable for a person, since only the person branch links the company row.
            ContactItemEntity company = ContactItemEntity
                    .fromContact(((ContactPerson) contact).getCompany());
            ContactDetailActivity.start(getActivity(), company,
                    ContactDetailActivity.class);
            break;
        case R.id.contact_info_phone:
        case R.id.contact_info_mobile:
            ContactIntents.showContactChoice(tv.getText().toString(),
                    getActivity());
            break;
        case R.id.contact_info_email:
            ContactIntents.sendEmail(tv.getText().toString(), getActivity());
            break;
        case R.id.contact_info_website:
            ContactIntents.openWebsite(tv.getText().toString(), getActivity());
            break;
        }
    }
}
