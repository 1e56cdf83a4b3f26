/*
 * Shows an activity feed loaded by ActivityListLoader under loader id 0. The feed can be tied to
 * an entity id and type given in the constructor, and these survive recreation through the
 * saved-instance bundle. Between onStart and onStop the fragment listens for the
 * sync-push-finished broadcast, and ActivityRefreshReceiver restarts the loader when it arrives. A
 * tapped row's feed type picks a detail or edit screen, and tasks and attachments redirect to
 * their related entity. Subclasses override displayList, openItem and onCreateLoader to mix in
 * other lists.
 */
package com.beltarel.base.ui.dashboard;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockFragment;
import com.beltarel.base.R;
import com.beltarel.base.adapter.ActivityFeedAdapter;
import com.beltarel.base.adapter.entity.ActivityItemEntity;
import com.beltarel.base.adapter.entity.ContactItemEntity;
import com.beltarel.base.entity.Attachment;
import com.beltarel.base.entity.CallLog;
import com.beltarel.base.entity.EntityImpl;
import com.beltarel.base.entity.Note;
import com.beltarel.base.entity.Task;
import com.beltarel.base.ui.calls.CallLogEditActivity;
import com.beltarel.base.ui.contacts.ContactDetailActivity;
import com.beltarel.base.ui.dashboard.loader.ActivityListLoader;
import com.beltarel.base.ui.deals.DealDetailActivity;
import com.beltarel.base.ui.leads.LeadDetailActivity;
import com.beltarel.base.ui.note.EditNoteFragmentActivity;
import com.beltarel.base.ui.task.TaskBaseActivity;
import com.beltarel.base.util.TextUtil;

import java.util.Collections;
import java.util.List;

public class ActivityFragment extends SherlockFragment implements LoaderCallbacks<List>, AdapterView.OnItemClickListener {

    protected ActivityFeedAdapter adapter;
    protected ListView listView;
    protected ProgressBar progressBar;
    protected LayoutInflater inflater;

    /**
     * Both stay null with the no-argument constructor. onActivityCreated restores them only when
     * the "id" and "type" keys are present.
     */
    private Integer entityId = null;
    private Integer entityType = null;
    /**
     * A single receiver instance per fragment, so registerRefresh and unregisterRefresh act on the
     * same object.
     */
    BroadcastReceiver refreshReceiver = new ActivityRefreshReceiver(this);

    public ActivityFragment() {
        super();
    }

    public ActivityFragment(Integer entityId, Integer entityType) {
        super();
        this.entityId = entityId;
        this.entityType = entityType;
    }

    public Integer getEntityId() {
        return entityId;
    }

    public Integer getEntityType() {
        return entityType;
    }

    private void registerRefresh() {
        IntentFilter refreshFilter = new IntentFilter();
        refreshFilter.addAction("com.mengqi.syncpush.finished");
        refreshFilter.setPriority(Integer.MAX_VALUE);
        // Registered in onStart and removed in onStop, so refreshes only happen while the fragment
        // is started.
        getActivity().registerReceiver(refreshReceiver, refreshFilter);
    }

    /**
     * Must follow registerRefresh, because unregistering a receiver that isn't registered throws
     * IllegalArgumentException.
     */
    private void unregisterRefresh() {
        IntentFilter refreshFilter = new IntentFilter();
        refreshFilter.addAction("com.mengqi.syncpush.finished");
        refreshFilter.setPriority(Integer.MAX_VALUE);
        getActivity().unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onStart() {
        registerRefresh();
        super.onStart();
    }

    @Override
    public void onStop() {
        unregisterRefresh();
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the adapter built in onActivityCreated and for subclasses that inflate header
        // views.
        this.inflater = inflater;
        View view = this.inflater.inflate(R.layout.fragment_dashboard, null);

        listView = (ListView) view.findViewById(R.id.fragment_list);
        // displayList hides this once any result arrives.
        progressBar = (ProgressBar) view.findViewById(R.id.empty_loading);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TextUtil.putOptionalInt(outState, entityId, "id");
        TextUtil.putOptionalInt(outState, entityType, "type");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The containsKey check keeps a missing key as null instead of getInt's default of 0.
            entityId = savedInstanceState.containsKey("id") ? savedInstanceState.getInt("id") : null;
            entityType = savedInstanceState.containsKey("type") ? savedInstanceState.getInt("type") : null;
        }
        // The adapter is built here because it needs the inflater from onCreateView. It is
        // attached to the list only in displayList.
        adapter = new ActivityFeedAdapter(getActivity(), inflater);
        listView.setOnItemClickListener(this);
        // initLoader reuses an existing loader 0 after recreation, and calls onCreateLoader only
        // when none exists yet.
        getLoaderManager().initLoader(0, null, this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openItem(position);
    }

    protected void openItem(int index) {
        // index is an adapter index, so subclasses with header rows subtract the header count
        // before calling.
        ActivityItemEntity feedEntity = adapter.getEntity(index);
        openEntity(feedEntity.getType(), feedEntity.getEntity(), feedEntity.getRelatedEntity());
    }

    /**
     * Types 10 and 11 open contacts, 12 deals, 13 leads, 22 notes and 23 call logs; unlisted types
     * do nothing. Example: a task whose taskable type is 12 and that has a related entity recurses
     * with type 12 and opens the deal detail for that related entity.
     */
    private void openEntity(int type, EntityImpl entity, EntityImpl relatedEntity) {
        switch (type) {
            case 10:
            case 11:
                ContactDetailActivity.start(getSherlockActivity(),
                        ContactItemEntity.fromContact(entity), ContactDetailActivity.class);
                break;
            case 12:
                DealDetailActivity.start(getSherlockActivity(), entity, DealDetailActivity.class);
                break;
            case 13:
                LeadDetailActivity.start(getSherlockActivity(), entity, LeadDetailActivity.class);
                break;
            case 15:
                if (relatedEntity != null) {
                    Task task = (Task) entity;
                    // The recursion passes null as the related entity, so it stops after one
                    // level.
                    openEntity(task.getTaskableType(), relatedEntity, null);
                } else {
                    TaskBaseActivity.start(getSherlockActivity());
                }
                break;
            case 22:
                Note note = (Note) entity;
                EditNoteFragmentActivity.start(getSherlockActivity(), note.getId(),
                        note.getNoteableType(), note.getContent(), -1);
                break;
            case 23:
                CallLogEditActivity.startEditor(getSherlockActivity(), (CallLog) entity);
                break;
            case 24:
                Attachment attachment = (Attachment) entity;
                // The attachment's owner is opened through its attachable type, with relatedEntity
                // as the entity to show.
                openEntity(attachment.getAttachableType(), relatedEntity, null);
                break;
        }
    }

    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        // Only id 0 is known here; null for other ids leaves them to subclasses.
        if (i == 0) {
            return new ActivityListLoader(getActivity(), this);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<List> listLoader, List entities) {
        displayList(listLoader, entities);
    }

    public void displayList(Loader<List> listLoader, List entities) {
        TextUtil.setVisibilityIfChanged(progressBar, View.GONE);
        // A null result is shown as an empty list, so the adapter never receives null.
        if (entities == null) {
            entities = Collections.emptyList();
        }
        adapter.setItems(entities);
        // Setting the adapter each time also swaps it back in after a subclass has shown a
        // different adapter in the same list.
        listView.setAdapter(adapter);
    }

    @Override
    public void onLoaderReset(Loader<List> listLoader) {
        listLoader.reset();
    }
}
