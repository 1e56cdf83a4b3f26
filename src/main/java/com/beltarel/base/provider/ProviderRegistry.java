/*
 * Maps the provider's content URI paths to integer codes, and maps table codes back to their
 * EntityTable singletons. getUriMatcher registers every path under the one authority. Bare table
 * paths get codes 1 to 11 and 20 to 33, and paths with extra segments get codes 101 to 113, 120,
 * 150 and 300. getColumnsType resolves only the first group; every code in the second group falls
 * to its default branch and throws. The class is used through the INSTANCE singleton, and its
 * constructor is private.
 */
package com.beltarel.base.provider;

import android.app.SearchManager;
import android.content.UriMatcher;
import android.net.Uri;

import com.beltarel.base.provider.tables.AreaTable;
import com.beltarel.base.provider.tables.AttachmentTable;
import com.beltarel.base.provider.tables.CallAssociationTable;
import com.beltarel.base.provider.tables.CallLogTable;
import com.beltarel.base.provider.tables.CallOutcomeTable;
import com.beltarel.base.provider.tables.CityTable;
import com.beltarel.base.provider.tables.ContactBaseTable;
import com.beltarel.base.provider.tables.ContactCompanyTable;
import com.beltarel.base.provider.tables.ContactPersonTable;
import com.beltarel.base.provider.tables.ConversionLogTable;
import com.beltarel.base.provider.tables.DealContactMapTable;
import com.beltarel.base.provider.tables.DealStageChangedTable;
import com.beltarel.base.provider.tables.DealTable;
import com.beltarel.base.provider.tables.EntityTable;
import com.beltarel.base.provider.tables.LeadStatuChangedTable;
import com.beltarel.base.provider.tables.LeadStatuTable;
import com.beltarel.base.provider.tables.LeadTable;
import com.beltarel.base.provider.tables.NoteTable;
import com.beltarel.base.provider.tables.ProvinceTable;
import com.beltarel.base.provider.tables.SourceTable;
import com.beltarel.base.provider.tables.StageTable;
import com.beltarel.base.provider.tables.TagTable;
import com.beltarel.base.provider.tables.TaggingTable;
import com.beltarel.base.provider.tables.TaskTable;
import com.beltarel.base.provider.tables.UploadTable;
import com.beltarel.base.provider.tables.UserTable;

public class ProviderRegistry {
    /**
     * Created eagerly when the class loads.
     */
    public static final ProviderRegistry INSTANCE = new ProviderRegistry();
    public static final Uri COUNT_URI = Uri.parse("content://com.beltarel.base.provider/count");
    public static final Uri TABLE_DELETE_URI = Uri.parse("content://com.beltarel.base.provider/tableDelete");

    /**
     * Codes for bare table paths. UriMatcher hands these back from match(), and getColumnsType
     * switches on them, so each must stay distinct from every other code here.
     */
    public static final int TABLE_CONTACT_COMPANY = 1;
    public static final int TABLE_CONTACT_PERSON = 2;
    public static final int TABLE_CONTACT_BASE = 3;
    public static final int TABLE_LEAD = 4;
    public static final int TABLE_LEAD_STATU = 5;
    public static final int TABLE_DEAL = 6;
    public static final int TABLE_STAGE = 7;
    public static final int TABLE_SOURCE = 8;
    public static final int TABLE_DEAL_CONTACT_MAP= 9;
    public static final int TABLE_ATTACHMENT = 10;
    public static final int TABLE_UPLOAD = 11;

    /**
     * Codes jump from 11 to 20. Nothing between them is registered or resolved.
     */
    public static final int TABLE_USER = 20;
    public static final int TABLE_TASK = 21;
    public static final int TABLE_NOTE = 22;
    public static final int TABLE_CONVERSION_LOG = 23;
    public static final int TABLE_DEAL_STAGE_CHANGED = 24;
    public static final int TABLE_LEAD_STATU_CHANGED = 25;
    public static final int TABLE_CALL_LOG = 26;
    public static final int TABLE_CALL_OUTCOME = 27;
    public static final int TABLE_CALL_ASSONCATION = 28;
    public static final int TABLE_TAG = 29;
    public static final int TABLE_TAGGING = 30;


    public static final int TABLE_AREA = 31;
    public static final int TABLE_CITY = 32;
    public static final int TABLE_PROVINCE = 33;

