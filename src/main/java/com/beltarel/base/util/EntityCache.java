/*
 * Looks up users, sources, lead statuses and deal stages, and reads several fixed string arrays
 * from resources. Each lookup that takes a Context first reloads its list through
 * ContactProvider2.instance.queryList into a static field. The index and position methods without
 * a Context only read the list left by the last load, so a matching load must run first. Name
 * arrays put one extra resource string at slot 0, which is why position methods return list index
 * plus one.
 */
package com.beltarel.base.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.beltarel.base.BaseApplication;
import com.beltarel.base.R;
import com.beltarel.base.entity.User;
import com.beltarel.base.entity.stage.LeadStatu;
import com.beltarel.base.entity.stage.Source;
import com.beltarel.base.entity.stage.Stage;
import com.beltarel.base.provider.ProviderRegistry;
import com.beltarel.base.provider.call.ContactProvider2;
import com.beltarel.base.provider.tables.LeadStatuTable;
import com.beltarel.base.provider.tables.SourceTable;
import com.beltarel.base.provider.tables.StageTable;
import com.beltarel.base.provider.tables.UserTable;

import java.util.List;

public class EntityCache {
	/**
	 * Rows from the last load; null until the matching load method runs.
	 */
	private static List users;
	private static List sources;
	private static List leadStatuses;
	private static List stages;
	/**
	 * Resource arrays cached on first access and then kept.
	 */
	private static String[] contactTypes = null;
	private static String[] radiusKilometers = null;
	private static String[] countries = null;
	private static String[] contactPeriodTimes = null;

	public static List loadUsers(Context context){
		users = ContactProvider2.instance.queryList(UserTable.INSTANCE, null, null);
		return users;
	}

	/**
	 * Example: users A (id 7) and B (id 9) give {all string, A, B}, so B sits at slot 2, matching
	 * getUserPosition(9).
	 */
	public static String[] getUserNames(Context context){
		loadUsers(context);

		int userSize = users.size();
		String[] result = new String[userSize + 1];
		result[0] = context.getString(R.string.all);
		for(int i = 0; i < userSize; i++){
			result[i + 1] = ((User) users.get(i)).getName();
		}
		return result;
	}

	/**
	 * An unknown id, such as 42 with the users above, returns A's name; the empty string appears
	 * only when no users load.
	 */
	public static String getUserName(int userId, Context context){
		loadUsers(context);
		for(Object object : users){
			User user = (User) object;
			if(user.getId() == userId){
				return user.getName();
			}
		}

		return users != null && users.size() >= 1 ? ((User) users.get(0)).getName() : "";
	}

