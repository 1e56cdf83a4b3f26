/*
 * Underline-free span that resolves a stage name to an id at construction and opens
 * DealBaseActivity for that stage on click.
 */
package com.beltarel.base.ui.widget.span;

import android.content.Context;
import android.view.View;

import com.beltarel.base.ui.deals.DealBaseActivity;
import com.beltarel.base.util.EntityCache;

public class DealStageSpan extends NoUnderlineSpan {

	private Context context;
	private int stageId;

	public DealStageSpan(Context context, String stageName) {
		this.context = context;
		this.stageId = EntityCache.getStageId(stageName, context);
	}

	@Override
	public void onClick(View widget) {
		// getStageId gives 0 only when no stages load; an unknown name maps to the first stage's
		// id.
		if (stageId > 0) {
			DealBaseActivity.start(context, stageId);
		}
	}
}
