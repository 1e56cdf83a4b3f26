package com.beltarel.server;

import com.beltarel.base.AppConstants;

import java.io.IOException;

/**
 * Test helper: runs the stand-in server in-process on a free loopback port and points the app's
 * one address setting at it (all HTTP ports the code names, and the OSS https port).
 */
public final class ServerFixture {
    public final StandInServer server;

    public ServerFixture() {
        try {
            server = new StandInServer(0).start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        int port = server.port();
        System.setProperty(AppConstants.SERVER_SETTING,
                "127.0.0.1;8000=" + port + ";8081=" + port + ";443=" + port + ";80=" + port);
    }

    public void stop() {
        server.stop();
        System.clearProperty(AppConstants.SERVER_SETTING);
    }
}
