/*
 * Serves the app's data through Android's content-provider interface from one writable SQLite
 * database, which onCreate opens. Each call maps its uri to an integer code through the uri
 * matcher shared by the ProviderRegistry singleton. In query, codes below 100 read one table taken
 * from the registry; fixed codes from 101 to 150 build joins, distinct-city lists, a five-part
 * task union, tag filters, search suggestions or row counts. insertRow, update, and delete for
 * codes below 300 notify observers of the uri, and query registers that same uri on its cursor so
 * the notifications reach it.
 */
package com.beltarel.base.provider;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.beltarel.base.R;
import com.beltarel.base.provider.tables.EntityTable;

/**
 * ContentProvider backed by the local SQLite database.
 */
@SuppressLint("NewApi")
public class BaseContentProvider extends ContentProvider
{

    /** The underlying database . */
    protected SQLiteDatabase database;

    /** Provider registry. */
    protected ProviderRegistry routeRegistry;

    /** The uri matcher. */
    protected UriMatcher uriMatcher;

    /** Search suggest columns. */
    private static final String[] suggestColumns = {
            BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2,
            SearchManager.SUGGEST_COLUMN_ICON_1,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA
    };

    /** Contact query projection columns. */
    private static final String[] contactPersonProjection = {
            "contact_person.full_name",
            "contact_person._id"
    };

    /** Company query projection columns. */
    private static final String[] contactCompanyProjection = {
            "contact_company.company_name",
            "contact_company._id"
    };

    /** Lead query projection columns. */
    private static final String[] leadProjection = {
            "leads.name",
            "leads._id"
    };

    /**
     * Takes the uri matcher from the registry singleton when the object is built, so uri matching
     * works before onCreate; the database field stays null until onCreate runs.
     */
    public BaseContentProvider()
    {
        this.routeRegistry = ProviderRegistry.INSTANCE;
        uriMatcher = routeRegistry.getUriMatcher();
    }

    @Override
    public boolean onCreate()
    {
        // Every later call shares this single handle; no other method opens the database.
        database = new BasicDataBaseHelper(getContext()).getWritableDatabase();
        return (database == null) ? false : true;
    }

    /**
     * Dispatches on the matched code. Codes below 100 run a plain query through SQLiteQueryBuilder
     * on the registry's table. Higher codes are named cases, and in most of them the last path
     * segment picks which join or SQL to use. A code or tag that no branch handles leaves result
     * null.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder)
    {
        // Stays null when no branch builds a cursor; the notification step at the end then fails
        // inside its try, and null is returned.
        Cursor result = null;
        /** Setup the query builder. */
        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();

        /** Compute the uri */
        int uriType = uriMatcher.match(uri);

