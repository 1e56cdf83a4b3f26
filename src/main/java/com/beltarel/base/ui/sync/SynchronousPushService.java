/*
 * Pushes local changes to the sync server one table at a time, in a fixed order. onCreate builds
 * nineteen task states keyed by push position. onStart reads the token and the pull-error flag and
 * starts the chain. buildPayload turns a table's created, modified and deleted rows into JSON and
 * marks that task done, and sendSyncRequest posts the JSON. Each reply reaches onResult, which
 * picks the local table from the request URL; saveResponseAndContinue writes the server's entities
 * back and asks syncNextTask for the next table with changes. When nothing is left, or an error
 * ends the chain, the service stops itself and onDestroy records the sync time unless hasError is
 * set.
 */
package com.beltarel.base.ui.sync;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.beltarel.base.R;
import com.beltarel.base.parser.AttachmentParser;
import com.beltarel.base.parser.BaseParser;
import com.beltarel.base.parser.CallAssosicationParser;
import com.beltarel.base.parser.CallLogParser;
import com.beltarel.base.parser.CallOutComeParser;
import com.beltarel.base.parser.ContactCompanyJsonParser;
import com.beltarel.base.parser.ContactBaseJsonParser;
import com.beltarel.base.parser.ContactPersonParser;
import com.beltarel.base.parser.ConversionLogJsonParser;
import com.beltarel.base.parser.DealContactMappingJsonParser;
import com.beltarel.base.parser.DealJsonParser;
import com.beltarel.base.parser.DealStageChangedJsonParser;
import com.beltarel.base.parser.LeadParser;
import com.beltarel.base.parser.LeadStatusChangeParser;
import com.beltarel.base.parser.LeadStatusParser;
import com.beltarel.base.parser.NoteParser;
import com.beltarel.base.parser.TaggingResponseParser;
import com.beltarel.base.parser.TagResponseParser;
import com.beltarel.base.parser.TaskResponseParser;
import com.beltarel.base.parser.UploadParser;
import com.beltarel.base.control.ApiResponse;
import com.beltarel.base.control.HttpRequestTask;
import com.beltarel.base.control.RequestParams;
import com.beltarel.base.control.ResultListener;
import com.beltarel.base.data.JsonData;
import com.beltarel.base.entity.EntityImpl;
import com.beltarel.base.entity.Task;
import com.beltarel.base.entity.Upload;
import com.beltarel.base.provider.call.ContactProvider2;
import com.beltarel.base.provider.tables.AttachmentTable;
import com.beltarel.base.provider.tables.CallAssociationTable;
import com.beltarel.base.provider.tables.CallLogTable;
import com.beltarel.base.provider.tables.CallOutcomeTable;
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
import com.beltarel.base.provider.tables.TagTable;
import com.beltarel.base.provider.tables.TaggingTable;
import com.beltarel.base.provider.tables.TaskTable;
import com.beltarel.base.provider.tables.UploadTable;
import com.beltarel.base.ui.document.DocumentService;
import com.beltarel.base.ui.login.LoginActivity;
import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.TextUtil;
import com.beltarel.base.util.json.AttachmentJsonUtil;
import com.beltarel.base.util.json.CallAssociationJsonUtil;
import com.beltarel.base.util.json.CallLogJsonUtil;
import com.beltarel.base.util.json.CallOutComeSyncJson;
import com.beltarel.base.util.json.ContactBaseJsonUtil;
import com.beltarel.base.util.json.ContactCompanyJsonUtil;
import com.beltarel.base.util.json.ContactPersonJsonUtil;
import com.beltarel.base.util.json.ConversionLogJsonUtil;
import com.beltarel.base.util.json.DealContactMappingJsonUtil;
import com.beltarel.base.util.json.DealJsonUtil;
import com.beltarel.base.util.json.DealStageChangedJsonUtil;
import com.beltarel.base.util.json.LeadJsonUtil;
import com.beltarel.base.util.json.LeadStatuChangedJsonUtil;
import com.beltarel.base.util.json.LeadStatusSyncJson;
import com.beltarel.base.util.json.NoteSyncJson;
import com.beltarel.base.util.json.TagSyncJson;
import com.beltarel.base.util.json.TaggingSyncJson;
import com.beltarel.base.util.json.TaskSyncJson;
import com.beltarel.base.util.json.UploadSyncJson;
import com.beltarel.base.util.device.AppExitUtil;
import com.beltarel.base.util.device.AppPreferences;
import com.beltarel.base.util.device.FileUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Registers itself as the ResultListener of every request, so each reply for a pushed table
 * arrives in onResult on this same instance. onBind returns null, so the service can only be
 * driven by start intents.
 */
