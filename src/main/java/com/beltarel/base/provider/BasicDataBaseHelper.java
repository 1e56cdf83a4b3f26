/*
 * Sets up and maintains the app's local SQLite database. When SQLiteOpenHelper finds a new file,
 * it calls onCreate, which creates every table from each table class's SQL, runs
 * RsaSchema.initRsa, adds a unique index on id per table, and then installs a set of triggers.
 * Most of the logic lives in those triggers: they keep the newsearch table filled with searchable
 * text, move child references when a negative local id is replaced by a real one, spread a
 * delete_flag soft delete to dependent rows, and hard-delete dependents on a real DELETE. Child
 * rows point at their owner by an id plus a numeric type: 10 contact_person, 11 contact_company,
 * 12 deals, 13 leads. onUpgrade wipes and rebuilds the schema, while deleteAllData empties the
 * data tables and keeps the schema.
 */
package com.beltarel.base.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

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
import com.beltarel.base.provider.tables.LeadStatuChangedTable;
import com.beltarel.base.provider.tables.LeadStatuTable;
import com.beltarel.base.provider.tables.LeadTable;
import com.beltarel.base.provider.tables.NewSearchTable;
import com.beltarel.base.provider.tables.NoteTable;
import com.beltarel.base.provider.tables.ProvinceTable;
import com.beltarel.base.provider.tables.SourceTable;
import com.beltarel.base.provider.tables.StageTable;
import com.beltarel.base.provider.tables.TagTable;
import com.beltarel.base.provider.tables.TaggingTable;
import com.beltarel.base.provider.tables.TaskTable;
import com.beltarel.base.provider.tables.UploadTable;
import com.beltarel.base.provider.tables.UserTable;
import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.device.RsaSchema;

/**
 * The framework decides from the version stored in the file whether onCreate or onUpgrade runs,
 * the first time a readable or writable database is requested.
 */
public class BasicDataBaseHelper extends SQLiteOpenHelper {
    
    public BasicDataBaseHelper(Context context) {
        // File name and version 26 are fixed here; raising the version makes existing installs go
        // through onUpgrade, which throws away all local rows. The null argument selects the
        // default cursor factory.
        super(context, "baseCRM.db", null, 26);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The name and version in this log text are typed by hand and are not read from the
        // constructor, so they must be edited together with it.
        ConsoleLogger.logString(BasicDataBaseHelper.class.getSimpleName(), "onCreate db  [name:baseCRM.db version:26]");
        // Each table class supplies its own CREATE statement. SQLiteOpenHelper runs onCreate
        // inside a transaction, so a statement that fails leaves no half-built schema behind.
        db.execSQL(LeadTable.createTableSql());
        db.execSQL(UserTable.createTableSql());
        db.execSQL(ContactBaseTable.createTableSql());
        db.execSQL(ContactCompanyTable.createTableSql());
        db.execSQL(ContactPersonTable.createTableSql());
        db.execSQL(StageTable.createTableSql());
        db.execSQL(SourceTable.createTableSql());
        db.execSQL(LeadStatuTable.createTableSql());
        db.execSQL(DealTable.createTableSql());
        db.execSQL(DealContactMapTable.createTableSql());
        db.execSQL(NoteTable.createTableSql());
        db.execSQL(DealStageChangedTable.createTableSql());
        // newsearch must exist before any row reaches the searchable tables, because the triggers
        // installed later write to it on every insert and update of those tables.
        db.execSQL(NewSearchTable.createTableSql());
        db.execSQL(TaskTable.createTableSql());
        db.execSQL(ConversionLogTable.createTableSql());
        db.execSQL(LeadStatuChangedTable.createTableSql());
        db.execSQL(TagTable.createTableSql());
        db.execSQL(TaggingTable.createTableSql());
        db.execSQL(UploadTable.createTableSql());
        db.execSQL(AttachmentTable.createTableSql());
        db.execSQL(CallOutcomeTable.createTableSql());
        db.execSQL(CallLogTable.createTableSql());
        db.execSQL(CallAssociationTable.createTableSql());
        
        // area, city and province get no id index or trigger in this class, and deleteAllData
        // leaves their rows in place.
        db.execSQL(AreaTable.createTableSql());
        db.execSQL(CityTable.createTableSql());
        db.execSQL(ProvinceTable.createTableSql());
        
        
        // Indexes and triggers are attached to tables created above, so these calls must come
        // after every CREATE TABLE; CREATE TRIGGER fails when its target table does not exist.
        initRsa(db);
        createIndexes(db);
        createTriggers(db);
    }

    private void initRsa(SQLiteDatabase db){
        RsaSchema.initRsa(db);
    }
    
