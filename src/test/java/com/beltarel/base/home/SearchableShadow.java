/*
 * Replaces SearchManager.getSearchableInfo in Robolectric tests so the app's searchable
 * configuration resolves. It reads the activity's meta-data, falls back to the application's
 * default searchable, and parses the referenced XML through SearchableInfo's own private static
 * parser, called by reflection.
 */
package com.beltarel.base.home;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSearchManager;

import java.lang.reflect.Method;

/**
 * Plays the system's part Robolectric leaves out (its SearchManager knows no searchable activity): as
 * Android does, the searchable of an activity is its "android.app.searchable" meta-data, else that of the
 * activity the application's "android.app.default_searchable" names.
 */
@Implements(SearchManager.class)
public class SearchableShadow extends ShadowSearchManager {
    /**
     * Uses the activity's own searchable resource when it has one; otherwise it looks up the
     * application-wide default. It returns null when neither is set, and wraps any lookup or parse
     * failure in an IllegalStateException.
     */
    @Implementation
    @Override
    protected SearchableInfo getSearchableInfo(ComponentName component) {
        try {
            Context context = RuntimeEnvironment.getApplication();
            PackageManager pm = context.getPackageManager();
            ActivityInfo activity = pm.getActivityInfo(component, PackageManager.GET_META_DATA);
            if (activity.metaData == null || !activity.metaData.containsKey("android.app.searchable")) {
                ApplicationInfo app = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                String name = app.metaData == null ? null : app.metaData.getString("android.app.default_searchable");
                if (name == null) return null;
                // A name starting with "." is relative and gets the package name prefixed: ".Find"
                // becomes the package name followed by ".Find". Any other name is used as it is.
                component = new ComponentName(context, name.startsWith(".") ? context.getPackageName() + name : name);
                activity = pm.getActivityInfo(component, PackageManager.GET_META_DATA);
            }
            // The meta-data value is the resource id of the searchable XML. If the default
            // activity lacks that entry, this lookup fails and ends in the wrapped exception
            // below.
            XmlResourceParser xml = context.getResources().getXml(activity.metaData.getInt("android.app.searchable"));
            Method parse = SearchableInfo.class.getDeclaredMethod("getActivityMetaData", Context.class,
                    org.xmlpull.v1.XmlPullParser.class, ComponentName.class);
            parse.setAccessible(true);
            // The parser is static, so it is invoked with a null receiver and given the resolved
            // component.
            return (SearchableInfo) parse.invoke(null, context, xml, component);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
