/*
 * A login screen that closes itself when an account of the app's type already exists.
 */
package com.beltarel.base.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.beltarel.base.R;
import com.beltarel.base.ui.login.LoginActivity;

public class AuthenticationActivity extends LoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The account check runs before super.onCreate. Even after finish(), super.onCreate still
        // runs, so LoginActivity's setup happens in both cases.
        initViews();
        super.onCreate(savedInstanceState);
    }

    private boolean initViews() {
        boolean hasAccount = false;
        Context context = this;
        AccountManager accountManager = AccountManager.get(context);
        Account accounts[] = accountManager.getAccountsByType(context.getString(R.string.ACCOUNT_TYPE));
        // login when no accounts
        if (accounts.length > 0) {
            // At least one account of the type means login is not needed, so a toast explains and
            // the activity finishes.
            Toast.makeText(context, getString(R.string.account_existed), Toast.LENGTH_LONG).show();
            finish();
            hasAccount = true;
        }

        return hasAccount;
    }

}
