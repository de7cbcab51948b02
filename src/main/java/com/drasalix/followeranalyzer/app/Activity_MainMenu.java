/*
 * Runs the main screen: it lists stored accounts, refreshes them in the background, adds and logs
 * out accounts, and loads in-app purchase flags. onCreate either shows the terms dialog or starts
 * LoadAccountsTask. That task reads saved accounts, copies them into the displayed list, marks
 * which ones lack stored follower/following files, and starts one LoginTask per account through
 * startFetchingAccounts. onResume resets the MyApplication purchase flags and connects a new
 * BillingClient, whose setup callback sets the flags again from cached purchases; onPause ends
 * that connection. The accounts and savedAccounts lists are shared with the adapter and kept
 * index-aligned, and the active flag gates UI work once the activity is destroyed.
 */
package com.drasalix.followeranalyzer.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.follower.task.CookieSaveTask;
import app.follower.task.LoginTask;
import app.follower.task.RequestUserDataTask;
import app.instagram.model.Account;
import app.network.NetworkChangeReceiver;
import app.ui.LocalizedActivity;
import app.ui.MainMenuAdapter;
import app.ui.RatingClickListener;
import app.ui.UpdateCheckListener;
import app.ui.UpdateStateListener;
import app.ui.SharedListHolder;
import app.ui2.TermsDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.TaskExecutors;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.billing.Activity_PurchaseV2;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.login.Activity_LoginWithWebview;
import com.drasalix.followeranalyzer.preference.Activity_Setting;
import com.drasalix.followeranalyzer.preference.Activity_WebView;

import de.cketti.library.changelog.ChangeLog;

