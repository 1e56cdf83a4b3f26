/*
 * End-to-end tests for the documents feature of a lead's detail screen: listing, importing,
 * uploading, pending uploads, opening, downloading, renaming, deleting and sharing. Each test
 * starts from a signed-in home screen with one stored lead. The helpers write Upload and
 * Attachment rows straight through AttachmentProvider, build the detail activity from the intent
 * the app itself fires, and reach the Documents fragment by its pager tag. Background work is
 * awaited with Screens.waitFor. Started services are taken from Robolectric's queue and run by
 * hand. Upload keys are checked against the server fixture's ObjectStore.
 */
package com.beltarel.base.documents;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.actionbarsherlock.view.ActionMode;
import com.beltarel.base.R;
import com.beltarel.base.Screens;
import com.beltarel.base.entity.Attachment;
import com.beltarel.base.entity.Lead;
import com.beltarel.base.entity.Upload;
import com.beltarel.base.provider.call.AttachmentProvider;
import com.beltarel.base.provider.call.ContactProvider;
import com.beltarel.base.provider.call.ContactProvider2;
import com.beltarel.base.provider.tables.AttachmentTable;
import com.beltarel.base.provider.tables.UploadTable;
import com.beltarel.base.ui.BaseDetailActivity;
import com.beltarel.base.ui.document.DocumentFragment;
import com.beltarel.base.ui.document.DocumentService;
import com.beltarel.base.ui.leads.LeadDetailActivity;
import com.beltarel.base.ui.sync.UpdateReceiver;
import com.beltarel.base.ui.widget.FluEditText;
import com.beltarel.server.ObjectStore;
import com.beltarel.server.ServerFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The documents jobs from the app's start: login → Home → a lead's detail on its Documents tab (the app's own
 * opener), with the stand-in server holding the objects.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentJobsTest {
    /**
     * Server fixture created fresh per test and stopped in tearDown, so no objects or tokens carry
     * over between tests.
     */
    private ServerFixture fixture;
    /**
     * View of the fixture server's objects, keyed by upload file URL, used to check uploaded bytes
     * and deletions.
     */
    private ObjectStore store;
    /**
     * Signed-in home activity; helpers use it as the context for providers and as the starting
     * point of detail intents.
     */
    private Activity home;
    /**
     * The lead every document is attached to; its id is set by insertLead in setUp.
     */
    private Lead lead;

    @Before
    public void setUp() {
        // The fixture is created before sign-in so that SignedIn.home can log in against its
        // server.
        fixture = new ServerFixture();
        store = ObjectStore.of(fixture.server);
        home = SignedIn.home(fixture);
        lead = new Lead();
        lead.setFirstName("Lena");
        lead.setLastName("Park");
        new ContactProvider(home).insertLead(lead);
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    /**
     * Lets the app start the detail screen itself, then takes that intent from home with
     * Screens.next and builds the activity from it, so the Documents tab is chosen by the intent
     * the app sends rather than by the test; the short idle lets the pager and list settle.
     */
    private ActivityController<LeadDetailActivity> openDocumentsTab() {
        BaseDetailActivity.openDetailOnTab(home, lead, LeadDetailActivity.class);
        ActivityController<LeadDetailActivity> detail =
                Robolectric.buildActivity(LeadDetailActivity.class, Screens.next(home)).setup();
        Screens.idle(300);
        return detail;
    }

    /**
     * The tag is the one FragmentPagerAdapter gives the page at position 1 of the pager with id
     * R.id.pager; it is null until the pager has created that page.
     */
    private static DocumentFragment documents(Activity detail) {
        return (DocumentFragment) ((LeadDetailActivity) detail).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":1");
    }

    /**
     * All texts of the visible list rows, including the day header, in on-screen order.
     */
    private static List<String> listTexts(Activity detail) {
        return Screens.texts(documents(detail).getListView());
    }

    /** A document of the lead as an import leaves it: an Upload and an Attachment row. */
    private Upload attach(String name, String path, String key) {
        return attach(lead.getId(), name, path, key);
    }

    /**
     * The attachable type is always 13, the same value the import screen is started with, and the
     * size is fixed at 5 whatever the file holds; a null key marks an upload not yet sent to the
     * server.
     */
    private Upload attach(int attachableId, String name, String path, String key) {
        AttachmentProvider provider = new AttachmentProvider(home);
        Upload upload = new Upload();
        upload.setFileName(name);
        upload.setFileType("text/plain");
        upload.setFileUri(path);
        upload.setFileUrl(key);
        upload.setFileSize(5);
        provider.insertUpload(upload);
        Attachment attachment = new Attachment();
        attachment.setAttachableId(attachableId);
        attachment.setAttachableType(13);
        attachment.setUploadId(upload.getId());
        provider.insertAttachment(attachment);
        return upload;
    }

    /** The import screen as the detail screen opens it for a picked file. */
    private Activity importScreen(File picked) {
        // The last argument, 1, is passed through as the import screen expects; the displayed name
        // gives the folder under which the imported copy is stored.
        com.beltarel.base.ui.document.DocumentImportFragmentActivity.startImport(home, lead.getId(), 13, "Lena Park", picked.getPath(), 1);
        return Screens.open(Screens.next(home));
    }

    /**
     * Fills the file with the repeating letters a to z, so a size of 9 gives "abcdefghi"; an
     * existing file of the same name in the cache dir is overwritten.
     */
    private static File file(String name, int size) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            byte[] data = new byte[size];
            for (int i = 0; i < size; i++) data[i] = (byte) ('a' + i % 26);
            out.write(data);
        }
        return file;
    }

    /**
     * Only rows with delete_flag=0; tests index the result by insertion order, so they rely on the
     * provider returning rows in that order.
     */
    private static List<Upload> uploads() {
        return ContactProvider2.instance.queryList(UploadTable.INSTANCE, "delete_flag=0", null);
    }

    /**
     * List positions include the day header, so position 1 is the first document row under it.
     */
    private static void clickRow(Activity detail, int position) {
        ListView list = documents(detail).getListView();
        list.performItemClick(null, position, position);
    }

    /**
     * Calls the list's long-click listener directly, which is how the fragment opens its selection
     * mode.
     */
    private static void longPressRow(Activity detail, int position) {
        ListView list = documents(detail).getListView();
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    /** Taps an item of the open selection mode's menu (R.menu.document_multipick_list). */
    private static void actionItem(Activity detail, int id) throws Exception {
        // The fragment holds its open ActionMode in a private field, so reflection is the only way
        // to reach its menu; a null field fails the test with "selection mode open".
        java.lang.reflect.Field field = DocumentFragment.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        ActionMode mode = (ActionMode) field.get(documents(detail));
        assertNotNull("selection mode open", mode);
        assertTrue(mode.getMenu().performIdentifierAction(id, 0));
    }

    /**
     * Clicks the positive button of the most recent dialog, which is the confirmation shown before
     * a download or a delete.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The array holder lets the lambda write the result. Each poll drains the whole
     * started-services queue and keeps the last intent for the wanted class, so other started
     * services are consumed along the way.
     */
    private static Intent startedService(Class<?> type) {
        final Intent[] found = new Intent[1];
        Screens.waitFor(type.getSimpleName() + " started", () -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void documentsTabListsTheRecordsDocumentsUnderADayHeader() {
        // Both rows are attached to the lead; the third uses another attachable id, 100 below the
        // lead's, and must not appear.
        attach("offer", "/none/offer.txt", null);
        attach("contract", "/none/contract.txt", null);
        attach(lead.getId() - 100, "elsewhere", "/none/x.txt", null);

        Activity detail = openDocumentsTab().get();
        // Waits for the second inserted document, since rows are loaded in the background.
        Screens.waitFor("rows", () -> listTexts(detail).contains("contract"));
        List<String> texts = listTexts(detail);
        assertTrue(texts.toString(), texts.contains("offer"));
        assertTrue(texts.toString(), texts.contains(detail.getString(R.string.today)));
        assertFalse(texts.toString(), texts.contains("elsewhere"));
    }

    @Test
    public void attachCopiesTheFileAndUploadsItUnderANewKey() throws Exception {
        // A 9-byte .pdf file, so the import screen should show the type application/pdf and the
        // size label "File Size: 9".
        File picked = file("offer.pdf", 9);
        ActivityController<LeadDetailActivity> controller = openDocumentsTab();
        Activity detail = controller.get();
        shadowOf(detail).clickMenuItem(R.id.menu_sub_attach_document);
        Intent pick = Screens.next(detail);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Feeds the picked file back as the result of the GET_CONTENT request, which makes the
        // detail screen open the import screen.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Activity importer = Screens.open(Screens.next(detail));
        List<String> shown = Screens.texts(importer.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("application/pdf") && shown.contains("File Size: 9") && shown.contains("offer"));
        ((FluEditText) importer.findViewById(R.id.document_name)).setText("Offer 2024");
        importer.findViewById(R.id.import_documents_button).performClick();

        // The import button only queues DocumentService, so the test builds it from the captured
        // intent and runs one start command itself.
        Robolectric.buildService(DocumentService.class, startedService(DocumentService.class)).create().startCommand(0, 1);
        Screens.waitFor("upload saved with its key", () -> uploads().size() == 1 && uploads().get(0).getFileUrl() != null);
        Upload upload = uploads().get(0);
        // The key is 32 lowercase hex characters followed by the picked file's extension, so it
        // does not depend on the name the user typed.
        assertTrue(upload.getFileUrl(), upload.getFileUrl().matches("[0-9a-f]{32}\\.pdf"));
        assertEquals("Offer 2024", upload.getFileName());
        // The local copy is saved under a folder named after the lead and takes the typed name
        // plus the original extension.
        assertTrue(upload.getFileUri(), upload.getFileUri().endsWith("/Lena Park/Offer 2024.pdf"));
        assertArrayEquals(Files.readAllBytes(picked.toPath()), store.object(upload.getFileUrl()));
        assertEquals(1, ContactProvider2.instance.queryList(AttachmentTable.INSTANCE,
                "delete_flag=0 and attachable_type=13 and upload_id=" + upload.getId(), null).size());
        List<Notification> notes = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(home.getString(R.string.notify_uploaded),
                shadowOf(notes.get(notes.size() - 1)).getContentText().toString());

        // Stopping and restarting the detail screen makes the list reload, which is how the new
        // row shows up without reopening the tab.
        controller.pause().stop();
        Screens.idle(100);
        controller.restart().start().resume();
        Screens.waitFor("the new row", () -> listTexts(detail).contains("Offer 2024"));
    }

    @Test
    public void expiredTokenLogsOutInsteadOfUploading() throws Exception {
        Activity detail = openDocumentsTab().get();
        // Invalidates the signed-in user's tokens on the server before the import, so the upload
        // request is refused.
        fixture.server.expireTokens(fixture.server.user("ann@crm.example"));
        DocumentFragment.pickDocument(lead.getId(), 13, detail);
        shadowOf(detail).receiveResult(Screens.next(detail), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file("notes.txt", 3))));
        Activity importer = Screens.open(Screens.next(detail));
        importer.findViewById(R.id.import_documents_button).performClick();
        // A refused token sends the user to the login screen and clears the stored token to an
        // empty string; the upload row is still saved locally but keeps a null key.
        Screens.waitForStarted(importer, com.beltarel.base.ui.login.LoginActivity.class);
        assertEquals("", com.beltarel.base.util.device.AppPreferences.getToken());
        assertNull(uploads().get(0).getFileUrl());
    }

    @Test
    public void importRefusesFilesOver5MbAndWarnsOfANameConflict() throws Exception {
        // One byte over 5 MB, i.e. 5242881 bytes, which is enough to disable the import button.
        File big = file("big.bin", 5 * 1024 * 1024 + 1);
        Activity importer = importScreen(big);
        assertFalse(importer.findViewById(R.id.import_documents_button).isEnabled());

        File small = file("plan.txt", 4);
        importer = importScreen(small);
        assertTrue(importer.findViewById(R.id.import_documents_button).isEnabled());
        importer.findViewById(R.id.import_documents_button).performClick();
        // Importing the same file again shows an error on the name conflict warning; importing
        // anyway stores the second copy under the name with "_copy" added before the extension.
        importer = importScreen(small);
        assertNotNull(((android.widget.TextView) importer.findViewById(R.id.name_conflict_warning)).getError());
        importer.findViewById(R.id.import_documents_button).performClick();
        List<String> paths = new ArrayList<>();
        for (Upload u : uploads()) paths.add(u.getFileUri());
        // Index 1 is the second import, relying on uploads() returning rows in insertion order.
        assertTrue(paths.toString(), paths.get(1).endsWith("/Lena Park/plan_copy.txt"));
    }

    @Test
    public void updateReceiverSendsPendingUploads() throws Exception {
        File local = file("pending.txt", 7);
        // The row has a local path but a null key, which marks it as waiting to be uploaded.
        attach("pending", local.getPath(), null);
        // The receiver starts the upload of pending rows itself; the test only waits for the key
        // to be filled in.
        new UpdateReceiver().onReceive(home, new Intent());
        Screens.waitFor("pending upload sent", () -> uploads().get(0).getFileUrl() != null);
        assertArrayEquals(Files.readAllBytes(local.toPath()), store.object(uploads().get(0).getFileUrl()));
    }

    @Test
    public void tapOpensALocalDocument() throws Exception {
        File local = file("agenda.txt", 6);
        attach("agenda", local.getPath(), "k1.txt");
        Activity detail = openDocumentsTab().get();
        Screens.waitFor("row", () -> listTexts(detail).contains("agenda"));
        // The file exists locally, so the tap opens it straight away with ACTION_VIEW and the
        // upload's stored type, without a download dialog.
        clickRow(detail, 1);
        Intent view = Screens.next(detail);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(local), view.getData());
        assertEquals("text/plain", view.getType());
    }

    @Test
    public void tapDownloadsADocumentThatIsNotHere() throws Exception {
        store.put("k2.txt", "from the store".getBytes());
        // The key points at an object in the store while the local path does not exist, so a tap
        // must download it.
        File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Lena Park/minutes.txt"); // no folder yet
        attach("minutes", local.getPath(), "k2.txt");
        Activity detail = openDocumentsTab().get();
        Screens.waitFor("row", () -> listTexts(detail).contains("minutes"));
        clickRow(detail, 1);
        // The tap first asks for confirmation; the download only starts after the positive button.
        confirm();
        Screens.waitFor("downloaded", local::exists);
        assertEquals("from the store", new String(Files.readAllBytes(local.toPath())));
        // The row at child index 1 hides its download status once the file is present locally.
        Screens.waitFor("the row shows the file is here", () -> documents(detail).getListView().getChildAt(1)
                .findViewById(R.id.download_status).getVisibility() == android.view.View.GONE);
    }

    @Test
    public void importUnderATakenNameKeepsTheOtherDocumentsFile() throws Exception {
        // First import stores a 4-byte memo.txt; the second import below is renamed to the same
        // name.
        importScreen(file("memo.txt", 4)).findViewById(R.id.import_documents_button).performClick();
        Activity importer = importScreen(file("memo-new.txt", 9));
        ((FluEditText) importer.findViewById(R.id.document_name)).setText("memo");
        importer.findViewById(R.id.import_documents_button).performClick();
        // The first document's file still has its 4 bytes, so the 9-byte import did not overwrite
        // it but went to memo_copy.txt.
        assertEquals(4, new File(uploads().get(0).getFileUri()).length());
        assertTrue(uploads().get(1).getFileUri(), uploads().get(1).getFileUri().endsWith("/Lena Park/memo_copy.txt"));
    }

    @Test
    public void editRenamesTheSelectedDocument() throws Exception {
        File local = file("draft.txt", 5);
        new AttachmentProvider(home).insertUpload(new Upload()); // the attachment's id and its upload's differ
        Upload draft = attach("draft", local.getPath(), "k3.txt");
        Activity detail = openDocumentsTab().get();
        Screens.waitFor("row", () -> listTexts(detail).contains("draft"));
        longPressRow(detail, 1);
        // The edit action opens an editor screen for the selected row, which is read back through
        // Screens.next.
        actionItem(detail, R.id.menu_documents_edit);
        Activity editor = Screens.open(Screens.next(detail));
        ((FluEditText) editor.findViewById(R.id.document_name)).setText("final");
        editor.findViewById(R.id.import_documents_button).performClick();
        // The upload is looked up by its own id, which differs from the attachment's id because of
        // the blank upload inserted first.
        Upload renamed = (Upload) ContactProvider2.instance.getOne(UploadTable.INSTANCE, "id=" + draft.getId());
        assertEquals("final", renamed.getFileName());
        Attachment attachment = (Attachment) ContactProvider2.instance.queryList(AttachmentTable.INSTANCE, "delete_flag=0", null).get(0);
        assertEquals(draft.getId(), attachment.getUploadId());
        // The rename marks the attachment as modified, so a later sync pushes it.
        assertEquals(1, attachment.getModified_flag());
    }

    /**
     * Runs one start command of the push service in the test thread to sync local rows with the
     * server.
     */
    private static void push() {
        Robolectric.buildService(com.beltarel.base.ui.sync.SynchronousPushService.class, new Intent()).create().startCommand(0, 1);
    }

    @Test
    public void deleteRemovesTheSelectedDocumentsAndSyncDeletesTheObject() throws Exception {
        store.put("k4.txt", "old".getBytes());
        attach("old", "/none/old.txt", "k4.txt");
        attach("keep", "/none/keep.txt", "k5.txt");
        push();
        // Waits until both uploads have positive ids after the push.
        Screens.waitFor("rows synced", () -> uploads().size() == 2 && uploads().get(0).getId() > 0 && uploads().get(1).getId() > 0);
        // Reloads the lead from the table after the push, so the tab opens for the lead's stored
        // row.
        lead = (Lead) ContactProvider2.instance.queryList(com.beltarel.base.provider.tables.LeadTable.INSTANCE, "delete_flag=0", null).get(0);
        Activity detail = openDocumentsTab().get();
        Screens.waitFor("rows", () -> listTexts(detail).contains("keep"));
        int old = listTexts(detail).indexOf("old");
        // Maps the name's index among the list texts to a list position: an index of 0 gives
        // position 1, an index of 2 gives position 2.
        longPressRow(detail, old / 2 + 1);
        actionItem(detail, R.id.menu_documents_delete);
        confirm();
        Screens.waitFor("row gone", () -> !listTexts(detail).contains("old"));
        assertTrue(listTexts(detail).contains("keep"));
        assertEquals(1, uploads().size());
        // The delete only removes the object from the store after the next push.
        push();
        Screens.waitFor("object deleted after sync", () -> store.object("k4.txt") == null);
    }

    @Test
    public void shareSendsTheSelectedRowsNoneWhenUntickedAndSelectAllSelectsEvery() throws Exception {
        attach("one", "/docs/one.txt", "k6.txt");
        attach("two", "/docs/two.txt", "k7.txt");
        Activity detail = openDocumentsTab().get();
        Screens.waitFor("rows", () -> listTexts(detail).contains("two"));
        longPressRow(detail, 1);
        // After the long press has ticked row 1, this click unticks it again.
        clickRow(detail, 1); // the tick taken off again: nothing to share
        actionItem(detail, R.id.menu_documents_share);
        // With nothing ticked, share starts no activity at all.
        assertNull(Screens.next(detail));
        clickRow(detail, 1);
        actionItem(detail, R.id.menu_documents_share);
        // Share starts a chooser, so the real send intent is read from its EXTRA_INTENT.
        Intent send = (Intent) Screens.next(detail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("*/*", send.getType());
        assertEquals("Lena Park", send.getStringExtra(Intent.EXTRA_SUBJECT));
        actionItem(detail, R.id.menu_documents_select_all);
        actionItem(detail, R.id.menu_documents_share);
        send = (Intent) Screens.next(detail).getParcelableExtra(Intent.EXTRA_INTENT);
        // With every row selected, share switches to ACTION_SEND_MULTIPLE and attaches one stream
        // per document, here 2.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }
}
