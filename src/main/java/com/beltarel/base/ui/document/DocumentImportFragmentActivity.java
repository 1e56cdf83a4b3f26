/*
 * Shows one file before it is attached to an entity: its type icon and type name, an editable
 * name, its size and the destination entity's name. startImport opens the screen with an
 * actionCode chosen by the caller. startImportForAttachment also passes attachment and upload ids,
 * and DocumentFragment's edit action calls it with -1. onCreate runs initViews, initData and
 * bindListeners in that order, because initData fills the views. The import button's
 * DocumentImportClickListener receives this activity and so sees the fields initData set. onResume
 * copies text entered elsewhere back into the matching FluEditText through BaseApplication's edit
 * id and content.
 */
package com.beltarel.base.ui.document;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.beltarel.base.BaseApplication;
import com.beltarel.base.R;
import com.beltarel.base.entity.EntityImpl;
import com.beltarel.base.provider.call.AttachmentProvider;
import com.beltarel.base.provider.call.ContactProvider2;
import com.beltarel.base.ui.widget.FluEditText;
import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.device.AppExitUtil;
import com.beltarel.base.util.device.Attachable;
import com.beltarel.base.util.device.FileTypeUtil;
import com.beltarel.base.util.device.FileUtils;

@SuppressLint("NewApi")
public class DocumentImportFragmentActivity extends SherlockFragmentActivity {
    private final String logTag = "DocumentImportFragment";

    private ImageView typeIcon;
    private TextView typeDescription;
    private TextView metadataView;
    FluEditText nameEdit;
    private Button destinationButton, importButton;
    TextView nameConflictWarning;
    /**
     * Entity id and type the file is attached to, read from the launch extras in initData.
     */
    Integer documentId, documentType = null;
    String documentContent = "", documentName = "";
    private String appName = "mobilecrm";
    int fileSize;

    /**
     * True only when actionCode 1 finds a document with the same file name already under the
     * destination.
     */
    boolean nameConflict = false;

    Context context;
    /**
     * 1 for a new import and -1 for editing an existing attachment; any other value leaves the
     * file views unfilled.
     */
    int actionCode;
    String destinationPath;

    /**
     * These stay null unless actionCode is -1, the only branch that reads them from the extras.
     */
    Integer attachmentId = null;
    Integer uploadId = null;

