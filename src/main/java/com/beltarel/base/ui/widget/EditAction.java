/*
 * Callback with no arguments and no result, whose perform method runs one action.
 */
package com.beltarel.base.ui.widget;

public interface EditAction
{

	/**
	 * Perform action
	 */
	void perform();
}