    private void createIndexes(SQLiteDatabase db){
        // Only the tables listed here get the unique id index; newsearch, area, city and province
        // are not indexed by this method.
        createUniqueIndex(db, "leads");
        createUniqueIndex(db, "users");
        
        createUniqueIndex(db, "contact_base");
        createUniqueIndex(db, "contact_company");
        createUniqueIndex(db, "contact_person");
        createUniqueIndex(db, "stages");
        createUniqueIndex(db, "source");
        
        createUniqueIndex(db, "lead_status");
        createUniqueIndex(db, "deals");
        createUniqueIndex(db, "deal_contact_map");
        createUniqueIndex(db, "notes");
        createUniqueIndex(db, "deal_stage_changed");
        createUniqueIndex(db, "tasks");
        createUniqueIndex(db, "conversion_logs");
        createUniqueIndex(db, "lead_statu_changed");
        
        createUniqueIndex(db, "tags");
        createUniqueIndex(db, "taggings");
        createUniqueIndex(db, "uploads");
        createUniqueIndex(db, "attachments");
        createUniqueIndex(db, "call_outcomes");
        createUniqueIndex(db, "calls");
        createUniqueIndex(db, "call_assosications");
        ConsoleLogger.logString(BasicDataBaseHelper.class.getSimpleName(), "create index");
    }
    
    /**
     * Dropping first lets this run again on an existing database without an "index already exists"
     * error. Once built, an insert or update that repeats a non-null id in the table fails with a
     * constraint error, while several rows with a NULL id are still allowed, as SQLite treats
     * NULLs as distinct in unique indexes.
     */
    public void createUniqueIndex(SQLiteDatabase db, String table){
        db.execSQL("DROP INDEX IF EXISTS " + table + "_index");
        db.execSQL(buildIndexSql(table));
    }
    
    private String buildIndexSql(String table) {
        // For "deals" this yields "create unique index deals_index on deals(id)"; the table name
        // is pasted in unquoted, so it must be a plain identifier.
        return "create unique index " + table + "_index on " + table + "(id)";
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No step-by-step migration exists: whatever the old and new versions are, the result is
        // the same full rebuild.
        System.out.println(BasicDataBaseHelper.class.getSimpleName() + " onUpgrade() oldVersion:" + oldVersion + " newVersion:" + newVersion);
        // Every upgrade loses all stored rows, including rows whose ids are still negative, so
        // only data that can be fetched again survives.
        dropAllTables(db);
    }
    
    public void dropAllTables(SQLiteDatabase db){
        // In SQLite, dropping a table also drops its indexes and triggers, so the onCreate call at
        // the end can recreate them without name clashes; "if exists" keeps this working when
        // earlier tables are missing.
        db.execSQL("drop table if exists leads");
        db.execSQL("drop table if exists users");
        db.execSQL("drop table if exists contact_base");
        db.execSQL("drop table if exists contact_company");
        db.execSQL("drop table if exists contact_person");
        db.execSQL("drop table if exists source");
        db.execSQL("drop table if exists stages");
        db.execSQL("drop table if exists lead_status");
        db.execSQL("drop table if exists deals");
        db.execSQL("drop table if exists deal_contact_map");
        db.execSQL("drop table if exists notes");
        db.execSQL("drop table if exists deal_stage_changed");
        db.execSQL("drop table if exists newsearch");
        db.execSQL("drop table if exists tasks");
        db.execSQL("drop table if exists conversion_logs");
        db.execSQL("drop table if exists lead_statu_changed");
        db.execSQL("drop table if exists tags");
        db.execSQL("drop table if exists taggings");
        db.execSQL("drop table if exists uploads");
        db.execSQL("drop table if exists attachments");
        db.execSQL("drop table if exists call_outcomes");
        db.execSQL("drop table if exists call_assosications");
        db.execSQL("drop table if exists calls");
        db.execSQL("drop table if exists area");
        db.execSQL("drop table if exists city");
        db.execSQL("drop table if exists province");
        // When this public method is called outside onUpgrade, it runs in whatever transaction the
        // caller holds, if any, instead of the one the framework opens.
        onCreate(db);
    }
    
