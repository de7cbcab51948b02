/*
 * Shows one web page in a WebView with JavaScript enabled, chosen by an integer "id" extra. Known
 * ids map to a fixed page and a title resource. Any other id reads a "url" extra and loads it only
 * if isWebUrl accepts its scheme. A WebViewClient scrolls each finished page to the top and logs
 * only whether cookies exist for it. The up arrow leaves through onBackPressed.
 */
package com.drasalix.followeranalyzer.preference;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.ui.LocalizedActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.app.MyApplication;

public class Activity_WebView extends LocalizedActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);

        WebView myWebView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps followed links inside this WebView instead of passing them
        // to another app.
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Resets the scroll position after every load, including pages reached through
                // links.
                view.scrollTo(0, 0);

                // Only report whether cookies exist, never their values
                Log.e("Activity_WebView", "Cookies present: " + (CookieManager.getInstance().getCookie(url) != null));

            }
        });
        // The "id" extra selects which page to show; unknown ids fall back to the "url" extra
        int id = getIntent().getIntExtra("id", 44);
        // With no "id" extra the default 44 applies, so a bare intent opens the privacy policy
        // page.
        if (id == 44)
        {
            setTitle(R.string.privacy_policy);
            myWebView.loadUrl("https://pages.example/privacy-policy/home");
        }
        else if (id == 55)
        {
            setTitle(R.string.terms_conditions);
            myWebView.loadUrl("https://pages.example/terms/home");
        }
        else if (id == 77)
        {
            setTitle(R.string.open_source);
            myWebView.loadUrl("https://pages.example/open-source/home");
        }
        else if (id == 99)
        {
            // Several ids share the help title and differ only in the page they load.
            setTitle(R.string.help);
            myWebView.loadUrl("https://help.example/frequently-asked-question-faq/");
        }
        else if (id == 874)
        {
            setTitle(R.string.help);
            myWebView.loadUrl("https://help.example/too-many-likes-warning-what-does-it-mean/");
        }
        else if (id == 100)
        {
            setTitle(R.string.in_app_purchase);
            myWebView.loadUrl("https://help.example/in-app-purchases/");
        }
        else if (id == 1422)
        {
            setTitle(R.string.help);
            myWebView.loadUrl("https://help.example/connection-blocked-followers-data/");
        }
        else if (id == 1444)
        {
            setTitle(R.string.help);
            myWebView.loadUrl("https://help.example/top-liker-blocked/");
        }
        else if (id == 1554)
        {
            setTitle(R.string.help);
            myWebView.loadUrl("https://help.example/unable-to-unfollow/");
        }
        else
        {
            // Reached for any id not listed above, e.g. 0; the title here is a literal string, not
            // a resource.
            setTitle("TEST");
            String url = getIntent().getStringExtra("url");
            Log.e("URL", String.valueOf(url));
            // With a null or non-web url nothing is loaded and the WebView stays blank.
            if (isWebUrl(url))
            {
                myWebView.loadUrl(url);
            }
        }
    }

    private static boolean isWebUrl(String url)
    {
        if (url == null)
        {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Logs a Crashlytics breadcrumb before leaving, so the exit shows in any later
                // crash report.
                FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") Activity_WebView. Top Back Icon Pressed");
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
