package com.beltarel.base.ui.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.beltarel.base.control.ApiResponse;
import com.beltarel.base.control.HttpRequestTask;
import com.beltarel.base.control.RequestParams;
import com.beltarel.base.control.ResultListener;
import com.beltarel.base.data.JsonData;
import com.beltarel.base.entity.EntityImpl;
import com.beltarel.base.parser.AttachmentParser;
import com.beltarel.base.parser.BaseParser;
import com.beltarel.base.parser.CallAssosicationParser;
import com.beltarel.base.parser.CallLogParser;
import com.beltarel.base.parser.CallOutComeParser;
import com.beltarel.base.parser.ContactBaseJsonParser;
import com.beltarel.base.parser.ContactCompanyJsonParser;
import com.beltarel.base.parser.ContactPersonParser;
import com.beltarel.base.parser.ConversionLogJsonParser;
import com.beltarel.base.parser.DealContactMappingJsonParser;
import com.beltarel.base.parser.DealJsonParser;
import com.beltarel.base.parser.DealStageChangedJsonParser;
import com.beltarel.base.parser.LeadParser;
import com.beltarel.base.parser.LeadStatusChangeParser;
import com.beltarel.base.parser.LeadStatusParser;
import com.beltarel.base.parser.NoteParser;
import com.beltarel.base.parser.SourceParser;
import com.beltarel.base.parser.StageParser;
import com.beltarel.base.parser.TagResponseParser;
import com.beltarel.base.parser.TaggingResponseParser;
import com.beltarel.base.parser.TaskResponseParser;
import com.beltarel.base.parser.UploadParser;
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
import com.beltarel.base.provider.tables.SourceTable;
import com.beltarel.base.provider.tables.StageTable;
import com.beltarel.base.provider.tables.TagTable;
import com.beltarel.base.provider.tables.TaggingTable;
import com.beltarel.base.provider.tables.TaskTable;
import com.beltarel.base.provider.tables.UploadTable;
import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.TextUtil;
import com.beltarel.base.util.device.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.joda.time.DateTime;

/**
 * Pulls the server's changes since the last sync, table by table: GET /sync/<table>/?since=...
 * answered with paged JSON, following "next" until it is null, and saves each row locally. Then
 * it starts SynchronousPushService, which sends the local changes.
 */
