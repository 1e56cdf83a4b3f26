/*
 * Home-style activity whose dashboard is the task list: showDashboard swaps in TasksFragment, and
 * start() launches it from any Context.
 */
package com.beltarel.base.ui.task;

import android.content.Context;
import android.content.Intent;

import com.beltarel.base.ui.HomeActivity;

public class TaskBaseActivity extends HomeActivity {

    public TaskBaseActivity() {
        super();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, TaskBaseActivity.class));
    }

    @Override
    public void showDashboard() {
        showFragment(TasksFragment.class);
    }

}