	/**
	 * Index into the raw user list, without the leading slot; null, an unknown id and the first
	 * user all give 0. userId must be an Integer, or the cast throws.
	 */
	public static int getUserIndex(Object userId){
		if(userId != null){
			int id = (Integer) userId;
			for(int i = 0; i < users.size(); i++){
				if(((User) users.get(i)).getId() == id){
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * Slot in the getUserNames output: the list index plus one, so 0 means the leading entry or no
	 * match.
	 */
	public static int getUserPosition(Object userId){
		if(userId != null){
			int id = (Integer) userId;
			for(int i = 0; i < users.size(); i++){
				if(((User) users.get(i)).getId() == id){
					return i + 1;
				}
			}
		}
		return 0;
	}

	public static List loadSources(Context context){
		sources = ContactProvider2.instance.queryList(SourceTable.INSTANCE, null, null);
		return sources;
	}

	/**
	 * Same fallback as getUserName: the first source's name, or an empty string when none load.
	 */
	public static String getSourceName(int sourceId, Context context){
		loadSources(context);
		for(Object object : sources){
			Source source = (Source) object;
			if(source.getId() == sourceId){
				return source.getName();
			}
		}
		return sources != null && sources.size() >= 1 ? ((Source)sources.get(0)).getName() : "";
	}

	public static List loadLeadStatuses(Context context){
		// Only rows with delete_flag=0 are loaded, so statuses marked deleted never appear in
		// names, ids or positions.
		leadStatuses = ContactProvider2.instance.queryList(LeadStatuTable.INSTANCE, "delete_flag=0", "");
		return leadStatuses;
	}

	public static String[] getLeadStatusNames(Context context){
		loadLeadStatuses(context);
		int userSize = leadStatuses.size();
		String[] result = new String[userSize + 1];
		result[0] = context.getString(R.string.all);
		for(int i = 0; i < userSize; i++){
			result[i + 1] = ((LeadStatu) leadStatuses.get(i)).getName();
		}
		return result;
	}

	public static String getLeadStatusName(int stageId, Context context){
		loadLeadStatuses(context);
		for(Object object : leadStatuses){
			LeadStatu statu = (LeadStatu) object;
			if(statu.getId() == stageId){
				return statu.getName();
			}
		}
		return leadStatuses != null && leadStatuses.size() > 0 ? ((LeadStatu) leadStatuses.get(0)).getName() : "";
	}

	/**
	 * Names match exactly through equals; an unknown name yields the first status's id, and 0 only
	 * when none load.
	 */
	public static int getLeadStatusId(String stageName, Context context) {
		loadLeadStatuses(context);
		for(Object object : leadStatuses){
			LeadStatu statu = (LeadStatu) object;
			if(statu.getName().equals(stageName)){
				return statu.getId();
			}
		}
		return leadStatuses != null && leadStatuses.size() > 0 ? ((LeadStatu) leadStatuses.get(0)).getId() : 0;
	}

	/**
	 * Reads leadStatuses as last loaded and returns the list index plus one, matching
	 * getLeadStatusNames.
	 */
	public static int getLeadStatusPosition(Object stageId){
		if(stageId != null){
			int id = (Integer) stageId;
			for(int i = 0; i < leadStatuses.size(); i++){
				if(((LeadStatu) leadStatuses.get(i)).getId() == id){
					return i + 1;
				}
			}
		}
		return 0;
	}

	public static List loadStages(Context context){
		stages = ContactProvider2.instance.queryList(StageTable.INSTANCE, null, "");
		return stages;
	}

	/**
	 * Slot 0 holds the deal_active string instead of the all string used by the other name lists.
	 */
	public static String[] getStageNames(Context context){
		loadStages(context);
		int stageSize = stages.size();
		String[] result = new String[stageSize + 1];
		result[0] = context.getString(R.string.deal_active);
		for(int i = 0; i < stageSize; i++){
			result[i + 1] = ((Stage) stages.get(i)).getName();
		}
		return result;
	}

	public static String getStageName(int stageId, Context context){
		loadStages(context);
		for(Object object : stages){
			Stage stage = (Stage) object;
			if(stage.getId() == stageId){
				return stage.getName();
			}
		}
		return (stages != null && stages.size() > 0) ? ((Stage) stages.get(0)).getName() : "";
	}

	public static int getStageId(String stageName, Context context) {
		loadStages(context);
		for(Object object : stages){
			Stage stage = (Stage) object;
			if(stage.getName().equals(stageName)){
				return stage.getId();
			}
		}
		return (stages != null && stages.size() > 0) ? ((Stage) stages.get(0)).getId() : 0;
	}

	public static int getStagePosition(Object stageId){
		if(stageId != null){
			int id = (Integer) stageId;
			for(int i = 0; i < stages.size(); i++){
				if(((Stage) stages.get(i)).getId() == id){
					return i + 1;
				}
			}
		}
		return 0;
	}

	/**
	 * Reads the first column of the first row from ProviderRegistry.COUNT_URI with tableName
	 * appended, filtered by selection. A null cursor, an empty result or any exception gives 0,
	 * and the finally block closes the cursor on every path.
	 */
	public static int queryIntValue(String tableName, String selection, Context context){
		Cursor cursor = null;
		try{
			cursor = context.getContentResolver().query(Uri.withAppendedPath(ProviderRegistry.COUNT_URI, tableName), null, selection, null, null);
			if(cursor != null && cursor.moveToFirst()){
				int result = cursor.getInt(0);
				return result;
			}else{
				return 0;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * Position of the first exact match in strings; null, no match and a match at index 0 all give
	 * 0. A non-String object throws ClassCastException.
	 */
	public static int indexOf(String[] strings, Object object){
		if(object != null){
			String originStr = (String) object;
			for(int i = 0; i < strings.length; i++){
				if(originStr.equals(strings[i])){
					return i;
				}
			}
		}
		return 0;
	}

	public static String[] getContactTypes(){
		if(contactTypes == null){
			contactTypes = BaseApplication.instance.getResources().getStringArray(R.array.contact_types);
		}

		return contactTypes;
	}

	public static String[] getRadiusKilometers(){
		if(radiusKilometers == null){
			radiusKilometers = BaseApplication.instance.getResources().getStringArray(R.array.filter_by_radius_kilometers);
		}
		return radiusKilometers;
	}

	/**
	 * This and getContactPeriodTimes return null while BaseApplication.instance is unset, leaving
	 * the cache empty so a later call retries.
	 */
	public static String[] getCountries(){
		if(countries == null && BaseApplication.instance != null){
			countries = BaseApplication.instance.getResources().getStringArray(R.array.countries);
		}
		return countries;
	}

	public static String[] getContactPeriodTimes(){
		if(contactPeriodTimes == null && BaseApplication.instance != null){
			contactPeriodTimes = BaseApplication.instance.getResources().getStringArray(R.array.contact_period_time);
		}
		return contactPeriodTimes;
	}

	/**
	 * Returns 0 for an empty or null name and for no match; the loop needs getCountries to have
	 * produced an array.
	 */
	public static int getCountryIndex(String countryName){
		if(!TextUtil.isEmptyOrNull(countryName)){
			getCountries();
			for(int i = 0; i < countries.length; i++){
				if(countryName.equals(countries[i])){
					return i;
				}
			}
		}
		return 0;
	}

	public static int getContactPeriodIndex(String periodName){
		if(!TextUtil.isEmptyOrNull(periodName)){
			getContactPeriodTimes();
			for(int i = 0; i < contactPeriodTimes.length; i++){
				if(periodName.equals(contactPeriodTimes[i])){
					return i;
				}
			}
		}
		return 0;
	}

}