import hotchemi.android.rate.AppRate;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Activity_MainMenu extends LocalizedActivity implements
        MenuItem.OnMenuItemClickListener, RequestUserDataTask.RequestUserDataCallback,
        NetworkChangeReceiver.NetworkHost, LoginTask.LoginCallback, TermsDialog.Callback, BillingClientStateListener, PurchasesUpdatedListener{

    /**
     * Set to this activity in onCreate, like activity and loginListener; listeners and menu
     * handlers use it to start other screens.
     */
    public Context context;
    public Activity_MainMenu activity;
    public RelativeLayout emptyLayout;
    public RecyclerView recyclerView;
    public CoordinatorLayout coordinatorLayout;
    public MainMenuAdapter adapter;
    /**
     * Entries shown in the list. Each is a separate Account filled from the savedAccounts entry at
     * the same index, and logout removes the same index from both lists so they stay aligned.
     */
    public ArrayList<Account> accounts;
    /**
     * Configured once in onCreate and reused. It is shown while accounts are fetched or after a
     * login succeeds, and showRateDialogIfNeeded dismisses it once every tracked refresh task has
     * finished.
     */
    public ProgressDialog progressDialog;
    public Snackbar snackbar;
    /**
     * RequestUserDataTasks started after a login; showRateDialogIfNeeded waits for all of them to
     * report finished.
     */
    public ArrayList<RequestUserDataTask> refreshTasks;
    public RequestUserDataTask.RequestUserDataCallback loginListener;
    /**
     * Accounts as read from storage. They are passed to startFetchingAccounts, including again
     * from the retry snackbar, and handed to the adapter as previousUsers.
     */
    public ArrayList<Account> savedAccounts;
    public NetworkChangeReceiver connectivityReceiver;
    public ActionMode actionMode;
    /**
     * Ensures the rating prompt is configured and checked at most once per activity instance.
     */
    public boolean rateDialogShown = false;
    public MenuItem logoutItem;
    public String updatedUsernames = null;
    /**
     * Cleared in onDestroy and set again in onResume; late callbacks check it before touching
     * dialogs, tasks or snackbars.
     */
    public boolean active = true;
    /**
     * This class sets it but never clears it, so after a purchase snackbar every failure snackbar
     * and createSnackBar call returns null.
     */
    public boolean purchaseSnackShown = false;
    /**
     * Set when a failure snackbar appears and cleared only by that snackbar's Login or Retry
     * action, so further failures are dropped while one is up.
     */
    public boolean failedSnackShown = false;
    /**
     * Rebuilt and connected on every onResume and disconnected in onPause.
     */
    public BillingClient billingClient;

    /**
     * Index passed to showLogoutDialog from action mode, where the adapter's selected items decide
     * what is removed instead.
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * A RESULT_CANCELED result for this request code finishes the activity.
     */
    public int exitRequestCode = 1005;
    /**
     * Request code for the webview login screen, used both by the add button and by the relogin
     * snackbar action.
     */
    public int loginRequestCode = 829;


    /**
     * Rebuilds the purchase flags from the client's cached in-app purchases, saves them and logs a
     * PurchaseVerification event. Only purchases in state 1, the billing library's purchased
     * state, grant features, each SKU string mapping to one MyApplication flag. Example: a
     * purchased remove_ads and a pending export_list give removeAds true, exportList false and the
     * status "Item-remove_ads ".
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Response code 0 is the billing library's OK result; any other code takes the failure
        // branch below.
        if (billingResult.getResponseCode() == 0) {
            // queryPurchases reads the local purchase cache synchronously, so it depends on the
            // connection that has just been set up.
            Purchase.PurchasesResult purchaseCache = billingClient.queryPurchases("inapp");

            StringBuilder builderStatus = new StringBuilder("Item");
            for (Purchase item: purchaseCache.getPurchasesList())
            {
                Log.e("Activity_MainMenu", "PurchaseCache_SKU " + item.getSku());
                Log.e("Activity_MainMenu", "PurchaseCache_TOKEN " + item.getPurchaseToken());
                Log.e("Activity_MainMenu", "PurchaseCache_STATUS " + item.getPurchaseState());
                if (item.getPurchaseState() == 1) {
                    if (item.getSku().equals("multiple_account")) MyApplication.multipleAccount = true;
                    else if (item.getSku().equals("remove_ads")) MyApplication.removeAds = true;
                    else if (item.getSku().equals("unlimited_profile_analyzer")) MyApplication.unlimitedAnalyzer = true;
                    else if (item.getSku().equals("detail_liker_and_commenter")) MyApplication.detailLikerAndCommenter = true;
                    else if (item.getSku().equals("export_list")) MyApplication.exportList = true;

                    // Every purchased SKU is appended, including ones that match no flag, so the
                    // analytics status lists all of them.
                    builderStatus.append("-").append(item.getSku()).append(" ");
                }
            }
            // Marked loaded on both branches so other screens can proceed; after a failed setup
            // the flags stay false, as reset in onResume.
            MyApplication.purchaseLoaded = true;
            Activity_PurchaseV2.savePreferences(Activity_MainMenu.this);

            Bundle bundle = new Bundle();
            bundle.putString("Status",builderStatus.toString());
            MyApplication.getAnalytics().logEvent("PurchaseVerification",bundle);

            // Accounts without the unlimited analyzer get a scheduled daily reset; premium
            // accounts have it cancelled so an earlier schedule does not keep running.
            if (!MyApplication.isUnlimitedAnalyzer(this))
            {
                Log.e("Activity_MainMenu", "Account not premium. Starting reset service");
                SharedListHolder.scheduleDailyReset(getApplicationContext());
            }
            else
            {
                Log.e("Activity_MainMenu", "Account premium. No reset service needed");
                SharedListHolder.cancelDailyReset(getApplicationContext());
            }
        }
        else {
            Log.e("Activity_MainMenu", "onBillingSetupFinished NOT OK");

            Bundle bundle = new Bundle();
            bundle.putString("Status","Connection-NotOK");
            MyApplication.getAnalytics().logEvent("PurchaseVerification",bundle);

            // The snackbar is indefinite and bypasses the failedSnackShown and purchaseSnackShown
            // checks used by the create methods below.
            Snackbar.make(coordinatorLayout, getString(R.string.failed_connecting_to_google_play_server), Snackbar.LENGTH_INDEFINITE).show();

            MyApplication.purchaseLoaded = true;
            Activity_PurchaseV2.savePreferences(Activity_MainMenu.this);
        }
    }

    /**
     * Called when the billing service connection drops; it only logs and reports the loss, with no
     * reconnect attempt here.
     */
    @Override
    public void onBillingServiceDisconnected() {
        Log.e("Activity_MainMenu", "onBillingServiceDisconnected");

        Bundle bundle = new Bundle();
        bundle.putString("Status","Connection-Disconnect");
        MyApplication.getAnalytics().logEvent("PurchaseVerification",bundle);

        Snackbar.make(coordinatorLayout, getString(R.string.connection_play_store_lost), Snackbar.LENGTH_INDEFINITE).show();
    }

    /**
     * Purchase updates are ignored; the flags change only when billing setup runs again on the
     * next onResume.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

    }

    /**
     * Inserts or updates one account in the stored list off the main thread. A stored entry equal
     * to the given account gets its credentials and login flags copied, and its media, follower
     * and following counts only when keepDetails is true. If nothing matches, the account is
     * appended.
     */
    public class UpdateAccountTask extends AsyncTask<Void, Void, Void> {
        public Context context;
        public Account account;
        public boolean keepDetails;
        public UpdateAccountTask(Context context, Account account, boolean keepDetails) {
            this.context = context;
            this.account = account;
            this.keepDetails = keepDetails;
        }
        @Override
        protected Void doInBackground(Void[] params) {
            // A null result means nothing has been stored yet, so the update starts from an empty
            // list.
            ArrayList<Account> accounts = SharedListHolder.readAccounts(context);
            if (accounts == null) {
                accounts = new ArrayList<>();
            }
            boolean matchFound = false;
            for (Account acc : accounts) {
                if (acc.equals(account)) {
                    acc.username = account.username;
                    acc.password = account.password;
                    acc.loginWithFb = account.loginWithFb;
                    acc.hasTwoFactorLogin = account.hasTwoFactorLogin;
                    acc.needVerification = account.needVerification;
                    if (keepDetails) {
                        acc.mediaCount = account.mediaCount;
                        acc.followerCount = account.followerCount;
                        acc.followingCount = account.followingCount;
                    }
                    matchFound = true;
                    // Only the first equal stored entry is updated.
                    break;
                }
            }
            if (!matchFound) {
                accounts.add(account);
            }
            SharedListHolder.saveAccounts(accounts, context);
            return null;
        }

    }

    /**
     * Reads stored accounts on a background thread, then fills the shared lists and list state on
     * the main thread in onPostExecute.
     */
    public class LoadAccountsTask extends AsyncTask<Void, Void, ArrayList<Account>> {
        public Context context;
        public LoadAccountsTask(Context context) {
            this.context = context;
        }

        @Override
        protected ArrayList<Account> doInBackground(Void[] params) {
            return SharedListHolder.readAccounts(context);
        }

        @Override
        protected void onPostExecute(ArrayList<Account> loadedAccs) {
            if (loadedAccs != null) {
                // The loaded entries are appended to savedAccounts, and each one gets its own
                // Account in accounts, filled with copyFrom.
                savedAccounts.addAll(loadedAccs);

                if (savedAccounts.size() != 0){
                    for (Account acc : savedAccounts) {
                        Log.e("Activity_MainMenu", "Fetching user account = " + acc.username);
                        Account toUsedAcc = new Account();
                        toUsedAcc.copyFrom(acc);
                        accounts.add(toUsedAcc);
                    }
                    // Starts fetching only when at least one account was loaded.
                    startFetchingAccounts(Activity_MainMenu.this, savedAccounts);
                }
            }
            else {
                // A null result means no stored accounts; only then does a missing network show a
                // plain failure snackbar here, because with accounts startFetchingAccounts shows a
                // retry snackbar instead.
                if (!isNetworkAvailable()) {
                    snackbar = createFailedSnackBar(getString(R.string.failed_internet_unavailable));
                }
            }
            // The adapter holds these same list instances, so removals through adapter.users and
            // adapter.previousUsers change accounts and savedAccounts too.
            adapter.users = accounts;
            adapter.previousUsers = savedAccounts;
            // An account needs an update unless both its follower and following files are stored
            for (int index = 0; index < accounts.size(); index++) {
                Account account = accounts.get(index);
                // Example: userId 123 needs 123_follower.xml and 123_following.xml in the files
                // folder; if only the follower file exists, index 0 is stored as pending true.
                String animeFileName = account.userId + "_follower.xml";
                String animingFileName = account.userId + "_following.xml";
                boolean followerAnimeFileExist = false;
                boolean followingAnimeFileExist = false;
                File[] listAnimFiles = adapter.activity.getFilesDir().listFiles();
                for (File file : listAnimFiles) {
                    Log.e("FileFound", file.getName());
                    if (file.getName().equals(animeFileName)) {
                        followerAnimeFileExist = true;
                    } else if (file.getName().equals(animingFileName)) {
                        followingAnimeFileExist = true;
                    }
                }
                boolean bothFileExist = (followerAnimeFileExist && followingAnimeFileExist);
                if (bothFileExist) {
                    adapter.pendingItems.put(index, false);
                }
                else {
                    adapter.pendingItems.put(index, true);
                }
            }

            // The empty placeholder replaces the list when no accounts remain.
            if (accounts.size() == 0) {
                recyclerView.setVisibility(View.INVISIBLE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.INVISIBLE);
            }
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Persists removals: it re-reads the stored list, keeps only entries equal to one in the given
     * list, and saves the result. It can drop stored entries but never adds or updates them.
     * Example: stored [A, B, C] with given [A, C] saves [A, C].
     */
    public class RetainAccountsTask extends AsyncTask<Void, Void, Void> {
        public ArrayList<Account> accounts;
        public Context context;
        public RetainAccountsTask(ArrayList<Account> accounts, Context context) {
            this.context = context;
            this.accounts = accounts;
        }
        @Override
        protected Void doInBackground(Void[] params) {
            ArrayList<Account> accounts = this.accounts;
            ArrayList<Account> savedAccounts = SharedListHolder.readAccounts(context);
            if (savedAccounts == null) {
                savedAccounts = new ArrayList<>();
            }
            savedAccounts.retainAll(accounts);
            SharedListHolder.saveAccounts(savedAccounts, context);
            return null;
        }

    }

    /**
     * Opens the webview login screen, which reports back to onActivityResult under
     * loginRequestCode.
     */
    public void startLogin() {
        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") MainMenu. Authorize");
        Intent intent = new Intent(Activity_MainMenu.this, Activity_LoginWithWebview.class);
        startActivityForResult(intent, loginRequestCode);
    }


    /**
     * Handles login and exit results. A successful login (RESULT 66) saves the client's cookies
     * and starts a RequestUserDataTask for SharedListHolder.currentAccount, with this activity as
     * the callback. RESULT 77 shows the purchase prompt instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "Activity Main request=" + requestCode + ", result=" + resultCode);

        if (requestCode == loginRequestCode && resultCode == RESULT_OK) {
            // Expects the login screen to return an Intent with extras whenever it reports
            // RESULT_OK; a missing Intent or extras would throw here.
            int responseCode = data.getExtras().getInt("RESULT");
            if (responseCode == 66) {
                Account user = SharedListHolder.currentAccount;
                // When the activity has been destroyed, nothing is started and no dialog is shown.
                if (active) {
                    new CookieSaveTask(this, user.client).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    RequestUserDataTask task = new RequestUserDataTask(user);
                    // Tracked so that showRateDialogIfNeeded keeps the progress dialog up until
                    // this task finishes too.
                    refreshTasks.add(task);

                    task.callback = this;
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    Log.e("STRING_2", "onLoginSuccess");
                    progressDialog.setMessage(getString(R.string.login_success));
                    progressDialog.show();
                }
            }
            else if (responseCode == 77) {
                showPurchasePromptIfNeeded();
            }
        } else if (requestCode == exitRequestCode && resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") MainMenu. Back Button Pressed");
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") MainMenu. OnCreate");
        // The theme is set before super.onCreate and setContentView so that it applies to the
        // inflated layout.
        this.setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        try {
            // The first install time is logged as a Crashlytics breadcrumb; if package info cannot
            // be found, a fallback line is logged instead.
            long installed = getPackageManager()
                    .getPackageInfo(getPackageName(), 0)
                    .firstInstallTime;

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss - dd/MM/yyyy");
            String requestDate = simpleDateFormat.format(new Date(installed));
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") MainMenu. INSTALL TIME = " + requestDate);
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") MainMenu. INSTALL TIME not available");
        }
        setContentView(R.layout.activity_main_menu);
        context = this;
        activity = this;
        loginListener = this;
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        emptyLayout = (RelativeLayout) findViewById(R.id.layout_nothing);

        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinator_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        adapter = new MainMenuAdapter(activity);
        accounts = new ArrayList<>();
        savedAccounts = new ArrayList<>();
        refreshTasks = new ArrayList<>();
        // The receiver keeps a reference to this activity, which implements
        // NetworkChangeReceiver.NetworkHost, so that it can call back on connectivity changes.
        connectivityReceiver = new NetworkChangeReceiver();
        connectivityReceiver.activity = activity;
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        setSupportActionBar(toolbar);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding a second account needs the multiple-account purchase. Example: with 1
                // stored account and the flag false, a purchase snackbar is shown instead of the
                // login screen.
                if (accounts.size() >= 1 && !MyApplication.isMultipleAccount(context)) {
                    createPurchaseSnackBar();
                }
                else
                    startLogin();
            }
        });
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.updating_data));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // The update check at creation uses UpdateCheckListener; onResume runs a separate check
        // with UpdateStateListener.
        AppUpdateManager mAppUpdateManager = AppUpdateManagerFactory.create(context);
        Task<AppUpdateInfo> appUpdateInfoTask = mAppUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new UpdateCheckListener(this,mAppUpdateManager));

        // Notification channels exist only from API 26, and notifications posted to
        // "notification_channel" need it registered there.
        if (Build.VERSION.SDK_INT >= 26) {
            CharSequence name = "Channel Name";
            String description = "Channel Description";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel("notification_channel", name, importance);
            mChannel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }

        // Both branches load accounts once the terms are accepted; the terms dialog is shown only
        // on a fresh start when they are not accepted.
        if (savedInstanceState != null) {
            Log.e("Activity_MainMenu", "FORCE DESTROY PREVIOSLY");
            if (getSharedPreferences("TermsAndCondition", 0).getBoolean("Accepted", false)) {
                new LoadAccountsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            Log.e("Activity_MainMenu", "NORMAL DESTROY PREVIOSLY");
            if (getSharedPreferences("TermsAndCondition", 0).getBoolean("Accepted", false)) {
                new LoadAccountsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // Terms not accepted yet: show the terms dialog
                DialogFragment terms = new TermsDialog();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Putting the dialog on the back stack lets a back press pop it.
                transaction.addToBackStack(null);
                terms.show(transaction, null);
            }
        }
        // Move unread files left in the cache folder into the files folder
        File cacheDirectory = new File(context.getCacheDir().toString());
        // Example: a cache file named a_unread_b is renamed to filesDir/a_unread_b; if the rename
        // fails, the file stays in the cache and nothing else happens.
        File[] filesFound = cacheDirectory.listFiles();
        for (int l = 0; l < filesFound.length; l = l + 1) {
            if (filesFound[l].getName().contains("_unread_")) {
                Log.e("CACHE_FOLDER", "FOUND UNREAD =" + filesFound[l].getAbsolutePath());
                File toFileMove = new File(context.getFilesDir().toString() + "/" + filesFound[l].getName());
                if (filesFound[l].renameTo(toFileMove)) {
                    Log.e("CACHE_FOLDER", "Rename Succcess =" + filesFound[l].getAbsolutePath());
                }
            }
        }
    }

    /**
     * Static entry point that logs in every saved account, used at load time and by the retry
     * snackbar. It does nothing once the activity is inactive. With a network it shows the
     * progress dialog and starts one LoginTask per account, whose results come back to the
     * activity through LoginTask.LoginCallback; without one it shows a retry snackbar.
     */
    public static void startFetchingAccounts(Activity_MainMenu activity, ArrayList<Account> savedAccounts) {
        boolean isInternetAvailable = activity.isNetworkAvailable();
        if (activity.active) {
            if (isInternetAvailable) {
                activity.progressDialog.show();

                for (Account account : savedAccounts) {
                    // Each account gets its own client built from its stored username and
                    // password.
                    Instagram4Android instagram = new Instagram4Android(account.username, account.password);
                    instagram.setup();
                    // userId must be a decimal string; Long.parseLong throws NumberFormatException
                    // for anything else, including null.
                    instagram.setUserId(Long.parseLong(account.userId));

                    LoginTask loginTask = new LoginTask(activity, account, instagram);
                    loginTask.listener = activity;
                    loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                activity.snackbar = activity.createFailedWithRetrySnackBar(activity.getString(R.string.failed_internet_unavailable));
            }
        }
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // All five items are routed to onMenuItemClick.
        getMenuInflater().inflate(R.menu.toolbar_main, menu);

        MenuItem setting = menu.findItem(R.id.menu_setting);
        setting.setOnMenuItemClickListener(this);

        MenuItem upgrade = menu.findItem(R.id.menu_purchase);
        upgrade.setOnMenuItemClickListener(this);

        MenuItem changelog = menu.findItem(R.id.menu_changelog);
        changelog.setOnMenuItemClickListener(this);

        MenuItem help = menu.findItem(R.id.menu_help);
        help.setOnMenuItemClickListener(this);

        MenuItem logout = menu.findItem(R.id.menu_logout);
        logout.setOnMenuItemClickListener(this);
        logoutItem = logout;
        // The logout item starts hidden; onRequestUserDataFailed shows it when accounts exist, and
        // the single-account logout hides it again.
        logoutItem.setVisible(false);
        return true;
    }

    @Override
    public void onDestroy() {
        Log.e("Activity_MainMenu", "onDestroy");
        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") MainMenu. OnDestroy");
        // Later task callbacks see this flag and skip dialogs and snackbars.
        active = false;
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_setting) {
            Intent intent = new Intent(context, Activity_Setting.class);
            context.startActivity(intent);
        }
        else if (menuItem.getItemId() == R.id.menu_purchase) {
            Intent intent = new Intent(context, Activity_PurchaseV2.class);
            context.startActivity(intent);
        }
        else if (menuItem.getItemId() == R.id.menu_changelog) {
            ChangeLog changeLog = new ChangeLog(this);
            changeLog.getFullLogDialog().setTitle(R.string.changelog_full_title);
            changeLog.getFullLogDialog().show();
        }
        else if (menuItem.getItemId() == R.id.menu_help) {
            Intent intent = new Intent(this, Activity_WebView.class);
            intent.putExtra("id", 99);
            startActivity(intent);
        } else if (menuItem.getItemId() == R.id.menu_logout) {
            // With one account the dialog removes index 0 directly. With several, action mode lets
            // the user select accounts, and the adapter receives the mode so that taps select
            // items. With none, nothing happens.
            if (accounts.size() == 1) {
                showLogoutDialog(null, 0);
            } else if (accounts.size() > 1) {
                ActionModeCallback actionModeCallback = new ActionModeCallback();
                actionMode = startSupportActionMode(actionModeCallback);
                actionMode.setTitle(R.string.select_account_to_logout);
                adapter.actionMode = actionMode;
            }
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.e("Activity_MainMenu", "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows the purchase snackbar only while the activity is active.
     */
    public void showPurchasePromptIfNeeded() {
        if (active) {
            createPurchaseSnackBar();
        }
    }

    @Override
    public void onPause() {
        Log.e("Activity_MainMenu", "onPause");
        super.onPause();
        // Pairs with the registration in onResume, so each pause/resume cycle registers and
        // unregisters the receiver once.
        unregisterReceiver(connectivityReceiver);

        if (billingClient != null)
            billingClient.endConnection();

    }

    @Override
    public void onResume() {
        Log.e("Activity_MainMenu", "onResume");
        super.onResume();
        // Set again here because onDestroy cleared it.
        active = true;
        adapter.notifyDataSetChanged();
        // Listens for the system connectivity broadcast only while the activity is in the
        // foreground.
        registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

        AppUpdateManager mAppUpdateManager = AppUpdateManagerFactory.create(context);
        Task<AppUpdateInfo> appUpdateInfoTask = mAppUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new UpdateStateListener(this,mAppUpdateManager));


        // All purchase flags are cleared before the new client connects, so features read as not
        // purchased until onBillingSetupFinished sets them again.
        MyApplication.multipleAccount = false;
        MyApplication.removeAds = false;
        MyApplication.unlimitedAnalyzer = false;
        MyApplication.detailLikerAndCommenter = false;
        MyApplication.exportList = false;

        // Pending purchases have to be enabled before build(); this activity receives both
        // purchase updates and connection events.
        BillingClient newBillingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient = newBillingClient;

        newBillingClient.startConnection(this);
    }

    /**
     * Runs after each refresh result and returns early while any tracked RequestUserDataTask is
     * unfinished, so the progress dialog stays up until the last one ends. Example: with three
     * tasks and two finished it returns; after the third, the empty view is updated and the dialog
     * is dismissed.
     */
    public final void showRateDialogIfNeeded() {
        for (RequestUserDataTask task : refreshTasks) {
            if (!task.finished) {
                return;
            }
        }
        if (!active) {
            return;
        }
        if (accounts.size() == 0) {
            recyclerView.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.INVISIBLE);
        }
        progressDialog.dismiss();

        Log.e("RATE", "Status = " + rateDialogShown);
        if (!rateDialogShown) {

            // monitor() records this launch before showRateDialogIfMeetsConditions checks the
            // thresholds set here.
            Log.e("RATE", "Dialog created");
            // Rating prompt settings: install days, launch times, remind interval
            AppRate.with(this).setInstallDays(2).setLaunchTimes(5).setRemindInterval(3)
                    .setShowLaterButton(true).setShowNeverButton(false).setDebug(false)
                    .setOnClickButtonListener(new RatingClickListener(this)).monitor();
            AppRate.showRateDialogIfMeetsConditions(this);
            rateDialogShown = true;
        }
    }

    /**
     * Handles a failed refresh. It disables the first list entry equal to the account and runs the
     * rate check, so the progress dialog can still close. It then shows a failure snackbar with
     * the username in place of "($user)" and the error text appended. Example: "Update ($user)
     * failed" for user1 with error E becomes "Update user1 failed . E".
     */
    public void onRequestUserDataFailed(Account account, String errorMessage) {

        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") MainMenu. Request Failed = " + account.userId);
        for (int index = 0; index < accounts.size(); index = index + 1) {
            if (accounts.get(index).equals(account)) {
                adapter.disabledItems.put(index, true);
                adapter.notifyDataSetChanged();
                break;
            }
        }
        adapter.notifyDataSetChanged();
        showRateDialogIfNeeded();
        createFailedSnackBar(getString(R.string.failed_update).replace("($user)", account.username) + " . " + errorMessage);
        // The logout item becomes visible only when there is at least one account to log out.
        if (accounts.size() != 0) {
            logoutItem.setVisible(true);
        }
    }
    /**
     * Asks for confirmation before removing accounts. With an action mode, it removes every
     * selected position from the adapter lists; without one, it removes accIndex from accounts and
     * savedAccounts. Both paths then persist through saveAccounts, which keeps only the remaining
     * accounts. Cancel just closes the action mode.
     */
    public final void showLogoutDialog(final ActionMode actionMode, final int accIndex) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(R.string.logout);
        alertDialog.setMessage(R.string.log_out_text);
        alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (actionMode != null) {
                    // Remove every account selected in the adapter
                    for (int position = adapter.users.size(); position >= 0; position--) {
                        if (adapter.selectedItems.get(position)) {
                            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") MainMenu. Adapter. Delete = "
                                    + adapter.users.get(position).userId);
                            Log.e("Delete", "Position = " + position);
                            adapter.users.remove(position);
                            // Removing the same position from both lists keeps the stored and
                            // displayed entries aligned.
                            adapter.previousUsers.remove(position);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    adapter.activity.saveAccounts(adapter.users);
                    actionMode.finish();
                } else {
                    for (Account account : accounts) {
                        Log.e("ACCOUNT_NEW", account.username);
                    }
                    for (Account account : savedAccounts) {
                        if (account != null) {
                            Log.e("ACCOUNT_OLD", account.username);
                        }
                    }
                    // accIndex must be valid for both lists, which holds while they stay aligned.
                    accounts.remove(accIndex);
                    savedAccounts.remove(accIndex);
                    adapter.notifyDataSetChanged();
                    saveAccounts(accounts);
                    if (accounts.size() == 0) {
                        logoutItem.setVisible(false);
                    }
                }
            }
        });
        alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (actionMode != null) {
                    actionMode.finish();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Saves by retaining: stored accounts not found in the given list are dropped. The empty check
     * reads the accounts field, not the parameter.
     */
    public void saveAccounts(ArrayList<Account> accounts) {
        new RetainAccountsTask(accounts, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        if (this.accounts.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Drives the contextual bar for choosing accounts to log out. Its Delete item opens the
     * confirmation dialog, and however the mode ends, onDestroyActionMode clears the selections
     * and detaches the mode from the adapter.
     */
    public class ActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.cab_activity_main_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_Delete:
                    showLogoutDialog(mode, DEFAULT_INDEX);
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            adapter.selectedItems.clear();
            adapter.notifyDataSetChanged();
            adapter.actionMode = null;
        }
    }

    /**
     * The serial executor applies updates in submission order, each reading the list the previous
     * one saved.
     */
    public void updateAccount(Account account, boolean keepDetails) {
        new UpdateAccountTask(this, account, keepDetails).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        if (accounts.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null while any failure or purchase snackbar is flagged, so callers must accept null.
     * This one has no action, so nothing in this class clears failedSnackShown after it.
     */
    public final Snackbar createFailedSnackBar(String message) {
        Log.e("SNACKBAR", "In createFailedSnackBar");

        if (failedSnackShown || purchaseSnackShown)
        {
            return null;
        }
        else
        {
            failedSnackShown = true;
            Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_INDEFINITE);
            snackbar.show();
            Log.e("SNACKBAR", "Showing createFailedSnackBar");
            return snackbar;
        }
    }

    /**
     * The Login action clears failedSnackShown and reopens the login screen with the account in
     * the "user_data" extra, which needs Account to be Parcelable or Serializable. The result
     * returns to onActivityResult under loginRequestCode.
     */
    public final Snackbar createFailedWithLoginSnackBar(final Account account, String message) {
        Log.e("SNACKBAR", "In createFailedWithLoginSnackBar");

        if (failedSnackShown || purchaseSnackShown)
        {
            return null;
        }
        else
        {
            failedSnackShown = true;
            // The username replaces the "($user)" placeholder in the message.
            String toShow = message.replace("($user)", account.username);
            Snackbar snackbar = Snackbar.make(coordinatorLayout, toShow, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(getResources().getString(R.string.login), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") Relogin for " + account.username);
                    failedSnackShown = false;
                    Intent intent = new Intent(activity, Activity_LoginWithWebview.class);
                    intent.putExtra("user_data", account);
                    activity.startActivityForResult(intent, loginRequestCode);
                }
            });
            // Three lines allow longer error texts to show more fully.
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setMaxLines(3);
            snackbar.show();
            Log.e("SNACKBAR", "Showing createFailedWithLoginSnackBar");
            return snackbar;
        }
    }

    /**
     * The Retry action clears failedSnackShown before calling startFetchingAccounts again, so a
     * repeated failure can show a new snackbar.
     */
    public final Snackbar createFailedWithRetrySnackBar(String message) {
        Log.e("SNACKBAR", "In createFailedWithRetrySnackBar");

        if (failedSnackShown || purchaseSnackShown)
        {
            return null;
        }
        else
        {
            failedSnackShown = true;
            Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(getResources().getString(R.string.retry), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    failedSnackShown = false;
                    startFetchingAccounts(activity, savedAccounts);
                }
            });
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setMaxLines(3);
            snackbar.show();
            Log.e("SNACKBAR", "Showing createFailedWithRetrySnackBar");
            return snackbar;
        }
    }

    /**
     * Shown whatever the other flags are, and it sets purchaseSnackShown, which then suppresses
     * all later failure and plain snackbars. The quoted multiple-account item name replaces
     * "($purchase_item)" in the message.
     */
    public final Snackbar createPurchaseSnackBar() {
        Log.e("SNACKBAR", "In createPurchaseSnackBar");

        Resources res = getResources();
        String toShow = res.getString(R.string.need_to_purchase_multiple_account).replace("($purchase_item)", "\"" + getString(R.string.purchase_item_multiple_account) + "\"");
        Snackbar snackbar = Snackbar.make(coordinatorLayout, toShow, Snackbar.LENGTH_LONG);
        snackbar.setAction(getResources().getString(R.string.purchase), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Activity_PurchaseV2.class);
                context.startActivity(intent);
            }
        });

        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        // Unlike the failure snackbars, this one checks the text view for null before limiting it
        // to three lines.
        if(textView != null)
        {
            textView.setMaxLines(3);
        }
        snackbar.show();
        purchaseSnackShown = true;
        Log.e("SNACKBAR", "Showing createPurchaseSnackBar");
        return snackbar;
    }

    /**
     * Suppressed by the same flags as the failure snackbars but sets none itself, so plain
     * messages never block later ones.
     */
    public final Snackbar createSnackBar(String message) {
        Log.e("SNACKBAR", "In createSnackBar");
        if (failedSnackShown || purchaseSnackShown)
        {
            return null;
        }
        else
        {

            Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
            snackbar.show();
            Log.e("SNACKBAR", "Showing createSnackBar");
            return snackbar;
        }
    }

}
