package com.drasalix.followeranalyzer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasalix.followeranalyzer.app.Activity_Detail;
import com.drasalix.followeranalyzer.app.Activity_MainMenu;
import com.drasalix.followeranalyzer.instagram4android.InstagramConstants;
import com.drasalix.followeranalyzer.login.Activity_LoginWithWebview;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Drives the app as a person would: the main screen from the launcher, and the login screen with
 * the browser's part done here (a WebView loads nothing under Robolectric).
 */
public class AppDriver {

    /** Runs the main looper while the app's background tasks post back. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void acceptTerms() {
        RuntimeEnvironment.getApplication().getSharedPreferences("TermsAndCondition", Context.MODE_PRIVATE)
                .edit().putBoolean("Accepted", true).commit();
    }

    public static ActivityController<Activity_MainMenu> startMainMenu() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<Activity_MainMenu> main = Robolectric.buildActivity(Activity_MainMenu.class, launch).setup();
        idle();
        return main;
    }

    /**
     * Taps the add button, then does the browser's part of the login screen: posts the login
     * form, hands the cookies to CookieManager and calls the screen's onPageStarted. The screen's
     * result goes back to the main screen.
     */
    public static void addAccount(Activity_MainMenu main, String username, String password) throws IOException, InterruptedException {
        main.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        Activity_LoginWithWebview login = Robolectric.buildActivity(Activity_LoginWithWebview.class, started.intent).setup().get();

        String loginUrl = InstagramConstants.baseUrl() + "/accounts/login/";
        Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(loginUrl + "ajax/")
                .post(new FormBody.Builder().add("username", username).add("password", password).build())
                .build()).execute();
        for (String setCookie : response.headers("Set-Cookie"))
            CookieManager.getInstance().setCookie(loginUrl, setCookie.split(";")[0]);
        response.close();

        WebView webView = login.findViewById(R.id.webview);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, InstagramConstants.baseUrl() + "/", null);
        main.onActivityResult(started.requestCode, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        idle();
    }

    /**
     * Starts the screen the given one last started, with its intent parcelled as the system does
     * (so parcelled extras are copies), and runs it to resumed.
     */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) throws InterruptedException {
        Parcel parcel = Parcel.obtain();
        shadowOf(from).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        intent.setExtrasClassLoader(cls.getClassLoader());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller;
    }

    /** Taps the main screen's first account row: its analysis (Activity_Detail, SELF) loads. */
    public static ActivityController<Activity_Detail> openAnalysis(Activity_MainMenu main) throws InterruptedException {
        RecyclerView list = main.findViewById(R.id.recycle_view);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        list.getChildAt(0).performClick();
        return next(main, Activity_Detail.class);
    }
}
