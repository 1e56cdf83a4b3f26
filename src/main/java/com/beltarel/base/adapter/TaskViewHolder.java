/*
 * Holds one task row's views and binds them to the task at a stored position in the adapter's
 * items. Tapping the check box changes the task's done state, saves it through
 * adapter.provider.update3, and redraws the row with bind. When a task becomes done,
 * EndTaskService is also started.
 */
package com.beltarel.base.adapter;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.beltarel.base.R;
import com.beltarel.base.entity.Task;
import com.beltarel.base.ui.task.EndTaskService;
import com.beltarel.base.util.DateUtil;
import com.beltarel.base.util.TextUtil;

class TaskViewHolder implements View.OnClickListener {

	final TaskAdapter adapter;
	
	TextView contentText;
	TextView dueDateText;
	CheckedTextView doneCheckBox;
	TextView taskForText;
	
	/**
	 * Set by bind. onClick reads the task at this index, so the holder must be bound before its
	 * check box can be used.
	 */
	int position;
	
	public TaskViewHolder(TaskAdapter adapter, View view) {
		this.adapter = adapter;
		taskForText = (TextView) view.findViewById(R.id.item_task_for);
		contentText = (TextView) view.findViewById(R.id.item_task_content);
		dueDateText = (TextView) view.findViewById(R.id.item_task_due_date);
		doneCheckBox = (CheckedTextView) view.findViewById(R.id.item_task_checkbox);
		doneCheckBox.setOnClickListener(this);
	}
	
	public void bind(int position) {
		this.position = position;
		Task task = (Task) this.adapter.items.get(position);
		// Done tasks show their name and content struck through; open tasks show plain text.
		if (task.isDone()) {
			doneCheckBox.setChecked(true);
			taskForText.setText(TextUtil.strikethroughText(task.getTaskableName()));
			contentText.setText(TextUtil.strikethroughText(task.getContent()));
		} else {
			doneCheckBox.setChecked(false);
			taskForText.setText(task.getTaskableName());
			contentText.setText(task.getContent());
		}
		
		// The due date is shown only for open tasks with a positive due time; otherwise it is
		// cleared so a reused row shows no old date.
		if (task.getDueTime() > 0 && !task.isDone()) {
			dueDateText.setText(this.adapter.inflater.getContext().getString(R.string.task_adapter_due) + " " + DateUtil.formatRelativeDate(this.adapter.context, task.getDueTime()));
			// A due time before now is treated as overdue and gets the header colour; for example
			// a task due an hour ago turns that colour.
			if (task.getDueTime() < System.currentTimeMillis()) {
				// overdue
				dueDateText.setTextColor(this.adapter.context.getResources().getColor(R.color.section_header_color));
			} else {
				dueDateText.setTextColor(this.adapter.context.getResources().getColor(R.color.list_text_secondary_color));
			}
		} else {
			dueDateText.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		// The check box does not toggle itself here, so it is flipped by hand and its new state
		// becomes the task's done flag.
		doneCheckBox.setChecked(!doneCheckBox.isChecked());
		Task task = (Task) this.adapter.items.get(this.position);
		task.setDone(doneCheckBox.isChecked());
		// The finish time is set to now on every tap, whether the task is being checked or
		// unchecked.
		task.setFinishTime(System.currentTimeMillis());
		adapter.provider.update3(task);
		
		// calls bind once again to refresh the style
		bind(this.position);
		
		if (task.isDone()) {
			// Started only when the task becomes done.
			EndTaskService.start(adapter.context);
		}
	}

}