    private void createTriggers(SQLiteDatabase db) {
        
        // One table can end up with several BEFORE UPDATE triggers, for example contact_person
        // gets person_before_update, contact_person_before_updateId and
        // contact_person_before_mark_delete, each with its own condition.
        createPersonSearchTriggers(db);
        createCompanySearchTriggers(db);
        createLeadSearchTriggers(db);
        createDealSearchTriggers(db);
        createTaskSearchTriggers(db);
        createNoteSearchTriggers(db);
        createContactBaseSearchTriggers(db);
        
        createPersonDeleteTrigger(db);
        createCompanyDeleteTrigger(db);
        createDealDeleteTrigger(db);
        createLeadDeleteTrigger(db);
        
        createContactBaseTrigger(db);
        
        // These type numbers must match the *_type values stored in tasks, notes, calls, taggings
        // and attachments, and the same numbers are used by the delete-mark triggers and the
        // hard-delete triggers.
        createUpdateIdTrigger(db, "contact_person", 10);
        createUpdateIdTrigger(db, "contact_company", 11);
        createUpdateIdTrigger(db, "deals", 12);
        createUpdateIdTrigger(db, "leads", 13);
        
        createUploadTrigger(db);
        createTagTrigger(db);
        createTaskTrigger(db);
        createCallOutcomeTrigger(db);
        
        // Same table-to-type pairs as the id triggers above; a new owner table needs an entry in
        // both lists and in both cascade helpers.
        createDeleteMarkTrigger(db, "contact_person", 10);
        createDeleteMarkTrigger(db, "contact_company", 11);
        createDeleteMarkTrigger(db, "deals", 12);
        createDeleteMarkTrigger(db, "leads", 13);
        ConsoleLogger.logString(BasicDataBaseHelper.class.getSimpleName(), "create triggers");
    }
    
    private void createCallOutcomeTrigger(SQLiteDatabase db) {
        // Each trigger is dropped before it is created, so createTriggers can run again on a
        // database that already has it.
        db.execSQL("DROP TRIGGER IF EXISTS outcome_before_updateId");
        // Fires only when an UPDATE sets id and the row's previous id is negative. For example,
        // changing outcome -2 to 87 moves every calls.outcome_id of -2 to 87; changing one
        // positive id to another moves nothing.
        db.execSQL("CREATE TRIGGER "
                + " outcome_before_updateId BEFORE UPDATE OF id ON call_outcomes WHEN old.id < 0"
                + " BEGIN update calls set outcome_id=new.id where outcome_id=old.id;" + "END;");
    }
    
    private void createTaskTrigger(SQLiteDatabase db) {
        db.execSQL("DROP TRIGGER IF EXISTS task_before_updateId");
        // Same negative-id rule as the outcome trigger, here moving conversion_logs.task_id from
        // the temporary task id to the real one.
        db.execSQL("CREATE TRIGGER "
                + " task_before_updateId BEFORE UPDATE OF id ON tasks WHEN old.id < 0"
                + " BEGIN update conversion_logs set task_id=new.id where task_id=old.id;" + "END;");
    }
    
    // Marking a row as deleted also marks the rows attached to it.
    private void createDeleteMarkTrigger(SQLiteDatabase db, String table, int type){
        // Named per table, for example deals_before_mark_delete, so the four calls do not replace
        // one another.
        db.execSQL("DROP TRIGGER IF EXISTS " + table + "_before_mark_delete");
        // The WHEN clause checks only the new value, so setting delete_flag to 1 on a row that is
        // already flagged runs the cascade again. Setting it back to 0 does nothing to the
        // children. Children are matched on new.id plus type: flagging deal 40 flags the tasks
        // with taskable_id 40 and taskable_type 12, along with its notes, calls, taggings and
        // attachments.
        db.execSQL("CREATE TRIGGER "
                + table + "_before_mark_delete BEFORE UPDATE OF delete_flag ON " + table + " WHEN new.delete_flag=1"
                + " BEGIN update tasks set delete_flag=1 where taskable_id=new.id and taskable_type=" + type + ";"
                + "update notes set delete_flag=1 where noteable_id=new.id and noteable_type=" + type + ";"
                + "update calls set delete_flag=1 where called_id=new.id and called_type=" + type + ";"
                + "update taggings set delete_flag=1 where tagable_id=new.id and tagable_type=" + type + ";"
                + "update attachments set delete_flag=1 where attachable_id=new.id and attachable_type=" + type + ";"
                + deleteCascadeSql(table)
                + "END;");
    }
    
    private String deleteCascadeSql(String table) {
        // A flagged company is not cascaded to its persons; they are only unlinked by setting
        // company_id to 0, while the company's deal_contact_map links with contact_type 11 are
        // flagged.
        if(table.equals("contact_company")){
            return "update contact_person set company_id=0 where company_id=new.id;"
                    + "update deal_contact_map set delete_flag=1 where contact_type=11 and contact_id=new.id;";
        }
        if(table.equals("contact_person")){
            return "update deal_contact_map set delete_flag=1 where contact_type=10 and contact_id=new.id;";
        }
        if(table.equals("deals")){
            // Deals reach their calls through call_assosications with entity_type 12, and
            // deal_contact_map is keyed on its dealId column, unlike the deal_id used in
            // deal_stage_changed.
            return "update call_assosications set delete_flag=1 where entity_id=new.id and entity_type=12;"
                    + "update deal_contact_map set delete_flag=1 where dealId=new.id;"
                    + "update deal_stage_changed set delete_flag=1 where deal_id=new.id;";
        }
        if(table.equals("leads")){
            return "update lead_statu_changed set delete_flag=1 where lead_id=new.id;";
        }
        // Any other table adds nothing extra, and the empty string simply joins the fixed
        // statements to END.
        return "";
    }
    
