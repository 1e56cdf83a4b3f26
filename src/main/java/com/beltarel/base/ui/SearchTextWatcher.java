/*
 * Forwards each finished text edit to the list fragment's onQueryChanged; the other two
 * TextWatcher callbacks are left empty.
 */
package com.beltarel.base.ui;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher
{
  final BaseMenuListFragment fragment;

  SearchTextWatcher(BaseMenuListFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  @Override
  public void afterTextChanged(Editable s)
  {
    // The whole current Editable is passed, so the fragment receives the full query text rather
    // than only the changed span.
    this.fragment.onQueryChanged(s);
  }
}
