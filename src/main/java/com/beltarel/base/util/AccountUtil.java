/*
 * Finds and removes the device accounts whose type is the ACCOUNT_TYPE string resource, using the
 * context's AccountManager.
 */
package com.beltarel.base.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.beltarel.base.R;

public class AccountUtil {
	public static void removeAllAccounts(Context context){
		AccountManager accountManager = AccountManager.get(context);
		removeAccounts(accountManager, context);
	}

	public static void removeAccounts(AccountManager accountManager, Context context){
		Account[] accounts = accountManager.getAccountsByType(context.getString(R.string.ACCOUNT_TYPE));
		for(Account account : accounts){
			// No callback or handler is given, so removal runs asynchronously and may not be
			// finished when the loop returns.
			accountManager.removeAccount(account, null, null);
		}
	}

	public static Account getFirstAccount(Context context){
		AccountManager accountManager = AccountManager.get(context);

		Account[] accounts = accountManager.getAccountsByType(context.getString(R.string.ACCOUNT_TYPE));
		// Returns null when no account of this type exists.
		if(accounts == null || accounts.length < 1){
			return null;
		}
		return accounts[0];
	}
}