    private void createContactBaseTrigger(SQLiteDatabase db) {
        // contact_base is referenced through plain base_id columns with no type, so a change from
        // a negative id moves base_id in persons, companies and leads alike.
        db.execSQL("DROP TRIGGER IF EXISTS contact_base_before_updateId");
        db.execSQL("CREATE TRIGGER "
                + "contact_base_before_updateId BEFORE UPDATE OF id ON contact_base WHEN old.id < 0"
                + " BEGIN update contact_person set base_id=new.id where base_id=old.id;" 
                + "update contact_company set base_id=new.id where base_id=old.id;"
                + "update leads set base_id=new.id where base_id=old.id;"
                + "END;");
    }

    private void createTagTrigger(SQLiteDatabase db) {
        // Negative tag ids are replaced by real ones through the same pattern, carrying
        // taggings.tag_id along.
        db.execSQL("DROP TRIGGER IF EXISTS tag_before_updateId");
        db.execSQL("CREATE TRIGGER "
                + " tag_before_updateId BEFORE UPDATE OF id ON tags WHEN old.id < 0"
                + " BEGIN update taggings set tag_id=new.id where tag_id=old.id;" + "END;");
    }

    private void createUploadTrigger(SQLiteDatabase db) {
        // Moves attachments.upload_id when an upload's negative id is replaced.
        db.execSQL("DROP TRIGGER IF EXISTS upload_before_updateId");
        db.execSQL("CREATE TRIGGER "
                + " upload_before_updateId BEFORE UPDATE OF id ON uploads WHEN old.id < 0"
                + " BEGIN update attachments set upload_id=new.id where upload_id=old.id;" + "END;");
    }
    
    // When a row with a negative (local) id gets its real id, the rows referring to it follow.
    private void createUpdateIdTrigger(SQLiteDatabase db, String table, int type){
        // Named per table, for example leads_before_updateId, so each owner table keeps its own
        // trigger.
        db.execSQL("DROP TRIGGER IF EXISTS " + table + "_before_updateId");
        // Being a BEFORE trigger, it moves the children within the same UPDATE statement that
        // changes the owner's id. If that statement aborts, SQLite undoes the trigger's changes
        // too, so children never point at an id the owner no longer has.
        db.execSQL("CREATE TRIGGER "
                + table + "_before_updateId BEFORE UPDATE OF id ON " + table + " WHEN old.id < 0"
                + " BEGIN update tasks set taskable_id=new.id where taskable_id=old.id and taskable_type=" + type + ";"
                + "update notes set noteable_id=new.id where noteable_id=old.id and noteable_type=" + type + ";"
                + "update calls set called_id=new.id where called_id=old.id and called_type=" + type + ";"
                + "update taggings set tagable_id=new.id where tagable_id=old.id and tagable_type=" + type + ";"
                + "update attachments set attachable_id=new.id where attachable_id=old.id and attachable_type=" + type + ";"
                + updateIdCascadeSql(table)
                + "END;");
    }

    private String updateIdCascadeSql(String table) {
        // Persons are moved to the new company id first; the next statement then finds them by
        // company_id=new.id and rewrites their sore-6 search entries, selected by the persons'
        // _id, to the company's current name.
        if(table.equals("contact_company")){
            return "update contact_person set company_id=new.id where company_id=old.id;"
                    + "update newsearch set word=new.company_name where searchable_type=10 and sore=6 and searchable_id in (select _id from contact_person where company_id=new.id);"
                    + "update conversion_logs set company_id=new.id where company_id=old.id;"
                    + "update deal_contact_map set contact_id=new.id where contact_type=11 and contact_id=old.id;";
        }
        if(table.equals("contact_person")){
            // A person's real id is also carried into conversion logs and into deal_contact_map
            // entries with contact_type 10.
            return "update conversion_logs set person_id=new.id where person_id=old.id;"
                    + "update deal_contact_map set contact_id=new.id where contact_type=10 and contact_id=old.id;";
        }
        if(table.equals("deals")){
            // Besides the shared child tables, a deal's id change moves its call associations,
            // conversion logs, contact links and stage history.
            return "update call_assosications set entity_id=new.id where entity_id=old.id and entity_type=12;"
                    + "update conversion_logs set deal_id=new.id where deal_id=old.id;"
                    + "update deal_contact_map set dealId=new.id where dealId=old.id;"
                    + "update deal_stage_changed set deal_id=new.id where deal_id=old.id;";
        }
        if(table.equals("leads")){
            // A lead's id change also moves its conversion logs and its status history.
            return "update conversion_logs set lead_id=new.id where lead_id=old.id;"
                    + "update lead_statu_changed set lead_id=new.id where lead_id=old.id;";
        }
        // Other tables add nothing beyond the statements shared by every owner type.
        return "";
    }
    
