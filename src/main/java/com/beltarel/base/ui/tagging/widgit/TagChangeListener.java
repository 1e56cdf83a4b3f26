package com.beltarel.base.ui.tagging.widgit;

/**
 * Told when a tag of a {@link TagLayout} is picked or unpicked.
 */
public interface TagChangeListener {

	/**
	 * @param tag the tag whose state changed
	 */
	public void onTagChanged(String tag);
}
