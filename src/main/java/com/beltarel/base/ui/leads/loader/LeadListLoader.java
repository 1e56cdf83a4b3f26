/*
 * Loads the lead list on a background thread for a LeadFragment, taking the search text, filters,
 * tags and location from that fragment. loadLeadList queries leads joined with their contact base
 * rows and filters by name, city, status and owner in SQL. It then filters by radius and tags in
 * memory, sorts by name and puts a header entry before each new initial letter. Each in-memory
 * filter returns a new list and empties the one it was given.
 */
package com.beltarel.base.ui.leads.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

import com.beltarel.base.entity.ContactBase;
import com.beltarel.base.entity.Lead;
import com.beltarel.base.entity.logic.Tagging;
import com.beltarel.base.provider.call.TaggingProvider;
import com.beltarel.base.provider.tables.ContactBaseTable;
import com.beltarel.base.provider.tables.EntityTable;
import com.beltarel.base.provider.tables.LeadTable;
import com.beltarel.base.ui.leads.LeadFragment;
import com.beltarel.base.util.TextUtil;
import com.beltarel.base.util.device.AndroidUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LeadListLoader extends AsyncTaskLoader{
	
	/**
	 * The first five columns are read by position in loadLeadList, so their order must match the
	 * setId to setStatuId calls. The contact_base columns after them are parsed by
	 * ContactBaseTable.fromCursor. Index 1 also serves as the name column for the text search.
	 */
	private static final String[] PROJECTION = {
		"leads.id as id2",
		"leads.name",
		"leads.company_name",
		"leads.title",
		"leads.statu_id",
		"contact_base.*"
	};
	
	private LeadFragment fragment;

	public LeadListLoader(Context context, LeadFragment fragment) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public Object loadInBackground() {
		List list = loadLeadList();;
		return list;
	}
	
	@Override
	protected void onStartLoading() {
		// Every start runs a fresh load; no earlier result is kept.
		forceLoad();
	}
	
	public List loadLeadList() {
		String query = fragment.getQuery();
		
		List list = new ArrayList();
		
		final String selection = buildSelection(query, PROJECTION[1], "leads");
		
		Cursor cursor = getContext().getContentResolver().query(
				Uri.withAppendedPath(LeadTable.CONTENT_URI, "contact_base"),
			PROJECTION, selection, null, null);
		
		if (cursor != null) {
			// If reading a row throws, the loop stops, the leads already added stay in the list,
			// and the finally block still closes the cursor.
			try {
				EntityTable contactBaseTable = ContactBaseTable.INSTANCE;
				if (cursor.moveToFirst()) {
					do {
						Lead record = new Lead();
						
						int index = 0;
						record.setId(cursor.getInt(index++));
						record.setFullName(cursor.getString(index++));
						record.setCompanyName(cursor.getString(index++));
						record.setTitle(cursor.getString(index++));
						record.setStatuId(cursor.getInt(index++));
						
						ContactBase contactBase = (ContactBase) contactBaseTable.fromCursor(cursor);
						record.setBase(contactBase);
						
						list.add(record);
					} while (cursor.moveToNext());
				}
			} catch (Exception e){
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		
		// Runs only when the filters hold a "radius" entry, which must be an Integer for the cast
		// to succeed.
		Integer radius = (Integer)fragment.getFilters().get("radius");
		if (radius != null) {
			list = filterByRadius(radius, list);
		}
		
		if (list.size() > 0) {
			if (fragment.getTags() != null && fragment.getTags().size() > 0)
				list = filterByTags(list);
			
			if (list.size() > 0) {
				// Example: "anna", "Bob" and "bill" sort case-insensitively to anna, bill, Bob.
				// The loop then yields "a", anna, "b", bill, Bob, because "B" equalsIgnoreCase "b"
				// and adds no second header.
				Collections.sort(list, new LeadNameComparator(this));
				
				String letter = "";
				List newList = new ArrayList();
				String lastLetter = null;
				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					Lead account = (Lead) iterator.next();
					
					// A null or empty name keeps the previous letter. Such names sort first, so
					// the first lead then gets a header with an empty name, since "" never equals
					// the initial null lastLetter.
					if (account.getFullName() != null && account.getFullName().length() > 0) {
						letter = account.getFullName().substring(0, 1);
					}
					
					// section header entry for each new initial letter
					if (!letter.equalsIgnoreCase(lastLetter)) {
						Lead entry = new Lead();
						entry.setId(0);
						entry.setFullName(letter);
						newList.add(entry);
					
						lastLetter = letter;
					}
					
					newList.add(account);
				}
				
				list.clear();
				list = newList;
			} else {
				// Collections.EMPTY_LIST is immutable, so an empty result cannot be added to.
				list = Collections.EMPTY_LIST;
			}
		} else
			list = Collections.EMPTY_LIST;
		return list;
	}
	
	/**
	 * Keeps leads that carry any of the fragment's tags, using type-13 taggings found by
	 * TaggingProvider; the result follows the order of the taggings. The finally block empties
	 * leadList even when a new list is returned. No taggings or an exception give the immutable
	 * empty list.
	 */
	private List filterByTags(List leadList) {
		try {
			List taggings = new TaggingProvider(getContext()).findTaggingsByValues(13,
					fragment.getTags());
			if (taggings != null && taggings.size() > 0) {
				List newList = new ArrayList();
				for (Iterator iterator = taggings.iterator(); iterator.hasNext();) {
					Tagging tagging = (Tagging) iterator.next();
					for (Iterator iterator1 = leadList.iterator(); iterator1.hasNext();) {
						Lead lead = (Lead) iterator1.next();
						if (tagging.getTagableType() == 13 &&
								tagging.getTagableId() == lead.getId()) {
							newList.add(lead);
							break;
						}
					}

				}

				return newList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (leadList != null)
				leadList.clear();
		}
		return Collections.EMPTY_LIST;

	}
	
	/**
	 * Keeps leads whose contact base is closer than radius to the fragment's location, by
	 * AndroidUtils.getDistance; a distance equal to radius is dropped. Every lead needs a base and
	 * the fragment a location.
	 */
	private List filterByRadius(Integer radius, List leadList) {
		List newList = new ArrayList();
		
		Lead lead;
		
		for (Iterator iterator = leadList.iterator(); iterator.hasNext(); ) {
			lead = (Lead)iterator.next();
			if (AndroidUtils.getDistance(
					fragment.getLocation().getLongitude(), 
					fragment.getLocation().getLatitude(), 
					lead.getBase().getLongitude(), 
					lead.getBase().getLagtitude()) < radius.intValue()) {
				newList.add(lead);
			}
		}
		leadList.clear();
		return newList;
	}
	
	/**
	 * Deleted rows are always excluded, a non-empty query adds a case-insensitive substring match
	 * on nameColumn, and "city", "key" and "owner" filters add equalities. Double quotes in the
	 * query and the city are doubled, so ab"c becomes like upper("%ab""c%"). The key and owner
	 * values are appended as they are.
	 */
	private String buildSelection(String query, String nameColumn, String tableName) {
		
		String selection;
		
		if (!TextUtil.isEmptyOrNull(query)) {
			selection = tableName+".delete_flag="+0+" and " +
				"upper("+nameColumn + ") like upper(\"%" + query.replace("\"", "\"\"") + "%\")"; 
		} else {
			selection = tableName+".delete_flag="+0;
		}
		
		Object filterCity = fragment.getFilters().get("city");
		
		if (filterCity != null) {
			selection += " and contact_base.city= \"" + filterCity.toString().replace("\"", "\"\"") + "\""; 
		}
		
		Object filterStatus = fragment.getFilters().get("key");
		
		if (filterStatus != null) {
			selection += " and "+tableName+".statu_id="+
					filterStatus; 
		}
		
		Object filterOwner = fragment.getFilters().get("owner");
		
		if (filterOwner != null) {
			selection += " and "+tableName+".owner_id ="+
					filterOwner; 
		}
		
		return selection;
	}
}
