package com.drasalix.followeranalyzer;

import app.ui.SharedListHolder;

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

    /** Also forgets the account and client the app keeps in its static holder, and its purchases and counters. */
    @After
    public void stopServer() {
        server.stop();
        SharedListHolder.currentAccount = null;
        SharedListHolder.loggedInInstance = null;
        AppDriver.forgetPurchasesAndCounters();
    }
}
