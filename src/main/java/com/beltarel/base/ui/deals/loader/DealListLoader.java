/*
 * Loads the deal list for DealFragment on a background thread. It queries deals whose main contact
 * is a company, then those whose main contact is a person, each through buildSelection using the
 * fragment's search text, contact and filters. The combined list can then be cut to a radius
 * around the fragment's location and to the fragment's tag ids. It is sorted by stage and then
 * creation time, and returned with a header deal placed before each stage's run. Each filter
 * helper empties the list it is given and returns a new one, so callers use only the returned
 * list.
 */
package com.beltarel.base.ui.deals.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

import com.beltarel.base.entity.Deal;
import com.beltarel.base.entity.logic.Tagging;
import com.beltarel.base.provider.tables.DealTable;
import com.beltarel.base.provider.call.TaggingProvider;
import com.beltarel.base.ui.deals.DealFragment;
import com.beltarel.base.util.EntityCache;
import com.beltarel.base.util.TextUtil;
import com.beltarel.base.util.device.AndroidUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DealListLoader extends AsyncTaskLoader {
    /**
     * Index 1 holds a placeholder. Each query copies the array and sets its contact-name column at
     * index 1 of the copy.
     */
    public static final String[] PROJECTION = { "deals.*", "",
        "contact_base.latitude as baselat",
        "contact_base.longitude as baselon"};

    /**
     * Supplies every query input: contact id and type, search text, filters map, tag ids and
     * location, all read during the background load.
     */
    private DealFragment fragment;

    @Override
    public Object loadInBackground() {
        return loadDeals();
    }
    
    
    public DealListLoader(Context context, DealFragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
            // Every start runs a new query; no earlier result is delivered here.
            forceLoad();
    }
    
    public List loadDeals() {        
        List<Deal> result = new ArrayList<Deal>();
        try {
            // Company deals are added first, then person deals, into one list. A query failure
            // arrives as the RuntimeException thrown by the add helpers.
            addContactCompanyDeals(result, fragment.getContactId());
            addContactPersonDeals(result, fragment.getContactId());
        } catch (RuntimeException e) {
            // A row that cannot be read shows no deals rather than part of them.
            return Collections.emptyList();
        }
        // The radius must be stored as an Integer for this cast. The radius filter runs before the
        // emptiness check, so a radius that excludes every deal gives the empty result.
        Object radius = fragment.getFilters().get("radius");
        if (radius != null) {
            result = filterByRadius((Integer) radius, result);
        }
        if (result.size() <= 0) {
            result = Collections.emptyList();
        } else {            
            // Tag filtering runs only when tag ids are set, and it can empty the list, hence the
            // second size check.
            if (fragment.getTagIds() != null && fragment.getTagIds().size() > 0) {
                result = filterByTags(result);
            }
            
            if (result.size() > 0) {
                // Sorting groups deals by stage, which both the header loop and countDealsInStage
                // rely on.
                Collections.sort(result, new DealStageComparator(this));
                List<Deal> resultListHeaders = new ArrayList<Deal>();
                int lastStage = 0;
                for (Iterator<Deal> iterator = result.iterator(); iterator.hasNext();) {
                    Deal deal = iterator.next();
                    int currentStage = deal.getStageId();
                    // A header is emitted each time the stage id changes. For sorted stages 2,2,5
                    // the output is header(2, value 2), deal, deal, header(5, value 1), deal.
                    if (currentStage != lastStage) {
                        // Header rows are Deal objects with id 0, the stage name, and the stage's
                        // deal count as value.
                        Deal subHeaderDeal = new Deal();
                        subHeaderDeal.setId(0);
                        subHeaderDeal.setName(EntityCache.getStageName(currentStage, fragment.getActivity()));
                        subHeaderDeal.setValue(countDealsInStage(currentStage, result));
                        resultListHeaders.add(subHeaderDeal);
                        lastStage = currentStage;                      
                    }
                    resultListHeaders.add(deal);
                }
                // The sorted list is emptied once copied, leaving only the list with headers.
                result.clear();
                return resultListHeaders;
            } else {
                result = Collections.emptyList();
            }
        }
        return result;
    }

    /**
     * Keeps deals that have a tagging for the fragment's tag ids, in the order the taggings come
     * back. For each tagging, the first deal whose id matches is appended, so a deal matched by
     * two taggings appears twice. No taggings, or any exception, yields an empty list, and the
     * finally block clears the input list in every case.
     */
    @SuppressWarnings("unchecked")
    private List filterByTags(List<Deal> result) {
        List mergedResult;
        try {
            TaggingProvider provider = new TaggingProvider(getContext());
            List<Tagging> taggings = provider.findTaggingsByValues(
                    12, fragment.getTagIds());            
            if (taggings != null && taggings.size() > 0) {
                List<Deal> mergedList = new ArrayList<Deal>();
                for (Iterator<Tagging> taggingIter = taggings.iterator(); taggingIter.hasNext();) {
                    Tagging tagging = taggingIter.next();
                    for (Iterator<Deal> iterator = result.iterator(); iterator.hasNext();) {
                        Deal deal = iterator.next();
                        if (tagging.getTagableType() == 12 && tagging.getTagableId() == deal.getId()) {
                            mergedList.add(deal);
                            break;
                        }
                    }
                }
                return mergedList;
            } else {
                mergedResult = Collections.emptyList();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Collections.emptyList();
        } finally {
            if (result != null) {
                result.clear();
            }
        }
        return mergedResult;
    }

    /**
     * Keeps deals whose distance from the fragment's location is strictly less than radius, using
     * AndroidUtils.getDistance with longitude before latitude for each point. The input list is
     * cleared afterwards.
     */
    private List filterByRadius(Integer radius, List<Deal> dealList) {
        List<Deal> nearbyContacts = new ArrayList<Deal>();
        for (Iterator<Deal> iterator = dealList.iterator(); iterator.hasNext();) {
            Deal deal = iterator.next();
            if (AndroidUtils.getDistance(
                    fragment.getLocation().getLongitude(),
                    fragment.getLocation().getLatitude(),
                    deal.getLongitude(),
                    deal.getLatitude()) < radius ) {
                nearbyContacts.add(deal);
            }            
        }
        dealList.clear();
        return nearbyContacts;
    }

    /**
     * Counts the run of deals with this stage id and stops at the first other stage after it,
     * which works only because the list is sorted by stage. For stages 1,3,3,4 and id 3 it returns
     * 2.
     */
    private int countDealsInStage(int id, List<Deal> result) {
        int cnt = 0;
        for (Iterator<Deal> iterator = result.iterator(); iterator.hasNext();) {
            Deal deal = iterator.next();
            if (deal.getStageId() == id) {
                cnt++;
            } else if (cnt > 0)
                break;
        }
        return cnt;
    }

    /**
     * Appends person-contact deals. The projection copy gets the person's full name at index 1,
     * read back as full_name, and the contact's base coordinates are read into the deal. A null
     * cursor adds nothing. Any read error is rethrown unchecked so that loadDeals drops the whole
     * list, and the cursor is closed either way.
     */
    private void addContactPersonDeals(List deals, Integer userId) {
        String dealSelection = buildSelection("deals.deal_name", "deals", 10, userId);       
        String[] projection = PROJECTION.clone();
        projection[1] = "contact_person.full_name";
        Cursor cursor = getContext().getContentResolver().query(Uri.withAppendedPath(DealTable.CONTENT_URI, "contact_person"), projection, dealSelection, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        Deal deal = DealTable.INSTANCE.readEntity(cursor);
                        deal.setContactName(cursor.getString(cursor.getColumnIndexOrThrow("full_name")));
                        deal.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("baselat")));
                        deal.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("baselon")));
                        deals.add(deal);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Works like the person query but joins through contact_company, with the company name as the
     * contact name.
     */
    private void addContactCompanyDeals(List deals, Integer userId) {
        String dealSelection = buildSelection("deals.deal_name", "deals", 11, userId);
        String[] projection = PROJECTION.clone();
        projection[1] = "contact_company.company_name";        
        Cursor cursor = getContext().getContentResolver().query(Uri.withAppendedPath(DealTable.CONTENT_URI, "contact_company"), projection, dealSelection, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        Deal deal = DealTable.INSTANCE.readEntity(cursor);
                        deal.setContactName(cursor.getString(cursor.getColumnIndexOrThrow("company_name")));
                        deal.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("baselat")));
                        deal.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("baselon")));
                        deals.add(deal);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Builds the WHERE clause for one contact type. With no search text, filters or contact, type
     * 10 gives: deal_contact_map.main=1 and deals.delete_flag=0 and deal_contact_map.contact_type
     * = 10 and deals.stage_id<8. Search text adds a case-insensitive substring match on
     * nameColumn.
     */
    private String buildSelection(String nameColumn, String base, int type, Integer userId) {
        String searchString = fragment.getSearchText();
        String selection = "";
        if (!TextUtil.isEmptyOrNull(searchString)) {
            // Double embedded quotes so the search text stays inside the SQL string literal
            selection = "deal_contact_map.main=1 and " +            
            base + ".delete_flag=0 and " +
            "deal_contact_map.contact_type = " +
            type + " and " + 
            "upper(" + nameColumn + ") like upper(" + "\"%" + searchString.replace("\"", "\"\"") + "%\")";            
        } else {
            selection = "deal_contact_map.main=1 and " +            
            base + ".delete_flag=0 and " +
            "deal_contact_map.contact_type = " +
            type;
        }

        if (userId != null) {
            // Limit to deals linked to the given contact
            selection += buildContactSubquery(userId);
        }
        
        // Double quotes in the city text are doubled before it is placed in a quoted literal.
        Object city = fragment.getFilters().get("city");
        if (city != null) {            
            selection += " and contact_base.city= \"" + city.toString().replace("\"", "\"\"") + "\"";                
        }
        
        // A chosen stage matches exactly; without one, only stages below 8 are included.
        Object stage = fragment.getFilters().get("stage");
        if (stage != null) {
            selection += " and deals.stage_id=" + stage;                
        } else {
            selection += " and deals.stage_id<" + 8;
        }
        
        Object owner = fragment.getFilters().get("owner");
        if (owner != null) {
            selection += " and " + base + ".owner_id =" + owner;
        }
        return selection;
    }
    
    /**
     * Restricts results to deals mapped to the given contact id through deal_contact_map. The
     * joined table depends on the fragment's contact type, not on the type being queried, so the
     * company and person passes both use the same subquery.
     */
    private String buildContactSubquery(Integer userId) {
        String query;
        if (fragment.getContactType().intValue() == 10) {
            query = " and deals.id in (SELECT DISTINCT(dealId) FROM " +
                "deals inner join " +
                "deal_contact_map on " +
                "deals.id=deal_contact_map.dealId inner join " +
                "contact_person on " +
                "deal_contact_map.contact_id=contact_person.id where " +
                "deal_contact_map.contact_type=" + fragment.getContactType() + " and " +
                "contact_person.id=" + userId + ")";
        } else {
            query = " and deals.id in (SELECT DISTINCT(dealId) FROM " +
                "deals inner join " +
                "deal_contact_map on " +
                "deals.id=deal_contact_map.dealId inner join " +
                "contact_company on " +
                "deal_contact_map.contact_id=contact_company.id" +
                " where " +
                "deal_contact_map.contact_type=" + fragment.getContactType() + " and " +
                "contact_company.id=" + userId + ")";
        }
        return query;
    }
}
