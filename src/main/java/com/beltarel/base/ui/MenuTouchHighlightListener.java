/*
 * Highlights the fragment's sync view while it is pressed: ACTION_DOWN sets the list selector
 * colour and action 1, which is MotionEvent.ACTION_UP, sets it back to transparent.
 */
package com.beltarel.base.ui;

import android.view.MotionEvent;
import android.view.View;

import com.beltarel.base.R;

class MenuTouchHighlightListener implements View.OnTouchListener
{
  final BaseLeftMenuFragment fragment;

  MenuTouchHighlightListener(BaseLeftMenuFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      this.fragment.syncView.setBackgroundColor(fragment.getResources().getColor(R.color.list_selector_background));
    }

    if (1 == event.getAction()) {
      this.fragment.syncView.setBackgroundColor(fragment.getResources().getColor(android.R.color.transparent));
    }
    // Returning false leaves the event unconsumed, so the view's own click handling still runs
    // after the highlight.
    return false;
  }
}
