/*
 * Lists search results and opens the record that a result or a suggestion points to. A search
 * intent stores the query and restarts loader 0. Its SearchLoader reads the query back through
 * getQuery, and the resulting cursor reaches showResults through onLoadFinished. Any other intent,
 * and every tapped result row, carries a type/_id string that openSuggestion resolves to an entity
 * and hands to the matching detail or edit screen. onCreate finishes the activity when the
 * starting intent is not a search.
 */
package com.beltarel.base.ui.search;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.beltarel.base.R;
import com.beltarel.base.adapter.SearchAdapter;
import com.beltarel.base.adapter.entity.ContactItemEntity;
import com.beltarel.base.entity.EntityImpl;
import com.beltarel.base.entity.Note;
import com.beltarel.base.provider.call.ContactProvider2;
import com.beltarel.base.ui.contacts.ContactDetailActivity;
import com.beltarel.base.ui.deals.DealDetailActivity;
import com.beltarel.base.ui.leads.LeadDetailActivity;
import com.beltarel.base.ui.note.EditNoteFragmentActivity;
import com.beltarel.base.ui.task.TaskEditActivity;
import com.beltarel.base.ui.widget.EmptyStateView;
import com.beltarel.base.util.device.AppExitUtil;

public class SearchActivity extends SherlockFragmentActivity implements LoaderManager.LoaderCallbacks,
        AdapterView.OnItemClickListener, SearchView.OnQueryTextListener{

    /**
     * Set from each search intent and read by SearchLoader; it stays null when the activity was
     * opened for a suggestion.
     */
    private String query = null;

    protected EmptyStateView emptyView;
    private ListView listView;

    private SearchAdapter adapter;

    public void onLoadFinished(Loader loader, Object data) {
        showResults((Loader<Cursor>)loader, (Cursor)data);
    }

    public String getQuery() {
        return query;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppExitUtil.getInstance().addActivity(this);

        // handleIntent runs before the views exist, and showResults relies on the adapter and
        // emptyView created in the else branch.
        if (!handleIntent(getIntent())) {
            finish();
        } else {
            getSupportActionBar().setTitle(getResources().getString(R.string.search_title));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            setContentView(R.layout.fragment_empty_list);
            emptyView = new EmptyStateView(this, findViewById(android.R.id.empty), null,
                    R.drawable.ic_empty_search,
                    R.string.empty_title_search,
                    R.string.empty_subtitle_search);

            listView = (ListView)findViewById(android.R.id.list);
            adapter = new SearchAdapter(this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }
    }

    /**
     * Returns true only for ACTION_SEARCH; any other intent opens its target, and the caller in
     * onCreate then finishes this screen.
     */
    private boolean handleIntent(Intent intent) {
        boolean handle = false;

        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            query = intent.getStringExtra(SearchManager.QUERY);
            // restartLoader rather than initLoader, so a second search discards the previous
            // query's results and loads again.
            getSupportLoaderManager().restartLoader(0, null, this);
            handle = true;
        } else {
            openSuggestion(intent.getDataString());
        }

        return handle;
    }

    // data has the form "type/_id"
    private void openSuggestion(String data) {

        // For "12/57" this gives type 12 and id 57, which opens DealDetailActivity; a string
        // without a slash or with non-numeric parts throws here.
        String[] strings = data.split("/");
        final int type = Integer.valueOf(strings[0]);
        final int id = Integer.valueOf(strings[1]);

        // A row that cannot be found throws instead of opening an empty screen.
        EntityImpl entity = ContactProvider2.instance.findEntityByRowId(type, id);
        if (entity == null) {
            throw new IllegalArgumentException("not find entity:type=" + type + "  _id=" + id);
        }

        // Types 10 and 11 open contact details, 12 deals, 13 leads, 22 the note editor and 15 the
        // task editor; every other type throws.
        switch(type) {
            case 10:
            case 11:
                ContactDetailActivity.start(this, ContactItemEntity.fromContact(entity), false, ContactDetailActivity.class);
                break;

            case 12:
                DealDetailActivity.start(this, entity, false, DealDetailActivity.class);
                break;

            case 13:
                LeadDetailActivity.start(this, entity, false, LeadDetailActivity.class);
                break;

            case 22:
                // The lookup must return a Note for type 22, or this cast fails.
                Note note = (Note) entity;
                EditNoteFragmentActivity.start(this, note.getId(), note.getNoteableType(), note.getContent(), -1);
                break;

            case 15:
                TaskEditActivity.startWithAction(this,
                        2,
                        entity);
                break;
            default:
                throw new IllegalArgumentException("No such type=" + type + " in class com.mengqi.base.util.Type");
        }
    }

    /**
     * A new intent reuses this instance: a search replaces the query and reloads, while a
     * suggestion opens its target and leaves this screen open, since the return value is ignored
     * here.
     */
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.search, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();

        // Binds the action bar SearchView to this activity's searchable configuration, so a
        // submitted query goes out as a search intent under that configuration.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The up button simply closes the screen instead of navigating to a parent.
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Only id 0 produces a loader; any other id returns null.
     */
    public Loader onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 0:
                return new SearchLoader(this);
        }

        return null;
    }

    public void showResults(Loader imageLoader, Cursor results) {
        adapter.changeCursor(results);

        // A null or empty cursor shows the empty state, with the query formatted into its title
        // string.
        if (results == null || results.getCount() <= 0) {
            emptyView.showContent();
            emptyView.setTitle(String.format(getString(R.string.empty_title_search), query));
        } else {
            emptyView.hideContent();
        }
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            // Detaches the last result cursor from the adapter before the activity goes away.
            adapter.changeCursor(null);
        }
        super.onDestroy();
    }

    public void onLoaderReset(Loader imageLoader) {
        imageLoader.reset();
    }

    /**
     * Returning false leaves submission to the SearchView's default handling, which follows the
     * searchable info set in onCreateOptionsMenu.
     */
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    public boolean onQueryTextChange(String newText) {
        return false;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Result rows are cursor positions, and their SUGGEST_COLUMN_INTENT_DATA column holds the
        // same type/_id string that suggestion intents carry.
        Object object = adapter.getItem(position);

        if (object != null && object instanceof Cursor) {
            Cursor cursor = (Cursor) object;
            openSuggestion(cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
        }
    }
}
