package com.beltarel.base;

import com.beltarel.base.entity.ContactBase;
import com.beltarel.base.entity.ContactCompany;
import com.beltarel.base.entity.ContactPerson;
import com.beltarel.base.provider.call.ContactProvider;
import com.beltarel.base.provider.call.ContactProvider2;

import org.robolectric.RuntimeEnvironment;

/** Test helper: records saved the way the contact editor saves them (the base first, owned by user 1). */
public final class Records {
    private Records() {
    }

    private static ContactBase base(ContactProvider provider, String phone) {
        ContactBase base = new ContactBase();
        base.setPhone(phone);
        base.setOwnerId(1);
        provider.saveContactBase(base);
        return base;
    }

    /** A stored person with a phone (or none), its row key (_id) read back. */
    public static ContactPerson person(String first, String last, String phone) {
        ContactProvider provider = new ContactProvider(RuntimeEnvironment.getApplication());
        ContactPerson person = new ContactPerson();
        person.setFirstName(first);
        person.setLastName(last);
        person.setBase(base(provider, phone));
        provider.saveContactPerson(person);
        person.set_id(ContactProvider2.instance.findPersonById(person.getId()).get_id());
        return person;
    }

    /** A stored company with a phone (or none). */
    public static ContactCompany company(String name, String phone) {
        ContactProvider provider = new ContactProvider(RuntimeEnvironment.getApplication());
        ContactCompany company = new ContactCompany();
        company.setCompanyName(name);
        company.setBase(base(provider, phone));
        provider.saveContactCompany(company);
        return company;
    }
}