public class SynchronousPullService extends Service implements
        ResultListener {

    private final String tag = "SynchronousPullService";
    private List<PullSyncState> tasks;
    private Map<PullSyncState, EntityTable> tables;
    private PullSyncState currentTask;
    private HttpRequestTask currentRequest;
    private boolean hasError = false;

    private String syncTime;
    private String token;

    @Override
    public void onCreate() {
        super.onCreate();

        initTasks();
    }

    /*
     * 拉取顺序：被引用的表在前
     */
    private void initTasks() {
        tasks = new ArrayList<PullSyncState>();
        tables = new HashMap<PullSyncState, EntityTable>();
        addTask("http://sync-server.example:8000/sync/source/", new SourceParser(true), SourceTable.INSTANCE);
        addTask("http://sync-server.example:8000/sync/stage/", new StageParser(true), StageTable.INSTANCE);
        addTask("http://sync-server.example:8000/sync/lead_status/", new LeadStatusParser(true), LeadStatuTable.INSTANCE);
        addTask("http://sync-server.example:8000/sync/calloutcome/", new CallOutComeParser(true), CallOutcomeTable.INSTANCE);
        addTask("http://sync-server.example:8000/sync/contact_base/", new ContactBaseJsonParser(true), ContactBaseTable.INSTANCE);
        addTask("http://sync-server.example:8000/sync/company_contact/", new ContactCompanyJsonParser(true), ContactCompanyTable.INSTANCE);
        addTask("http://sync-server.example:8000/sync/person_contact/", new ContactPersonParser(true), ContactPersonTable.INSTANCE);
        addTask("http://sync-server.example:8000/sync/lead/", new LeadParser(true), LeadTable.INSTANCE);
        addTask("http://sync-server.example:8000/sync/deal/", new DealJsonParser(true), DealTable.INSTANCE);
        addTask("http://sync-server.example:8000/sync/task/", new TaskResponseParser(true), TaskTable.INSTANCE);
        addTask("http://sync-server.example:8000/sync/note/", new NoteParser(true), NoteTable.INSTANCE);
        addTask("http://sync-server.example:8000/sync/tag/", new TagResponseParser(true), TagTable.INSTANCE);
        addTask("http://sync-server.example:8000/sync/tagging/", new TaggingResponseParser(true), TaggingTable.INSTANCE);
        addTask("http://sync-server.example:8000/sync/deal_contact_mapping/", new DealContactMappingJsonParser(true), DealContactMapTable.INSTANCE);
        addTask("http://sync-server.example:8000/sync/conversion_log/", new ConversionLogJsonParser(true), ConversionLogTable.INSTANCE);
        addTask("http://sync-server.example:8000/sync/deal_stage_change/", new DealStageChangedJsonParser(true), DealStageChangedTable.INSTANCE);
        addTask("http://sync-server.example:8000/sync/lead_status_change/", new LeadStatusChangeParser(true), LeadStatuChangedTable.INSTANCE);
        addTask("http://sync-server.example:8000/sync/upload/", new UploadParser(true), UploadTable.INSTANCE);
        addTask("http://sync-server.example:8000/sync/attachment/", new AttachmentParser(true), AttachmentTable.INSTANCE);
        addTask("http://sync-server.example:8000/sync/call/", new CallLogParser(true), CallLogTable.INSTANCE);
        addTask("http://sync-server.example:8000/sync/call_association/", new CallAssosicationParser(true), CallAssociationTable.INSTANCE);
    }

    private void addTask(String url, BaseParser parser, EntityTable table) {
        PullSyncState state = new PullSyncState(this);
        state.name = url;
        state.completed = false;
        state.request = parser;
        tasks.add(state);
        tables.put(state, table);
    }

    private PullSyncState nextPendingTask() {
        for (PullSyncState state : tasks) {
            if (!state.completed) {
                return state;
            }
        }
        return null;
    }

    /**
     * Each start begins a new pass from the first table. A request of an earlier pass still
     * running is ignored when it answers (HttpRequestTask starts this service again after a
     * network failure).
     */
    @Override
    public void onStart(Intent intent, int startId) {
        ConsoleLogger.logString(tag, "onstart");
        syncTime = new DateTime(AppPreferences.getSyncTime().longValue()).toString(TextUtil.dateTimeFormat);
        token = AppPreferences.getToken();
        hasError = false;
        for (PullSyncState state : tasks) {
            state.completed = false;
        }
        syncNextTask();
    }

    private void syncNextTask() {
        currentTask = nextPendingTask();
        if (currentTask != null) {
            sendPullRequest(currentTask.name + "?since=" + syncTime);
        } else {
            finishPull();
        }
    }

    private void sendPullRequest(String url) {
        ConsoleLogger.logString(tag, "-------" + url);
        currentRequest = new HttpRequestTask(currentTask.request);
        currentRequest.setListener(this);
        List<NameValuePair> headers = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("Authorization", "Token " + token));
        currentRequest.setHeaders(headers);

        RequestParams params = new RequestParams();
        params.put("url", url);
        params.put("httpmethod", "GET");

        currentRequest.execute(new RequestParams[]{params});
    }

    @Override
    public void onResult(ApiResponse apiResponse) {
        if (apiResponse == null || apiResponse.request != currentRequest) {
            return;
        }
        if (apiResponse.statusCode == 401 && !TextUtil.isEmptyOrNull(AppPreferences.getUserPasswd())) {
            // token过期：静默重新登录，成功后SyncLogin广播com.mengqi.sync.start，同步重新开始
            new SyncLogin(this).login(AppPreferences.getUserEmail(), AppPreferences.getUserPasswd());
            currentRequest = null;
            stopSelf();
            return;
        }
        if (apiResponse.statusCode != 200 || apiResponse.data == null) {
            // 401 with no stored password, 500, a network failure or an unreadable page: the pass
            // ends here. The push service still runs (on 401 it sends the user to the login
            // screen) but keeps the last sync time, so the next pull asks for the same changes again.
            ConsoleLogger.logString(tag, "pull failed: " + apiResponse.statusCode);
            hasError = true;
            finishPull();
            return;
        }
        JsonData jsonData = (JsonData) apiResponse.data;
        saveRows(tables.get(currentTask), jsonData.getTask());
        if (!TextUtil.isEmptyOrNull(jsonData.getNext())) {
            sendPullRequest(jsonData.getNext());
        } else {
            currentTask.completed = true;
            syncNextTask();
        }
    }

    /*
     * 服务器端已删除的记录在本地删除，其余按id更新或插入
     */
    private void saveRows(EntityTable table, List rows) {
        for (Object row : rows) {
            EntityImpl entity = (EntityImpl) row;
            if (entity.getDelete_flag() == 1) {
                ContactProvider2.instance.deleteById(table, entity.getId());
            } else {
                ContactProvider2.instance.saveEntity(table, entity, entity.getId());
            }
        }
    }

    private void finishPull() {
        currentRequest = null;
        Intent intent = new Intent(this, SynchronousPushService.class);
        intent.putExtra("pull_error", hasError);
        startService(intent);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
