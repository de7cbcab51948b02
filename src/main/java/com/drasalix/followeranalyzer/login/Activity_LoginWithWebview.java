/*
 * Signs in to Instagram through its web login page in a WebView, then turns the WebView's cookies
 * into an authenticated API client. Cookies are cleared at start, so only cookies from this login
 * are seen. Each page start checks for the ds_user_id cookie. Once it appears, the cookies are
 * copied into the client's private cookie store by reflection, and an Account is built. The
 * Account is published through SharedListHolder.currentAccount, and the activity finishes with a
 * result code. When the intent carries a "user_data" account, the login counts as a re-login of
 * that account.
 */
package com.drasalix.followeranalyzer.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import internal.strings.builder.outline.LogFormatter;
import internal.services.reporting.logging.AppLogger;
import app.ui.SharedListHolder;
import app.ui.LocalizedActivity;
import app.instagram.model.Account;

import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.instagram4android.InstagramConstants;

import okhttp3.Cookie;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class Activity_LoginWithWebview extends LocalizedActivity {

    public WebView webview;
    /**
     * Set only when the activity was started with extras; a non-null value marks the session as a
     * re-login and is compared against the new user id.
     */
    public Account userData;
    public Toolbar toolbar;

    @Override
    public void onBackPressed() {
        MyApplication.getAnalytics().logEvent("AddAccount", LogFormatter.bundleOf("Event", "Back-Press"));
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_webview);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.loading);

        webview = findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        CookieManager.getInstance().setAcceptCookie(true);
        webview.setWebViewClient(new LoginWebViewClient());

        CookieManager cookieManager = CookieManager.getInstance();
        // Clearing first means a ds_user_id left from an earlier session can't end the flow before
        // the user has logged in.
        cookieManager.removeSessionCookies(null);
        cookieManager.removeAllCookies(null);

        Bundle params = new Bundle();
        // Any extras at all count as a re-login, even if "user_data" is absent, in which case
        // userData stays null.
        if (getIntent().getExtras() != null) {
            userData = getIntent().getExtras().getParcelable("user_data");
            params.putString("Event", "Re-login");
        } else {
            params.putString("Event", "New");
        }

        MyApplication.getAnalytics().logEvent("AddAccount", params);
        webview.loadUrl(InstagramConstants.baseUrl() + "/accounts/login/");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            AppLogger logger = AppLogger.getInstance();
            LogFormatter.appendLog(new StringBuilder(), ") ", "Activity_LoginWebview", ". Top Back Icon Pressed", logger);
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class LoginWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Shows the page title and the current URL in the toolbar while the user moves through
            // the login pages.
            toolbar.setTitle(view.getTitle());
            toolbar.setSubtitle(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Log.e("Activity_LoginWebview", "shouldOverrideUrlLoading = " + request.getUrl().toString());
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.e("Activity_LoginWebview", "onPageStarted = " + url);
            // WebView returns only "name=value" pairs joined by "; " for this URL, or null when
            // there are none, and it gives no expiry, domain or flags.
            String cookie = CookieManager.getInstance().getCookie(url);
            Log.e("Activity_LoginWebview", "onPageStarted :" + (cookie != null));
            if (cookie == null) {
                return;
            }

            String[] cookies = cookie.split(";");
            boolean found = false;

            int length = cookies.length;
            int i = 0;
            // Stops at the first cookie whose name is exactly ds_user_id; that cookie only marks a
            // logged-in session.
            while (true) {
                if (i >= length) {
                    break;
                }
                String trim = cookies[i].trim();
                Log.e("Activity_LoginWebview", "CHECK = " + trim.split("=")[0]);
                if (trim.split("=")[0].equals("ds_user_id")) {
                    found = true;
                    break;
                }
                i++;
            }
            // Before login, ds_user_id is absent, so each early page start returns here and the
            // WebView keeps going.
            if (!found) {
                Log.e("Activity_LoginWebview", "COOKIES GOT PROBLEMS");
                return;
            }
            Log.e("Activity_LoginWebview", "COOKIES NO PROBLEMS");

            Instagram4Android client = new Instagram4Android("XXXX", "XXXXX");
            client.setup();

            Cookie cookieBuild;
            ArrayList<Cookie> cookies2 = new ArrayList<Cookie>();
            for (String cookie3 : cookies) {
                String trim = cookie3.trim();
                // A limit of 2 keeps any "=" inside the value, so "a=b=c" gives the name "a" and
                // the value "b=c"; a cookie with no "=" gets an empty value.
                String[] split = trim.split("=", 2);
                String name = split[0];
                String value = split.length > 1 ? split[1] : "";
                Cookie.Builder cookieBuilder = new Cookie.Builder();
                cookieBuilder.name(name);
                cookieBuilder.value(value);
                // The WebView string carries no attributes, so expiry, domain, path and the secure
                // flag are all filled in with fixed values.
                cookieBuilder.expiresAt(253402300799999L);
                cookieBuilder.domain("instagram.com");
                cookieBuilder.path("/");
                cookieBuilder.secure();
                // Only these names are marked httpOnly, and every other cookie is secure only.
                if (name.equals("urlgen") || name.equals("rur") || name.equals("shbts") || name.equals("shbid") || name.equals("sessionid")) {
                    cookieBuilder.httpOnly();
                }

                cookieBuild = cookieBuilder.build();
                cookies2.add(cookieBuild);

                if (name.equals("ds_user_id")) {
                    // The client's user id comes from this cookie; a value that isn't numeric
                    // makes parseLong throw.
                    client.setUserId(Long.parseLong(value));
                }
            }
            try {
                // cookieStore is reached by reflection and cast to a map keyed by cookie name; if
                // the field is missing or can't be accessed, the error is printed, and
                // setLoginCookie is skipped.
                Field declaredField = Instagram4Android.class.getDeclaredField("cookieStore");
                declaredField.setAccessible(true);

                HashMap<String, Cookie> hashMap = (HashMap) declaredField.get(client);
                for (Cookie cookie2 : cookies2) {
                    // Keyed by each cookie's name, so a later cookie with the same key replaces
                    // the earlier one.
                    hashMap.put(cookie2.name(), cookie2);
                }

                client.setLoginCookie();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
            }

            Account account = null;
            // The Account is built only when the client reports a logged-in state after the
            // cookies are injected; the real username is not known yet.
            if (client.isLoggedIn()) {
                account = new Account();
                account.loginWithFb = false;
                account.hasTwoFactorLogin = false;
                account.needVerification = false;
                account.username = "User";
                account.usernameKnown = false;
                // userId holds the numeric user id. The re-login check below compares it with
                // userData.userId.
                account.userId = client.getUserId() + "";
                account.client = client;
            }

            if (account != null) {
                Intent intent = new Intent();
                if (userData != null) {
                    // In single-account mode, a re-login that ends up as a different user returns
                    // 77 so the caller can reject it; every other case returns 66.
                    if (!MyApplication.isMultipleAccount(Activity_LoginWithWebview.this) && !account.userId.equals(userData.userId)) {
                        intent.putExtra("RESULT", 77);
                        Bundle params = new Bundle();
                        params.putString("Event", "Prevent-Relogin");
                        MyApplication.getAnalytics().logEvent("AddAccount", params);
                    } else {
                        intent.putExtra("RESULT", 66);
                        Bundle params = new Bundle();
                        params.putString("Event", "Success-Relogin");
                        MyApplication.getAnalytics().logEvent("AddAccount", params);
                    }
                } else {
                    MyApplication.getAnalytics().logEvent("AddAccount", LogFormatter.bundleOf("Event", "Success-New"));
                    intent.putExtra("RESULT", 66);
                }

                // The caller picks up the new account from this shared static field, not from the
                // intent.
                SharedListHolder.currentAccount = account;
                // -1 is Activity.RESULT_OK.
                setResult(-1, intent);
                // Stopping the page and clearing the WebView cookies keeps this session from
                // leaking into the next login attempt; the client keeps its own copies.
                webview.stopLoading();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeSessionCookies(null);
                cookieManager.removeAllCookies(null);
                finish();
                return;
            }
            // Reached when ds_user_id was found but the client still isn't logged in; the WebView
            // stays open, and the next page start tries again.
            Log.e("Activity_LoginWebview", "FAILED TO CREATE USER");
        }
    }
}
