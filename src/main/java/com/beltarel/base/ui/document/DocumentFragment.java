/*
 * Lists the attachments of one entity, which DocumentLoader loads into AttachmentListAdapter, and
 * shows an empty-state view with an add-document link when the load returns nothing. Clicks and
 * long clicks go to separate listener classes. A selection action mode run by ActionModeCallback
 * offers edit, delete, download, select-all and share on the selected rows. The entity id and type
 * are static fields, so every instance and pickDocument share them. The framework calls
 * onCreateView before onActivityCreated starts the loader, and load results go into the empty view
 * and the adapter those two methods build.
 */
package com.beltarel.base.ui.document;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.beltarel.base.R;
import com.beltarel.base.adapter.AttachmentListAdapter;
import com.beltarel.base.entity.Attachment;
import com.beltarel.base.entity.EntityImpl;
import com.beltarel.base.provider.call.ContactProvider2;
import com.beltarel.base.ui.document.loader.DocumentLoader;
import com.beltarel.base.ui.widget.EmptyStateView;
import com.beltarel.base.ui.widget.span.AddDocumentSpan;
import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.device.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class DocumentFragment extends SherlockListFragment implements LoaderManager.LoaderCallbacks<List> {

    /**
     * Set to the most recent fragment whose view was created.
     */
    private static DocumentFragment instance;
    private EmptyStateView emptyView;
    /**
     * Static, so a constructor call or pickDocument changes the entity seen by every instance;
     * both stay null until something sets them.
     */
    static Integer documentId = null;
    static Integer documentType = null;
    View rootView;
    AttachmentListAdapter adapter = null;
    private boolean receiverRegistered = false;

    /**
     * Receiver for the finish broadcast. It is registered in onCreateView and unregistered in
     * onDestroy.
     */
    BroadcastReceiver finishReceiver = new DocumentChangeReceiver(this);

    public DocumentFragment() {
        //empty constructor for Fragment
    }

    /**
     * Writes the static entity fields, so the values outlast this instance. A fragment recreated
     * through the empty constructor keeps whatever the static fields hold, and onCreateView then
     * reads any saved values from the bundle.
     */
    public DocumentFragment(Integer documentId, Integer documentType) {
        super();
        this.documentId = documentId;
        this.documentType = documentType;
    }

    /**
     * Holds the action bar title. Selection mode retitles the bar with a count, and
     * onDestroyActionMode puts this title back.
     */
    CharSequence originTitle;

    /**
     * Saves the entity id and type under the keys onCreateView reads back. Null values are left
     * out, and onCreateView's getInt then yields 0 for the missing key.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.documentId != null)
            outState.putInt("documentid", this.documentId);
        if (this.documentType != null) {
            outState.putInt("documenttype", this.documentType);
        }
        if (originTitle != null) {
            outState.putCharSequence("originString", originTitle.toString());
        }
    }

    /**
     * The receiverRegistered flag set here lets onDestroy skip unregistering a receiver that was
     * never registered, which unregisterReceiver would reject with an IllegalArgumentException.
     */
    private void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mengqi.base.ui.document.finish");
        // Maximum priority places this receiver first when the action is sent as an ordered
        // broadcast.
        filter.setPriority(Integer.MAX_VALUE);
        getActivity().registerReceiver(finishReceiver, filter);
        this.receiverRegistered = true;
    }

    private void unregisterFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mengqi.base.ui.document.finish");
        filter.setPriority(Integer.MAX_VALUE);
        getActivity().unregisterReceiver(finishReceiver);
    }

    @Override
    public void onDestroy() {
        if (finishReceiver != null && this.receiverRegistered) {
            unregisterFinishReceiver();
        }
        super.onDestroy();
    }

    public Integer getDocumentId() {
        return documentId;
    }

    public Integer getDocumentType() {
        return documentType;
    }

    /**
     * Static entry point. It stores the entity id and type in the shared static fields, then lets
     * the user pick a file of any type from another app, using request code 1.
     */
    public static void pickDocument(Integer entityId, Integer entityType,
            Activity activity) {
        documentId = entityId;
        documentType = entityType;

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_TITLE,
                activity.getString(R.string.document_pull_select_source_app));
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Picks the empty-state title by entity type: 14, 13 and 12 give the contact, lead and deal
     * titles, and any other value gives the repository title. documentType is unboxed here, so a
     * null value throws a NullPointerException.
     */
    private int getEmptyTitleResId() {
        int titleResId;
        switch (documentType) {
            case 14:
                titleResId = R.string.empty_title_documents_related_to_contact;
                break;
            case 13:
                titleResId = R.string.empty_title_documents_related_to_lead;
                break;
            case 12:
                titleResId = R.string.empty_title_documents_related_to_deal;
                break;
            default:
                titleResId = R.string.empty_title_document_repository;
        }
        return titleResId;
    }

    /**
     * Unlike the title, the fallback here is the contact subtitle. Type 14 and every unlisted
     * type, including those that get the repository title, show the contact subtitle.
     */
    private int getEmptySubtitleResId() {
        int subtitleResId = R.string.empty_subtitle_documents_related_to_contact;
        switch (documentType) {
            case 13:
                subtitleResId = R.string.empty_subtitle_documents_related_to_lead;
                break;
            case 12:
                subtitleResId = R.string.empty_subtitle_documents_related_to_deal;
                break;
        }
        return subtitleResId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Restores the entity fields saved by onSaveInstanceState; a missing key gives 0, not
        // null.
        if (savedInstanceState != null) {
            documentId = savedInstanceState.getInt("documentid");
            documentType = savedInstanceState.getInt("documenttype");
            originTitle = savedInstanceState.getCharSequence("originString");
        }
        // Records the current action bar title so onDestroyActionMode can restore it.
        originTitle = getSherlockActivity().getSupportActionBar().getTitle();

        instance = this;
        // The empty-state view wraps android.R.id.empty from this layout. Its add-document span
        // receives the current entity id and type, so those must already be restored at this
        // point.
        rootView = inflater.inflate(R.layout.fragment_empty_list, null);
        emptyView = new EmptyStateView(getActivity(), rootView.findViewById(
                android.R.id.empty),
                new ClickableSpan[]{
                        new AddDocumentSpan(this, documentId,
                                documentType)
                }, R.drawable.ic_empty_documents,
                getEmptyTitleResId(), getEmptySubtitleResId());

        AndroidUtils.hideKeyboard(getActivity(), rootView);
        // Registers once per view creation; onDestroy unregisters it.
        this.registerFinishReceiver();
        return rootView;
    }

    /**
     * Updates one row's selection and redraws the list. While selection mode is active it also
     * sets the mode title to the count label followed by the number selected, e.g. the label plus
     * 3 once three rows are picked.
     */
    void setItemSelected(int position, boolean selected) {
        adapter.setSelected(position, selected);
        adapter.notifyDataSetChanged();
        if (actionMode != null) {
            actionMode.setTitle("" + getResources().getString(R.string.document_select_count) +
                    adapter.getSelectedCount());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created before initLoader, so onLoadFinished always has an adapter to
        // fill. Loader id 0 is the same id the download action restarts.
        adapter = new AttachmentListAdapter(getSherlockActivity(), this);
        getListView().setAdapter(adapter);
        getListView().setOnItemClickListener(
                new DocumentItemClickListener(this));
        getListView().setOnItemLongClickListener(
                new DocumentItemLongClickListener(this));
        getLoaderManager().initLoader(0, null, this);

    }

    /**
     * Asks before downloading. Only OK runs DownloadClickListener for the given position; cancel
     * just closes the dialog.
     */
    protected void confirmDownload(int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.app_name)
                .setMessage(R.string.file_alert_download)
                .setPositiveButton(android.R.string.ok,
                        new DownloadClickListener(this, position))
                .setNegativeButton(android.R.string.cancel, null);
        AlertDialog alert = builder.create();
        alert.show();

    }

    ActionMode actionMode;

    /**
     * Returns the running mode when one exists, so repeated calls never stack action modes. The
     * casts through Object are needed because SherlockActivity is not a FragmentActivity subtype,
     * and a direct instanceof check between the two would not compile.
     */
    public ActionMode startSelectionMode(ActionMode.Callback callback) {
        if (actionMode != null) {
            return actionMode;
        }

        FragmentActivity activity = getActivity();
        if ((Object) activity instanceof SherlockActivity) {
            actionMode = ((SherlockActivity) (Object) activity).startActionMode(callback);
        } else if (activity instanceof SherlockFragmentActivity) {
            actionMode = ((SherlockFragmentActivity) activity).startActionMode(callback);
        } else {
            // A host other than the two Sherlock activity types cannot start an action mode, so
            // the call fails here with an empty message.
            throw new IllegalStateException("");
        }

        return actionMode;
    }

    /**
     * Sets every row with a non-zero id to the given state, skipping rows with id 0, and then
     * updates the mode title. It needs attachments loaded and an active action mode, or it throws
     * a NullPointerException.
     */
    private void selectAllAttachments(boolean state) {
        for (int i = 0; i < attachments.size(); i++) {
            if (attachments.get(i).getId() != 0) {
                adapter.setSelected(i, state);
            }
        }
        adapter.notifyDataSetChanged();
        actionMode.setTitle("" + getResources().getString(R.string.document_select_count) +
                adapter.getSelectedCount());
    }

    /**
     * Cancel passes the mode to ActionModeCancelListener, and confirm passes it to
     * DeleteSelectedListener.
     */
    protected void confirmDelete(int position, ActionMode mode) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.document_delete_alert_title));
        builder.setMessage(getResources().getString(R.string.document_delete_alert_content));
        builder.setNegativeButton(R.string.document_delete_alert_cancel, new ActionModeCancelListener(this, mode));
        builder.setPositiveButton(R.string.document_delete_alert_ok, new DeleteSelectedListener(this, mode));
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onPause() {
        // Ends selection mode before the fragment leaves the screen. Through onDestroyActionMode
        // this clears the selection and restores the title.
        if (actionMode != null) {
            actionMode.finish();
        }

        super.onPause();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Every loader id gets a DocumentLoader bound to this fragment.
        return new DocumentLoader(getSherlockActivity(), this);
    }

    List<Attachment> attachments;

    @Override
    public void onLoadFinished(Loader loader, List data) {

        ConsoleLogger.logString("DocumentFragment", data.toString());
        // A non-empty result fills the adapter and hides the empty state. An empty or null result
        // clears the adapter and shows the empty state with its add-document link.
        if (data != null
                && data.size() > 0) {
            emptyView.hideContent();
            attachments = data;
            adapter.setItems(attachments);
            adapter.notifyDataSetChanged();
            ConsoleLogger.logString("DocumentFragment", "" + (getListView().getAdapter() == adapter) + "    " + (getListView().getVisibility() == View.VISIBLE));
        } else {
            adapter.setItems(null);
            adapter.notifyDataSetChanged();
            emptyView.showContent();
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        loader.reset();
    }

    /**
     * Handles the selection-mode menu. It holds the fragment and reads its adapter selection,
     * attachment list and entity fields directly.
     */
    public static class ActionModeCallback implements ActionMode.Callback {

        final DocumentFragment fragment;

        public ActionModeCallback(DocumentFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            MenuInflater inflater = actionMode.getMenuInflater();
            inflater.inflate(R.menu.document_multipick_list, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false tells the action mode that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            boolean consumed = true;

            // Edit and delete use only this first selected row; download, select-all and share
            // work over the whole selection.
            int index = fragment.adapter.getFirstSelectedPosition();

            switch (menuItem.getItemId()) {
                case R.id.menu_documents_edit:
                    EntityImpl entityInfo = ContactProvider2.instance.findEntityById(
                            fragment.attachments.get(index).getAttachableType(),
                            fragment.attachments.get(index).getAttachableId());
                    ContactProvider2.instance.getNameByType(entityInfo,
                            fragment.attachments.get(index).getAttachableType());

                    // Opens the import screen with actionCode -1. That is the branch that reads
                    // the attachment and upload ids, so the existing attachment is edited rather
                    // than a new one imported.
                    DocumentImportFragmentActivity.startImportForAttachment(fragment.getActivity(),
                            fragment.attachments.get(index).getAttachableId(),
                            fragment.attachments.get(index).getAttachableType(),
                            fragment.attachments.get(index).getUpload().getFileName(),
                            fragment.attachments.get(index).getUpload().getFileUri(),
                            fragment.attachments.get(index).getId(),
                            fragment.attachments.get(index).getUploadId(),
                            -1);
                    break;
                case R.id.menu_documents_delete:
                    fragment.confirmDelete(index, actionMode);
                    break;
                case R.id.menu_documents_download:
                    if (fragment.rootView != null)
                        AndroidUtils.hideKeyboard(fragment.getActivity(), fragment.rootView);
                    // The adapter starts downloads for the selected rows. Loader 0 then restarts
                    // so the list reloads, and the mode closes.
                    fragment.adapter.downloadSelected();
                    fragment.getLoaderManager().restartLoader(0, null, fragment);
                    actionMode.finish();
                    break;
                case R.id.menu_documents_select_all:
                    // Selection mode stays open so the user can act on the full set.
                    fragment.selectAllAttachments(true);
                    break;
                // The selected rows with a non-zero id are shared. One uri is sent with
                // ACTION_SEND; more go as a list with ACTION_SEND_MULTIPLE. With no such row,
                // nothing is shared.
                case R.id.menu_documents_share:
                    ArrayList<Uri> uris = new ArrayList<Uri>();
                    for (int i = 0; i < fragment.attachments.size(); i++) {
                        if (fragment.attachments.get(i).getId() != 0 && fragment.adapter.isSelected(i)) {
                            uris.add(Uri.parse(fragment.attachments.get(i).getUpload().getFileUri()));
                        }
                    }
                    if (uris.isEmpty()) {
                        break;
                    }
                    boolean multipleItems = uris.size() > 1;
                    Intent intent = new Intent(
                            multipleItems ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
                    if (multipleItems) {
                        intent.setType("*/*");
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    } else {
                        intent.setType("*/*");
                        intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                    }
                    // The share subject is the display name of the entity this fragment lists, not
                    // of each attachment's own entity.
                    entityInfo = ContactProvider2.instance.findEntityById(fragment.documentType,
                            fragment.documentId);
                    String subject = ContactProvider2.instance.getDisplayName(entityInfo);
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    fragment.startActivity(Intent.createChooser(intent,
                            fragment.getResources().getText(R.string.document_share_title)));
                    break;
                // Unknown items end the mode and return false, leaving the item to other handlers.
                default:
                    actionMode.finish();
                    consumed = false;
                    break;
            }

            return consumed;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            // Clears every selection and nulls actionMode so that startSelectionMode starts a
            // fresh mode next time. It then restores the title saved in onCreateView.
            fragment.selectAllAttachments(false);
            fragment.actionMode = null;
            fragment.getSherlockActivity().getSupportActionBar()
                    .setTitle(fragment.originTitle);
        }
    }
}
