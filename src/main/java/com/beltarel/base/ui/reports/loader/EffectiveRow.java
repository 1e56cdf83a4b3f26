/*
 * Holds one effectiveness row: its label, its kind (4 means call-log data) and the loader that
 * created it.
 */
package com.beltarel.base.ui.reports.loader;

class EffectiveRow {
	String name;
	int kind;

	final EffectiveLoader loader;

	EffectiveRow(EffectiveLoader effectiveloader) {
		loader = effectiveloader;
	}
}
