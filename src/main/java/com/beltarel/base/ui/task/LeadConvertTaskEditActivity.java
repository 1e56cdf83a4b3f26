/*
 * TaskEditActivity variant that is started for a result: it presets the owner spinner from the
 * launching intent and, on finish, hands the saved task's id back to the caller.
 */
package com.beltarel.base.ui.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 用于将Lead转换成Contact的任务编辑
 */
public class LeadConvertTaskEditActivity extends TaskEditActivity {
	
	/**
	 * 使用startActivityForResult形式启动，以便取回创建的task id。
	 */
	public static void startForLead(Activity context, int contactId, int type, String name, int owner) {
		Intent intent = new Intent(context, LeadConvertTaskEditActivity.class);
		// actionCode 1 is the create path, so populateFields links the new task through contactId,
		// type and name.
		intent.putExtra("actionCode", 1);
        intent.putExtra("contactId", contactId);
        intent.putExtra("type", type);
        intent.putExtra("name", name);
        intent.putExtra("owner", owner);
		// The caller's onActivityResult sees request code 1.
		context.startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//用传入的负责人来默认设置UI
		Intent ii = getIntent();
		// With no owner extra, -10 is used and positionOfId decides which row that gives.
		int ownerId = ii.getIntExtra("owner", -10);
		// Must follow super.onCreate, which builds ownerSpinner and ownerAdapter in initViews.
		ownerSpinner.setSelection(ownerAdapter.positionOfId(ownerId));
	}

	/**
	 * 关闭页面时，若task存在，将task id作为结果传回调用页面。
	 */
	@Override
	public void finish() {
		// task stays null unless saveTask ran, so the result is left at the default canceled
		// state.
		if(task != null) {
			Intent ii = new Intent();
			ii.putExtra("taskId", task.getId());
			setResult(Activity.RESULT_OK, ii);
		}
		
		super.finish();
	}

}
