package com.drasalix.followeranalyzer;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;

/**
 * A test of the app against the local server: the server runs on a free port for each test, and
 * the terms are accepted, as after a first start.
 */
public abstract class AppTest {

    protected LocalServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
        AppDriver.acceptTerms();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