public class SynchronousPushService extends Service implements
        ResultListener {

    private final String tag = "SynchronousPushService";
    /**
     * Must equal the number of addTask calls, and the indices passed to addTask must run from 0 to
     * maxTasks-1 without gaps. nextPendingTask reads tasks.get(i).completed for every i below this
     * value, so a missing index would yield a null state there.
     */
    private final int maxTasks = 19;
    /**
     * Keyed by push position, not by table type code. The position decides the order in which
     * tables are sent, while PushSyncState.count holds the type code that buildPayload switches
     * on. For example, position 4 holds the deal URL with type code 7.
     */
    private Map<Integer, PushSyncState> tasks;
    /**
     * Shared by addTask, runSyncPush and syncNextTask. After initTasks it still points at the last
     * task added, until the first nextPendingTask call replaces it.
     */
    private PushSyncState currentTask;
    /**
     * Starts from the pull_error extra and is set again on a 500 or 430 reply or on an unmatched
     * reply. onDestroy leaves the stored sync time unchanged while it is true.
     */
    private boolean hasError = false;

    /**
     * Holds the body last built by buildPayload; null means the current table had nothing to send.
     */
    private String requestBody = "";
    private String syncTime;
    /**
     * Prefixed with "Token " and handed to every HttpRequestTask in sendSyncRequest.
     */
    private String token;
    /**
     * Assigned only in onStart. onResult ignores every reply while it is null.
     */
    private Context context;

    @Override
    public void onCreate() {
        super.onCreate();

        // Tasks are created once per service instance here, not in onStart. Completed flags set by
        // an earlier run on the same running instance therefore stay set when onStart is called
        // again.
        initTasks();
    }

    private void initTasks() {
        tasks = new HashMap<Integer, PushSyncState>();
        // The calls are not in index order; the last argument, not the call order, fixes the push
        // order. That order is contact base, company, person, lead, deal, task, lead status, note,
        // tag, tagging, deal-contact mapping, conversion log, deal stage change, lead status
        // change, upload, attachment, call outcome, call and call association.
        addTask(1, "http://sync-server.example:8000/sync/contact_base/", new ContactBaseJsonParser(false), 0);
        addTask(5, "http://sync-server.example:8000/sync/company_contact/", new ContactCompanyJsonParser(
                false), 1);
        addTask(2, "http://sync-server.example:8000/sync/person_contact/", new ContactPersonParser(false),
                2);
        addTask(3, "http://sync-server.example:8000/sync/lead/", new LeadParser(false), 3);
        addTask(7, "http://sync-server.example:8000/sync/deal/", new DealJsonParser(false), 4);

        addTask(6, "http://sync-server.example:8000/sync/task/", new TaskResponseParser(false), 5);
        addTask(8, "http://sync-server.example:8000/sync/note/", new NoteParser(false), 7);
        addTask(9, "http://sync-server.example:8000/sync/tag/", new TagResponseParser(false), 8);
        addTask(10, "http://sync-server.example:8000/sync/tagging/", new TaggingResponseParser(false), 9);
        addTask(11, "http://sync-server.example:8000/sync/deal_contact_mapping/",
                new DealContactMappingJsonParser(false), 10);
        addTask(4, "http://sync-server.example:8000/sync/lead_status/", new LeadStatusParser(false), 6);
        addTask(13, "http://sync-server.example:8000/sync/deal_stage_change/",
                new DealStageChangedJsonParser(false), 12);
        addTask(14, "http://sync-server.example:8000/sync/lead_status_change/",
                new LeadStatusChangeParser(false), 13);
        addTask(12, "http://sync-server.example:8000/sync/conversion_log/",
                new ConversionLogJsonParser(false), 11);
        addTask(15, "http://sync-server.example:8000/sync/upload/", new UploadParser(false), 14);
        addTask(16, "http://sync-server.example:8000/sync/attachment/", new AttachmentParser(false), 15);

        // The call tables sit at positions 16, 17 and 18 with type codes 19, 18 and 17, so their
        // type codes run in reverse of their positions.
        addTask(19,"http://sync-server.example:8000/sync/calloutcome/",new CallOutComeParser(false),16);
        addTask(18,"http://sync-server.example:8000/sync/call/",new CallLogParser(false),17);
        addTask(17,"http://sync-server.example:8000/sync/call_association/",new CallAssosicationParser(false),18);


    }

    /*
     * type 数据表类型 url 请求URL parser 由URL请求到的数据用JSON解析工具类保存 index 任务序号
     */
    private void addTask(int type, String url, BaseParser parser, int index) {
        // Overwrites the shared currentTask field as a side effect. Each call makes a new
        // PushSyncState, so every map entry is a distinct object. A repeated index would replace
        // the earlier entry and leave a gap in positions 0 to maxTasks-1.
        currentTask = new PushSyncState(this);
        // count carries the type code read by buildPayload's switch, and name carries the URL that
        // sendSyncRequest posts to and that onResult compares against.
        currentTask.count = type;
        currentTask.name = url;
        currentTask.completed = false;
        currentTask.request = parser;
        tasks.put(index, currentTask);
    }

    /**
     * Returns the lowest-position task whose completed flag is false, or null once all maxTasks
     * tasks are done. buildPayload marks a task completed as soon as it is built, so successive
     * calls walk forward one position at a time.
     */
    private PushSyncState nextPendingTask() {
        for (int i = 0; i < maxTasks; i++) {
            if (!tasks.get(i).completed) {
                return tasks.get(i);
            }
        }
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {

        ConsoleLogger.logString(tag, "onstart");
        context = getBaseContext();
        // The Joda DateTime built from the stored millis uses the default time zone when formatted
        // with TextUtil.dateTimeFormat.
        DateTime dateTime = new DateTime(getLastSyncTime());
        syncTime = dateTime.toString(TextUtil.dateTimeFormat);

        token = getToken();
        ConsoleLogger.logString(tag, token);
        // A failed pull (SynchronousPullService) keeps the last sync time as well.
        hasError = intent != null && intent.getBooleanExtra("pull_error", false);

        clearSyncState();
        runSyncPush();
    }

    private void clearSyncState() {
        AppPreferences.isContactSync();
    }

    private String getToken() {
        return AppPreferences.getToken();
    }

    /**
     * Yields the stored sync time in millis. A stored value equal to the fixed DateTime built here
     * is returned as that same value. The longValue() calls need AppPreferences.getSyncTime() to
     * be non-null.
     */
    private long getLastSyncTime() {
        return AppPreferences.getSyncTime().longValue() == (new DateTime(
                1977, 1, 1, 1, 1)).getMillis() ? (new DateTime(1977, 1, 1, 1,
                1)).getMillis() : AppPreferences.getSyncTime().longValue();
    }

    private void runSyncPush() {

        ConsoleLogger.logString(tag, "syncRunPush--");
        // Each pass consumes one task: nextPendingTask returns the first open task, and
        // buildPayload closes it whether or not it had changes, so maxTasks passes are enough to
        // visit every task. Example: if only the deal table (position 4) has changes, passes 1 to
        // 4 close positions 0 to 3 with null bodies, and pass 5 sends the deal body and returns.
        for (int i = 0; i < maxTasks; i++) {
            currentTask = nextPendingTask();

            if (currentTask != null) {
                requestBody = buildPayload(currentTask);
                if (!TextUtil.isEmptyOrNull(requestBody)) {
                    sendSyncRequest(currentTask.request, currentTask.name,
                            requestBody.toString());
                    // Returns with the service still running, so only one request is in flight at
                    // a time. Later tables are reached from onResult through
                    // saveResponseAndContinue and syncNextTask.
                    return;
                }
            }
        }

        // Reached only when no table had changes and every task is already closed. stopSelf then
        // leads to onDestroy, where hasError, from the pull_error extra alone at this point,
        // decides whether the sync time moves.
        stopSelf();
    }

    @Override
    public void onDestroy() {

        // The stored sync time moves to now only when hasError is false. The finished broadcast
        // below is sent in every case, errors included.
        if (!hasError) {
            AppPreferences.setSyncTime(DateTime.now().getMillis());
        }
        Intent intent = new Intent("com.mengqi.syncpush.finished");
        sendBroadcast(intent);

        ConsoleLogger.logString(tag, "onDestory -- time:");
        super.onDestroy();
    }

    /**
     * All three lists must be non-null. Any one non-empty list is enough for the table to be
     * pushed, even when the other two are empty.
     */
    private boolean hasChanges(List<EntityImpl> locals, List<EntityImpl> modified,
                               List<EntityImpl> deleted) {
        if (locals.size() != 0 || modified.size() != 0 || deleted.size() != 0) {
            return true;
        }
        return false;
    }

    /*
     * 根据不同的数据表创建相应的payLoad
     */
    private String buildPayload(PushSyncState state) {

        List locals;
        List modified;
        List deleted;

        String payload = "";
        // Switches on the type code in state.count, not on the map position. Types 1 (contact
        // base) and 3 (lead) collect local rows with listLocalAll; every other type uses
        // listLocalCreated. An unknown code falls to default and yields no payload.
        switch (state.count) {
            case 1:
                locals = ContactProvider2.instance.listLocalAll(
                        ContactBaseTable.INSTANCE);
                modified = ContactProvider2.instance.listModified(
                        ContactBaseTable.INSTANCE);
                deleted = ContactProvider2.instance.listDeleted(
                        ContactBaseTable.INSTANCE);
                if (hasChanges(locals, modified, deleted)) {
                    payload = ContactBaseJsonUtil
                            .toJson(locals, modified, deleted);
                }
                break;
            case 2:
                locals = ContactProvider2.instance.listLocalCreated(
                        ContactPersonTable.INSTANCE);
                modified = ContactProvider2.instance.listModified(
                        ContactPersonTable.INSTANCE);
                deleted = ContactProvider2.instance.listDeleted(
                        ContactPersonTable.INSTANCE);
                if (hasChanges(locals, modified, deleted)) {
                    payload = ContactPersonJsonUtil.toJson(locals, modified,
                            deleted);
                }
                break;
            case 3:
                locals = ContactProvider2.instance.listLocalAll(
                        LeadTable.INSTANCE);
                modified = ContactProvider2.instance.listModified(
                        LeadTable.INSTANCE);
                deleted = ContactProvider2.instance.listDeleted(
                        LeadTable.INSTANCE);
                if (hasChanges(locals, modified, deleted)) {
                    payload = LeadJsonUtil.toSyncJson(locals, modified,
                            deleted);
                }
                break;
            case 4:
                locals = ContactProvider2.instance.listLocalCreated(
                        LeadStatuTable.INSTANCE);
                modified = ContactProvider2.instance.listModified(
                        LeadStatuTable.INSTANCE);
                deleted = ContactProvider2.instance.listDeleted(
                        LeadStatuTable.INSTANCE);
                if (hasChanges(locals, modified, deleted)) {
                    payload = LeadStatusSyncJson.toChangesJson(locals,
                            modified, deleted);
                }
                break;
            case 5:
                locals = ContactProvider2.instance.listLocalCreated(
                        ContactCompanyTable.INSTANCE);
                modified = ContactProvider2.instance.listModified(
                        ContactCompanyTable.INSTANCE);
                deleted = ContactProvider2.instance.listDeleted(
                        ContactCompanyTable.INSTANCE);
                if (hasChanges(locals, modified, deleted)) {
                    payload = ContactCompanyJsonUtil.toJson(locals, modified,
                            deleted);
                }
                break;
            case 6:
                locals = ContactProvider2.instance.listLocalCreated(
                        TaskTable.INSTANCE);
                modified = ContactProvider2.instance.listModified(
                        TaskTable.INSTANCE);
                deleted = ContactProvider2.instance.listDeleted(
                        TaskTable.INSTANCE);
                if (hasChanges(locals, modified, deleted)) {
                    payload = TaskSyncJson.toChangesJson(locals, modified,
                            deleted);
                }
                break;
            case 7:
                locals = ContactProvider2.instance.listLocalCreated(
                        DealTable.INSTANCE);
                modified = ContactProvider2.instance.listModified(
                        DealTable.INSTANCE);
                deleted = ContactProvider2.instance.listDeleted(
                        DealTable.INSTANCE);
                if (hasChanges(locals, modified, deleted)) {
                    payload = DealJsonUtil.toSyncJson(locals, modified,
                            deleted);
                }
                break;
            case 8:
                locals = ContactProvider2.instance.listLocalCreated(
                        NoteTable.INSTANCE);
                modified = ContactProvider2.instance.listModified(
                        NoteTable.INSTANCE);
                deleted = ContactProvider2.instance.listDeleted(
                        NoteTable.INSTANCE);
                if (hasChanges(locals, modified, deleted)) {
                    payload = NoteSyncJson.toChangesJson(locals, modified,
                            deleted);
                }
                break;
            case 9:
                locals = ContactProvider2.instance.listLocalCreated(
                        TagTable.INSTANCE);
                modified = ContactProvider2.instance.listModified(
                        TagTable.INSTANCE);
                deleted = ContactProvider2.instance.listDeleted(
                        TagTable.INSTANCE);
                if (hasChanges(locals, modified, deleted)) {
                    payload = TagSyncJson.toChangesJson(locals, modified,
                            deleted);
                }
                break;
            case 10:
                locals = ContactProvider2.instance.listLocalCreated(
                        TaggingTable.INSTANCE);
                modified = ContactProvider2.instance.listModified(
                        TaggingTable.INSTANCE);
                deleted = ContactProvider2.instance.listDeleted(
                        TaggingTable.INSTANCE);
                if (hasChanges(locals, modified, deleted)) {
                    payload = TaggingSyncJson.toChangesJson(locals, modified,
                            deleted);
                }
                break;
            case 11:
                locals = ContactProvider2.instance.listLocalCreated(
                        DealContactMapTable.INSTANCE);
                modified = ContactProvider2.instance.listModified(
                        DealContactMapTable.INSTANCE);
                deleted = ContactProvider2.instance.listDeleted(
                        DealContactMapTable.INSTANCE);
                if (hasChanges(locals, modified, deleted)) {
                    payload = DealContactMappingJsonUtil.toSyncJson(locals,
                            modified, deleted);
                }
                break;
            case 12:
                locals = ContactProvider2.instance.listLocalCreated(
                        ConversionLogTable.INSTANCE);
                modified = ContactProvider2.instance.listModified(
                        ConversionLogTable.INSTANCE);
                deleted = ContactProvider2.instance.listDeleted(
                        ConversionLogTable.INSTANCE);
                if (hasChanges(locals, modified, deleted)) {
                    payload = ConversionLogJsonUtil.toSyncJson(locals,
                            modified, deleted);
                }
                break;
            case 13:
                locals = ContactProvider2.instance.listLocalCreated(
                        DealStageChangedTable.INSTANCE);
                modified = ContactProvider2.instance.listModified(
                        DealStageChangedTable.INSTANCE);
                deleted = ContactProvider2.instance.listDeleted(
                        DealStageChangedTable.INSTANCE);
                if (hasChanges(locals, modified, deleted)) {
                    payload = DealStageChangedJsonUtil.toSyncJson(locals,
                            modified, deleted);
                }
                break;
            case 14:
                locals = ContactProvider2.instance.listLocalCreated(
                        LeadStatuChangedTable.INSTANCE);
                modified = ContactProvider2.instance.listModified(
                        LeadStatuChangedTable.INSTANCE);
                deleted = ContactProvider2.instance.listDeleted(
                        LeadStatuChangedTable.INSTANCE);
                if (hasChanges(locals, modified, deleted)) {
                    payload = LeadStatuChangedJsonUtil.toSyncJson(locals,
                            modified, deleted);
                }
                break;
            case 15:
                locals = ContactProvider2.instance.listLocalCreated(
                        UploadTable.INSTANCE);
                modified = ContactProvider2.instance.listModified(
                        UploadTable.INSTANCE);
                deleted = ContactProvider2.instance.listDeleted(
                        UploadTable.INSTANCE);
                if (hasChanges(locals, modified, deleted)) {
                    payload = UploadSyncJson.toChangesJson(locals, modified,
                            deleted);
                }
                break;
            case 16:
                locals = ContactProvider2.instance.listLocalCreated(
                        AttachmentTable.INSTANCE);
                modified = ContactProvider2.instance.listModified(
                        AttachmentTable.INSTANCE);
                deleted = ContactProvider2.instance.listDeleted(
                        AttachmentTable.INSTANCE);
                if (hasChanges(locals, modified, deleted)) {
                    payload = AttachmentJsonUtil.toJson(locals, modified,
                            deleted);
                }
                break;

            case 17:
                locals = ContactProvider2.instance.listLocalCreated(CallAssociationTable.INSTANCE);
                modified = ContactProvider2.instance.listModified(CallAssociationTable.INSTANCE);
                deleted = ContactProvider2.instance.listDeleted(CallAssociationTable.INSTANCE);
                if (hasChanges(locals, modified, deleted)) {
                    payload = CallAssociationJsonUtil.toJson(locals, modified,
                            deleted);
                }
                break;

            case 18:
                locals = ContactProvider2.instance.listLocalCreated(CallLogTable.INSTANCE);
                modified = ContactProvider2.instance.listModified(CallLogTable.INSTANCE);
                deleted = ContactProvider2.instance.listDeleted(CallLogTable.INSTANCE);
                if (hasChanges(locals, modified, deleted)) {
                    payload = CallLogJsonUtil.toJson(locals, modified,
                            deleted);
                }
                break;

            case 19:
                locals = ContactProvider2.instance.listLocalCreated(CallOutcomeTable.INSTANCE);
                modified = ContactProvider2.instance.listModified(CallOutcomeTable.INSTANCE);
                deleted = ContactProvider2.instance.listDeleted(CallOutcomeTable.INSTANCE);
                if (hasChanges(locals, modified, deleted)) {
                    payload = CallOutComeSyncJson.toChangesJson(locals, modified,
                            deleted);
                }
                break;
            default:
                break;
        }
        // The task is marked completed whatever the payload, so a table with no changes is skipped
        // and nextPendingTask never returns it again in this service instance.
        state.completed = true;
        // An empty string from a JSON helper becomes null. Callers therefore receive either null
        // or a body that isEmptyOrNull does not reject.
        return TextUtil.isEmptyOrNull(payload) ? null : payload;
    }

    /*
     * 发送同步请求 parser 需要将返回的响应信息用该解析工具保存到本地数据库 url 请求URL request 请求同步的数据
     */
    private void sendSyncRequest(BaseParser parser, String url, String request) {
        ConsoleLogger.logString(tag, "-------" + url + "------" + request);
        String auc = "Token " + token;
        // The parser travels with the request, so the reply's data reaches onResult already parsed
        // into the JsonData that saveResponseAndContinue reads. The URL put into params below is
        // read back with req.getUrl() to choose the local table.
        HttpRequestTask task = new HttpRequestTask(parser, true, auc, request);
        task.setListener(this);

        RequestParams params = new RequestParams();
        params.put("url", url);
        params.put("httpmethod", "POST");

        // The reply is delivered to onResult through the listener set above.
        task.execute(params);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /*
     * 获取新的任务 构造payLoad; 并将数据同步至服务器
     */
    private void syncNextTask() {
        // Recurses once for each table that has nothing to send, so the depth is bounded by the
        // number of tasks still open (19 at most). Once a body is found it is sent and the method
        // returns to wait for the next onResult.
        currentTask = nextPendingTask();
        if (currentTask != null) {
            requestBody = buildPayload(currentTask);
            if (!TextUtil.isEmptyOrNull(requestBody)) {
                sendSyncRequest(currentTask.request, currentTask.name,
                        requestBody.toString());
            } else {
                syncNextTask();
            }
        } else {
            // No task is left, so the chain ended normally. onDestroy will record the new sync
            // time unless an earlier step set hasError.
            stopSelf();
        }
    }

    @Override
    public void onResult(ApiResponse apiResponse) {
        // While context is null a reply is dropped entirely: no request is sent and stopSelf is
        // not called.
        if (context != null) {
            // A 401 first tries to recover. With no stored password the user is logged out: the
            // token is cleared, LoginActivity starts on a fresh task and the app exits. With a
            // password and a stored email, a SyncLogin is started instead. In both cases control
            // then falls through to the URL dispatch below.
            if (apiResponse != null && apiResponse.statusCode == 401) {
                if (TextUtil.isEmptyOrNull(AppPreferences
                        .getUserPasswd())) {
                    Toast.makeText(context,
                            getResources().getString(R.string.sync_noauth_error),
                            Toast.LENGTH_SHORT).show();
                    AppPreferences.setToken("");
                    Intent intent = new Intent(context, LoginActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service
                    // context, and CLEAR_TASK replaces any existing activity stack with the login
                    // screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                    AppExitUtil.getInstance().exit();
                } else {
                    // With a stored password but no stored email, no login is attempted here.
                    if (!TextUtil.isEmptyOrNull(AppPreferences
                            .getUserEmail())) {
                        ConsoleLogger.logString("SynchronousPushService",
                                "getUsereMail");
                        // The login runs separately from this reply. If the reply carries no data,
                        // the dispatch below stops the push with hasError set.
                        SyncLogin login = new SyncLogin(context);
                        login.login(
                                AppPreferences.getUserEmail(),
                                AppPreferences.getUserPasswd());
                    }
                }
            } else {
                // Status 500 or 430 ends the whole push at once: the remaining tables are not
                // sent, and hasError keeps the old sync time. Any other status goes on to the
                // dispatch below.
                if (apiResponse != null && (apiResponse.statusCode == 500 || apiResponse.statusCode == 430)) {
                    ConsoleLogger.logString("SynchronousPushService",
                            "is error");
                    Toast.makeText(
                            context,
                            getResources().getString(R.string.sync_internal_error),
                            Toast.LENGTH_SHORT).show();
                    hasError = true;
                    stopSelf();
                    return;
                }
            }
            // Dispatches on exact string equality with the URLs registered in initTasks, so a URL
            // changed in one place must be changed in the other. A table added to initTasks also
            // needs a branch here; otherwise its reply reaches the final else and stops the push
            // with hasError set.
            if (apiResponse != null && apiResponse.request != null
                    && apiResponse.request instanceof HttpRequestTask) {
                HttpRequestTask req = (HttpRequestTask) apiResponse.request;

                // Every branch also requires non-null data, so a reply with null data for any URL
                // reaches the final else.
                if (apiResponse.data != null
                        && req.getUrl().equals("http://sync-server.example:8000/sync/company_contact/")) {
                    saveResponseAndContinue(ContactCompanyTable.INSTANCE,
                            apiResponse);
                } else if (apiResponse.data != null
                        && req.getUrl().equals("http://sync-server.example:8000/sync/contact_base/")) {
                    saveResponseAndContinue(ContactBaseTable.INSTANCE,
                            apiResponse);
                } else if (apiResponse.data != null
                        && req.getUrl().equals(
                        "http://sync-server.example:8000/sync/deal_contact_mapping/")) {
                    saveResponseAndContinue(DealContactMapTable.INSTANCE,
                            apiResponse);
                } else if (apiResponse.data != null
                        && req.getUrl().equals("http://sync-server.example:8000/sync/conversion_log/")) {
                    saveResponseAndContinue(ConversionLogTable.INSTANCE,
                            apiResponse);
                } else if (apiResponse.data != null
                        && req.getUrl().equals(
                        "http://sync-server.example:8000/sync/deal_stage_change/")) {
                    saveResponseAndContinue(DealStageChangedTable.INSTANCE,
                            apiResponse);
                } else if (apiResponse.data != null
                        && req.getUrl().equals("http://sync-server.example:8000/sync/deal/")) {
                    saveResponseAndContinue(DealTable.INSTANCE, apiResponse);
                } else if (apiResponse.data != null
                        && req.getUrl().equals(
                        "http://sync-server.example:8000/sync/lead_status_change/")) {
                    saveResponseAndContinue(
                            LeadStatuChangedTable.INSTANCE, apiResponse);
                } else if (apiResponse.data != null
                        && req.getUrl().equals("http://sync-server.example:8000/sync/lead_status/")) {
                    saveResponseAndContinue(LeadStatuTable.INSTANCE,
                            apiResponse);
                } else if (apiResponse.data != null
                        && req.getUrl().equals("http://sync-server.example:8000/sync/lead/")) {
                    saveResponseAndContinue(LeadTable.INSTANCE, apiResponse);
                } else if (apiResponse.data != null
                        && req.getUrl().equals("http://sync-server.example:8000/sync/note/")) {
                    saveResponseAndContinue(NoteTable.INSTANCE, apiResponse);
                } else if (apiResponse.data != null
                        && req.getUrl().equals("http://sync-server.example:8000/sync/person_contact/")) {
                    saveResponseAndContinue(ContactPersonTable.INSTANCE,
                            apiResponse);
                } else if (apiResponse.data != null
                        && req.getUrl().equals("http://sync-server.example:8000/sync/tag/")) {
                    saveResponseAndContinue(TagTable.INSTANCE, apiResponse);
                } else if (apiResponse.data != null
                        && req.getUrl().equals("http://sync-server.example:8000/sync/tagging/")) {
                    saveResponseAndContinue(TaggingTable.INSTANCE,
                            apiResponse);
                } else if (apiResponse.data != null
                        && req.getUrl().equals("http://sync-server.example:8000/sync/task/")) {
                    saveResponseAndContinue(TaskTable.INSTANCE, apiResponse);
                } else if (apiResponse.data != null
                        && req.getUrl().equals("http://sync-server.example:8000/sync/upload/")) {
                    saveResponseAndContinue(UploadTable.INSTANCE,
                            apiResponse);
                } else if (apiResponse.data != null
                        && req.getUrl().equals("http://sync-server.example:8000/sync/attachment/")) {
                    saveResponseAndContinue(AttachmentTable.INSTANCE,
                            apiResponse);
                }else if (apiResponse.data != null
                        && req.getUrl().equals("http://sync-server.example:8000/sync/calloutcome/")) {
                    saveResponseAndContinue(CallOutcomeTable.INSTANCE,
                            apiResponse);
                }else if (apiResponse.data != null
                        && req.getUrl().equals("http://sync-server.example:8000/sync/call/")) {
                    saveResponseAndContinue(CallLogTable.INSTANCE,
                            apiResponse);
                }else if (apiResponse.data != null
                        && req.getUrl().equals("http://sync-server.example:8000/sync/call_association/")) {
                    saveResponseAndContinue(CallAssociationTable.INSTANCE,
                            apiResponse);
                } else {
                    // no readable reply (e.g. after 401): stop, keeping the last sync time
                    hasError = true;
                    stopSelf();
                }

            } else {
                // A null reply, or one whose request is not an HttpRequestTask, stops the service
                // without setting hasError, so onDestroy still advances the sync time.
                stopSelf();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void saveResponseAndContinue(EntityTable table,
                                         ApiResponse response) {
        ConsoleLogger.logString(tag, "saveDataAndRequest");
        JsonData jsonData = (JsonData) response.data;
        for (int i = 0; i < jsonData.getTask().size(); i++) {
            // 删除确认（无l_id）删除本地行；CREATE/UPDATE回复按l_id保存；删除失败(400134)不保存
            if (((EntityImpl) jsonData.getTask().get(i)).getSync_failed() == 0
                    && ((EntityImpl) jsonData.getTask().get(i)).getDelete_flag() == 1
                    && ((EntityImpl) jsonData.getTask().get(i)).getId() > 0
                    && (((EntityImpl) jsonData.getTask().get(i)).getOld_id() == null
                    || ((EntityImpl) jsonData.getTask().get(i)).getOld_id() == 0)) {
                int id = ((EntityImpl) jsonData.getTask().get(i)).getId();
                // For uploads, the row is read by id before deleteById removes it, because its
                // local path and file URL are needed. The local file is deleted if it exists, and
                // DocumentService.fetchDocument is called with the file URL.
                if (table.equals(UploadTable.INSTANCE)) {
                    Upload upload = (Upload) ContactProvider2
                            .instance.getOne(UploadTable.INSTANCE,
                                    "id=" + id);
                    String oss_id = upload.getFileUrl();
                    String uri = upload.getFileUri();
                    if (FileUtils.exists(uri)) {
                        FileUtils.deleteFile(uri);
                    }
                    DocumentService.fetchDocument(oss_id);
                }
                ContactProvider2.instance.deleteById(table,
                        ((EntityImpl) jsonData.getTask().get(i)).getId());
            } else if (((EntityImpl) jsonData.getTask().get(i)).getSync_failed() == 0) {
                // Task items are only logged in addition; they are then saved like items of every
                // other table.
                if (table.equals(TaskTable.INSTANCE)) {
                    ConsoleLogger.logString(tag, "" + ((Task) jsonData.getTask().get(i)));
                }
                ContactProvider2.instance.saveEntity(table,
                        ((EntityImpl) jsonData.getTask().get(i)),
                        ((EntityImpl) jsonData.getTask().get(i)).getOld_id());
            }
        }
        // Runs after every item has been handled, including any skipped as failed, so items that
        // fail in one table do not stop the push of later tables.
        syncNextTask();
    }
}
