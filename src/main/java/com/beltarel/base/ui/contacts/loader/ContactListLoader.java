/*
 * Background loader that builds the list shown by ContactFragment. It queries companies, persons
 * or both through the content resolver, using a selection built from the fragment's search text
 * and filter map. The results are then narrowed by radius and by tags, sorted by name, and given a
 * header row before each run of names that share a first letter. The fragment's query, mode,
 * filters, tags and location are read again on each load. An empty result is returned as the
 * shared immutable Collections.EMPTY_LIST, which callers must not modify.
 */
package com.beltarel.base.ui.contacts.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

import com.beltarel.base.adapter.entity.ContactItemEntity;
import com.beltarel.base.entity.logic.Tagging;
import com.beltarel.base.provider.call.TaggingProvider;
import com.beltarel.base.provider.tables.ContactCompanyTable;
import com.beltarel.base.provider.tables.ContactPersonTable;
import com.beltarel.base.ui.contacts.ContactFragment;
import com.beltarel.base.util.TextUtil;
import com.beltarel.base.util.device.AndroidUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ContactListLoader extends AsyncTaskLoader
{
    @Override
    public Object loadInBackground()
    {
        return loadContacts();
    }

    public ContactListLoader(Context context, ContactFragment fragment)
    {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected void onStartLoading()
    {
        // Every start forces a fresh load; no earlier result is kept or redelivered.
        forceLoad();
    }

    /**
     * Returns ContactItemEntity rows mixed with header rows. Header rows use the true constructor
     * flag, id 0 and the first character of the name as their name.
     */
    public List loadContacts()
    {
        String query = fragment.getQuery();
        List contacts = new ArrayList();
        int filter;
        // Mode 2 always loads companies only and ignores the contact filter.
        if (fragment.getMode() == 2)
        {
            filter = 2;
        } else
        {
            Object contactFilter = fragment.getFilters().get("contact");
            if (contactFilter != null)
            {
                // The stored value is the Integer list index put there by
                // ContactFilterClickListener.
                filter = ((Integer) contactFilter).intValue();
            } else
            {
                filter = 0;
            }
        }
        // 0 loads companies and persons, 1 only persons, 2 only companies
        if (filter == 0 || filter == 2)
        {
            loadCompanyContacts(query, contacts);
        }
        if (filter == 0 || filter == 1)
        {
            loadPersonContacts(query, contacts);
        }
        // The radius filter runs before the tag filter and needs fragment.getLocation() to be
        // non-null.
        Object filterValue = fragment.getFilters().get("radius");
        if (filterValue != null)
        {
            contacts = filterByRadius(((Integer) filterValue).intValue(), contacts);
        }
        if (!contacts.isEmpty())
        {
            if (fragment.getTags() != null && fragment.getTags().size() > 0)
            {
                contacts = filterByTags(contacts);
            }
            if (contacts.size() > 0)
            {
                // Sorting first puts equal first letters next to each other; ContactNameComparator
                // decides the order.
                Collections.sort(contacts, new ContactNameComparator(this));
                String startWith = null;
                List closureContacts = new ArrayList();
                // insert a header entry before each group of contacts sharing the same first letter
                for (Iterator i$ = contacts.iterator(); i$.hasNext();)
                {
                    com.beltarel.base.adapter.entity.ContactItemEntity contact = (com.beltarel.base.adapter.entity.ContactItemEntity)i$.next();
                    String su = " ";
                    // An empty name is grouped under a single-space header.
                    if (contact.getFullName().length() >= 1)
                    {
                        su = contact.getFullName().substring(0, 1);
                    }
                    // Headers are compared ignoring case. For example, the sorted names Adam,
                    // anna, Bob give A, Adam, anna, B, Bob; the header keeps the case of the first
                    // name in its run.
                    if (!su.equalsIgnoreCase(startWith))
                    {
                        startWith = su;
                        ContactItemEntity entity = new ContactItemEntity(true);
                        entity.setId(0);
                        entity.setFullName(su);
                        closureContacts.add(entity);
                    }
                    closureContacts.add(contact);
                }
                // The sorted list is cleared before being replaced by the list that contains
                // headers.
                contacts.clear();
                contacts = closureContacts;
            } else
            {
                contacts = Collections.EMPTY_LIST;
            }
        } else
        {
            contacts = Collections.EMPTY_LIST;
        }
        return contacts;
    }

    /**
     * Keeps contacts linked to a tagging whose value is among the fragment's tags. A person
     * matches only a type 10 tagging and a company only a type 11 tagging, compared by id. Each
     * tagging adds at most one contact: the first in list order that matches. Two taggings on the
     * same contact therefore add it twice.
     */
    private List filterByTags(List contacts)
    {
        TaggingProvider provider;
        List taggings;
        try
        {
            provider = new TaggingProvider(getContext());
            taggings = provider.findTaggingsByValues(10, fragment.getTags());
            if (taggings != null && taggings.size() > 0)
            {
                List filteredContacts = new ArrayList();
                // tagable type 10 marks a person, 11 a company
                for (Iterator i$ = taggings.iterator(); i$.hasNext();)
                {
                    Tagging tag = (Tagging)i$.next();
                    Iterator i$2 = contacts.iterator();
                    while (i$2.hasNext())
                    {
                        ContactItemEntity contact = (ContactItemEntity)i$2.next();
                        if (contact.isPerson() && tag.getTagableType() == 10 && tag.getTagableId() == contact.getId())
                        {
                            filteredContacts.add(contact);
                            break;
                        }
                        if (!contact.isPerson() && tag.getTagableType() == 11 && tag.getTagableId() == contact.getId())
                        {
                            filteredContacts.add(contact);
                            break;
                        }
                    }
                }

                return filteredContacts;
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The finally block clears the input list in every outcome. When no taggings are
            // found, or an exception occurs, the empty list is returned.
            if (contacts != null)
            {
                contacts.clear();
            }
        }
        return Collections.EMPTY_LIST;

    }

    /**
     * Keeps contacts whose AndroidUtils.getDistance value from the fragment's location is strictly
     * below radius; a contact exactly at the radius is dropped. The input list is cleared
     * afterwards.
     */
    private List filterByRadius(int radius, List contacts)
    {
        List newList = new ArrayList();
        for (Iterator i$ = contacts.iterator(); i$.hasNext();)
        {
            ContactItemEntity contact = (ContactItemEntity)i$.next();
            if (AndroidUtils.getDistance(fragment.getLocation().getLongitude(), fragment.getLocation().getLatitude(), contact.getLongitude(), contact.getLatitude()) < radius)
            {
                newList.add(contact);
            }
        }

        contacts.clear();
        return newList;
    }

    /**
     * Reads company rows joined with contact_base into non-person entities. Getter positions
     * follow companyColumns, so index 2, contact_base._id, becomes the sort index.
     */
    private void loadCompanyContacts(String query, List contacts)
    {
        String selection = buildSelection(query, companyColumns[1], "contact_company");
        // Persons use the same argument builder, so the placeholders in the selection must appear
        // in argument order: search text first, then city.
        Cursor cursor = getContext().getContentResolver().query(Uri.withAppendedPath(ContactCompanyTable.contentUri, "contact_base"), companyColumns, selection, buildSelectionArgs(query), null);
        if (cursor != null)
        {
            try
            {
                // An exception while reading is printed and the rows already added are kept; the
                // cursor is closed in every case.
                if (cursor.moveToFirst())
                {
                    do
                    {
                        ContactItemEntity entity = new ContactItemEntity(false);
                        entity.setId(cursor.getInt(0));
                        entity.setFullName(cursor.getString(1));
                        entity.setSortIndex(cursor.getInt(2));
                        entity.setLatitude(cursor.getDouble(3));
                        entity.setLongitude(cursor.getDouble(4));
                        contacts.add(entity);
                    } while (cursor.moveToNext());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                cursor.close();
            }
        }
    }

    private void loadPersonContacts(String query, List contacts)
    {
        // For persons, index 2 is the associated company name, so the sort index and coordinates
        // sit one column later than for companies.
        String selection = buildSelection(query, personColumns[1], "contact_person");
        Cursor cursor = getContext().getContentResolver().query(Uri.withAppendedPath(ContactPersonTable.CONTENT_URI, "contact_base"), personColumns, selection, buildSelectionArgs(query), null);
        if (cursor != null)
        {
            try
            {
                if (cursor.moveToFirst())
                {
                    do
                    {
                        ContactItemEntity entity = new ContactItemEntity(true);
                        entity.setId(cursor.getInt(0));
                        entity.setFullName(cursor.getString(1));
                        entity.setAssociateCompanyName(cursor.getString(2));
                        entity.setSortIndex(cursor.getInt(3));
                        entity.setLatitude(cursor.getDouble(4));
                        entity.setLongitude(cursor.getDouble(5));
                        contacts.add(entity);
                    } while (cursor.moveToNext());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                cursor.close();
            }
        }
    }

    /**
     * Builds the WHERE clause: rows with delete_flag 0, plus a case-insensitive LIKE on
     * queryColumn when there is search text, plus the city and owner filters. For example, with
     * query li and a city filter, the person clause is contact_person.delete_flag=0 and
     * upper(contact_person.full_name) like upper(?) and contact_base.city= ?.
     */
    private String buildSelection(String query, String queryColumn, String tableName)
    {
        String selection;
        if (!TextUtil.isEmptyOrNull(query))
        {
            // the search text is bound as a selection argument
            selection = (new StringBuilder(String.valueOf(tableName))).append(".").append("delete_flag").append("=").append(0).append(" and upper(").append(queryColumn).append(") like upper(?)").toString();
        } else
        {
            selection = (new StringBuilder(String.valueOf(tableName))).append(".").append("delete_flag").append("=").append(0).toString();
        }
        Object cityFilter = fragment.getFilters().get("city");
        if (cityFilter != null)
        {
            selection = (new StringBuilder(String.valueOf(selection))).append(" and ").append("contact_base").append(".").append("city").append("= ?").toString();
        }
        Object ownerFilter = fragment.getFilters().get("owner");
        if (ownerFilter != null)
        {
            // The owner value is concatenated directly into the text rather than bound, so it adds
            // no entry to buildSelectionArgs.
            selection = (new StringBuilder(String.valueOf(selection))).append(" and ").append("contact_base").append(".owner_id =").append(ownerFilter).toString();
        }
        return selection;
    }

    /**
     * Produces arguments in the same order as the placeholders from buildSelection; query li
     * becomes %li%. Returns null when there is neither search text nor a city filter.
     */
    private String[] buildSelectionArgs(String query)
    {
        List args = new ArrayList();
        if (!TextUtil.isEmptyOrNull(query))
        {
            args.add("%" + query + "%");
        }
        Object cityFilter = fragment.getFilters().get("city");
        if (cityFilter != null)
        {
            args.add(String.valueOf(cityFilter));
        }
        return args.isEmpty() ? null : (String[]) args.toArray(new String[args.size()]);
    }

    private ContactFragment fragment;
    /**
     * The numeric getters in loadCompanyContacts depend on this projection order.
     */
    private static String companyColumns[] = {
        "contact_company.id", "contact_company.company_name", "contact_base._id", "contact_base.latitude", "contact_base.longitude"
    };
    /**
     * The numeric getters in loadPersonContacts depend on this projection order; the company name
     * comes from the joined contact_company table.
     */
    private static String personColumns[] = {
        "contact_person.id", "contact_person.full_name", "contact_company.company_name", "contact_base._id", "contact_base.latitude", "contact_base.longitude"
    };

}
