/*
 * Moves contact data between the CRM's local provider and the Android contacts provider. In one
 * direction it reads device phone contacts, drops those whose numbers all already exist in CRM
 * records, and builds persons or leads from one raw contact's data rows. In the other direction it
 * inserts, updates or deletes raw contacts for CRM persons and companies. Each synced raw contact
 * carries a link data row with a custom MIME type, holding the CRM id in DATA1 and a type code (10
 * person, 11 company) in DATA4. queryRawContactId finds raw contacts through that row, and
 * removeStaleRawContacts deletes those whose CRM record is gone. Writes are queued on a
 * BatchOperation, and the later rows of a new raw contact point back at its insert by batch index.
 */
package com.beltarel.base.auth.sync;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.beltarel.base.auth.sync.conatctsync.ContactEntity;
import com.beltarel.base.entity.ContactBase;
import com.beltarel.base.entity.ContactCompany;
import com.beltarel.base.entity.ContactPerson;
import com.beltarel.base.entity.Lead;
import com.beltarel.base.entity.stage.LeadStatu;
import com.beltarel.base.provider.call.ContactProvider2;
import com.beltarel.base.provider.tables.ContactCompanyTable;
import com.beltarel.base.provider.tables.ContactPersonTable;
import com.beltarel.base.provider.tables.EntityTable;
import com.beltarel.base.provider.tables.LeadTable;
import com.beltarel.base.util.AccountUtil;
import com.beltarel.base.util.EntityCache;
import com.beltarel.base.util.TextUtil;
import com.beltarel.base.util.device.AppPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no state beyond the three projections, and every member is static. The public write
 * methods each create their own BatchOperation, except syncContactFields, which applies and
 * releases the one it is given.
 */
public class ContactSyncHelper {

    /**
     * Single column, so queryRawContactId reads the raw contact id at index 0.
     */
    private static final String[] RAW_CONTACT_ID_PROJECTION = new String[]{ContactsContract.Data.RAW_CONTACT_ID};
    /**
     * syncContactFields relies on this column order by index: 0 is the row id, 1 the MIME type, 2
     * DATA1, 3 DATA2 and 4 DATA3. For a structured name these three are the display, given and
     * family name. For a phone row DATA1 is the number and DATA2 its type.
     */
    private static final String[] DATA_PROJECTION = new String[]{ContactsContract.Data._ID, ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1, ContactsContract.Data.DATA2, ContactsContract.Data.DATA3};
    /**
     * Read by removeStaleRawContacts from link rows: index 0 is the raw contact id, 1 the CRM id
     * kept in DATA1, and 2 the type code kept in DATA4.
     */
    private static final String[] CONTACT_PROJECTION = new String[]{ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.DATA1, ContactsContract.Data.DATA4};

    /**
     * 取得有号码未与已有CRM客户、联系人关联的手机联系人
     */
    public static List getUnlinkedPersonEntities(Context context) {
        // Each entity is one raw contact with all of its numbers gathered.
        List entities = loadPhoneContactEntities(context);
        // Copied into a new ArrayList because queryPhoneNumbers may return the immutable
        // Collections.EMPTY_LIST, and the addAll below would then throw. The merged list holds
        // phone and mobile of non-deleted persons (here) and companies (next line).
        List crmPhones = new ArrayList(queryPhoneNumbers(context, Uri.withAppendedPath(ContactPersonTable.CONTENT_URI, "contact_base"), "contact_person.delete_flag = 0"));
        crmPhones.addAll(queryPhoneNumbers(context, Uri.withAppendedPath(ContactCompanyTable.contentUri, "contact_base"), "contact_company.delete_flag = 0"));
        //判断删除
        List results = new ArrayList();
        // A contact is kept if it has no numbers, or as soon as one of its numbers is missing from
        // crmPhones. Only a contact whose every number is already in the CRM is dropped. Example:
        // numbers [111, 222] with crmPhones [111] is kept because of 222, and with crmPhones [111,
        // 222] it is dropped.
        outer:
        for (Iterator it = entities.iterator(); it.hasNext(); ) {
            ContactEntity contact = (ContactEntity) it.next();
            List phones = contact.getPhones();
            if (phones != null && phones.size() > 0) {
                for (Iterator pit = phones.iterator(); pit.hasNext(); ) {
                    String phone = (String) pit.next();
                    boolean has = false;
                    for (Iterator crmit = crmPhones.iterator(); crmit.hasNext(); ) {
                        // Exact string match, so the same number written with different spacing or
                        // a country prefix counts as a different number.
                        if (phone.equals((String) crmit.next())) {
                            has = true;
                            break;
                        }
                    }
                    if (!has) {
                        results.add(contact);
                        // Jumps to the next contact, so a contact is added at most once even when
                        // several of its numbers are unknown.
                        continue outer;
                    }
                }
                // Reached only when every number matched, and it skips the add below.
                continue;
            }
            // Contacts with a null or empty number list are treated as unlinked.
            results.add(contact);
        }
        return results;
    }