    private void createLeadDeleteTrigger(SQLiteDatabase db){
        // The name is shared with no other trigger, so it does not replace lead_before_delete from
        // the search triggers, and both run on the same DELETE.
        db.execSQL("DROP TRIGGER IF EXISTS lead_before_delete_tasks_or_notes");
        // A real DELETE of a lead removes its tasks, notes, calls and taggings of type 13 and the
        // contact_base row named by old.base_id. That delete in turn fires
        // contactbase_before_delete, which clears the base row's search entries.
        db.execSQL("CREATE TRIGGER lead_before_delete_tasks_or_notes BEFORE DELETE ON leads BEGIN "
                + "DELETE FROM tasks where taskable_id=old.id and taskable_type=13;"
                + "DELETE FROM notes where noteable_id=old.id and noteable_type=13;"
                + "DELETE FROM calls where called_id=old.id and called_type=13;"
                + "DELETE FROM taggings where tagable_id=old.id and tagable_type=13;"
                + "DELETE FROM contact_base where id=old.base_id;"
                + "END;");
    }
    
    private void createDealDeleteTrigger(SQLiteDatabase db){
        db.execSQL("DROP TRIGGER IF EXISTS deal_before_delete_tasks_or_notes");
        // For deals, calls are reached through call_assosications with entity_type 12, and no
        // contact_base row is involved.
        db.execSQL("CREATE TRIGGER deal_before_delete_tasks_or_notes BEFORE DELETE ON deals BEGIN "
                + "DELETE FROM tasks where taskable_id=old.id and taskable_type=12;"
                + "DELETE FROM notes where noteable_id=old.id and noteable_type=12;"
                + "DELETE FROM call_assosications where entity_id=old.id and entity_type=12;"
                + "DELETE FROM taggings where tagable_id=old.id and tagable_type=12;"
                + "END;");
    }
    
    private void createCompanyDeleteTrigger(SQLiteDatabase db){
        db.execSQL("DROP TRIGGER IF EXISTS company_before_delete_tasks_or_notes");
        // A company delete removes its type-11 children and its contact_base row; persons that
        // point at the company keep their company_id.
        db.execSQL("CREATE TRIGGER company_before_delete_tasks_or_notes BEFORE DELETE ON contact_company BEGIN "
                + "DELETE FROM tasks where taskable_id=old.id and taskable_type=11;"
                + "DELETE FROM notes where noteable_id=old.id and noteable_type=11;"
                + "DELETE FROM calls where called_id=old.id and called_type=11;"
                + "DELETE FROM taggings where tagable_id=old.id and tagable_type=11;"
                + "DELETE FROM contact_base where id=old.base_id;"
                + "END;");
    }
    
    private void createPersonDeleteTrigger(SQLiteDatabase db){
        db.execSQL("DROP TRIGGER IF EXISTS person_before_delete_tasks_or_notes");
        // Same pattern as for companies with type 10: a person's tasks, notes, calls, taggings and
        // its contact_base row go with it.
        db.execSQL("CREATE TRIGGER person_before_delete_tasks_or_notes BEFORE DELETE ON contact_person BEGIN "
                + "DELETE FROM tasks where taskable_id=old.id and taskable_type=10;"
                + "DELETE FROM notes where noteable_id=old.id and noteable_type=10;"
                + "DELETE FROM calls where called_id=old.id and called_type=10;"
                + "DELETE FROM taggings where tagable_id=old.id and tagable_type=10;"
                + "DELETE FROM contact_base where id=old.base_id;"
                + "END;");
    }
    
    // The search triggers keep the newsearch table in step with the searchable rows.
    private void createNoteSearchTriggers(SQLiteDatabase db){
        // The BEFORE UPDATE trigger deletes the row's entry and the AFTER UPDATE trigger inserts a
        // fresh one, so any update, even one that only changes delete_flag or id, rebuilds it.
        // Entries are keyed on _id rather than id, so they stay valid when a negative id is
        // replaced. Notes use searchable_type 22 and sore 7.
        db.execSQL("DROP TRIGGER IF EXISTS note_before_update");
        db.execSQL("CREATE TRIGGER note_before_update BEFORE UPDATE ON notes" 
                + " BEGIN DELETE FROM newsearch where searchable_id=new._id and searchable_type=22; END;");
        db.execSQL("DROP TRIGGER IF EXISTS note_before_delete");
        db.execSQL("CREATE TRIGGER note_before_delete BEFORE DELETE ON notes" 
                + " BEGIN DELETE FROM newsearch where searchable_id=old._id and searchable_type=22; END;");
        db.execSQL("DROP TRIGGER IF EXISTS note_after_insert_word");
        // When content is NULL, length(trim(NULL)) is NULL, so the WHEN fails just as it does for
        // empty or all-blank text, and no newsearch row is written.
        db.execSQL("CREATE TRIGGER note_after_insert_word AFTER INSERT  ON notes" 
                + " WHEN length(trim(new.content))>0"
                + " BEGIN insert into newsearch(word,searchable_id,searchable_type,sore) values(new.content,new._id,22,7);" + "  END;");
        db.execSQL("DROP TRIGGER IF EXISTS note_after_update_word");
        db.execSQL("CREATE TRIGGER note_after_update_word AFTER UPDATE ON notes" 
                + " WHEN length(trim(new.content))>0"
                + " BEGIN insert into newsearch(word,searchable_id,searchable_type,sore) values(new.content,new._id,22,7);" + "  END;");
    }
    
