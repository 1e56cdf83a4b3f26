/*
 * Handles account requests for the app's account type. addAccount answers with an Intent for
 * AuthenticationActivity that carries the caller's response object. getAuthToken does the same
 * when AppPreferences holds no token; otherwise it returns the stored token together with the
 * account's name and type. Confirming, updating and editing credentials throw, and hasFeatures
 * reports no feature as present.
 */
package com.beltarel.base.auth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.beltarel.base.util.device.AppPreferences;

/**
 * The account authenticator of the app's account type. Adding an account opens
 * AuthenticationActivity (the login screen), which adds it after a successful login. The auth
 * token is the session token the login stored.
 */
public class Authenticator extends AbstractAccountAuthenticator {
    /**
     * The login Intent is built from the service, not from the context passed to the super
     * constructor.
     */
    private final Context context;

    public Authenticator(Context context, AuthenticationService service) {
        super(context);
        this.context = service;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) throws NetworkErrorException {
        return loginIntentBundle(response);
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) throws NetworkErrorException {
        // The same stored token is read for every account and every authTokenType.
        String token = AppPreferences.getToken();
        // Without a stored session the user has to log in first.
        if (token == null || token.length() == 0) {
            return loginIntentBundle(response);
        }
        Bundle result = new Bundle();
        // These three keys form the direct result that AccountManager hands back to the caller.
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        result.putString(AccountManager.KEY_AUTHTOKEN, token);
        return result;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
            throws NetworkErrorException {
        // Calls here throw, so this operation fails for every caller.
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) throws NetworkErrorException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // No label is given for any token type.
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
            throws NetworkErrorException {
        Bundle result = new Bundle();
        // Answers false for every feature list, an empty one included.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    private Bundle loginIntentBundle(AccountAuthenticatorResponse response) {
        Intent intent = new Intent(context, AuthenticationActivity.class);
        // Passing the response on lets the login activity report its result back to the waiting
        // AccountManager caller.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }
}
