/*
 * Flattens a contact person, a contact company or a DealContact into one list item holding an id,
 * a person flag, a display name and an optional company name. The two static factories pick the
 * fields to copy by source type. Location fields default to 0.0 until set.
 */
package com.beltarel.base.adapter.entity;

import com.beltarel.base.entity.ContactCompany;
import com.beltarel.base.entity.ContactPerson;

import java.io.Serializable;

public class ContactItemEntity implements Serializable {
    private int id;
    private boolean person;
    private String fullName;
    private String associateCompanyName;
    private int sortIndex;

    /**
     * Both coordinates stay 0.0 unless a caller sets them, since neither factory fills them.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;

    public ContactItemEntity() {
    }

    public ContactItemEntity(boolean person) {
        this.person = person;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * The sort index can be written but has no getter here.
     */
    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getFullName() {
        // A missing name comes back as an empty string, so callers get "" instead of null.
        return fullName == null ? "" : fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getAssociateCompanyName() {
        return associateCompanyName;
    }

    public void setAssociateCompanyName(String assoaiteCompanyName) {
        this.associateCompanyName = assoaiteCompanyName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isPerson() {
        return person;
    }

    public void setPerson(boolean person) {
        this.person = person;
    }

    /**
     * Returns null for a null argument or for any object that is neither ContactPerson nor
     * ContactCompany.
     */
    public static ContactItemEntity fromContact(Object contact) {
        ContactItemEntity contactItem = null;
        if (contact != null) {
            if (contact instanceof ContactPerson) {
                contactItem = new ContactItemEntity(true);
                ContactPerson person = (ContactPerson) contact;
                contactItem.setFullName(person.getName());
                contactItem.setId(person.getId());
                // A person without a company keeps associateCompanyName null.
                if (person.getCompany() != null) {
                    contactItem.setAssociateCompanyName(person.getCompany().getCompanyName());
                }
            } else if (contact instanceof ContactCompany) {
                // A company item uses its company name as the full name and never sets an
                // associate company name.
                contactItem = new ContactItemEntity(false);
                ContactCompany company = (ContactCompany) contact;
                contactItem.setFullName(company.getCompanyName());
                contactItem.setId(company.getId());
            }
        }
        return contactItem;
    }

    /**
     * Copies only the person flag, the value (as the full name) and the id. The DealContact's
     * type, company name and sequence are not carried over.
     */
    public static ContactItemEntity fromDealContact(DealContact contact) {
        if (contact == null) {
            return null;
        }
        ContactItemEntity contactItem = new ContactItemEntity();
        if (contact.isPerson()) {
            contactItem.setPerson(true);
        } else {
            contactItem.setPerson(false);
        }
        contactItem.setFullName(contact.getValue());
        contactItem.setId(contact.getId());

        return contactItem;
    }


    @Override
    public String toString() {
        return "ContactItemEntity [id=" + id + ", isPerson=" + person + ", fullName=" + fullName + ", assoaiteCompanyName="
                + associateCompanyName + "]";
    }
}