    private void createTaskSearchTriggers(SQLiteDatabase db){
        // Tasks are indexed by their content under searchable_type 15 with sore 5, following the
        // note pattern.
        db.execSQL("DROP TRIGGER IF EXISTS task_before_update");
        db.execSQL("CREATE TRIGGER task_before_update BEFORE UPDATE ON tasks" 
                + " BEGIN DELETE FROM newsearch where searchable_id=new._id and searchable_type=15; END;");
        db.execSQL("DROP TRIGGER IF EXISTS task_before_delete");
        db.execSQL("CREATE TRIGGER task_before_delete BEFORE DELETE ON tasks" 
                + " BEGIN DELETE FROM newsearch where searchable_id=old._id and searchable_type=15; END;");
        db.execSQL("DROP TRIGGER IF EXISTS task_after_insert_name");
        db.execSQL("CREATE TRIGGER task_after_insert_name AFTER INSERT  ON tasks" 
                + " WHEN length(trim(new.content))>0"
                + " BEGIN insert into newsearch(word,searchable_id,searchable_type,sore) values(new.content,new._id,15,5);" + "  END;");
        db.execSQL("DROP TRIGGER IF EXISTS task_after_update_name");
        db.execSQL("CREATE TRIGGER task_after_update_name AFTER UPDATE ON tasks" 
                + " WHEN length(trim(new.content))>0"
                + " BEGIN insert into newsearch(word,searchable_id,searchable_type,sore) values(new.content,new._id,15,5);" + "  END;");
    }
    
    private void createDealSearchTriggers(SQLiteDatabase db){
        // Deals are indexed by deal_name under searchable_type 12 with sore 15.
        db.execSQL("DROP TRIGGER IF EXISTS deal_before_update");
        db.execSQL("CREATE TRIGGER deal_before_update BEFORE UPDATE ON deals" 
                + " BEGIN DELETE FROM newsearch where searchable_id=new._id and searchable_type=12; END;");
        db.execSQL("DROP TRIGGER IF EXISTS deal_before_delete");
        db.execSQL("CREATE TRIGGER deal_before_delete BEFORE DELETE ON deals" 
                + " BEGIN DELETE FROM newsearch where searchable_id=old._id and searchable_type=12; END;");
        db.execSQL("DROP TRIGGER IF EXISTS deal_after_insert_name");
        db.execSQL("CREATE TRIGGER deal_after_insert_name AFTER INSERT  ON deals" 
                + " WHEN length(trim(new.deal_name))>0"
                + " BEGIN insert into newsearch(word,searchable_id,searchable_type,sore) values(new.deal_name,new._id,12,15);" + "  END;");
        db.execSQL("DROP TRIGGER IF EXISTS deal_after_update_name");
        db.execSQL("CREATE TRIGGER deal_after_update_name AFTER UPDATE ON deals" 
                + " WHEN length(trim(new.deal_name))>0"
                + " BEGIN insert into newsearch(word,searchable_id,searchable_type,sore) values(new.deal_name,new._id,12,15);" + "  END;");
    }
    
    private void createLeadSearchTriggers(SQLiteDatabase db){
        // Lead triggers have no WHEN clause, so a lead with a blank or NULL name still gets a
        // newsearch row, with the name stored as its word.
        db.execSQL("DROP TRIGGER IF EXISTS lead_before_update");
        db.execSQL("CREATE TRIGGER lead_before_update BEFORE UPDATE ON leads" 
                + " BEGIN DELETE FROM newsearch where searchable_id=new._id and searchable_type=13; " + " END;");
        db.execSQL("DROP TRIGGER IF EXISTS lead_before_delete");
        db.execSQL("CREATE TRIGGER lead_before_delete BEFORE DELETE ON leads" 
                + " BEGIN DELETE FROM newsearch where searchable_id=old._id and searchable_type=13; " + " END;");
        db.execSQL("DROP TRIGGER IF EXISTS lead_after_insert_name");
        db.execSQL("CREATE TRIGGER lead_after_insert_name AFTER INSERT ON leads" 
                + " BEGIN insert into newsearch(word,searchable_id,searchable_type,sore) values(new.name,new._id,13,10);" + "  END;");
        db.execSQL("DROP TRIGGER IF EXISTS lead_after_update_name");
        db.execSQL("CREATE TRIGGER lead_after_update_name AFTER UPDATE ON leads" 
                + " BEGIN insert into newsearch(word,searchable_id,searchable_type,sore) values(new.name,new._id,13,10);" + "  END;");
    }
    
