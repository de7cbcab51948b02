package com.drasalix.followeranalyzer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;
import com.android.billingclient.api.TestPurchases;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.drasalix.followeranalyzer.app.Activity_Detail;
import com.drasalix.followeranalyzer.app.Activity_MainMenu;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.drasalix.followeranalyzer.instagram4android.InstagramConstants;
import com.drasalix.followeranalyzer.login.Activity_LoginWithWebview;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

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

    /**
     * Runs the main looper past a long snackbar's time, so the snackbar on show is gone. One shown
     * while another is on show waits in SnackbarManager, which holds it only weakly: a garbage
     * collection before its turn loses it.
     */
    public static void letSnackbarTimeOut() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /** Test code only: the purchases and counters a new process starts with (Robolectric keeps static fields between tests). */
    public static void forgetPurchasesAndCounters() {
        TestPurchases.clear();
        MyApplication.purchaseLoaded = false;
        MyApplication.removeAds = MyApplication.multipleAccount = MyApplication.unlimitedAnalyzer = false;
        MyApplication.detailLikerAndCommenter = MyApplication.exportList = false;
        MyApplication.analyzerCounter = MyApplication.adCounter = MyApplication.sessionCounter = 0;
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
        logIn(main, username, password);
        // the "was added" snackbar goes, so that the next one shows at once
        letSnackbarTimeOut();
    }

    /** The login screen the main screen has just started (add button, re-login), done as in addAccount. */
    public static void logIn(Activity_MainMenu main, String username, String password) throws IOException, InterruptedException {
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

    /** Taps the main screen's first account row and follows it to the account's analysis, loaded. */
    public static Activity_Detail openAccount(Activity_MainMenu main) throws InterruptedException {
        tapFirstAccount(main);
        return AppDriver.<Activity_Detail>follow(main).get();
    }

    /** Taps the main screen's first account row, which starts its analysis. */
    private static void tapFirstAccount(Activity_MainMenu main) {
        RecyclerView rows = main.findViewById(R.id.recycle_view);
        layout(rows);
        rows.getChildAt(0).performClick();
    }

    /** Starts the screen an activity asked for, as Android would, and runs it until its tasks report. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> follow(Activity from) throws InterruptedException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<T> screen;
        try {
            screen = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        idle();
        return screen;
    }

    /** The screen's fragment of this class (e.g. one tab of Activity_Detail). */
    public static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> cls) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (cls.isInstance(f)) return cls.cast(f);
        return null;
    }

    /** Lays a view out phone-wide and tall enough for a list to bind all its rows. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 8000);
    }

    /** The texts of the visible text views under a view, each followed by '|'. */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    /** Runs the main looper until the condition holds (at most about 30 seconds). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    /**
     * The screen the activity started last (after the main looper has run), created and resumed
     * the way Android would.
     */
    public static <T extends Activity> T next(Activity from, Class<T> cls) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(cls.getName()))
            throw new AssertionError(cls.getSimpleName() + " was not started: " + intent);
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Taps the first account row and waits until its analysis (mode 44) has loaded from the server. */
    public static Activity_Detail openFirstAccount(Activity_MainMenu main) throws InterruptedException {
        tapFirstAccount(main);
        Activity_Detail detail = next(main, Activity_Detail.class);
        // the screens started before (the login screen) are forgotten
        while (shadowOf(main).getNextStartedActivity() != null);
        idleUntil(() -> detail.viewModel.getProfile().getValue().media != null && detail.viewModel.getProfile().getValue().followers != null
                && detail.viewModel.getProfile().getValue().following != null && detail.viewModel.getUserList().getValue() != null);
        idle();
        return detail;
    }

    /**
     * Starts the screen the given one last started, with its intent parcelled as the system does
     * (so parcelled extras are copies), and runs it to resumed.
     */
    public static <T extends Activity> ActivityController<T> nextScreen(Activity from, Class<T> cls) throws InterruptedException {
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
        tapFirstAccount(main);
        return nextScreen(main, Activity_Detail.class);
    }
}
