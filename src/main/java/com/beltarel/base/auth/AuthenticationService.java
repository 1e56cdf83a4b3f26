package com.beltarel.base.auth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service to handle Account authentication. It instantiates the authenticator
 * and returns its IBinder.
 */
public class AuthenticationService extends Service {
    private Authenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new Authenticator(this, this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the binder of the authenticator built in onCreate, which the system calls before
        // onBind.
        return authenticator.getIBinder();
    }
}
