/*
 * Builds city lists for filtering leads, contacts and deals, and shows a single-choice dialog to
 * pick from them. Each public getter passes a source name to queryCities. queryCities reads one
 * column from a provider path under the contact table URI. Every returned array starts with the
 * localized "all" label, so index 0 in the dialog means no city filter.
 */
package com.beltarel.base.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;

import com.beltarel.base.R;
import com.beltarel.base.provider.tables.ContactBaseTable;

public class CityOptions {

    /**
     * value is the string resource id used as the title and currentIndex is the preselected row.
     * clickedItem fires on each tap and positiveButton on OK; tapping a row does not close a
     * single-choice list.
     */
    public static void showSingleChoiceDialog(Context context, int value, String[] arrayList, int
            currentIndex, 
                                              DialogInterface.OnClickListener clickedItem, 
                                              DialogInterface.OnClickListener positiveButton){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(value).setSingleChoiceItems(arrayList, currentIndex, clickedItem)
            .setPositiveButton(android.R.string.ok, positiveButton);
        builder.create().show();
    }


    public static String[] getLeadCities(Context context) {
        return queryCities(context, "leads");
    }

    public static String[] getContactCities(Context context) {
        return queryCities(context, "contact");
    }

    public static String[] getDealCities(Context context) {
        return queryCities(context, "deals");
    }

    /**
     * Queries "city/" + citySource and reads column 0 of each row. With 3 rows the result has
     * length 4, and slot 0 holds the "all" label. A null or empty cursor, or a failure before the
     * array is allocated, yields the one-element array built after the finally block.
     */
    private static String[] queryCities(Context context, String citySource) {
        Cursor c = null;
        String[] cityList = null;
        try {
            c = context.getContentResolver().query(Uri.withAppendedPath(ContactBaseTable.contentUri,
                                                                        "city/" + citySource), null, null,
                                                   null, null);
            if (c != null && c.moveToFirst()) {
                cityList = new String[c.getCount() + 1];
                cityList[0] = context.getString(R.string.all);
                int index = 1;
                do {
                    cityList[index++] = c.getString(0);

                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing here releases the cursor on every path, including after a caught exception.
            if (c != null) {
                c.close();
            }
        }

        if (cityList == null) {
            cityList = new String[] {context.getString(R.string.all)};
        }

        return cityList;
    }

}
