/*
 * Underline-free span that maps a lead status name to its id once, at construction, and opens
 * LeadBaseActivity for that status on click.
 */
package com.beltarel.base.ui.widget.span;

import android.content.Context;
import android.view.View;

import com.beltarel.base.ui.leads.LeadBaseActivity;
import com.beltarel.base.util.EntityCache;

public class LeadStatusSpan extends NoUnderlineSpan {

	private Context context;
	private int leadStatusId;

	public LeadStatusSpan(Context context, String leadStatusName) {
		this.context = context;
		this.leadStatusId = EntityCache.getLeadStatusId(leadStatusName, context);
	}

	@Override
	public void onClick(View widget) {
		// getLeadStatusId returns 0 only when no statuses load; an unknown name falls back to the
		// first status's id.
		if (leadStatusId > 0) {
			LeadBaseActivity.start(context, leadStatusId);
		}
	}

}