    /**
     * Must equal the authority inside the COUNT_URI and TABLE_DELETE_URI literals, or those URIs
     * stop matching any registered path.
     */
    public static final String PROVIDER_NAME = "com.beltarel.base.provider";
    /**
     * Codes for paths with one or more wildcard segments after a table path. getColumnsType does
     * not resolve them, so callers must handle them separately.
     */
    public static final int TABLE_CONTACT_PERSON_ALL = 101;
    public static final int TABLE_CONTACT_BASE_BY_CITY_ALL = 102;
    public static final int TABLE_CONTACT_COMPANY_ALL = 103;
    public static final int TABLE_LEAD_BY_CONTACT_ALL = 104;
    public static final int TABLE_DEAL_ALL = 105;
    public static final int TABLE_DEAL_CONTACT_MAP_ALL = 106;
    public static final int TABLE_TASKS_BY_USER = 107;
    public static final int TABLE_DEAL_STAGE_CHANGED_BY_DEAL = 108;
    public static final int TABLE_LEAD_STATU_CHANGED_BY_LEAD = 109;
    public static final int TABLE_CALL_BY_USER = 110;
    public static final int TABLE_CALL_ASSONCATION_BY_CALL = 111;
    public static final int TABLE_ATTACH_BY_DEAL = 112;
    public static final int TABLE_TAGGINGS_BY_CONTACT = 113;
    public static final int TABLE_FLAG_COUNT = 150;
    public static final int TABLE_QUERY_SEARCH_SUGGEST = 120;
    public static final int TABLE_HANDLE_BY_UPLOAD = 300;

    /**
     * Resolves a matcher code to its table singleton, e.g. 6 returns DealTable.INSTANCE. Any
     * unlisted code, including 105 or 150, throws IllegalArgumentException.
     */
    public final EntityTable getColumnsType(int type) {
        switch (type){
            case TABLE_CONTACT_COMPANY:
                return ContactCompanyTable.INSTANCE;
            case TABLE_CONTACT_PERSON:
                return ContactPersonTable.INSTANCE;
            case TABLE_CONTACT_BASE:
                return ContactBaseTable.INSTANCE;
            case TABLE_LEAD:
                return LeadTable.INSTANCE;
            case TABLE_LEAD_STATU:
                return LeadStatuTable.INSTANCE;
            case TABLE_DEAL:
                return DealTable.INSTANCE;
            case TABLE_STAGE:
                return StageTable.INSTANCE;
            case TABLE_SOURCE:
                return SourceTable.INSTANCE;
            case TABLE_DEAL_CONTACT_MAP:
                return DealContactMapTable.INSTANCE;
            case TABLE_ATTACHMENT:
                return AttachmentTable.INSTANCE;
            case TABLE_UPLOAD:
                return UploadTable.INSTANCE;
            case TABLE_USER:
                return UserTable.INSTANCE;
            case TABLE_TASK:
                return TaskTable.INSTANCE;
            case TABLE_NOTE:
                return NoteTable.INSTANCE;
            case TABLE_CONVERSION_LOG:
                return ConversionLogTable.INSTANCE;
            case TABLE_DEAL_STAGE_CHANGED:
                return DealStageChangedTable.INSTANCE;
            case TABLE_LEAD_STATU_CHANGED:
                return LeadStatuChangedTable.INSTANCE;
            case TABLE_CALL_LOG:
                return CallLogTable.INSTANCE;
            case TABLE_CALL_OUTCOME:
                return CallOutcomeTable.INSTANCE;
            case TABLE_CALL_ASSONCATION:
                return CallAssociationTable.INSTANCE;
            case TABLE_TAG:
                return TagTable.INSTANCE;
            case TABLE_TAGGING:
                return TaggingTable.INSTANCE;
            case TABLE_AREA:
                return AreaTable.INSTANCE;
            case TABLE_CITY:
                return CityTable.INSTANCE;
            case TABLE_PROVINCE:
                return ProvinceTable.INSTANCE;
            default:
                throw new IllegalArgumentException("No such ColumnsType " + type);
        }
    }

