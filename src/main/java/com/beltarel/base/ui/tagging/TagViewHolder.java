/*
 * Holds the text view of one tag row and is stored as that row's view tag.
 */
package com.beltarel.base.ui.tagging;

import android.widget.TextView;

class TagViewHolder {

    TextView label;
}
