/*
 * Renders Task entities in a list where tasks with id zero act as group headers that name whose
 * tasks follow. Other tasks are bound through a TaskViewHolder, and a blank view fills the footer
 * row. Header rows are inflated fresh on every call, while task rows reuse a recycled view only
 * when its tag is a TaskViewHolder.
 */
package com.beltarel.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltarel.base.BaseApplication;
import com.beltarel.base.R;
import com.beltarel.base.entity.Task;
import com.beltarel.base.provider.call.TaskProvider;
import com.beltarel.base.util.EntityCache;

public class TaskAdapter extends EntityListAdapter
{
  Context context;
  TaskProvider provider;

  public TaskAdapter(LayoutInflater layoutInflater, Context context)
  {
    this.inflater = layoutInflater;
    this.context = context;
    this.provider = new TaskProvider(context);
  }

  @Override
  public View getView(int position, View recycledView, ViewGroup parent)
  {
    View convertView = null;
    if (position == getCount() - 1)
    {
      convertView = new View(this.inflater.getContext());
      return convertView;
    }
    else if (!isEnabled(position))
    {
      convertView = this.inflater.inflate(R.layout.expand_list_farther, null);
      // Header padding is in pixels: 15 left, 30 top, 0 right, 3 bottom.
      convertView.setPadding(15, 30, 0, 3);
      Context ctx = this.inflater.getContext();
      // When the header task's owner id equals the user id held by BaseApplication.instance, the
      // label ends with the string for the current user. Otherwise it ends with the owner's name
      // from EntityCache.getUserName.
      if (((Task) this.items.get(position)).getOwnerId() == BaseApplication.instance.getUserId())
      {
        ((TextView)convertView).setText(ctx.getString(R.string.edit_task_assigned_to_header) + " " + ctx.getString(R.string.deit_task_assigned_to_me));
        return convertView;
      }
      else
      {
        ((TextView)convertView).setText(ctx.getString(R.string.edit_task_assigned_to_header) + " " + EntityCache.getUserName(((Task) this.items.get(position)).getOwnerId(), ctx));
        return convertView;
      }
    }
    else
    {
      TaskViewHolder taskViewHolder;
      // Header rows and the footer carry no TaskViewHolder tag, so the instanceof check keeps them
      // from being rebound as task rows. Such views are dropped and a task layout is inflated
      // instead.
      if ((recycledView != null) && (recycledView.getTag() != null) && (recycledView.getTag() instanceof TaskViewHolder)) {
        convertView = recycledView;
        taskViewHolder = (TaskViewHolder)convertView.getTag();
      }
      else {
        convertView = this.inflater.inflate(R.layout.item_tasks_list_item, null);
        taskViewHolder = new TaskViewHolder(this, convertView);
        convertView.setTag(taskViewHolder);
      }
      // The holder fills the row from the task at this position.
      taskViewHolder.bind(position);
      return convertView;
    }
  }

  @Override
  public boolean isEnabled(int position) {
    // The footer and any task with id zero are disabled. This also routes zero-id tasks to the
    // header branch of getView.
    return position == getCount()-1?false:(((Task)items.get(position)).getId() !=0);
  }
}
