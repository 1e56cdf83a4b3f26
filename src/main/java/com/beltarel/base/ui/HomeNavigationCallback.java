package com.beltarel.base.ui;

/**
 * Host of the left menu; HomeActivity implements it.
 */
public interface HomeNavigationCallback
{
	void showLeftMenu();
}
