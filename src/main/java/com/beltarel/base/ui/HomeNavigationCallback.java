package com.beltarel.base.ui;

/**
 * Marker interface with no methods; HomeActivity implements it.
 */
public interface HomeNavigationCallback
{
}