    /**
     * Same filtering as getUnlinkedPersonEntities, but checked only against the numbers of leads
     * that are not deleted.
     */
    public static List getUnlinkedLeadEntities(Context context) {
        List entities = loadPhoneContactEntities(context);
        // No copy is needed here because this list is only read, never added to, so an immutable
        // empty list is fine.
        List crmPhones = queryPhoneNumbers(context, Uri.withAppendedPath(LeadTable.CONTENT_URI, "contact_base"), "leads.delete_flag = 0");
        //判断删除
        List results = new ArrayList();
        // A contact is dropped only when all of its numbers appear among lead numbers.
        outer:
        for (Iterator it = entities.iterator(); it.hasNext(); ) {
            ContactEntity contact = (ContactEntity) it.next();
            List phones = contact.getPhones();
            if (phones != null && phones.size() > 0) {
                for (Iterator pit = phones.iterator(); pit.hasNext(); ) {
                    String phone = (String) pit.next();
                    boolean has = false;
                    for (Iterator crmit = crmPhones.iterator(); crmit.hasNext(); ) {
                        if (phone.equals((String) crmit.next())) {
                            has = true;
                            break;
                        }
                    }
                    if (!has) {
                        results.add(contact);
                        continue outer;
                    }
                }
                continue;
            }
            results.add(contact);
        }
        return results;
    }

    /**
     * Gathers the non-empty values of the phone and mobile columns of every matching row into one
     * flat list, in row order with phone before mobile, and keeps duplicates. whereSection is
     * passed as the raw selection with no arguments. Returns the immutable Collections.EMPTY_LIST
     * when there are no rows or the query fails, so callers must copy the result before adding to
     * it.
     */
    public static List queryPhoneNumbers(Context context, Uri uri, String whereSection) {
        String[] projection = new String[]{"phone", "mobile"};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, whereSection, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                List result = new ArrayList();
                do {
                    String s = cursor.getString(0);
                    if (!TextUtil.isEmptyOrNull(s))
                        result.add(s);
                    s = cursor.getString(1);
                    if (!TextUtil.isEmptyOrNull((s)))
                        result.add(s);
                } while (cursor.moveToNext());
                return result;
            }

