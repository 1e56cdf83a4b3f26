package com.beltarel.base.ui.map;

/**
 * The locate button's modes. LOC is set when the view is created and FOLLOW after a recentering
 * fix.
 */
public enum MapFragment$E_BUTTON_TYPE {
    LOC, COMPASS, FOLLOW
}
