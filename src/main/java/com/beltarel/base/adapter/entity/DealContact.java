/*
 * Holds one contact entry of a deal: an id, a numeric type, a value string, a company name, a
 * sequence number and a person flag. The static typeLabel turns a type code into a localized label
 * through the given Context.
 */
package com.beltarel.base.adapter.entity;

import android.content.Context;

import com.beltarel.base.R;

public class DealContact {
    private int id;
    private int type;
    private String value;
    private String companyName;
    private int sequence;

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * Starts false, so an entry counts as a company until setPerson(true) is called.
     */
    private boolean person = false;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public boolean isPerson() {
        return person;
    }

    public void setPerson(boolean person) {
        this.person = person;
    }

    @Override
    public String toString() {
        return "DealContact [isPerson=" + person + ", id=" + id + ", type=" + type + ", value=" + value + ", companyName="
                + companyName + "]";
    }

    /**
     * Maps a type code to a string resource. For example, 113 gives the text of
     * R.string.fragment_edit_mobile_name and 115 gives R.string.deal_contact_main_contact. Any
     * code other than 112 to 115 matches no case, so null is returned.
     */
    public static String typeLabel(int type, Context context) {
        String title = null;
        switch (type) {
            case 115:
                title = context.getString(R.string.deal_contact_main_contact);
                break;
            case 112:
                title = context.getString(R.string.fragment_edit_phone_name);
                break;
            case 113:
                title = context.getString(R.string.fragment_edit_mobile_name);
                break;
            case 114:
                title = context.getString(R.string.fragment_edit_email_name);
                break;
        }

        return title;

    }
}