    AttachmentProvider database;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppExitUtil.getInstance().addActivity(this);
        setContentView(R.layout.fragment_import_document);
        initViews();
        initData();
        bindListeners();
    }

    /**
     * Launches the import screen for a file. entityId and entityType name the owning entity,
     * filePath is where the file is, and fileName is the name shown.
     */
    public static void startImport(Context context, int entityId, int entityType,
            String fileName, String filePath, int actionCode) {
        Intent intent = new Intent(context, DocumentImportFragmentActivity.class);
        intent.putExtra("actionCode", actionCode);
        intent.putExtra("documentid", entityId);
        intent.putExtra("documenttype", entityType);
        intent.putExtra("documentcontent", filePath);
        intent.putExtra("documentname", fileName);
        context.startActivity(intent);
    }

    /**
     * Same as startImport, plus the attachment and upload ids, which initData reads only when
     * actionCode is -1.
     */
    public static void startImportForAttachment(Context context, int entityId, int entityType,
            String fileName, String filePath, int attachmentId, int uploadId, int actionCode) {
        Intent intent = new Intent(context, DocumentImportFragmentActivity.class);
        intent.putExtra("actionCode", actionCode);
        intent.putExtra("documentid", entityId);
        intent.putExtra("documenttype", entityType);
        intent.putExtra("documentcontent", filePath);
        intent.putExtra("documentname", fileName);
        intent.putExtra("attachmentid", attachmentId);
        intent.putExtra("uploadid", uploadId);
        context.startActivity(intent);
    }

    private void initViews() {

        typeIcon = (ImageView) findViewById(R.id.document_type_icon);
        typeDescription = (TextView) findViewById(R.id.document_type_description);
        metadataView = (TextView) findViewById(R.id.document_metadata);
        nameEdit = (FluEditText) findViewById(R.id.document_name);
        destinationButton = (Button) findViewById(R.id.document_destination);
        nameConflictWarning = (TextView) findViewById(R.id.name_conflict_warning);

        importButton = (Button) findViewById(R.id.import_documents_button);

        // Shows the up arrow, which onOptionsItemSelected turns into finish.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initData() {

        context = this;
        // FileTypeUtil receives this context before the createAttachable calls below.
        FileTypeUtil.setContext(context);
        // getInt returns 0 for a missing key, so absent values become 0 rather than null.
        actionCode = getIntent().getExtras().getInt("actionCode");
        documentId = getIntent().getExtras().getInt("documentid");
        documentType = getIntent().getExtras().getInt("documenttype");
        documentContent = getIntent().getExtras().getString("documentcontent");
        documentName = getIntent().getExtras().getString("documentname");
        database = new AttachmentProvider(this);
        EntityImpl entityInfo = ContactProvider2.instance.findEntityById(documentType, documentId);
        // The destination shown is the owning entity's name, and the name-conflict check looks
        // under that same name.
        destinationPath = ContactProvider2.instance.getNameByType(entityInfo, documentType);
        if (actionCode == 1) {
            Attachable attachable = FileTypeUtil.createAttachable(documentContent);
            typeIcon.setBackgroundResource(attachable.getIconRes());
            typeDescription.setText(attachable.getTypeName());
            nameEdit.setFocusable(true);
            nameEdit.setVoiceText(FileUtils.getFileNameWithoutExtension(documentContent));
            fileSize = FileUtils.getFileLength(documentContent);
            showFileSize(fileSize);

            destinationButton.setText(destinationPath);
            // The conflict test uses the file name taken from the path, while the warning text
            // shows the documentname extra.
            if (FileUtils.existsInDocuments(destinationPath,
                    FileUtils.getFileName(documentContent))) {
                nameConflictWarning
                        .setError(String.format(getResources().getString(
                                R.string.name_conflict_warning_single), documentName));
                nameConflict = true;
            }
            getActionBar().setTitle(
                    getResources().getString(R.string.document_import_title));
        } else if (actionCode == -1) {
            Attachable attachable = FileTypeUtil.createAttachable(documentContent);
            typeIcon.setBackgroundResource(attachable.getIconRes());
            typeDescription.setText(attachable.getTypeName());
            nameEdit.setFocusable(true);
            nameEdit.setVoiceText(FileUtils.getFileNameWithoutExtension(documentContent));
            fileSize = FileUtils.getFileLength(documentContent);
            showFileSize(fileSize);

            destinationButton.setText(destinationPath);

            // Only this branch reads the ids, so the actionCode 1 branch leaves them null.
            attachmentId = getIntent().getExtras().getInt("attachmentid");
            uploadId = getIntent().getExtras().getInt("uploadid");
            getActionBar().setTitle(
                    getResources().getString(R.string.document_import_title));

        }

        // Places the cursor after the last character of the filled-in name.
        CharSequence editable = nameEdit.getText();
        if (editable instanceof Spannable) {
            Spannable span = (Spannable) editable;
            Selection.setSelection(span, editable.length());
        }
        // The destination stays fixed to the entity given in the extras.
        destinationButton.setEnabled(false);
        ConsoleLogger.logString(logTag, "" + fileSize);
        // The limit is 5 * 1024 * 1024 = 5,242,880 bytes. A 6,000,000-byte file disables import
        // and shows the upload-error toast, while a file of exactly 5,242,880 bytes still passes.
        if (fileSize > 5 * 1024 * 1024) {
            importButton.setEnabled(false);
            Toast.makeText(context,
                    getResources().getString(R.string.net_upload_error), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Uses bytes below 1024, KB below 1024 * 1024, MB below 1024 * 1024 * 1024 and GB otherwise,
     * with integer division truncating. For example, 1536 shows 1 KB and 3,500,000 shows 3 MB.
     * Under 1024 the bare byte count is shown with no unit.
     */
    private void showFileSize(long fileSize) {
        ConsoleLogger.logString(logTag, "" + fileSize);
        if (fileSize < 1024) {
            metadataView.setText("File Size: " + fileSize);
        } else if (fileSize < 1024 * 1024) {
            long size = Long.valueOf(fileSize / 1024);
            metadataView.setText("File Size: " + size + " KB");
        } else if (fileSize < 1024 * 1024 * 1024) {
            long size = Long.valueOf(fileSize / (1024 * 1024));
            metadataView.setText("File Size: " + size + " MB");
        } else {
            long size = Long.valueOf(fileSize / (1024 * 1024 * 1024));
            metadataView.setText("File Size: " + size + " GB");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void bindListeners() {
        importButton.setOnClickListener(new DocumentImportClickListener(this));
    }

    @Override
    protected void onResume() {
        ConsoleLogger.logString(logTag, "onResume");
        // Another screen leaves a view id and its text in BaseApplication. When this layout has
        // that view, the text goes in, the cursor moves to its end and the id is cleared, so the
        // text is applied only once.
        if (BaseApplication.getEditId() != null
                && ((Integer) BaseApplication.getEditId()) != 0) {
            FluEditText editText = (FluEditText) findViewById((Integer) BaseApplication
                    .getEditId());
            if (editText != null) {
                editText.setVoiceText((String) BaseApplication.getEditContent());
                editText.setSelection(editText.getText().length());
                BaseApplication.setEditId(null);
            }
        }
        super.onResume();
    }
}
