/*
 * Turns a list of call logs into rows for one subject: every row but the last is inflated from
 * item_call_log and filled from its CallLog. The last position is an empty placeholder View. The
 * inflater and items come from EntityListAdapter, and isEnabled and getView use the same
 * last-position test, so that row is never filled or clickable.
 */
package com.beltarel.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltarel.base.R;
import com.beltarel.base.entity.CallLog;
import com.beltarel.base.util.DateUtil;
import com.beltarel.base.util.EntityCache;

public class CallLogAdapter extends EntityListAdapter {

	private Context context;
	/**
	 * Text put after the "called" string in each row's participants line.
	 */
	private String subject;
	
	public CallLogAdapter(LayoutInflater inflater, Context context, String subject) {
		this.inflater = inflater;
		this.subject = subject;
		this.context = context;
	}

	@Override
	public boolean isEnabled(int position) {
		if (position == getCount() - 1) {
			return false;
		} else {
			// Rows whose log id is 0 stay disabled, so only logs with a nonzero id respond to
			// clicks.
			CallLog log = (CallLog) this.items.get(position);
			return log.getId() != 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;

		// Tested before touching items, so the last position never reads a CallLog.
		if (position == this.getCount() - 1) {
			view = new View(context);
		} else {
			final CallLog log = (CallLog) this.items.get(position);

			// A new view is inflated for every row and convertView is ignored, so the optional
			// outcome and summary fields start from the layout's own state each time.
			view = this.inflater.inflate(R.layout.item_call_log, null);
			
			TextView participantsText = (TextView) view.findViewById(R.id.call_participants);
			participantsText.setText(EntityCache.getUserName(log.getUserId(), context) + 
					" " + context.getString(R.string.called) + " " + this.subject);
			
			if (!TextUtils.isEmpty(log.getOutComeName())) {
				TextView outComeText = (TextView) view.findViewById(R.id.call_outcome);
				outComeText.setVisibility(View.VISIBLE);
				outComeText.setText(context.getString(R.string.call_out_come) + log.getOutComeName());
			}
			
			if (!TextUtils.isEmpty(log.getSummary())) {
				TextView summaryText = (TextView) view.findViewById(R.id.call_summmary);
				summaryText.setVisibility(View.VISIBLE);
				summaryText.setText(log.getSummary());
			}
			
			// The time label is followed by the create time in hour-minute form, then the duration
			// split by DateUtil into minutes and seconds.
			TextView timeDuration = (TextView) view.findViewById(R.id.call_time_and_duration);
			timeDuration.setText(context.getString(R.string.called_time)
					+ DateUtil.hourMinuteSlashFormat.format(log.getCreate_time()) 
					+ DateUtil.minutesOf(log.getDuration()) + " "
					+ context.getString(R.string.mins) + " " 
					+ DateUtil.secondsOf(log.getDuration()) + context.getString(R.string.secs));
		}

		return view;
	}

}
