package com.beltarel.base.ui.tagging.widgit;

/**
 * this is callback interface. 
 *
 */
public interface TagSelectListener {
	
	/**
	 * when tag bubble is selected, call back this method.
	 * @param label selected tag
	 */
	public void onTagSelected(String label);
}
