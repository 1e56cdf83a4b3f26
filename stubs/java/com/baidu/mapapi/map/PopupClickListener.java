// Stand-in for the Baidu map SDK's popup click listener (com.baidu.mapapi.map.PopupClickListener),
// which no registry serves. Written from this project's callers.
package com.baidu.mapapi.map;

public interface PopupClickListener {

	/** index is the part of the popup tapped; the stand-in popup has one part, 0. */
	void onClickedPopup(int index);
}
