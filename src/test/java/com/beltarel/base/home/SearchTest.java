/*
 * Tests searching from Home's search action view. The SearchableShadow config lets the
 * SearchManager resolve the app's searchable info. A session and two people are stored, and Home
 * is launched. The test then queries the suggestions provider the way the framework does while
 * typing, and checks that a picked suggestion sends SearchActivity straight on to the contact
 * detail. It also submits a query, which opens SearchActivity with ACTION_SEARCH, checks the
 * one-row result list and its row click, and finally reopens the same intent with an unmatched
 * query to check the empty state.
 */
package com.beltarel.base.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.widget.SearchView;
import com.beltarel.base.R;
import com.beltarel.base.Records;
import com.beltarel.base.Screens;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.contacts.ContactDetailActivity;
import com.beltarel.base.ui.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Search from Home's search action view: suggestions while typing, the results list, the empty state. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchableShadow.class)
public class SearchTest {

    /**
     * Builds Home's options menu into a RoboMenu and returns its search view expanded, ready for
     * setQuery.
     */
    private static SearchView searchView(HomeActivity home) {
        // the host's part: it builds the action bar's menu through the activity's own menu code
        // (Robolectric builds no action bar menu)
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(home);
        home.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
        View action = menu.findItem(R.id.menu_search).getActionView();
        // The menu item's action view is either the SearchView itself or a layout whose first
        // child is the SearchView.
        SearchView search = (SearchView) (action instanceof SearchView ? action : ((android.view.ViewGroup) action).getChildAt(0));
        // Expands the view from its icon form, so the query text can be set and submitted.
        search.setIconified(false);
        return search;
    }

    @Test
    public void suggestsListsResultsThatOpenAndShowsNoMatch() {
        Screens.storeSession("tok-search", 1, "ann@crm.example");
        Records.person("Ann", "Lee", null);
        Records.person("Bob", "Stone", null);
        HomeActivity home = Home.launch("tok-search");
        SearchView search = searchView(home);

        // suggestions as the search framework asks for them while typing: the searchable's authority and
        // path, SUGGEST_URI_PATH_QUERY, its selection, the typed text as argument
        SearchableInfo info = ((SearchManager) home.getSystemService(Context.SEARCH_SERVICE)).getSearchableInfo(home.getComponentName());
        Uri uri = new Uri.Builder().scheme("content").authority(info.getSuggestAuthority())
                .appendEncodedPath(info.getSuggestPath()).appendPath(SearchManager.SUGGEST_URI_PATH_QUERY).build();
        // Try-with-resources closes the cursor even when an assertion inside fails.
        try (Cursor suggestions = home.getContentResolver().query(uri, null, info.getSuggestSelection(), new String[] {"Ann"}, null)) {
            // Only one of the two stored people matches the typed text.
            assertEquals(1, suggestions.getCount());
            suggestions.moveToFirst();
            assertTrue(suggestions.getString(suggestions.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)).contains("Ann"));
            // tapping the suggestion: the framework sends the searchable's intent action with the row's data
            Intent picked = new Intent(info.getSuggestIntentAction()).setComponent(info.getSearchActivity())
                    .setData(Uri.parse(suggestions.getString(suggestions.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA))));
            SearchActivity direct = (SearchActivity) Screens.open(picked);
            // Given a picked suggestion, SearchActivity starts the contact detail and finishes at
            // once instead of showing results.
            assertTrue(direct.isFinishing());
            assertEquals(ContactDetailActivity.class.getName(), Screens.next(direct).getComponent().getClassName());
        }

        // Passing true submits the query, which makes Home start the search activity.
        search.setQuery("Ann", true);
        Intent intent = Screens.next(home);
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEARCH, intent.getAction());
        SearchActivity results = (SearchActivity) Screens.open(intent);
        ListView list = (ListView) results.findViewById(android.R.id.list);
        // Results load asynchronously, so this polls until the adapter holds exactly the one
        // match.
        Screens.waitFor("results", () -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(Screens.texts(row).toString(), Screens.texts(row).toString().contains("Ann"));
        // A click on the result row must open the matching contact's detail screen.
        list.performItemClick(row, 0, list.getAdapter().getItemId(0));
        assertEquals(ContactDetailActivity.class.getName(), Screens.next(results).getComponent().getClassName());

        // no match: the empty state names the query
        intent.putExtra(SearchManager.QUERY, "Zed");
        SearchActivity none = (SearchActivity) Screens.open(intent);
        View empty = none.findViewById(android.R.id.empty);
        Screens.waitFor("empty state", () -> Screens.texts(empty).toString().contains("Zed"));
        // The empty state shows the query, and the list behind it has no rows.
        assertEquals(0, ((ListView) none.findViewById(android.R.id.list)).getAdapter().getCount());
    }
}
