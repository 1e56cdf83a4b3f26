/*
 * Builds the dashboard activity feed off the main thread. Up to ten table queries append typed
 * ActivityItemEntity rows to one list, and ActivityItemComparator then sorts that list newest
 * first. A final pass stamps each item with a display time and inserts a section header item (type
 * 30) whenever the day or month bucket changes. The ActivityFragment sets the scope: with no
 * entity type every activity is loaded, otherwise each query narrows to the fragment's entity type
 * and id, and queries for unrelated tables return without adding anything.
 */
package com.beltarel.base.ui.dashboard.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

import com.beltarel.base.BaseApplication;
import com.beltarel.base.R;
import com.beltarel.base.adapter.entity.ActivityItemEntity;
import com.beltarel.base.entity.Task;
import com.beltarel.base.provider.tables.AttachmentTable;
import com.beltarel.base.provider.tables.CallLogTable;
import com.beltarel.base.provider.tables.ContactCompanyTable;
import com.beltarel.base.provider.tables.ContactPersonTable;
import com.beltarel.base.provider.tables.DealStageChangedTable;
import com.beltarel.base.provider.tables.DealTable;
import com.beltarel.base.provider.tables.EntityTable;
import com.beltarel.base.provider.tables.LeadStatuChangedTable;
import com.beltarel.base.provider.tables.LeadTable;
import com.beltarel.base.provider.tables.NoteTable;
import com.beltarel.base.provider.tables.TaskTable;
import com.beltarel.base.ui.dashboard.ActivityFragment;
import com.beltarel.base.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ActivityListLoader extends AsyncTaskLoader {

	/**
	 * Supplies the entity type and id that scope every query; a null type means the unfiltered
	 * feed and also adds the extra type 31 item.
	 */
	private ActivityFragment fragment;
	
	/**
	 * Every start runs a full reload rather than delivering an earlier result.
	 */
	@Override
	protected void onStartLoading() {
		forceLoad();
	}
	
	@Override
	public Object loadInBackground() {
		return loadActivities();
	}
	
	public ActivityListLoader(Context context, ActivityFragment fragment) {
		super(context);
		this.fragment = fragment; 
	}
	
	public List loadActivities(){
		List activityItemEntities = new ArrayList();
		addContactPersons(activityItemEntities);
		addContactCompanies(activityItemEntities);
		addDeals(activityItemEntities);
		addLeads(activityItemEntities);
		addLeadStatusChanges(activityItemEntities);
		addDealStageChanges(activityItemEntities);
		addNotes(activityItemEntities);
		addTasks(activityItemEntities);
		addCalls(activityItemEntities);
		addAttachments(activityItemEntities);
		// Sorting happens after all queries, so the add order above matters only for ties:
		// Collections.sort is stable, so items the comparator rates equal keep their query order.
		Collections.sort(activityItemEntities, new ActivityItemComparator(this));
		// The type 31 item is appended after sorting, so it always sits last, and it takes the
		// current user's creation time in the loop below.
		if (fragment.getEntityType() == null) {
			ActivityItemEntity one = new ActivityItemEntity(31);
			activityItemEntities.add(one);
		}
		List result = new ArrayList();
		// The boundaries are computed once from the start of today: today is that midnight,
		// yesterday is the midnight before, and lastWeek is seven days before today's midnight. If
		// today starts at D, items after D-7 days and up to D-1 day get weekday headers.
		Calendar cal = DateUtil.startOfDay();
		long today = cal.getTimeInMillis();
		cal.add(Calendar.DATE, -1);
		long yesterday = cal.getTimeInMillis();
		cal.add(Calendar.DATE, -6);
		long lastWeek = cal.getTimeInMillis();
		// A header is emitted whenever an item's section label differs from the last one emitted,
		// so the sorted order yields one header per run of same-section items.
		String currentSection = "";
		// an item without an entity keeps the time of the item before it
		long time = 0;
		for (Iterator i = activityItemEntities.iterator(); i.hasNext();) {
			ActivityItemEntity next = (ActivityItemEntity) i.next();
			// Type 31 carries no entity, so its time comes from the current user's creation time;
			// type 15 tasks use their finish time, which matches the comparator's sort key.
			if (next.getType() == 31) {
				time = BaseApplication.instance.getCurrentUser().getCreate_time();
			} else if (next.getType() == 15) {
				Task task = (Task) next.getEntity();
				time = task.getFinishTime();
			} else if (next.getEntity() != null) {
				time = next.getEntity().getCreate_time();
			}
			// The comparisons are strict, so an item stamped exactly at midnight today falls into
			// the yesterday section.
			if (time > today) {
				String section = getContext().getString(R.string.today);
				if (!currentSection.equals(section)) {
					addSectionHeader(result, section);
					currentSection = section;
				}
				String displayTime = DateUtil.time24Format.format(time);
				next.setTime(displayTime);
			} else if (time > yesterday) {
				String section = getContext().getString(R.string.yesterday);
				if (!currentSection.equals(section)) {
					addSectionHeader(result, section);
					currentSection = section;
				}
				String displayTime = DateUtil.time24Format.format(time);
				next.setTime(displayTime);
			} else if (time > lastWeek) {
				// cal is reused here only to read the weekday; the boundaries were already copied
				// into longs, so moving it does not shift them.
				cal.setTimeInMillis(time);
				String section = DateUtil.weekdayName(getContext(), cal.get(Calendar.DAY_OF_WEEK));
				if (!currentSection.equals(section)) {
					addSectionHeader(result, section);
					currentSection = section;
				}
				String displayTime = DateUtil.time24Format.format(time);
				next.setTime(displayTime);
			} else {
				// Items older than the week window are grouped by month and show a full date
				// instead of a time of day.
				String section = DateUtil.monthFormat.format(time);
				if (!currentSection.equals(section)) {
					addSectionHeader(result, section);
					currentSection = section;
				}
				String displayTime = DateUtil.localDateFormat.format(time);
				next.setTime(displayTime);
			}
			result.add(next);
		}
		// Only the intermediate list is cleared; the item objects live on in result.
		activityItemEntities.clear();
		return result;
	}

	/**
	 * Header items are type 30 and carry their section label in the time field.
	 */
	private void addSectionHeader(List result, String section) {
		ActivityItemEntity sectionHeader = new ActivityItemEntity(30);
		sectionHeader.setTime(section);
		result.add(sectionHeader);
	}
	
	/**
	 * The aliases conver, user_id and myLeadName are the names queryActivities reads back. If one
	 * changes here without a matching change there, getColumnIndexOrThrow throws and the catch
	 * ends that query's rows early.
	 */
	private static final String[] PERSON_COLUMNS = {"contact_person.*", "conversion_logs.id as conver", "contact_base.user_id", "conversion_logs.lead_name as myLeadName"};
	private static final String[] COMPANY_COLUMNS = {"contact_company.*", "conversion_logs.id as conver", "contact_base.user_id", "conversion_logs.lead_name as myLeadName"};
	
	private static final String[] DEAL_COLUMNS = {"deals.*", "conversion_logs.id as conver", "conversion_logs.lead_name as myLeadName"};
	/**
	 * Each of these aliases a joined name column as name1, the column queryActivitiesWithName
	 * reads when hasName is true.
	 */
	private static final String[] LEAD_STATUS_COLUMNS = {"lead_statu_changed.*", "leads.name as name1"};
	private static final String[] DEAL_STAGE_COLUMNS = {"deal_stage_changed.*", "deals.deal_name as name1"};
	
	private static final String[] ATTACHMENT_COLUMNS = {"attachments.*", "uploads.file_name as name1"};
	
	/**
	 * Appending uploads to the attachment URI requests the joined query that supplies name1; the
	 * scope filter matches attachable_type and attachable_id.
	 */
	private void addAttachments(List result) {
		String selection = "attachments.delete_flag=0";
		if (fragment.getEntityType() != null) {
			selection = selection + " and " + "attachments" + "." + "attachable_type" + "=" + fragment.getEntityType() + " and " + "attachments" + "." + "attachable_id" + "=" + fragment.getEntityId();
		}
		queryActivitiesWithName(Uri.withAppendedPath(AttachmentTable.contentUri, "uploads"), ATTACHMENT_COLUMNS, selection, "attachments.create_at DESC", AttachmentTable.INSTANCE, result, 24, true);
	}

	private void addCalls(List result) {
		String selection = "delete_flag=0";
		if (fragment.getEntityType() != null) {
			selection = selection + " and " + "called_type" + "=" + fragment.getEntityType() + " and " + "called_id" + "=" + fragment.getEntityId();
		}
		queryActivitiesWithName(CallLogTable.contentUri, null, selection, "create_at DESC", CallLogTable.INSTANCE, result, 23, false);
	}

	/**
	 * Only finished tasks (done = 1) appear in the feed.
	 */
	private void addTasks(List result) {
		String selection = "done = 1";
		if (fragment.getEntityType() != null) {
			selection = selection + " and " + "taskable_type" + "=" + fragment.getEntityType() + " and " + "taskable_id" + "=" + fragment.getEntityId();
		}
		queryActivitiesWithName(TaskTable.CONTENT_URI, null, selection, "create_at DESC", TaskTable.INSTANCE, result, 15, false);
	}

	private void addNotes(List result) {
		String selection = "delete_flag=0";
		if (fragment.getEntityType() != null) {
			selection = selection + " and " + "noteable_type" + "=" + fragment.getEntityType() + " and " + "noteable_id" + "=" + fragment.getEntityId();
		}
		queryActivitiesWithName(NoteTable.CONTENT_URI, null, selection, "create_at DESC", NoteTable.INSTANCE, result, 22, false);
	}

	/**
	 * Deal stage changes belong only to deals, so this query runs unfiltered on the dashboard,
	 * narrows to one deal when the fragment shows type 12, and adds nothing for any other type.
	 */
	private void addDealStageChanges(List result) {
		String selection = "deals.delete_flag=0";
		if (fragment.getEntityType() != null) {
			if (12 == fragment.getEntityType()) {
				selection = selection + " and " + "deal_stage_changed" + ".deal_id=" + fragment.getEntityId();
			} else {
				// there are no deal stage changes to filters to any other type
				return;
			}
		}
		queryActivitiesWithName(Uri.withAppendedPath(DealStageChangedTable.CONTENT_URI, "deals"), DEAL_STAGE_COLUMNS, selection, "deal_stage_changed.create_at DESC", DealStageChangedTable.INSTANCE, result, 21, true);
	}
	
	private void addLeadStatusChanges(List result) {
		String selection = "leads.delete_flag=0";
		if (fragment.getEntityType() != null) {
			if (13 == fragment.getEntityType()) {
				selection = selection + " and " + "lead_statu_changed" + ".lead_id=" + fragment.getEntityId();
			} else {
				// there are no lead status changes to filters to any other type
				return;
			}
		}
		queryActivitiesWithName(Uri.withAppendedPath(LeadStatuChangedTable.CONTENT_URI, "leads"), LEAD_STATUS_COLUMNS, selection, "lead_statu_changed.create_at DESC", LeadStatuChangedTable.INSTANCE, result, 20, true);
	}

	private void addLeads(List result) {
		String selection = "leads.delete_flag=0";
		if (fragment.getEntityType() != null) {
			if (13 == fragment.getEntityType()) {
				selection = selection + " and " + "leads" + ".id=" + fragment.getEntityId();
			} else {
				// there are no leads to filters to any other type
				return;
			}
		}
		// Leads pass fromConversion false, so conver and myLeadName are never read and the null
		// column list is enough.
		queryActivities(LeadTable.CONTENT_URI, null, selection, "leads.create_at DESC", LeadTable.INSTANCE, result, 13, false);
	}

	private void addDeals(List result) {
		String selection = "deals.delete_flag=0";
		if (fragment.getEntityType() != null) {
			if (12 == fragment.getEntityType()) {
				selection = selection + " and " + "deals" + ".id=" + fragment.getEntityId();
			} else {
				// there are no deals to filters to any other type
				return;
			}
		}
		queryActivities(Uri.withAppendedPath(DealTable.CONTENT_URI, "conversion_logs"), DEAL_COLUMNS, selection, "deals.create_at DESC", DealTable.INSTANCE, result, 12, true);
	}

	private void addContactCompanies(List result) {
		String selection = "contact_company.delete_flag=0";
		if (fragment.getEntityType() != null) {
			if (11 == fragment.getEntityType()) {
				selection = selection + " and " + "contact_company" + ".id=" + fragment.getEntityId();
			} else {
				// there are no contact companies to filters to any other type
				return;
			}
		}
		queryActivities(Uri.withAppendedPath(ContactCompanyTable.contentUri, "conversion_logs"), COMPANY_COLUMNS, selection, "contact_company.create_at DESC", ContactCompanyTable.INSTANCE, result, 11, true);
	}

	private void addContactPersons(List result) {
		String selection = "contact_person.delete_flag=0";
		if (fragment.getEntityType() != null) {
			if (10 == fragment.getEntityType()) {
				selection = selection + " and " + "contact_person" + ".id=" + fragment.getEntityId();
			} else {
				// there are no contact persons to filters to any other type
				return;
			}
		}
		queryActivities(Uri.withAppendedPath(ContactPersonTable.CONTENT_URI, "conversion_logs"), PERSON_COLUMNS, selection, "contact_person.create_at DESC", ContactPersonTable.INSTANCE, result, 10, true);
	}

	/**
	 * Turns each cursor row into an ActivityItemEntity of the given type via table.fromCursor.
	 * When fromConversion is true, a nonzero conver marks the item as coming from a lead and
	 * labels it with myLeadName. Contact types 10 and 11 also store user_id in the position field.
	 * Any exception is printed and swallowed, so a failing query leaves fewer items but keeps the
	 * rows already added.
	 */
	private void queryActivities(Uri uri, String[] columns, String selection, String orderBy, EntityTable table, List result, int type, boolean fromConversion) {
		Cursor cursor = null; 
		try {
			cursor = getContext().getContentResolver().query(uri, columns, selection, null, orderBy);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					ActivityItemEntity activityItem;
					do {
						activityItem = new ActivityItemEntity(type);
						activityItem.setEntity(table.fromCursor(cursor));
						if (fromConversion && cursor.getInt(cursor.getColumnIndexOrThrow("conver")) != 0) {
							activityItem.setFromLead(true);
							activityItem.setLabel(cursor.getString(cursor.getColumnIndexOrThrow("myLeadName")));
						}
						if (type == 11 || type == 10) {
							activityItem.setPosition(cursor.getInt(cursor.getColumnIndexOrThrow("user_id")));
						}
						result.add(activityItem);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including after a caught exception.
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Runs the same row loop as queryActivities, but its optional extra is the joined name1
	 * column, stored as the associate name.
	 */
	private void queryActivitiesWithName(Uri uri, String[] columns, String selection, String orderBy, EntityTable table, List result, int type, boolean hasName) {
		Cursor cursor = null; 
		try {
			cursor = getContext().getContentResolver().query(uri, columns, selection, null, orderBy);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					ActivityItemEntity activityItem;
					do {
						activityItem = new ActivityItemEntity(type);
						activityItem.setEntity(table.fromCursor(cursor));
						if (hasName) {
							activityItem.setAssociateName(cursor.getString(cursor.getColumnIndexOrThrow("name1")));
						}
						result.add(activityItem);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
}
