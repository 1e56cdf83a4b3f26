/*
 * Runs the search query off the main thread. Every time loading starts it forces a load, and
 * loadInBackground queries the search table's suggestion URI, passing the activity's current query
 * as the only selection argument.
 */
package com.beltarel.base.ui.search;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

import com.beltarel.base.provider.tables.NewSearchTable;

public class SearchLoader extends AsyncTaskLoader {

    private SearchActivity activity;

    @Override
    public Object loadInBackground() {
        return queryCursor();
    }

    public SearchLoader(SearchActivity context) {
        super(context);
        this.activity = context;
    }

    @Override
    protected void onStartLoading() {
        // Forces a fresh query on every start, with no cached result delivered instead.
        forceLoad();
    }

    public Cursor queryCursor() {

        ContentResolver resolver = getContext().getContentResolver();
        Uri uri = Uri.withAppendedPath(NewSearchTable.CONTENT_URI,
                SearchManager.SUGGEST_URI_PATH_QUERY);

        return resolver.query(uri,
                null,
                null,
                new String[]{activity.getQuery()},
                null);
    }
}