        // An unmatched uri gives UriMatcher.NO_MATCH, which is -1, so it also takes this branch
        // and reaches getColumnsType.
        if (uriType < 100)
        {
            /** This is a valid uri. set the table */
            EntityTable entityTable = routeRegistry.getColumnsType(uriType);
            // The registry's EntityTable for the code supplies the only table name; projection,
            // selection and arguments are passed through unchanged.
            qBuilder.setTables(entityTable.getTableName());

            if (TextUtils.isEmpty(sortOrder))
            {
                // rowid equals _id where a table has one; stages, area, city and province have none
                sortOrder = "rowid";
            }

            /** Execute the query */
            result = qBuilder.query(database, projection, selection, selectionArgs, null, null,
                    sortOrder);
        }
        else
        {
            switch (uriType)
            {
                // Persons joined to their base row; a tag other than the two below leaves result
                // null.
                case 101: // contact person joins
                {
                    String tag = uri.getLastPathSegment();
                    if (tag.equals("contact_base"))
                    {
                        // Both joins are left joins, so a person with no base row or no company
                        // still appears, with those columns null.
                        String tables = "contact_person left join contact_base on contact_person.base_id=contact_base.id"
                                + " left join contact_company on contact_person.company_id=contact_company.id";
                        result = database.query(tables, projection, selection, selectionArgs, null,
                                null, sortOrder);
                    }
                    else if (tag.equals("conversion_logs"))
                    {
                        // The left join yields one row per conversion log, or one row with null
                        // log columns when there is none; the inner join drops persons whose
                        // base_id matches no contact_base row.
                        String tables = "contact_person LEFT JOIN conversion_logs ON conversion_logs.person_id = contact_person.id"
                                + " INNER JOIN contact_base on contact_person.base_id = contact_base.id";
                        result = database.query(tables, projection, selection, selectionArgs, null,
                                null, sortOrder);
                    }
                    break;
                }
                // Ignores projection, selection, arguments and sort order; each tag has fixed SQL
                // returning one city column, sorted ascending, with empty cities left out.
                case 102: // distinct cities of leads, contacts or deals
                {
                    String tag = uri.getLastPathSegment();
                    String sql = null;
                    if (tag.equals("leads"))
                    {
                        // The tag is concatenated only after it has equalled "leads", so the text
                        // is fixed; only base rows whose delete_flag is 0 count here.
                        sql = "SELECT DISTINCT contact_base.city from " + tag
                                + " left join contact_base on " + tag
                                + ".base_id=contact_base.id where contact_base.delete_flag = 0 and length(city) > 0 order by city ASC";
                    }
                    else if (tag.equals("contact"))
                    {
                        // Cities of any base row that some company or some person points to; no
                        // delete_flag test is applied in this branch.
                        sql = "select DISTINCT city FROM contact_base WHERE (id in(SELECT DISTINCT base_id FROM contact_company)"
                                + " or id  in (SELECT DISTINCT base_id FROM contact_person))"
                                + " and length(contact_base.city) > 0 ORDER BY city ASC";
                    }
                    else if (tag.equals("deals"))
                    {
                        // Only map rows with delete_flag 0 and main = 1 count; those with
                        // contact_type 11 are matched against contact_company and those with 10
                        // against contact_person, and the cities of both sets of base rows are
                        // combined through the two IN lists.
                        sql = "select DISTINCT city FROM contact_base WHERE (id in(SELECT DISTINCT contact_company.base_id"
                                + " FROM deal_contact_map INNER JOIN contact_company WHERE deal_contact_map.delete_flag = 0"
                                + " and deal_contact_map.contact_type =11 and deal_contact_map.contact_id = contact_company.id"
                                + " and deal_contact_map.main = 1) or id  in ( SELECT DISTINCT contact_person.base_id"
                                + " FROM deal_contact_map INNER JOIN contact_person WHERE deal_contact_map.delete_flag = 0"
                                + " and deal_contact_map.contact_type =10 and deal_contact_map.contact_id = contact_person.id"
                                + " and deal_contact_map.main = 1)) and length(contact_base.city) > 0 ORDER BY city ASC ";
                    }
                    // No arguments are bound because none of the three statements has a
                    // placeholder.
                    result = database.rawQuery(sql, null);
                    break;
                }
                // Companies joined to their base row, or to their conversion logs; any other tag
                // leaves result null.
                case 103: // contact company joins
                {
                    String tag = uri.getLastPathSegment();
                    if (tag.equals("contact_base"))
                    {
                        String tables = "contact_company left join contact_base on contact_company.base_id=contact_base.id";
                        result = database.query(tables, projection, selection, selectionArgs, null,
                                null, sortOrder);
                    }
                    else if (tag.equals("conversion_logs"))
                    {
                        // One row per conversion log of each company; the inner join drops
                        // companies with no matching base row.
                        String tables = "contact_company LEFT JOIN conversion_logs ON conversion_logs.company_id = contact_company.id"
                                + " INNER JOIN contact_base on contact_company.base_id = contact_base.id";
                        result = database.query(tables, projection, selection, selectionArgs, null,
                                null, sortOrder);
                    }
                    break;
                }
                // Leads joined to their base row; the two tags differ only in join type.
                case 104: // lead joins
                {
                    String tag = uri.getLastPathSegment();
                    if (tag.equals("contact_base"))
                    {
                        // Left join: leads with no base row are kept, with null base columns.
                        String tables = "leads left join contact_base on leads.base_id=contact_base.id";
                        result = database.query(tables, projection, selection, selectionArgs, null,
                                null, sortOrder);
                    }
                    else if (tag.equals("contact_base1"))
                    {
                        // Inner join: leads whose base_id matches no contact_base row are dropped.
                        String tables = "leads inner join contact_base on leads.base_id=contact_base.id";
                        result = database.query(tables, projection, selection, selectionArgs, null,
                                null, sortOrder);
                    }
                    break;
                }
                // Deals joined to their contact links. Defaults apply only when the caller passes
                // null: a caller's own selection replaces the default filter entirely, unlike case
                // 106, which adds to it.
                case 105: // deal joins
                {
                    String tables = null;
                    String tag = uri.getLastPathSegment();
                    if (tag.equals("contact_company"))
                    {
                        // A deal appears once per map row; the default selection keeps only rows
                        // with contact_type 11, the links joined here to contact_company.
                        tables = "deals LEFT JOIN  deal_contact_map ON deals.id = deal_contact_map.dealId"
                                + " LEFT JOIN contact_company ON deal_contact_map.contact_id = contact_company.id"
                                + " LEFT JOIN contact_base on contact_company.base_id = contact_base.id ";
                        if (selection == null)
                        {
                            selection = "deals.delete_flag = 0 and deal_contact_map.contact_type = 11";
                        }
                        // Only null is replaced; an empty string is passed on, and no ORDER BY is
                        // added.
                        if (sortOrder == null)
                        {
                            // Sorted by stage, then newest first, then by name.
                            sortOrder = "deals.stage_id ASC,deals.create_at desc,deals.deal_name ASC";
                        }
                    }
                    else if (tag.equals("contact_person"))
                    {
                        tables = "deals LEFT JOIN  deal_contact_map ON deals.id = deal_contact_map.dealId"
                                + " LEFT JOIN contact_person ON deal_contact_map.contact_id = contact_person.id"
                                + " LEFT JOIN contact_base ON contact_person.base_id = contact_base.id ";
                        if (selection == null)
                        {
                            // The same filter as the company branch, but with contact_type 10,
                            // which this branch joins to contact_person.
                            selection = "deals.delete_flag = 0 and deal_contact_map.contact_type = 10";
                        }
                        if (sortOrder == null)
                        {
                            sortOrder = "deals.stage_id ASC,deals.create_at desc,deals.deal_name ASC";
                        }

                    }
                    else if (tag.equals("conversion_logs"))
                    {
                        // No default selection or sort order is set for this tag or the next.
                        tables = "deals LEFT JOIN conversion_logs ON conversion_logs.deal_id = deals.id";
                    }
                    else if (tag.equals("deal_contact_map"))
                    {
                        tables = "deals LEFT JOIN deal_contact_map ON deals.id = deal_contact_map.dealId";
                    }
                    // One call serves all four tags with whatever tables, selection and sort order
                    // were chosen above.
                    result = database.query(tables, projection, selection, selectionArgs, null,
                            null, sortOrder);
                    break;
                }
                // Unlike case 105, a caller's selection is kept, wrapped in parentheses, and the
                // fixed filter is ANDed after it, so an OR inside it cannot widen the result.
                // Example: "a=1 or b=2" becomes "(a=1 or b=2) and deal_contact_map.delete_flag = 0
                // and deal_contact_map.contact_type = 11".
                case 106: // deal contact map joins
                {
                    String tables = null;
                    String tag = uri.getLastPathSegment();
                    if (tag.equals("contact_company"))
                    {
                        tables = "deal_contact_map LEFT JOIN contact_company ON deal_contact_map.contact_id = contact_company.id"
                                + " LEFT JOIN contact_base ON contact_company.base_id=contact_base.id";
                        if (selection == null)
                        {
                            selection = "deal_contact_map.delete_flag = 0 and deal_contact_map.contact_type = 11";
                        }
                        else
                        {
                            selection = "(" + selection + ") and deal_contact_map.delete_flag = 0 and deal_contact_map.contact_type = "
                                    + 11;
                        }

                    }
                    else if (tag.equals("contact_person"))
                    {
                        // The person branch also joins the person's own company, so company
                        // columns can be projected alongside person columns.
                        tables = "deal_contact_map LEFT JOIN contact_person ON deal_contact_map.contact_id = contact_person.id"
                                + " LEFT JOIN contact_base ON contact_person.base_id=contact_base.id"
                                + " LEFT JOIN contact_company ON contact_person.company_id = contact_company.id";
                        if (selection == null)
                        {
                            selection = "deal_contact_map.delete_flag = 0 and deal_contact_map.contact_type = 10";
                        }
                        else
                        {
                            selection = "(" + selection + ") and deal_contact_map.delete_flag = 0 and deal_contact_map.contact_type = "
                                    + 10;
                        }

                    }
                    result = database.query(tables, projection, selection, selectionArgs, null,
                            null, sortOrder);

                    break;
                }

                // Builds one UNION ALL of five SELECTs, each returning every tasks column plus a
                // name column: company name, person full name, deal name or lead name of the
                // linked row, chosen by taskable_type, or the type value itself for tasks with a
                // zero id or type. Tasks with a nonzero id and any other type are returned by no
                // part. Projection and sort order are ignored.
                case 107: // tasks with the name of the entity they belong to
                {
                    String sql = "SELECT tasks.*,contact_company.company_name as name "
                            + " FROM tasks INNER JOIN contact_company ON tasks.taskable_id = contact_company.id"
                            + " WHERE tasks.taskable_type =11" + (selection == null ? "" : " and (" + selection + ")");
                    // The caller's selection is appended to every part, so its column names must
                    // resolve in each of them; names qualified with tasks. do.
                    sql += " UNION ALL SELECT tasks.*,contact_person.full_name as name FROM tasks"
                            + " INNER JOIN contact_person ON tasks.taskable_id = contact_person.id"
                            + " WHERE tasks.taskable_type = 10" + (selection == null ? "" : " and (" + selection + ")");
                    sql += " UNION ALL SELECT tasks.*,deals.deal_name as name FROM tasks"
                            + " INNER JOIN deals ON tasks.taskable_id = deals.id"
                            + " WHERE  tasks.taskable_type = 12" + (selection == null ? "" : " and (" + selection + ")");

                    sql += " UNION ALL SELECT tasks.*,leads.name as name FROM tasks"
                            + " INNER JOIN leads ON tasks.taskable_id = leads.id"
                            + " WHERE tasks.taskable_type = 13" + (selection == null ? "" : " and (" + selection + ")");

                    sql += " UNION ALL SELECT tasks.*,tasks.taskable_type as name FROM tasks"
                            + " WHERE (taskable_id = 0 or taskable_type = 0) "
                            + (selection == null ? "" : " and (" + selection + ")");

                    // the selection stands in each of the five parts, so its arguments are given five times
                    String[] args = selectionArgs == null ? null : new String[selectionArgs.length * 5];
                    // Repeats the arguments in order: for {"a","b"}, args becomes a, b, a, b and
                    // so on, ten entries, matching the two placeholders in each of the five parts.
                    for (int i = 0; args != null && i < args.length; i++)
                    {
                        args[i] = selectionArgs[i % selectionArgs.length];
                    }
                    result = database.rawQuery(sql, args);
                    break;
                }
                // Calls joined to their outcome; only the tag call_outcomes sets tables.
                case 110: // calls with their outcomes
                {
                    String tables = null;
                    String tag = uri.getLastPathSegment();
                    if (tag.equals("call_outcomes"))
                    {
                        tables = "calls LEFT JOIN call_outcomes ON calls.outcome_id = call_outcomes.id";
                        // Here an empty sort order is also replaced, not only null: newest calls
                        // first.
                        if (TextUtils.isEmpty(sortOrder))
                        {
                            sortOrder = "calls.create_at desc";
                        }
                    }
                    result = database.query(tables, projection, selection, selectionArgs, null,
                            null, sortOrder);

                    break;
                }

                // The tag is compared ignoring case, so "Deals" also matches; the inner join keeps
                // only associations whose entity_id matches a deal id.
                case 111: // call associations with deals
                {
                    String tables = null;
                    String tag = uri.getLastPathSegment();
                    if (tag.equalsIgnoreCase("deals"))
                    {
                        tables = "call_assosications INNER JOIN deals ON call_assosications.entity_id = deals.id";
                    }
                    result = database.query(tables, projection, selection, selectionArgs, null,
                            null, sortOrder);

                    break;
                }

                // Attachments joined to their upload rows; the tag match ignores case, and the
                // inner join drops attachments without a matching upload.
                case 112: // attachments with their uploads
                {
                    String tables = null;
                    String tag = uri.getLastPathSegment();
                    if (tag.equalsIgnoreCase("uploads"))
                    {
                        tables = "attachments INNER JOIN uploads ON attachments.upload_id = uploads.id";
                    }
                    result = database.query(tables, projection, selection, selectionArgs, null,
                            null, sortOrder);
                    break;
                }
                // "tags" is matched ignoring case, while "tagFilter" must match exactly.
                case 113: // taggings
                {
                    String tag = uri.getLastPathSegment();
                    if ("tags".equalsIgnoreCase(tag))
                    {
                        String tages = "taggings INNER JOIN tags ON taggings.tag_id = tags.id";
                        result = database.query(tages, projection, selection, selectionArgs, null,
                                null, sortOrder);
                    }
                    else if ("tagFilter".equals(tag))
                    {
                        // projection carries the SQL fragments of the tag filter
                        String mysql = "SELECT tagable_id,tagable_type from taggings WHERE "
                                + "delete_flag = 0 and " + " "
                                + "tagable_type " + projection[0] + " and "
                                + "tag_id in (SELECT id from tags WHERE "
                                + projection[1] + ")" + " GROUP BY tagable_id"
                                + ",tagable_type " + " HAVING count(*)>="
                                + projection[2];
                        // projection must hold at least three fragments: the text that follows
                        // tagable_type (such as "= 10"), the condition on tags, and the minimum
                        // count. Rows are grouped per tagged object, so with a third fragment of 2
                        // an object is returned only when at least two of its taggings with
                        // delete_flag 0 point at matching tags. selectionArgs bind any
                        // placeholders inside those fragments.
                        result = database.rawQuery(mysql, selectionArgs);
                    }
                    break;
                }

                // Stage changes joined to their deal; only the tag deals sets tables.
                case 108: // deal stage changes
                {
                    String tables = null;
                    String tag = uri.getLastPathSegment();
                    if ("deals".equals(tag))
                    {
                        tables = "deal_stage_changed INNER JOIN deals ON deal_stage_changed.deal_id = deals.id";
                    }
                    result = database.query(tables, projection, selection, selectionArgs, null,
                            null, sortOrder);
                    break;
                }

                // Status changes joined to their lead; only the tag leads sets tables.
                case 109: // lead status changes
                {
                    String tables = null;
                    String tag = uri.getLastPathSegment();
                    if ("leads".equals(tag))
                    {
                        tables = "lead_statu_changed INNER JOIN leads ON lead_statu_changed.lead_id = leads.id";
                    }
                    result = database.query(tables, projection, selection, selectionArgs, null,
                            null, sortOrder);
                    break;
                }

                // Only the first selection argument is used, trimmed; with no arguments the text
                // is null, and the concatenation in querySearchSuggestions turns it into the
                // pattern %null%.
                case 120: // search suggestions
                {
                    result = querySearchSuggestions((selectionArgs != null) ? selectionArgs[0]
                            .trim() : null);
                    break;
                }

                // Counts rows of the table named by the last path segment. Example: segment leads
                // with selection delete_flag=0 gives SELECT COUNT(*) FROM "leads" where
                // delete_flag=0; the cursor has one row and one column.
                case 150: // row count of a table
                {
                    String tableName = uri.getLastPathSegment();
                    String sql = "SELECT COUNT(*) FROM " + quoteIdentifier(tableName);
                    if (selection != null)
                    {
                        sql = sql + " where " + selection;
                    }
                    result = database.rawQuery(sql, selectionArgs);
                    break;
                }

                // Any other code leaves result null.
                default:
                    break;
            }
        }

