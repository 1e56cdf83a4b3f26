/*
 * Click handler that opens EditActivity with the watched EditText's view id as the "edit_id"
 * extra, then empties that EditText. The fragment supplies the Activity used both to build the
 * Intent and to start it.
 */
package com.beltarel.base.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.beltarel.base.ui.widget.EditActivity;

/**
 * 打开编辑页面并清空输入框
 */
class AddEditClickListener implements View.OnClickListener {

    private final EditText input;
    final BaseMenuListFragment fragment;

    AddEditClickListener(BaseMenuListFragment fragment, EditText input) {
        this.fragment = fragment;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        Intent intent =  new Intent(fragment.getActivity(), EditActivity.class);
        // This sends the view's resource id, not the text typed into it.
        intent.putExtra("edit_id", input.getId());
        fragment.getActivity().startActivity(intent);
        input.setText("");
    }
}