            return Collections.EMPTY_LIST;
        } catch (Exception ex) {
            // The exception is printed, and the cursor is closed in finally before the empty list
            // below is returned.
            ex.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return Collections.EMPTY_LIST;
    }

    /**
     * Reads every phone row of the device contacts and groups the rows by name_raw_contact_id into
     * ContactEntity objects. Each entity's id is that raw contact id, and its name comes from the
     * first row seen for it. Example: rows (Ann, 111, 5), (Ann, 222, 5), (Bob, 333, 7) give two
     * entities, 5 with [111, 222] and 7 with [333]. Exceptions are swallowed silently and, like an
     * empty result, give the immutable Collections.EMPTY_LIST.
     */
    private static List loadPhoneContactEntities(Context context) {
        Cursor cursor = null;
        try {
            String[] projection = new String[]{
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    "name_raw_contact_id"};
            cursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection,
                    null,
                    null,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                List items = new ArrayList();
                ContactEntity rowItem;
                do {
                    String name = cursor.getString(0);
                    String phone = cursor.getString(1);
                    int rawContactId = cursor.getInt(2);
                    rowItem = null;

                    // Linear search through the entities built so far, so rows for one raw contact
                    // need not be adjacent. The cost grows with rows times contacts.
                    for (Iterator it = items.iterator(); it.hasNext(); ) {
                        ContactEntity item = (ContactEntity) it.next();
                        if (item.getId() == rawContactId) {
                            rowItem = item;
                            break;
                        }
                    }

                    if (rowItem == null) {
                        rowItem = new ContactEntity();
                        rowItem.setName(name);
                        rowItem.setId(rawContactId);
                        items.add(rowItem);
                    }
                    // Every row adds its number, including the row that created the entity.
                    rowItem.addPhone(phone);
                } while (cursor.moveToNext());
                return items;
            }
            return Collections.EMPTY_LIST;
        } catch (Exception ex) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return Collections.EMPTY_LIST;
    }

    /**
     * Builds an unsaved ContactPerson from all data rows of one raw contact, with owner and user
     * set to the current user id. Numbers already present in crmPhones are skipped. Returns null
     * when the raw contact has no rows, when a name row gives an empty name, or when reading
     * fails.
     */
    public static ContactPerson readPersonFromContacts(Context context, int rawId, List crmPhones) {

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    null, ContactsContract.Data.RAW_CONTACT_ID + "=" + rawId,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                ContactBase contactBase = new ContactBase();
                ContactPerson contacPerson = new ContactPerson();
                contacPerson.setBase(contactBase);
                contactBase.setOwnerId(AppPreferences.getUserId());
                contactBase.setUserId(AppPreferences.getUserId());
                do {
                    String mimtype = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
                    String data1 = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
                    // MIME types are matched by substring, so phone_v2 and email_v2 rows hit
                    // /phone and /email. For a structured name DATA3 is the family name and DATA2
                    // the given name. firstName therefore holds the family name and lastName the
                    // given name, the same mapping the insert and update paths write back.
                    if (mimtype.contains("/name")) {
                        contacPerson.setFirstName(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.DATA3)));
                        contacPerson.setLastName(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.DATA2)));
                        contacPerson.makeName();
                        if (TextUtil.isEmptyOrNull(contacPerson.getName())) {
                            // Abandons the whole person, not just this row.
                            return null;
                        }
                    } else if (mimtype.contains("/im")) {
                        contactBase.setQq(data1);
                    } else if (mimtype.contains("/email")) {
                        contactBase.setEmail(data1);
                    } else if (mimtype.contains("/phone")) {
                        // The first new number becomes the phone, and each later one overwrites
                        // mobile. With three new numbers, the second is replaced and the third is
                        // kept as mobile.
                        if (data1 != null && !crmPhones.contains(data1)) {
                            if (TextUtil.isEmptyOrNull(contactBase.getPhone()))
                                contactBase.setPhone(data1);
                            else
                                contactBase.setMobile(data1);
                        }
                    } else if (mimtype.contains("/postal")) {
                        // Stores the postal row's DATA1 value in the zip field.
                        contactBase.setZip(data1);
                    }
                } while (cursor.moveToNext());
                return contacPerson;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /**
     * Lead version of readPersonFromContacts, with the same field mapping and number filtering. A
     * lead whose name row is present also gets the id of the first cached lead status.
     */
    public static Lead readLeadFromContacts(Context context, int rawId, List crmPhones) {
        Lead lead = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    null, ContactsContract.Data.RAW_CONTACT_ID + "=" + rawId,
                    null, null);

            ContactBase contactBase = new ContactBase();
            lead = new Lead();
            lead.setBase(contactBase);
            // get(0) needs at least one cached lead status. An empty list throws, and the catch
            // turns that into a null result.
            LeadStatu leadStatu = (LeadStatu) EntityCache.loadLeadStatuses(context).get(0);
            int defaultStatu = leadStatu.getId();

            contactBase.setOwnerId(AppPreferences.getUserId());
            contactBase.setUserId(AppPreferences.getUserId());
            // The cursor starts before the first row, so moveToNext visits every row. With no rows
            // the loop never runs, and a lead carrying only owner and user ids is returned rather
            // than null.
            while (cursor.moveToNext()) {
                String mimtype = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
                String data1 = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
                if (mimtype.contains("/name")) {
                    lead.setFirstName(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.DATA3)));
                    lead.setLastName(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.DATA2)));
                    lead.makeName();
                    lead.setStatuId(defaultStatu);
                    if (TextUtil.isEmptyOrNull(lead.getFullName())) {
                        return null;
                    }
                    continue;
                }

                if (mimtype.contains("/im")) {
                    contactBase.setQq(data1);
                    continue;
                }

                if (mimtype.contains("/email")) {
                    contactBase.setEmail(data1);
                    continue;
                }

                if (mimtype.contains("/phone")) {
                    if (data1 != null) {
                        boolean has = false;
                        // Same exact-match test as crmPhones.contains, written as a loop.
                        for (Iterator it = crmPhones.iterator(); it.hasNext(); ) {
                            if (((String) it.next()).equals(data1)) {
                                has = true;
                                break;
                            }
                        }
                        if (!has) {
                            // As in readPersonFromContacts, the first new number goes to phone and
                            // later ones overwrite mobile.
                            if (TextUtil.isEmptyOrNull(contactBase.getPhone()))
                                contactBase.setPhone(data1);
                            else
                                contactBase.setMobile(data1);
                        }
                    }
                    continue;
                }
                if (mimtype.contains("/postal")) {
                    contactBase.setZip(data1);
                }
            }
            return lead;

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /**
     * Finds the device raw contact linked to this CRM person (type 10) and queues its deletion;
     * nothing else is written. Does nothing when the person or its base record is missing.
     */
    public static void pushPersonToContacts(Context context, int personId) {
        ContactPerson person = ContactProvider2.instance.findPersonById(personId);
        if (person != null && person.getBase() != null) {
            BatchOperation batchOperation = new BatchOperation(context, ContactsContract.AUTHORITY);
            // rawId is 0 when no link row exists, and the delete is queued either way.
            int rawId = queryRawContactId(person.get_id(), 10, batchOperation);
            deleteRawContact(rawId, batchOperation);
            batchOperation.applyIfAllowed();
            batchOperation.release();
        }
    }

    /**
     * Same as pushPersonToContacts, for a company with type code 11.
     */
    public static void pushCompanyToContacts(Context context, int companyId) {
        ContactCompany company = ContactProvider2.instance.findCompanyById(companyId);
        if (company != null && company.getBase() != null) {
            BatchOperation batchOperation = new BatchOperation(context, ContactsContract.AUTHORITY);
            int rawId = queryRawContactId(company.get_id(), 11, batchOperation);
            deleteRawContact(rawId, batchOperation);
            batchOperation.applyIfAllowed();
            batchOperation.release();
        }
    }

    /**
     * Queues a delete of the whole raw contact and its data rows by id. Because the URI carries
     * the sync adapter flag, the contacts provider removes the row rather than only setting its
     * deleted flag.
     */
    private static void deleteRawContact(int rawId, BatchOperation batchOperation) {
        Uri uri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawId);
        batchOperation.add(newDeleteOperation(uri).build());
    }

    /**
     * Writes one company to the device contacts. When no link row exists it inserts a new raw
     * contact under the first account; otherwise it updates the linked raw contact field by field.
     */
    public static void syncCompanyToContacts(Context context, int companyId) {
        ContactCompany company = ContactProvider2.instance.findCompanyById(companyId);
        if (company != null && company.getBase() != null) {
            BatchOperation batchOperation = new BatchOperation(context, ContactsContract.AUTHORITY);
            int rawId = queryRawContactId(company.get_id(), 11, batchOperation);
            if (rawId == 0) {
                Account account = AccountUtil.getFirstAccount(context);
                // With no account nothing is queued, and the empty batch is still applied and
                // released.
                if (account != null)
                    insertCompanyRawContact(account, batchOperation, null, company);
                batchOperation.applyIfAllowed();
                batchOperation.release();
            } else {
                // The company name serves as both display name and family name, with no given
                // name, matching insertCompanyRawContact. syncContactFields applies and releases
                // this batch itself.
                syncContactFields(batchOperation, company.getCompanyName(), company.getCompanyName(), null, company.getBase().getPhone(), company.getBase().getMobile(), company.getBase().getEmail(), rawId);
            }
        }
    }

    /**
     * Person version of syncCompanyToContacts, keyed by type code 10 and using the person's name
     * parts.
     */
    public static void syncPersonToContacts(Context context, int personId) {
        ContactPerson person = ContactProvider2.instance.findPersonById(personId);
        if (person != null && person.getBase() != null) {
            BatchOperation batchOperation = new BatchOperation(context, ContactsContract.AUTHORITY);
            int rawId = queryRawContactId(person.get_id(), 10, batchOperation);
            if (rawId == 0) {
                Account account = AccountUtil.getFirstAccount(context);
                if (account != null)
                    insertPersonRawContact(account, batchOperation, null, person);
                batchOperation.applyIfAllowed();
                batchOperation.release();
            } else {
                // syncContactFields takes over this batch, then applies and releases it.
                syncContactFields(batchOperation, person.getName(), person.getFirstName(), person.getLastName(), person.getBase().getPhone(), person.getBase().getMobile(), person.getBase().getEmail(), rawId);
            }
        }
    }

    /**
     * Brings one existing raw contact in line with CRM values. Name, home phone, mobile and email
     * rows that differ are updated in place, and a kind with no row is inserted when its value is
     * non-empty. Example: the contact has home phone 111 and no email, and the CRM has phone 222
     * and email a@b; the home row is updated to 222 and an email row is inserted. The given batch
     * is applied and released here, so callers must not use it afterwards.
     */
    public static void syncContactFields(BatchOperation batchOperation, String name, String firstName, String lastName, String phone, String mobile, String email, int rawId) {
        // true while no existing row of that kind was found
        boolean hasPhone = true;
        boolean hasMobile = true;
        boolean hasEmail = true;
        Cursor c = null;
        try {
            c = batchOperation.getProvider().query(ContactsContract.Data.CONTENT_URI, DATA_PROJECTION, ContactsContract.Data.RAW_CONTACT_ID + "=" + rawId, null, null);
            if (c != null && c.moveToFirst()) {
                // Reused for every name row; updateNameFields clears it first.
                ContentValues contentValues = new ContentValues();
                do {
                    long dataId = c.getLong(0);
                    String mimeType = c.getString(1);
                    Uri updateUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, dataId);
                    if (mimeType.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
                        String sourceName = c.getString(2);
                        String sourceMing = c.getString(3);
                        String sourceXing = c.getString(4);
                        // sourceMing is the given name (DATA2) and sourceXing the family name
                        // (DATA3).
                        updateNameFields(sourceName, sourceXing, sourceMing, name, firstName, lastName, updateUri, contentValues, batchOperation);
                    } else {
                        if (mimeType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                            // Index 3 is DATA2, the phone type. Only home and mobile rows are
                            // matched to the CRM phone and mobile. Rows of other types are left
                            // untouched and do not count as present.
                            int type = c.getInt(3);
                            if (type == ContactsContract.CommonDataKinds.Phone.TYPE_HOME) {
                                hasPhone = false;
                                String currentPhone =  c.getString(2);
                                // If several home rows exist, each is set to the same value. A
                                // differing CRM value, even an empty or null one, is written over
                                // the row instead of deleting it.
                                updatePhoneNumber(currentPhone, phone, updateUri,batchOperation);
                            } else if (type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                                hasMobile = false;
                                String currentMobile =  c.getString(2);
                                updatePhoneNumber(currentMobile, mobile, updateUri,batchOperation);
                            }
                        } else if (mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                            // Every email row, whatever its type, is compared with the single CRM
                            // email.
                            hasEmail = false;
                            String currentEmail = c.getString(2);
                            updateEmailAddress(currentEmail, email, updateUri,batchOperation);
                        }
                    }
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        // Inserts by explicit raw id, because this contact already exists and the batch has no
        // insert to refer back to.
        if (hasPhone && !TextUtil.isEmptyOrNull(phone))
            addPhoneNumberForRawContact(rawId, phone, batchOperation);
        if (hasMobile && !TextUtil.isEmptyOrNull(mobile))
            addMobileNumberForRawContact(rawId, mobile, batchOperation);
        if (hasEmail && !TextUtil.isEmptyOrNull(email))
            addEmailForRawContact(rawId, email, batchOperation);
        // Applied here even when nothing was queued.
        batchOperation.applyIfAllowed();
        batchOperation.release();
    }

    private static void updatePhoneNumber(String existingNumber, String phone, Uri uri, BatchOperation batchOperation) {
        // Queues an update only when the numbers differ. TextUtils.equals treats two nulls as
        // equal, so null against null queues nothing.
        if (!TextUtils.equals(existingNumber, phone)) {
            // Update phone number
            batchOperation.add(ContactSyncHelper.newUpdateOperation(uri)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                    .build());
        }
    }

    private static void updateEmailAddress(String existingAddress,String address, Uri uri, BatchOperation batchOperation)
    {
        // Email version of updatePhoneNumber, writing the new address to the email data column
        // only when it differs.
        if (!TextUtils.equals(existingAddress, address)) {
            // Update email address
            batchOperation.add(ContactSyncHelper.newUpdateOperation(uri)
                    .withValue(ContactsContract.CommonDataKinds.Email.DATA, address)
                    .build());
        }
    }

    /**
     * Collects only the name parts that differ into a single update, with lastName written to
     * GIVEN_NAME and firstName to FAMILY_NAME. Example: the stored row has display Li Lei, given
     * Lei and family Li, and the CRM has name Li Lei, firstName Li and lastName Mei; one update is
     * queued with GIVEN_NAME Mei.
     */
    private static void updateNameFields(String sourceName, String sourceXing, String sourceMing, String name, String firstName, String lastName, Uri uri, ContentValues values, BatchOperation batchOperation) {
        // values is shared with the caller's loop, so it must be emptied before each name row.
        values.clear();
        if (!TextUtils.equals(lastName, sourceMing)) {
            values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, lastName);
        }
        if (!TextUtils.equals(firstName, sourceXing)) {
            values.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, firstName);
        }
        if (!TextUtils.equals(name, sourceName)) {
            values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
        }
        // No operation is queued when all three parts match.
        if (values.size() > 0) {
            batchOperation.add(ContactSyncHelper.newUpdateOperation(uri).withValues(values).build());
        }
    }

    /**
     * Looks up the raw contact linked to a CRM record through the link row written by reserved:
     * the custom MIME type, DATA1 the id and DATA4 the type code (10 person, 11 company). Example:
     * person 42 is searched with the arguments link type, 42 and 10. Returns the first match's raw
     * contact id, or 0 when none is found or the query fails, and callers read 0 as not linked.
     */
    private static int queryRawContactId(int id, int type, BatchOperation batchOperation) {
        String selection = ContactsContract.Data.MIMETYPE + "=? and data1=? and data4=?";
        String[] selectionArgs = new String[]{"vnd.android.cursor.item/vnd.base.contact_person", String.valueOf(id), String.valueOf(type)};
        Cursor c = null;
        try {
            c = batchOperation.getProvider().query(ContactsContract.Data.CONTENT_URI, RAW_CONTACT_ID_PROJECTION, selection, selectionArgs, null);
            if (c != null && c.moveToFirst()) {
                return c.getInt(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return 0;
    }

    /**
     * Deletes device raw contacts whose CRM record no longer exists or is marked deleted. Each
     * link row's type picks the table: 10 means the person table, and any other value means the
     * company table.
     */
    public static void removeStaleRawContacts(Context context, Account account) {

        Cursor c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                CONTACT_PROJECTION, ContactsContract.Data.MIMETYPE + "=?", new String[]{"vnd.android.cursor.item/vnd.base.contact_person"}, null);

        BatchOperation batchOperation = new BatchOperation(context, ContactsContract.AUTHORITY);

        try {
            if (c != null && c.moveToFirst()) {
                do {
                    int rawContactId = c.getInt(0);
                    int id = c.getInt(1);
                    int type = c.getInt(2);
                    EntityTable table = type == 10 ? ContactPersonTable.INSTANCE : ContactCompanyTable.INSTANCE;
                    // The selection is built by concatenation, for example _id=42 and
                    // delete_flag=0.
                    if (!ContactProvider2.instance.existsWith(table, "_id=" + id + " and delete_flag=0")) {
                        deleteRawContact(rawContactId, batchOperation);
                        // Each iteration queues one delete, so pending deletes are applied when
                        // their count first passes 50, that is at the 51st.
                        if (batchOperation.operationCount() > 50)
                            batchOperation.applyPending();
                    }
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs even after a failure, so deletes queued before an exception are still applied.
            batchOperation.applyPending();
            batchOperation.release();
            if (c != null)
                c.close();
        }
    }

    /**
     * Updates the raw contact linked to each active person and company, and inserts one under the
     * given account for the others, applying the batch in chunks.
     */
    public static void syncAllToContacts(Context context, Account account) {
        // Only active records are synced here; removeStaleRawContacts handles raw contacts of
        // deleted ones.
        List<ContactPerson> persons = ContactProvider2.instance.listActivePersons();
        List<ContactCompany> companies = ContactProvider2.instance.listActiveCompanies();
        BatchOperation batchOperation = new BatchOperation(context, ContactsContract.AUTHORITY);
        // One ContentValues reused by every insert; the insert methods clear it before filling.
        ContentValues values = new ContentValues();

        long startTime = System.currentTimeMillis();
        List processedIds = new ArrayList();
        for (ContactPerson person : persons) {
            int rawId = queryRawContactId(person.get_id(), 10, batchOperation);
            // Each existing contact gets a fresh batch, because syncContactFields applies and
            // releases the batch it receives. Passing the shared batch would release it mid-loop
            // while new inserts are still queued on it.
            if (rawId != 0)
                syncContactFields(new BatchOperation(context, ContactsContract.AUTHORITY), person.getName(), person.getFirstName(), person.getLastName(), person.getBase().getPhone(), person.getBase().getMobile(), person.getBase().getEmail(), rawId);
            else
                insertPersonRawContact(account, batchOperation, values, person);
            // The flush check runs only after a whole entity is queued, so back references never
            // cross a batch boundary. One entity adds at most six operations (raw contact, name,
            // phone, mobile, email, CRM link), so with 49 queued a batch can grow to 55 before it
            // is applied.
            if (batchOperation.operationCount() >= 50)
                batchOperation.applyIfAllowed();
        }
        // Companies take the same path as persons, with type code 11 and the company name as both
        // display and family name.
        for (ContactCompany company : companies) {
            int rawId = queryRawContactId(company.get_id(), 11, batchOperation);
            if (rawId != 0)
                syncContactFields(new BatchOperation(context, ContactsContract.AUTHORITY), company.getCompanyName(), company.getCompanyName(), null, company.getBase().getPhone(), company.getBase().getMobile(), company.getBase().getEmail(), rawId);
            else
                insertCompanyRawContact(account, batchOperation, values, company);
            if (batchOperation.operationCount() >= 50)
                batchOperation.applyIfAllowed();
        }
        // Flushes whatever the last chunk left queued.
        batchOperation.applyIfAllowed();
        batchOperation.release();
    }

    /**
     * Queues a new raw contact for a person, followed by its name row, detail rows and link row.
     * Every row after the first points at the raw contact through backRef, so all of them must be
     * applied in the same batch as that first insert. values may be null, and the method then
     * creates its own.
     */
    private static void insertPersonRawContact(Account account, BatchOperation batchOperation, ContentValues values, ContactPerson person) {
        if (values == null) {
            values = new ContentValues();
        }
        // The raw contact insert takes this index in the batch. With 12 operations already queued
        // it becomes operation 12, and its new id fills RAW_CONTACT_ID in operations 13 onward.
        int backRef = batchOperation.operationCount();
        // SOURCE_ID carries the CRM id, and DIRTY is set to 0.
        batchOperation.add(newInsertOperation(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, account.name)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, account.type)
                .withValue(ContactsContract.RawContacts.SOURCE_ID, person.get_id())
                .withValue(ContactsContract.RawContacts.DIRTY, 0)
                .build());
        values.clear();
        // firstName goes to FAMILY_NAME and lastName to GIVEN_NAME, mirroring how
        // readPersonFromContacts reads them. Empty parts are left out, but the display name is
        // always written.
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, person.getName());
        if (!TextUtil.isEmptyOrNull(person.getFirstName()))
            values.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, person.getFirstName());
        if (!TextUtil.isEmptyOrNull(person.getLastName()))
            values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, person.getLastName());

        batchOperation.add(ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, backRef)
                .withValues(values)
                .build());

        // Adds zero to three rows for phone, mobile and email.
        addContactDetails(batchOperation, person.getBase(), backRef);

        // The link row comes last, so one person queues between three and six operations.
        reserved(person.get_id(), 10, backRef, batchOperation);
    }

    /**
     * Company version of insertPersonRawContact. The name row uses the company name as both
     * display and family name, the same values syncContactFields later compares against.
     */
    private static void insertCompanyRawContact(Account account, BatchOperation batchOperation, ContentValues values, ContactCompany company) {
        if (values == null) {
            values = new ContentValues();
        }
        int backRef = batchOperation.operationCount();
        batchOperation.add(newInsertOperation(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, account.name)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, account.type)
                .withValue(ContactsContract.RawContacts.SOURCE_ID, company.get_id())
                .withValue(ContactsContract.RawContacts.DIRTY, 0)
                .build());
        values.clear();
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, company.getCompanyName());
        values.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, company.getCompanyName());

        batchOperation.add(newInsertOperation(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, backRef)
                .withValues(values)
                .build());

        addContactDetails(batchOperation, company.getBase(), backRef);
        // Type code 11 marks the link as belonging to a company.
        reserved(company.get_id(), 11, backRef, batchOperation);
    }

    /**
     * The phone is stored with the home type and the mobile with the mobile type, the two types
     * syncContactFields matches later. The email is stored with type other, and empty values
     * produce no row.
     */
    private static void addContactDetails(BatchOperation batchOperation, ContactBase base, int backRefernce) {
        if(base != null){
            if (base != null && !TextUtil.isEmptyOrNull(base.getPhone()))
                addPhoneNumber(base.getPhone(), backRefernce, batchOperation);
            if (base != null && !TextUtil.isEmptyOrNull(base.getMobile()))
                addMobileNumber(base.getMobile(), backRefernce, batchOperation);
            if (base != null && !TextUtil.isEmptyOrNull(base.getEmail()))
                addEmailWithBackReference(batchOperation, backRefernce, base.getEmail());
        }
    }

    // Links the raw contact to its CRM record: the row queryRawContactId and removeStaleRawContacts look up.
    private static void reserved(int id, int type, int backRef, BatchOperation batchOperation){
        // The type code must match the one that queryRawContactId and removeStaleRawContacts use:
        // 10 for a person, 11 for a company.
        batchOperation.add(newInsertOperation(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, backRef)
                .withValue(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/vnd.base.contact_person")
                .withValue(ContactsContract.Data.DATA1, id)
                .withValue(ContactsContract.Data.DATA4, type)
                .build());
    }

    /**
     * Email row for a raw contact inserted in the same batch, found by its batch index.
     */
    private static void addEmailWithBackReference(BatchOperation batchOperation, int backRefernce, String email) {
        batchOperation
                .add(newInsertOperation(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, backRefernce)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Email.DATA1, email)
                        .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_OTHER)
                        .build());
    }

    /**
     * Email row for an existing raw contact, found by its id.
     */
    private static void addEmailForRawContact(int rawId, String email, BatchOperation batchOperation) {
        batchOperation
                .add(newInsertOperation(ContactsContract.Data.CONTENT_URI)
                        .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawId)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Email.DATA1, email)
                        .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_OTHER)
                        .build());
    }

    /**
     * Mobile row for a raw contact inserted in the same batch.
     */
    private static void addMobileNumber(String mobile, int backRefernce, BatchOperation batchOperation) {
        batchOperation
                .add(newInsertOperation(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, backRefernce)
                        .withValue(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mobile)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                        .build());
    }

    /**
     * Mobile row for an existing raw contact id.
     */
    private static void addMobileNumberForRawContact(int rawId, String mobile, BatchOperation batchOperation) {
        batchOperation
                .add(newInsertOperation(ContactsContract.Data.CONTENT_URI)
                        .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawId)
                        .withValue(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mobile)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                        .build());
    }

    /**
     * Home-type row for a raw contact queued in the same batch; syncContactFields treats home rows
     * as the CRM phone.
     */
    private static void addPhoneNumber(String phone, int backRefernce, BatchOperation batchOperation) {
        batchOperation
                .add(newInsertOperation(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, backRefernce)
                        .withValue(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
                        .build());
    }

    /**
     * Home-type row for an existing raw contact id.
     */
    private static void addPhoneNumberForRawContact(int rawId, String phone, BatchOperation batchOperation) {
        batchOperation
                .add(newInsertOperation(ContactsContract.Data.CONTENT_URI)
                        .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawId)
                        .withValue(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
                        .build());
    }

    /**
     * Each builder from these three factories targets the URI with the caller-is-sync-adapter
     * parameter set to true.
     */
    public static ContentProviderOperation.Builder newInsertOperation(Uri uri) {

        return ContentProviderOperation.newInsert(withSyncAdapterFlag(uri, true));

    }

    public static ContentProviderOperation.Builder newUpdateOperation(Uri uri) {

        return ContentProviderOperation.newUpdate(withSyncAdapterFlag(uri, true));
    }

    public static ContentProviderOperation.Builder newDeleteOperation(Uri uri) {
        return ContentProviderOperation.newDelete(withSyncAdapterFlag(uri, true));
    }

    /**
     * Adds the CALLER_IS_SYNCADAPTER query parameter with the value true. Every call in this class
     * passes true, and false returns the URI unchanged.
     */
    private static Uri withSyncAdapterFlag(Uri uri, boolean asSyncAdapter) {
        if (asSyncAdapter)
            return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
        else
            return uri;
    }


}