        // Registers the request uri so that notifyChange from insertRow, update or delete tells
        // observers of this cursor to reload; the catch turns a null result into a logged error.
        try
        {
            result.setNotificationUri(getContext().getContentResolver(), uri);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Wraps the name in double quotes and doubles any quote inside it, so the segment is read as
     * one identifier: a"b becomes "a""b".
     */
    private static String quoteIdentifier(String name)
    {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Finds newsearch rows whose word contains the text, ignoring case, sorted by searchable_type
     * and capped at 50 by the limit appended to the order clause, then copies each into a
     * MatrixCursor laid out as suggestColumns. Rows of unknown type are skipped, and _id values
     * run 1, 2, 3 over the kept rows only. Returns null when nothing matches or any step throws;
     * the source cursor is closed in finally.
     */
    private Cursor querySearchSuggestions(String query) {
        Cursor allSuggestions = null;
        Cursor databaseSuggestions = null;

        try {
            // The text is bound as an argument rather than concatenated; a % or _ inside it still
            // acts as a LIKE wildcard.
            databaseSuggestions = database.query("newsearch", new String[] {
                    "searchable_id",
                    "searchable_type",
                    "word"
            }, "upper(word) like upper(?)", new String[] {
                    "%" + query + "%"
            }, null, null,
                    "searchable_type asc limit 50");

            if (databaseSuggestions != null) {
                if (databaseSuggestions.moveToFirst()) {
                    // The second argument only sizes the initial storage; more rows than that
                    // still fit.
                    allSuggestions = new MatrixCursor(suggestColumns,
                            databaseSuggestions.getColumnCount());
                    int i = 1;

                    do {
                        Object[] array = buildSuggestionRow(databaseSuggestions);
                        if (array != null) {
                            // Overwrites slot 0, including the 1 that findContactSuggestion puts
                            // there, so numbering stays continuous.
                            array[0] = i++;
                            ((MatrixCursor) allSuggestions).addRow(array);
                        }

                    } while (databaseSuggestions.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Drops any partly filled cursor, so callers get null rather than a partial list.
            allSuggestions = null;
        } finally {
            if (databaseSuggestions != null) {
                databaseSuggestions.close();
            }
        }

        return allSuggestions;
    }

    /**
     * Reads id, type and word by position, in the column order queried above, and returns a row
     * shaped like suggestColumns: slot 0 is left for the caller, slot 1 holds the word, slot 2
     * stays null, slot 3 is an icon drawable id, and slot 4 is "type/id", so type 12 with id 7
     * gives "12/7". Unlisted types give null and are skipped.
     */
    private Object[] buildSuggestionRow(Cursor cursor) {
        Object[] columnValue;
        int searchableId = cursor.getInt(0);
        int searchableType = cursor.getInt(1);

        switch (searchableType) {
            case 10:
                columnValue = new Object[5];
                columnValue[1] = cursor.getString(2);
                columnValue[3] = R.drawable.ic_list_indicator_contact;
                columnValue[4] = "10/" + searchableId;
                break;
            case 11:
                columnValue = new Object[5];
                columnValue[1] = cursor.getString(2);
                columnValue[3] = R.drawable.ic_list_indicator_company;
                columnValue[4] = "11/" + searchableId;
                break;
            case 12:
                columnValue = new Object[5];
                columnValue[1] = cursor.getString(2);
                columnValue[3] = R.drawable.ic_list_indicator_deal;
                columnValue[4] = "12/" + searchableId;
                break;
            case 13:
                columnValue = new Object[5];
                columnValue[1] = cursor.getString(2);
                columnValue[3] = R.drawable.ic_list_indicator_lead;
                columnValue[4] = "13/" + searchableId;
                break;
            case 14:
                // Type 14 holds a contact_base id; the row is replaced by the person, company or
                // lead that owns that base, using that entity's own name, type and id, or null if
                // none is found.
                columnValue = findContactSuggestion(searchableId);
                break;
            case 15:
                columnValue = new Object[5];
                columnValue[1] = cursor.getString(2);
                columnValue[3] = R.drawable.ic_list_indicator_task;
                columnValue[4] = "15/" + searchableId;
                break;
            case 22:
                columnValue = new Object[5];
                columnValue[1] = cursor.getString(2);
                columnValue[3] = R.drawable.ic_list_indicator_note;
                columnValue[4] = "22/" + searchableId;
                break;
            default:
                columnValue = null;
                break;
        }
        return columnValue;
    }

    /**
     * Tries three lookups in a fixed order, person, then company, then lead, each joined to
     * contact_base and matched on contact_base._id with the entity's delete_flag 0, and returns
     * the first hit. baseID is an int, so only digits enter the concatenated selection. Each
     * lookup logs its own errors and closes its cursor, so a failure moves on to the next.
     */
    private Object[] findContactSuggestion(int baseID)
    {
        Cursor cursor = null;
        // find person with this baseId
        try {
            cursor = database.query("contact_person INNER JOIN contact_base ON contact_person.base_id = contact_base.id",
                    contactPersonProjection, "contact_base._id=" + baseID + " and contact_person.delete_flag=0", null, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The person's name, the person icon and intent data "10/" plus the person's
                    // _id, the same form that type 10 rows get in buildSuggestionRow.
                    Object[] index = {1, cursor.getString(0), null, R.drawable.ic_list_indicator_contact, "10/" + cursor.getInt(1)};
                    return index;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // not found, find company now
        try {
            // Reached only when the person lookup returned nothing or failed.
            cursor = database.query("contact_company INNER JOIN contact_base ON contact_company.base_id = contact_base.id",
                    contactCompanyProjection, "contact_base._id=" + baseID + " and contact_company.delete_flag=0", null, null, null, null);

            if (cursor != null)
            {
                if (cursor.moveToFirst()) {
                    // A company hit uses intent data "11/" plus the company's _id.
                    Object[] index = {1, cursor.getString(0), null, R.drawable.ic_list_indicator_company, "11/" + cursor.getInt(1)};
                    return index;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // not found, find leads now
        try {
            // Reached only when neither a person nor a company was found.
            cursor = database.query("leads INNER JOIN contact_base ON leads.base_id = contact_base.id",
                    leadProjection, "contact_base._id=" + baseID + " and leads.delete_flag=0", null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // A lead hit uses intent data "13/" plus the lead's _id.
                    Object[] index = {1, cursor.getString(0), null, R.drawable.ic_list_indicator_lead, "13/" + cursor.getInt(1)};
                    return index;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * The MIME type comes from the same registry entry that single-table queries use for the
     * matched code.
     */
    @Override
    public String getType(Uri uri)
    {
        int uriType = uriMatcher.match(uri);
        EntityTable entityTable = ProviderRegistry.INSTANCE.getColumnsType(uriType);
        return entityTable.getContentType();
    }

    /**
     * Runs insertRow for each value set inside one transaction, matching the uri only once, so
     * either every row is stored and values.length is returned, or, on any exception, none is
     * stored and 0 is returned. insertRow still posts one change notification per row.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values)
    {
        int numInserted = 0;
        try
        {
            database.beginTransaction();
            int uriType = uriMatcher.match(uri);
            for (numInserted = 0; numInserted < values.length; numInserted++)
            {
                insertRow(uri, values[numInserted], uriType);
            }
            // endTransaction in finally commits only if this line was reached; otherwise it rolls
            // back.
            database.setTransactionSuccessful();
        }
        catch (Exception ex)
        {
            // the transaction is rolled back; no row is stored
            numInserted = 0;
        }
        finally
        {
            database.endTransaction();
        }
        return numInserted;
    }

    /**
     * Matches the uri, then delegates to insertRow.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        int uriType = uriMatcher.match(uri);
        return insertRow(uri, values, uriType);

    }

    /**
     * Public and given the code directly, so bulkInsert can reuse it without matching the uri
     * again. CONFLICT_REPLACE means a row clashing on a unique or primary key removes the old row
     * and inserts the new one. "_id" is the null-column hack that lets empty values still insert a
     * row.
     */
    public Uri insertRow(Uri uri, ContentValues values, int uriType)
    {
        EntityTable entityTable = routeRegistry.getColumnsType(uriType);

        long id = database.insertWithOnConflict(entityTable.getTableName(),
                "_id", values, SQLiteDatabase.CONFLICT_REPLACE);
        // insertWithOnConflict returns -1 on failure; the SQLException turns that into an error
        // that bulkInsert catches to roll back.
        if (id < 0)
        {
            throw new SQLException("Fail to insert to row :" + uri);
        }

        // The new row's uri is built from the table's content uri, not the request uri: id 42
        // gives that content uri followed by /42.
        Uri row_uri = ContentUris.appendId(entityTable.getContentUri().buildUpon(), id).build();

        // Notifies the request uri; the third argument asks for a sync to the network.
        getContext().getContentResolver().notifyChange(uri, null, true);
        return row_uri;
    }

    /**
     * Codes below 300 delete from the registry's table and return the count; a null selection
     * removes every row. Code 300 with last segment "all" wipes data through
     * BasicDataBaseHelper.deleteAllData, returns 0 and sends no notification. Codes above 300 do
     * nothing.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        int rowsDeleted = 0;
        int uriType = uriMatcher.match(uri);

        if (uriType < 300)
        {
            String tableName = ProviderRegistry.INSTANCE.getColumnsType(uriType).getTableName();
            rowsDeleted = database.delete(tableName, selection, selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null, true);
        }
        else if (uriType == 300)
        {
            String idString = uri.getLastPathSegment();
            if ("all".equals(idString))
            {
                new BasicDataBaseHelper(getContext()).deleteAllData(database);
            }
        }

        return rowsDeleted;
    }

    /**
     * @see android.content.ContentProvider#update(android.net.Uri, android.content.ContentValues, java.lang.String, java.lang.String[])
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        // Unlike delete, any matched code, including NO_MATCH, goes straight to the registry.
        int uriType = uriMatcher.match(uri);
        String tableName = ProviderRegistry.INSTANCE.getColumnsType(uriType).getTableName();
        // A null selection updates every row of the table; the count of changed rows is returned
        // after observers are notified.
        int rowsUpdated = database.update(tableName, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null, true);
        return rowsUpdated;
    }
}
