/*
 * Clickable text span that opens TaskEditActivity, either blank or linked to the related record
 * given at construction.
 */
package com.beltarel.base.ui.widget.span;

import android.text.style.ClickableSpan;
import android.view.View;

import com.beltarel.base.ui.task.TaskEditActivity;

public class AddTaskSpan  extends ClickableSpan {

	private Integer relatedId;
	private Integer relatedType;
	private String relatedName;

	public AddTaskSpan(Integer relatedId, Integer relatedType, String relatedName) {
		this.relatedId = relatedId;
		this.relatedType = relatedType;
		this.relatedName = relatedName;
	}

	@Override
	public void onClick(View widget) {
		// A null or zero relatedType opens a blank task and ignores relatedId and relatedName; any
		// other type passes all three on.
		if(relatedType == null || relatedType.intValue() == 0){
			TaskEditActivity.start(widget.getContext());
		}else{
			TaskEditActivity.startForContact(widget.getContext(), relatedId, relatedType, relatedName);
		}
	}

}