    // builds a new matcher on every call
    public final UriMatcher getUriMatcher() {
        // The root code is NO_MATCH (-1), so any URI outside the paths below makes match() return
        // -1.
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        uriMatcher.addURI(PROVIDER_NAME, "contact_company", TABLE_CONTACT_COMPANY);
        uriMatcher.addURI(PROVIDER_NAME, "contact_person", TABLE_CONTACT_PERSON);
        uriMatcher.addURI(PROVIDER_NAME, "contact_base", TABLE_CONTACT_BASE);
        uriMatcher.addURI(PROVIDER_NAME, "leads", TABLE_LEAD);
        uriMatcher.addURI(PROVIDER_NAME, "lead_status", TABLE_LEAD_STATU);
        uriMatcher.addURI(PROVIDER_NAME, "deals", TABLE_DEAL);
        uriMatcher.addURI(PROVIDER_NAME, "stages", TABLE_STAGE);
        uriMatcher.addURI(PROVIDER_NAME, "source", TABLE_SOURCE);
        uriMatcher.addURI(PROVIDER_NAME, "deal_contact_map", TABLE_DEAL_CONTACT_MAP);
        uriMatcher.addURI(PROVIDER_NAME, "users", TABLE_USER);
        uriMatcher.addURI(PROVIDER_NAME, "tasks", TABLE_TASK);
        uriMatcher.addURI(PROVIDER_NAME, "conversion_logs", TABLE_CONVERSION_LOG);
        uriMatcher.addURI(PROVIDER_NAME, "deal_stage_changed", TABLE_DEAL_STAGE_CHANGED);
        uriMatcher.addURI(PROVIDER_NAME, "lead_statu_changed", TABLE_LEAD_STATU_CHANGED);
        uriMatcher.addURI(PROVIDER_NAME, "calls", TABLE_CALL_LOG);
        uriMatcher.addURI(PROVIDER_NAME, "call_outcomes", TABLE_CALL_OUTCOME);
        uriMatcher.addURI(PROVIDER_NAME, "call_assosications", TABLE_CALL_ASSONCATION);

        uriMatcher.addURI(PROVIDER_NAME, "notes", TABLE_NOTE);
        uriMatcher.addURI(PROVIDER_NAME, "attachments", TABLE_ATTACHMENT);
        uriMatcher.addURI(PROVIDER_NAME, "uploads", TABLE_UPLOAD);
        uriMatcher.addURI(PROVIDER_NAME, "tags", TABLE_TAG);
        uriMatcher.addURI(PROVIDER_NAME, "taggings", TABLE_TAGGING);
        uriMatcher.addURI(PROVIDER_NAME, "area", TABLE_AREA);
        uriMatcher.addURI(PROVIDER_NAME, "city", TABLE_CITY);
        uriMatcher.addURI(PROVIDER_NAME, "province", TABLE_PROVINCE);

        // A * matches exactly one segment of any text, so contact_person/abc gives 101, while
        // contact_person/a/b matches nothing.
        uriMatcher.addURI(PROVIDER_NAME, "contact_person/*", TABLE_CONTACT_PERSON_ALL);
        // Needs both the city segment and one more segment. Bare contact_base/city is not
        // registered.
        uriMatcher.addURI(PROVIDER_NAME, "contact_base/city/*", TABLE_CONTACT_BASE_BY_CITY_ALL);
        uriMatcher.addURI(PROVIDER_NAME, "contact_company/*", TABLE_CONTACT_COMPANY_ALL);
        uriMatcher.addURI(PROVIDER_NAME, "leads/*", TABLE_LEAD_BY_CONTACT_ALL);
        uriMatcher.addURI(PROVIDER_NAME, "deals/*", TABLE_DEAL_ALL);
        uriMatcher.addURI(PROVIDER_NAME, "deal_contact_map/*", TABLE_DEAL_CONTACT_MAP_ALL);
        uriMatcher.addURI(PROVIDER_NAME, "count/*", TABLE_FLAG_COUNT);
        uriMatcher.addURI(PROVIDER_NAME, "tasks/*", TABLE_TASKS_BY_USER);
        uriMatcher.addURI(PROVIDER_NAME, "deal_stage_changed/*", TABLE_DEAL_STAGE_CHANGED_BY_DEAL);
        uriMatcher.addURI(PROVIDER_NAME, "lead_statu_changed/*", TABLE_LEAD_STATU_CHANGED_BY_LEAD);
        uriMatcher.addURI(PROVIDER_NAME, "calls/*", TABLE_CALL_BY_USER);
        uriMatcher.addURI(PROVIDER_NAME, "call_assosications/*", TABLE_CALL_ASSONCATION_BY_CALL);
        uriMatcher.addURI(PROVIDER_NAME, "attachments/*", TABLE_ATTACH_BY_DEAL);
        uriMatcher.addURI(PROVIDER_NAME, "taggings/*", TABLE_TAGGINGS_BY_CONTACT);

        // Pairs with TABLE_DELETE_URI, with the table named in the appended segment.
        uriMatcher.addURI(PROVIDER_NAME, "tableDelete/*", TABLE_HANDLE_BY_UPLOAD);


        // The search-suggestion path with and without a trailing query segment both map to 120, so
        // suggestion URIs resolve to the same code whether or not they carry the typed text, e.g.
        // newsearch/search_suggest_query/foo.
        uriMatcher.addURI(PROVIDER_NAME, "newsearch/" + SearchManager.SUGGEST_URI_PATH_QUERY, TABLE_QUERY_SEARCH_SUGGEST);
        uriMatcher.addURI(PROVIDER_NAME, "newsearch/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/*", TABLE_QUERY_SEARCH_SUGGEST);
        return uriMatcher;
    }


    //===========================================================
    // constructor
    //===========================================================
    private ProviderRegistry() {

    }

}
