package com.beltarel.base.deals;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;

import com.beltarel.base.Screens;
import com.beltarel.base.entity.ContactPerson;
import com.beltarel.base.entity.Deal;
import com.beltarel.base.entity.logic.DealContactMapping;
import com.beltarel.base.entity.stage.Stage;
import com.beltarel.base.provider.call.DealProvider;
import com.beltarel.base.provider.tables.StageTable;
import com.beltarel.base.ui.HomeActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Test data and the way into Home for the deal and report tests. */
final class Crm {
    /**
     * The server's stage table as the code reads it: open stages below id 8, won 8, lost 10
     * (DealListLoader, WonLostLoader), and the result report's names by position after the first.
     */
    static final int[] STAGE_IDS = {1, 2, 3, 4, 5, 8, 9, 10};
    static final String[] STAGES = {"Qualify", "Present", "Quote", "Disagree", "Accelerate", "Won",
            "Unqualified", "Lost"};

    private Crm() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A stored session, as after a login (the user the rows belong to). */
    static void login() {
        Screens.storeSession("token-1", 1, "ann@crm.example");
    }

    /** Logged in (stored session): launcher → Splash → Home. */
    static HomeActivity home() {
        login();
        return (HomeActivity) Screens.launchUntil(HomeActivity.class);
    }

    /** The stage rows as the pull sync stores them. */
    static void stages() {
        login();
        for (int i = 0; i < STAGES.length; i++) {
            Stage stage = new Stage();
            stage.setId(STAGE_IDS[i]);
            stage.setName(STAGES[i]);
            stage.setOrdinal(i + 1);
            context().getContentResolver().insert(StageTable.CONTENT_URI, StageTable.INSTANCE.toContentValues(stage));
        }
    }

    /** A deal with the person as its main contact, as DealEditActivity saves one. */
    static Deal deal(String name, int value, int stageId, ContactPerson person) {
        DealProvider provider = new DealProvider(context());
        Deal deal = new Deal();
        deal.setName(name);
        deal.setValue(value);
        deal.setStageId(stageId);
        provider.saveDeal(deal);
        DealContactMapping mapping = new DealContactMapping();
        mapping.setDealId(deal.getId());
        mapping.setContactId(person.getId());
        mapping.setContacType(10);
        mapping.setMain(true);
        provider.saveDealContactMapping(mapping);
        return deal;
    }

    /** The texts of every row of a list's adapter, shown or scrolled off. */
    static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(Screens.texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    /**
     * Opens the contact chooser a screen started for result, taps the row showing the name, and
     * hands the chooser's result back to that screen.
     */
    static void choose(Activity caller, String name) {
        Intent intent = Screens.next(caller);
        Activity chooser = Screens.open(intent);
        ListView list = (ListView) chooser.findViewById(android.R.id.list);
        Screens.waitFor("contacts", () -> list.getAdapter() != null && rows(list).contains(name));
        tap(list, name);
        org.robolectric.shadows.ShadowActivity chosen = org.robolectric.Shadows.shadowOf(chooser);
        org.robolectric.Shadows.shadowOf(caller).receiveResult(intent, chosen.getResultCode(), chosen.getResultIntent());
    }

    /** Taps (or long-presses) the row of a list showing the text; gives its position. */
    static int tap(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (Screens.texts(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return i;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    /** Rows of a table (columns as named), through the app's ContentProvider. */
    static List<ContentValues> rows(Uri uri, String selection) {
        List<ContentValues> rows = new ArrayList<>();
        try (Cursor cursor = context().getContentResolver().query(uri, null, selection, null, null)) {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                android.database.DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.add(row);
            }
        }
        return rows;
    }
}
