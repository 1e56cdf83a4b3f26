/*
 * Row view inflated from XML, whose setters write a color, a count, a percent and a name into its
 * child views. The children are looked up by id in onFinishInflate, so the setters only work after
 * inflation has finished.
 */
package com.beltarel.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltarel.base.R;

public class ReportItemView extends RelativeLayout {

	// 显示区域各个部分的View
	private View colorView;
	private TextView countView;
	private TextView percentView;
	private TextView nameView;

	public ReportItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		colorView = findViewById(R.id.report_item_view_id);
		countView = (TextView) findViewById(R.id.report_item_count_id);
		percentView = (TextView) findViewById(R.id.report_item_percent_id);
		nameView = (TextView) findViewById(R.id.report_item_name_id);
	}

	public void setViewColor(int color) {
		// Colors the background of the child view, not of this row.
		colorView.setBackgroundColor(color);
	}

	public void setViewCount(String count) {
		countView.setText(count);
	}

	public void setViewPercent(String percent) {
		percentView.setText(percent);
	}

	public void setViewName(String name) {
		nameView.setText(name);
	}

}
