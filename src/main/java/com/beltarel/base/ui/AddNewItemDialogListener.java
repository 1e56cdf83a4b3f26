/*
 * Handles a choice from the add-new dialog by launching the matching editor Activity, switching
 * the host to that item's list page, and then dismissing the dialog. Choices 0 and 1 open the
 * contact editor with arguments 1 and 2, choice 2 opens the deal editor and choice 3 opens the
 * task editor.
 */
package com.beltarel.base.ui;

import android.content.DialogInterface;

import com.beltarel.base.ui.contacts.ContactEditActivity;
import com.beltarel.base.ui.contacts.ContactFragment;
import com.beltarel.base.ui.deals.DealEditActivity;
import com.beltarel.base.ui.deals.DealFragment;
import com.beltarel.base.ui.task.TaskEditActivity;
import com.beltarel.base.ui.task.TasksFragment;

class AddNewItemDialogListener
implements DialogInterface.OnClickListener
{
final BaseLeftMenuFragment fragment;

AddNewItemDialogListener(BaseLeftMenuFragment fragment)
{
 this.fragment = fragment;
}


@Override
public void onClick(DialogInterface dialog, int which)
{
 // Any other index opens no editor and switches no page, but the dialog is still dismissed below.
 switch (which)
 {
 case 0:
   ContactEditActivity.start(this.fragment.getActivity(), 1);
   this.fragment.openPage(ContactFragment.class);
   break;
 case 1:
   ContactEditActivity.start(this.fragment.getActivity(), 2);
   this.fragment.openPage(ContactFragment.class);
   break;
 case 2:
   DealEditActivity.start(this.fragment.getActivity(), 1);
   this.fragment.openPage(DealFragment.class);
   break;
 case 3:
   TaskEditActivity.start(this.fragment.getSherlockActivity());
   this.fragment.openPage(TasksFragment.class);
 }

 dialog.dismiss();
}
}