    private void createCompanySearchTriggers(SQLiteDatabase db){
        // Companies are indexed by company_name under searchable_type 11 with sore 10.
        db.execSQL("DROP TRIGGER IF EXISTS company_before_update");
        db.execSQL("CREATE TRIGGER company_before_update BEFORE UPDATE ON contact_company" 
                + " BEGIN DELETE FROM newsearch where searchable_id=new._id and searchable_type=11; END;");
        db.execSQL("DROP TRIGGER IF EXISTS company_before_delete");
        db.execSQL("CREATE TRIGGER company_before_delete BEFORE DELETE ON contact_company" 
                + " BEGIN DELETE FROM newsearch where searchable_id=old._id and searchable_type=11; END;");
        db.execSQL("DROP TRIGGER IF EXISTS company_after_insert_name");
        db.execSQL("CREATE TRIGGER company_after_insert_name AFTER INSERT  ON contact_company" 
                + " WHEN length(trim(new.company_name))>0"
                + " BEGIN insert into newsearch(word,searchable_id,searchable_type,sore) values(new.company_name,new._id,11,10);" + "  END;");
        db.execSQL("DROP TRIGGER IF EXISTS company_after_update_name");
        db.execSQL("CREATE TRIGGER company_after_update_name AFTER UPDATE ON contact_company" 
                + " WHEN length(trim(new.company_name))>0"
                + " BEGIN insert into newsearch(word,searchable_id,searchable_type,sore) values(new.company_name,new._id,11,10);" + "  END;");
    }
    
    private void createContactBaseSearchTriggers(SQLiteDatabase db){
        // Each contact_base row can have two search entries of type 14: one for phone and email
        // with sore 4, one for address with sore 2. The BEFORE triggers remove both, since they
        // match only _id and type.
        db.execSQL("DROP TRIGGER IF EXISTS contactbase_before_update");
        db.execSQL("CREATE TRIGGER contactbase_before_update BEFORE UPDATE ON contact_base" 
                + " BEGIN DELETE FROM newsearch where searchable_id=new._id and searchable_type=14; " + " END;");
        db.execSQL("DROP TRIGGER IF EXISTS contactbase_before_delete");
        db.execSQL("CREATE TRIGGER contactbase_before_delete BEFORE DELETE ON contact_base" 
                + " BEGIN DELETE FROM newsearch where searchable_id=old._id and searchable_type=14; " + " END;");
        db.execSQL("DROP TRIGGER IF EXISTS contactbase_after_insert_phone");
        db.execSQL("CREATE TRIGGER contactbase_after_insert_phone AFTER INSERT ON contact_base" 
                + " WHEN length(trim(coalesce(new.mobile,'') || ' ' || coalesce(new.phone,'') || ' ' || coalesce(new.email,'')))>0 "
                + " BEGIN insert into newsearch(word,searchable_id,searchable_type,sore) values(coalesce(new.mobile,'') || ' ' || coalesce(new.phone,'') || ' ' || coalesce(new.email,''),new._id,14,4);" + "  END;");
        db.execSQL("DROP TRIGGER IF EXISTS contact_base_after_update_phone");
        db.execSQL("CREATE TRIGGER contact_base_after_update_phone AFTER UPDATE ON contact_base" 
                + " WHEN length(trim(coalesce(new.mobile,'') || ' ' || coalesce(new.phone,'') || ' ' || coalesce(new.email,'')))>0 "
                + " BEGIN insert into newsearch(word,searchable_id,searchable_type,sore) values(coalesce(new.mobile,'') || ' ' || coalesce(new.phone,'') || ' ' || coalesce(new.email,''),new._id,14,4);" + "  END;");
        db.execSQL("DROP TRIGGER IF EXISTS contactbase_after_insert_address");
        db.execSQL("CREATE TRIGGER contactbase_after_insert_address AFTER INSERT ON contact_base" 
                + " WHEN length(trim(coalesce(new.country,'') || ' ' || coalesce(new.city,'') || ' ' || coalesce(new.address,'')))>0 "
                + " BEGIN insert into newsearch(word,searchable_id,searchable_type,sore) values(coalesce(new.country,'') || ' ' || coalesce(new.city,'') || ' ' || coalesce(new.address,''),new._id,14,2);" + "  END;");
        db.execSQL("DROP TRIGGER IF EXISTS contact_base_after_update_address");
        db.execSQL("CREATE TRIGGER contact_base_after_update_address AFTER UPDATE ON contact_base" 
                + " WHEN length(trim(coalesce(new.country,'') || ' ' || coalesce(new.city,'') || ' ' || coalesce(new.address,'')))>0 "
                + " BEGIN insert into newsearch(word,searchable_id,searchable_type,sore) values(coalesce(new.country,'') || ' ' || coalesce(new.city,'') || ' ' || coalesce(new.address,''),new._id,14,2);" + "  END;");
    }
    
