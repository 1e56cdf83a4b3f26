package com.beltarel.base.tasks;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;

import com.beltarel.base.R;
import com.beltarel.base.Screens;
import com.beltarel.base.entity.Task;
import com.beltarel.base.entity.User;
import com.beltarel.base.provider.call.TaskProvider;
import com.beltarel.base.provider.tables.UserTable;
import com.beltarel.base.ui.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Rows the task, note and call tests start from, and the way from the launcher to Home. */
final class TaskData {
    private TaskData() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The signed-in user (1, Ann, as a login writes it) and a colleague (2, Bob, as the pull sync stores one). */
    static void seed() {
        Screens.signIn();
        User bob = new User();
        bob.setId(2);
        bob.setName("Bob");
        context().getContentResolver().insert(UserTable.contentUri, UserTable.INSTANCE.toContentValues(bob));
    }

    static Task task(String content, int owner, long due, int taskableId, int taskableType) {
        Task task = new Task();
        task.setContent(content);
        task.setOwnerId(owner);
        task.setDueTime(due);
        task.setTaskableId(taskableId);
        task.setTaskableType(taskableType);
        new TaskProvider(context()).save(task);
        return task;
    }

    /** The controller of the last screen home() opened (Home when it returns). */
    static ActivityController<? extends Activity> homeController;

    /** Launcher → Splash → (stored session) → Home. */
    static HomeActivity home() {
        Context context = context();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        while (intent != null) {
            homeController = open(intent);
            Activity activity = homeController.get();
            Screens.idle(500);
            if (activity instanceof HomeActivity) {
                return (HomeActivity) activity;
            }
            intent = Screens.next(activity);
        }
        throw new AssertionError("never reached Home");
    }

    /** The controller of the last detail screen opened, to pause and resume it. */
    static ActivityController<? extends Activity> detailController;

    /** As Screens.open, keeping the controller. */
    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> open(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Home → left menu "Contacts" → tap the row showing the name → the record's detail, on the given tab. */
    static Activity detail(HomeActivity home, String name, int tab) {
        Screens.leftMenu(home, 1);
        ListView list = (ListView) home.findViewById(android.R.id.list);
        Screens.waitFor(name, () -> Screens.texts(list).contains(name));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(name)) {
                int pos = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), pos, list.getItemIdAtPosition(pos));
                break;
            }
        }
        detailController = open(Screens.next(home));
        Activity detail = detailController.get();
        ((android.support.v4.view.ViewPager) detail.findViewById(R.id.pager)).setCurrentItem(tab);
        Screens.idle(500);
        return detail;
    }

    /** One column of the first row a query finds, or null. */
    static String value(Uri uri, String column, String selection, String... args) {
        ContentResolver resolver = context().getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[] {column}, selection, args, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
