package com.drasalix.followeranalyzer;

import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.instagram4android.InstagramConstants;

import java.io.IOException;
import java.nio.file.Paths;

import localserver.LocalServer;
import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Starts the local server of stubs/ on a free port and points the app's base-URL setting at it.
 */
public class TestServer {

    public static LocalServer start() throws IOException {
        LocalServer server = LocalServer.start(0, Paths.get("stubs/localserver-data.json"));
        System.setProperty("ig.base.url", server.baseUrl());
        return server;
    }

    /**
     * A client logged in the way the login page does it: the form is posted through the client's
     * own HTTP client, whose cookie jar keeps the session cookies.
     */
    public static Instagram4Android login(String username, String password) throws IOException {
        Instagram4Android client = new Instagram4Android(username, password);
        client.setup();
        client.getClient().newCall(new Request.Builder()
                .url(InstagramConstants.baseUrl() + "/accounts/login/ajax/")
                .post(new FormBody.Builder().add("username", username).add("password", password).build())
                .build()).execute().close();
        client.setLoginCookie();
        return client;
    }
}