    private void createPersonSearchTriggers(SQLiteDatabase db){
        db.execSQL("DROP TRIGGER IF EXISTS person_before_update");
        // A person can have two entries of type 10: the full name with sore 10, and the company's
        // name with sore 6.
        db.execSQL("CREATE TRIGGER person_before_update BEFORE UPDATE ON contact_person" 
                + " BEGIN DELETE FROM newsearch where searchable_id=new._id and searchable_type=10; END;");
        db.execSQL("DROP TRIGGER IF EXISTS person_before_delete");
        db.execSQL("CREATE TRIGGER person_before_delete BEFORE DELETE ON contact_person" 
                + " BEGIN DELETE FROM newsearch where searchable_id=old._id and searchable_type=10; END;");
        db.execSQL("DROP TRIGGER IF EXISTS person_after_insert_name");
        db.execSQL("CREATE TRIGGER person_after_insert_name AFTER INSERT  ON contact_person" 
                + " WHEN length(trim(new.full_name))>0"
                + " BEGIN insert into newsearch(word,searchable_id,searchable_type,sore) values(new.full_name,new._id,10,10);" + "  END;");
        db.execSQL("DROP TRIGGER IF EXISTS person_after_update_name");
        db.execSQL("CREATE TRIGGER person_after_update_name AFTER UPDATE ON contact_person" 
                + " WHEN length(trim(new.full_name))>0"
                + " BEGIN insert into newsearch(word,searchable_id,searchable_type,sore) values(new.full_name,new._id,10,10);" + "  END;");
        db.execSQL("DROP TRIGGER IF EXISTS person_after_insert_companyname");
        // A NULL company_id makes "!= 0" NULL, so no company row is added. The name is looked up
        // by contact_company.id, not _id; if no company matches, the row is still inserted with a
        // NULL word.
        db.execSQL("CREATE TRIGGER person_after_insert_companyname AFTER INSERT  ON contact_person" 
                + " WHEN new.company_id !=0"
                + " BEGIN insert into newsearch(word,searchable_id,searchable_type,sore) values(" 
                + "(select company_name from contact_company where id=new.company_id),new._id,10,6);" + "  END;");
        db.execSQL("DROP TRIGGER IF EXISTS person_after_update_companyname");
        db.execSQL("CREATE TRIGGER person_after_update_companyname AFTER UPDATE ON contact_person" 
                + " WHEN new.company_id !=0"
                + " BEGIN insert into newsearch(word,searchable_id,searchable_type,sore) values(" 
                + "(select company_name from contact_company where id=new.company_id),new._id,10,6);" + "  END;");
    }
    
    //this method will delete all data from tables
    public void deleteAllData(SQLiteDatabase db){
        // Each DELETE fires the per-row triggers of its table, so each contact_base row deleted
        // here also clears its own search entries first. No transaction is opened here; a caller
        // wanting all-or-nothing must wrap the call. area, city and province keep their rows, and
        // the schema stays as it is.
        ConsoleLogger.logString(BasicDataBaseHelper.class.getSimpleName(), "start delete:" + System.currentTimeMillis());
        db.execSQL("DELETE FROM users");
        db.execSQL("DELETE FROM notes");
        db.execSQL("DELETE FROM attachments");
        db.execSQL("DELETE FROM deal_stage_changed");
        db.execSQL("DELETE FROM deal_contact_map");
        db.execSQL("DELETE FROM lead_statu_changed");
        db.execSQL("DELETE FROM taggings");
        db.execSQL("DELETE FROM call_assosications");
        db.execSQL("DELETE FROM conversion_logs");
        db.execSQL("DELETE FROM call_outcomes");
        db.execSQL("DELETE FROM calls");
        db.execSQL("DELETE FROM uploads");
        db.execSQL("DELETE FROM tags");
        db.execSQL("DELETE FROM tasks");
        // contact_base is emptied before companies, persons and leads, so their delete triggers
        // find no base row left to remove.
        db.execSQL("DELETE FROM contact_base");
        db.execSQL("DELETE FROM contact_company");
        db.execSQL("DELETE FROM contact_person");
        db.execSQL("DELETE FROM leads");
        db.execSQL("DELETE FROM deals");
        // newsearch is cleared last, which also removes entries the table deletes above did not
        // reach.
        db.execSQL("DELETE FROM newsearch");
        ConsoleLogger.logString(BasicDataBaseHelper.class.getSimpleName(), "finished delete:" + System.currentTimeMillis());
    }
}
