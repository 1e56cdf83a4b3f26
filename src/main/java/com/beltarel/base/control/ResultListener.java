/*
 * This callback receives the ApiResponse of a finished task, or null when the task was cancelled.
 */
package com.beltarel.base.control;

public interface ResultListener {
	public void onResult(ApiResponse result);
}
