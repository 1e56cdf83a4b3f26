/*
 * Lists fixed report entries, each a title with a subtitle, read from two string-array resources
 * when the adapter is constructed. Unlike the entity adapters it has no footer row. getItem
 * returns null, so callers can identify a report only by its position.
 */
package com.beltarel.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltarel.base.R;

public class ReportAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	String[] titles;
    String[] subtitles;

	public ReportAdapter(Context context,LayoutInflater layoutInflater) {
		inflater = layoutInflater;
		titles = context.getResources().getStringArray(R.array.reports_title_arrays);
		subtitles = context.getResources().getStringArray(R.array.reports_subtitle_arrays);
	}

	@Override
	public int getCount() {
		// Row count follows the titles array. subtitles is indexed by the same position, so it
		// needs at least as many entries.
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, and its two text views are looked up again on each call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_report, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.report_title);
		TextView subtitle = (TextView) convertView.findViewById(R.id.report_subtitle);

		title.setText(titles[position]);
		subtitle.setText(subtitles[position]);

		return convertView;
	}

}
