/*
 * Click callback whose canClick result decides whether its onClick should run.
 */
package com.beltarel.base.ui.widget;

public interface GuardedClickListener {

    public boolean canClick();

    public void onClick();

}
