/*
 * Screen for creating or editing one task. The launching intent's actionCode picks the mode: 1
 * creates, optionally pre-linked through type, contactId and name extras, and 2 edits a Task
 * passed as the serialized "entity" extra. The date and hour dialogs edit the shared dueCalendar,
 * which stays null while no due time is set. The link target comes from intent extras or from
 * child activities through onActivityResult. saveTask copies the form into the Task, saves it
 * through TaskProvider and finishes.
 */
package com.beltarel.base.ui.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.beltarel.base.BaseApplication;
import com.beltarel.base.R;
import com.beltarel.base.adapter.spinner.SpinnerStatusAdapter;
import com.beltarel.base.entity.Task;
import com.beltarel.base.provider.call.TaskProvider;
import com.beltarel.base.ui.BaseFlurryActivity;
import com.beltarel.base.ui.widget.FluEditText;
import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.DateUtil;
import com.beltarel.base.util.EntityCache;
import com.beltarel.base.util.TextUtil;
import com.beltarel.base.util.device.AndroidUtils;
import com.beltarel.base.util.device.AppExitUtil;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Implements the date-set callback for the date picker, a dialog click callback that clears the
 * due date, and the view click callback for its three buttons.
 */
public class TaskEditActivity extends BaseFlurryActivity implements DatePickerDialog.OnDateSetListener,
                DialogInterface.OnClickListener, View.OnClickListener {
    private FluEditText contentEdit;
    private Button dateButton;
    private Button hourButton;
    protected Spinner ownerSpinner;

    Button dealOrContactButton;
    /**
     * Package access lets HourPickListener write it; null means no due time and is saved as 0.
     */
    Calendar dueCalendar;

    private int actionCode;

    /**
     * Filled lazily by getHours.
     */
    private String[] hoursArray = null;
    /**
     * Null in create mode until saveTask builds it; subclasses read it in finish.
     */
    protected Task task;

    /**
     * taskableId and taskableType are set together; both null means the task has no link.
     */
    Integer taskableId = null;
    Integer taskableType = null;
    protected SpinnerStatusAdapter ownerAdapter;

    public static void startWithAction(Context context, int actionCode, Serializable task) {
        Intent i = new Intent(context, TaskEditActivity.class);
        i.putExtra("actionCode", actionCode);
        // The task is attached only in edit mode; for other action codes it is dropped.
        if ((task != null) && (actionCode == 2)) {
            i.putExtra("entity", task);
        }
        context.startActivity(i);
    }

    public static void start(Context context) {
        startWithAction(context, 1, null);
    }

    public static void startForContact(Context context, int contactId, int type, String name) {
        Intent intent = new Intent(context, TaskEditActivity.class);
        intent.putExtra("actionCode", 1);
        intent.putExtra("contactId", contactId);
        intent.putExtra("type", type);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppExitUtil.getInstance().addActivity(this);
        setContentView(R.layout.fragment_task_edit);

        // A missing extra defaults to 1, so the screen opens in create mode.
        actionCode = getIntent().getIntExtra("actionCode", 1);
        int titleId = 0;
        if (actionCode == 2) {
            task = (Task) getIntent().getSerializableExtra("entity");
            titleId = R.string.task_update;
        } else if (actionCode == 1) {
            titleId = R.string.task_create;
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(titleId);
        // Runs last because populateFields reads actionCode and task.
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initViews() {
        contentEdit = (FluEditText) findViewById(R.id.task_content);
        dateButton = (Button) findViewById(R.id.task_date);
        hourButton = (Button) findViewById(R.id.task_hour);
        dealOrContactButton = (Button) findViewById(R.id.task_deal_or_contact);
        ownerSpinner = (Spinner) findViewById(R.id.owner);

        dateButton.setOnClickListener(this);
        hourButton.setOnClickListener(this);
        dealOrContactButton.setOnClickListener(this);

        // saveTask later reads the owner back from this adapter as the selected item id.
        ownerAdapter = new SpinnerStatusAdapter(this, EntityCache.loadUsers(this));
        ownerSpinner.setAdapter(ownerAdapter);
        // Called after the adapter is set so setSelection has rows to select.
        populateFields();
        initOwnerTouch();
    }

    private void initOwnerTouch() {
        ownerSpinner.setOnTouchListener(new HideKeyboardOnTouchListener(this));
    }

    private void populateFields() {
        if (actionCode == 1) {
            // -2 marks a missing "type" extra; start() sends none, so both link fields end up
            // null.
            taskableType = getIntent().getIntExtra("type", -2);
            if (taskableType == -2) {
                taskableType = null;
                taskableId = null;
            } else {
                taskableId = getIntent().getIntExtra("contactId", 0);
                dealOrContactButton.setText(getIntent().getStringExtra("name"));
            }
        } else if ((actionCode == 2) && (task != null)) {
            taskableId = task.getTaskableId();
            taskableType = task.getTaskableType();
            contentEdit.setVoiceText(task.getContent());
            dealOrContactButton.setText(task.getTaskableName());
            ownerSpinner.setSelection(EntityCache.getUserIndex(task.getOwnerId()));

            // A due time of 0 means none set, so dueCalendar stays null and the buttons blank.
            if (task.getDueTime() != 0) {
                dueCalendar = Calendar.getInstance();
                dueCalendar.setTimeInMillis(task.getDueTime());
            }
            updateDateAndHourText();
        }

    }

    /**
     * Package access lets ClearDateListener call it; for example dueCalendar at 14:00 shows
     * hours24 entry 14 on the hour button.
     */
    final void updateDateAndHourText() {
        if (dueCalendar != null) {
            dateButton.setText(DateUtil.formatCalendar(dueCalendar));
            hourButton.setText(getHours()[getCurrentHour()]);
        } else {
            dateButton.setText("");
            hourButton.setText("");
        }
    }

    /**
     * listen when has clicked.
     * 
     * @param v
     *            is a View.
     */
    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any dialog opens.
        AndroidUtils.hideKeyboard(this, v);
        final int id = v.getId();
        switch (id) {
            case R.id.task_deal_or_contact:
                showTaskForDialog();
                break;
            case R.id.task_date:
                showDatePicker();
                break;
            case R.id.task_hour:
                showHourPicker();
                break;
            default:
                break;
        }
    }

    private void showHourPicker() {
        // Needed because getCurrentHour reads dueCalendar directly. Each tap writes the hour into
        // dueCalendar at once; OK only redraws, Clear nulls the date, and Cancel leaves the tapped
        // hour in dueCalendar without redrawing.
        ensureCalendar();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(0).setSingleChoiceItems(getHours(), getCurrentHour(), new HourPickListener(this))
                .setPositiveButton(android.R.string.ok, new ClearDateListener(this))
                .setNeutralButton(R.string.task_clear_calender, this).setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
    }

    /**
     * returns the hour as index according to the time set.
     * 
     * @return the 24-hour format index (0 to 23)
     */
    private int getCurrentHour() {
        // Precondition: dueCalendar is not null.
        return dueCalendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 24 hours in a day.
     * 
     * @return String[] hours.
     */
    public String[] getHours() {
        if (hoursArray == null) {
            hoursArray = getResources().getStringArray(R.array.hours24);
        }
        return hoursArray;
    }

    /**
     * Shows the due date picker.
     */
    private void showDatePicker() {
        // The picker opens on the stored date, or on today when none was set.
        ensureCalendar();

        DatePickerDialog dialog = new DatePickerDialog(this, this, dueCalendar.get(Calendar.YEAR),
                dueCalendar.get(Calendar.MONTH), dueCalendar.get(Calendar.DAY_OF_MONTH));

        // The negative button is replaced by a clear action handled in onClick(DialogInterface,
        // int).
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.task_clear_calender), this);
        dialog.show();
    }

    /**
     * 判断日历有没有,如果没有，创建他.
     * 
     * @return dueCanlendar
     */
    private Calendar ensureCalendar() {
        // A new due time is now with minutes zeroed; seconds and milliseconds keep their current
        // values, so 09:37:12 becomes 09:00:12.
        if (dueCalendar == null) {
            dueCalendar = Calendar.getInstance();
            dueCalendar.set(Calendar.MINUTE, 0);
        }
        return dueCalendar;
    }

    /**
     * Shows the dialog to choose what the task is for.
     */
    private void showTaskForDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.task_for_title).setItems(getResources().getStringArray(R.array.task_for),
                new TaskEditChoiceListener(this));
        builder.create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.task_edit, menu);
        // Create mode has no stored task, so the delete item is removed.
        if (actionCode == 1) {
            menu.removeItem(R.id.menu_delete);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        // Home and cancel both finish without saving; menu_done is matched like any case even
        // though it follows default.
        switch (item.getItemId()) {
            case android.R.id.home:
            case R.id.menu_cancel:
                finish();
                break;
            case R.id.menu_delete:
                confirmDelete();
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
            case R.id.menu_done:
                saveTask();
                break;
        }
        return res;
    }

    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_the_task_title).setMessage(R.string.delete_the_task_content)
                .setPositiveButton(android.R.string.yes, new TaskEditSaveListener(this))
                .setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
    }

    protected void deleteTask() {
        TaskProvider taskProvider = new TaskProvider(this);
        // Reached only from the delete item, which exists only in edit mode where task is set.
        taskProvider.delete(task);
    }

    /**
     * make sure task not null,save and close UI. Task has been created and
     * set the save attributes.
     */
    private void saveTask() {
        // In create mode the Task is built here, at save time.
        if (task == null) {
            task = new Task();
        }
        task.setContent(TextUtil.getTrimmedText(contentEdit));
        if (dueCalendar != null) {
            task.setDueTime(dueCalendar.getTimeInMillis());
        } else {
            // 0 stands for no due time, matching the check in populateFields.
            task.setDueTime(0);
        }
        // The link is written only when both values are known; otherwise the task keeps its
        // existing link fields.
        if ((taskableId != null) && (taskableType != null)) {
            task.setTaskableId(taskableId);
            task.setTaskableType(taskableType);
        }
        // The long item id is narrowed to int.
        task.setOwnerId(Long.valueOf(ownerSpinner.getSelectedItemId()).intValue());
        TaskProvider taskProvider = new TaskProvider(this);
        taskProvider.save(task);
        // Finishing after save lets subclasses see a non-null task in finish.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results other than OK leave the current link unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Contacts return their own type (default 10), while results for request codes
                // 1002 and 1003 fix the type to 12 and 13.
                case 1000:
                    taskableType = data.getIntExtra("type", 10);
                    taskableId = data.getIntExtra("contactId", 0);
                    dealOrContactButton.setText(data.getStringExtra("name"));
                    break;
                case 1002:
                    taskableType = 12;
                    taskableId = data.getIntExtra("id", 0);
                    dealOrContactButton.setText(data.getStringExtra("name"));
                    break;
                case 1003:
                    taskableType = 13;
                    taskableId = data.getIntExtra("id", 0);
                    dealOrContactButton.setText(data.getStringExtra("name"));
                default:
                    break;
            }
            ConsoleLogger
                    .logString("TaskEditActivity", "activity result:" + taskableId + "  " + taskableType + "   "
                            + dealOrContactButton.getText());
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Only acts when dueCalendar exists; set keeps its hour and minute and changes only the
        // date.
        if (dueCalendar != null) {
            dueCalendar.set(year, month, day);
            updateDateAndHourText();
        }
    }

    /**
     * Clears the due date.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Shared clear action for the hour picker's neutral button and the date picker's negative
        // button.
        dueCalendar = null;
        updateDateAndHourText();
    }

    /**
     * 恢复时把保存的语音输入内容填入对应的输入框.
     */
    @Override
    protected void onResume() {
        ConsoleLogger.logString("TaskEditActivity", "onResume");

        // A stored edit id of null or 0 means no pending voice input.
        if ((BaseApplication.getEditId() != null) && ((Integer) BaseApplication.getEditId() != 0)) {
            FluEditText editText = (FluEditText) findViewById((Integer) BaseApplication.getEditId());
            if (editText != null) {
                editText.setVoiceText((String) BaseApplication.getEditContent());
                editText.setSelection(editText.getText().length());
                // Cleared only when the view is found here, so an id for another screen stays
                // pending.
                BaseApplication.setEditId(null);
            }
        }
        super.onResume();
    }
}
