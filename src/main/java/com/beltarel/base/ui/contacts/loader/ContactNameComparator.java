/*
 * Sorts contact items alphabetically by full name, ignoring case. The raw Comparator casts both
 * arguments to ContactItemEntity, so any other element type throws ClassCastException, and both
 * full names must be non-null.
 */
package com.beltarel.base.ui.contacts.loader;

import com.beltarel.base.adapter.entity.ContactItemEntity;

import java.util.Comparator;

class ContactNameComparator implements Comparator {
    final ContactListLoader loader;

    ContactNameComparator(ContactListLoader contactDataLoader) {
        loader = contactDataLoader;
    }

    public int compare(Object obj, Object obj1) {
        return compareNames((ContactItemEntity) obj, (ContactItemEntity) obj1);
    }

    public int compareNames(ContactItemEntity contactname1, ContactItemEntity contactname2) {
        return contactname1.getFullName().compareToIgnoreCase(contactname2.getFullName());
    }
}
