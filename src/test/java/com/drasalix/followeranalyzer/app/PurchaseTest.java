/*
 * Drives the purchase screen under Robolectric and checks which items it lists, what they cost the
 * user and what each tap leads to. Because reset runs both before and after every test, purchases
 * and counters start empty and the terms are accepted. openFromMenu reaches the screen the way a
 * user does, through the main menu's toolbar action. It builds the activity from the intent that
 * action recorded, then lays out the item list so rows exist as child views for status to read.
 * Assertions read row titles and status labels, the static flags and "pref" preferences the app
 * keeps, and the latest ShadowLog message per tag through lastLog.
 */
package com.drasalix.followeranalyzer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.TestPurchases;
import com.drasalix.followeranalyzer.AppDriver;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.TestServer;
import com.drasalix.followeranalyzer.billing.Activity_PurchaseV2;
import com.drasalix.followeranalyzer.preference.Activity_WebView;

import java.util.List;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * In-app purchases: the purchase screen from the main menu and from the purchase prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * Running the reset on both sides of a test means flags and counters set by one test do not
     * carry into whatever runs next, in this class or another.
     */
    @Before
    @After
    public void reset() {
        AppDriver.forgetPurchasesAndCounters();
        AppDriver.acceptTerms();
    }

    /**
     * Runs the toolbar item's action directly by id with flags 0, without opening the overflow
     * popup, as if the item had been tapped.
     */
    static void tapMenu(AppCompatActivity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    /** The purchase screen started from the main menu, with its list laid out. */
    static Activity_PurchaseV2 openFromMenu() throws Exception {
        // startMainMenu hands back a controller, and get() takes its activity.
        Activity_MainMenu main = AppDriver.startMainMenu().get();
        tapMenu(main, R.id.menu_purchase);
        // The menu action only records an intent on the main activity's shadow. The purchase
        // screen is built from that same intent and taken through setup(), so it receives whatever
        // extras the menu put on it.
        Activity_PurchaseV2 purchase = Robolectric.buildActivity(Activity_PurchaseV2.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Lets work posted during setup run, so the item list is filled before it is laid out.
        AppDriver.idle();
        RecyclerView list = purchase.findViewById(R.id.recycle_view);
        // A forced measure and a 720 by 2560 layout make the RecyclerView bind its rows as child
        // views, so getChildAt can reach them. The height is large enough for all five rows at
        // once.
        list.measure(0, 0);
        list.layout(0, 0, 720, 2560);
        return purchase;
    }

    /**
     * The row is a child index counted from the top of the laid-out list, so this only reaches
     * rows that openFromMenu made visible.
     */
    static String status(Activity_PurchaseV2 purchase, int row) {
        RecyclerView list = purchase.findViewById(R.id.recycle_view);
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_status)).getText().toString();
    }

    /**
     * Returns the newest message logged under the tag. If nothing was logged, size() - 1 is -1 and
     * get throws.
     */
    static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void theMenuListsTheFiveItemsAndABuyEndsUnpaid() throws Exception {
        Activity_PurchaseV2 purchase = openFromMenu();
        RecyclerView list = purchase.findViewById(R.id.recycle_view);
        assertEquals(5, list.getChildCount());
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            titles.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText()).append('|');
            // Each unpaid row's status label reads "Purchase".
            assertEquals("Purchase", status(purchase, i));
        }
        assertEquals("Multiple accounts|Detailed likers and commenters|Unlimited profile analyzer|Export lists|Remove ads|", titles.toString());
        // Item 4 of purchaseItems matches the fifth row, "Remove ads", which ties the row order to
        // the order of the item list.
        assertEquals("remove_ads", purchase.purchaseItems.get(4).skuDetails.getSku());

        // Tapping the remove-ads row starts the buy flow. The test billing ends that flow as
        // user-canceled, which the screen logs and also reports to analytics as a bundle with
        // Issue=User Canceled.
        list.getChildAt(4).performClick();
        AppDriver.idle();
        assertEquals("User Canceled", lastLog("Activity_PurchaseV2"));
        assertEquals("InAppPurchase Bundle[{Issue=User Canceled}]", lastLog("FirebaseAnalytics"));
        assertFalse(MyApplication.isRemoveAds(purchase));
        // getBoolean is given a default of true, so each check fails unless the key is stored and
        // false. A missing key does not pass.
        SharedPreferences pref = purchase.getSharedPreferences("pref", 0);
        for (String key : new String[]{"multiple_account", "detail_liker_and_commenter", "unlimited_analyzer", "export_list", "remove_ads"})
            assertFalse(key, pref.getBoolean(key, true));

        tapMenu(purchase, R.id.menu_help);
        Intent help = shadowOf(purchase).getNextStartedActivity();
        assertEquals(Activity_WebView.class.getName(), help.getComponent().getClassName());
        // getIntExtra defaults to 0, so a help intent without an id extra fails the check.
        assertEquals(100, help.getIntExtra("id", 0));
    }

    @Test
    public void anOwnedItemShowsOnItsOwnRowAndIsNotBoughtAgain() throws Exception {
        // The item is marked owned before the screen opens, so the purchase query the screen makes
        // on opening already finds it.
        TestPurchases.own("export_list");
        Activity_PurchaseV2 purchase = openFromMenu();
        // By the title order from the first test, row 3 is "Export lists". Only that row reads
        // "Purchased"; its neighbours still read "Purchase".
        assertEquals("Purchase", status(purchase, 2));
        assertEquals("Purchased", status(purchase, 3));
        assertEquals("Purchase", status(purchase, 4));
        // Loading the owned purchase sets the static export flag and stores it under
        // "export_list", while the other flags stay false.
        assertTrue(MyApplication.exportList);
        assertFalse(MyApplication.detailLikerAndCommenter || MyApplication.removeAds);
        assertTrue(purchase.getSharedPreferences("pref", 0).getBoolean("export_list", false));

        // The log count is taken before the tap and compared after it. An unchanged count under
        // the screen's tag is taken to mean no buy flow started.
        int logged = ShadowLog.getLogsForTag("Activity_PurchaseV2").size();
        ((RecyclerView) purchase.findViewById(R.id.recycle_view)).getChildAt(3).performClick();
        AppDriver.idle();
        assertEquals("no buy flow for an owned item", logged, ShadowLog.getLogsForTag("Activity_PurchaseV2").size());
    }

    @Test
    public void aSecondAccountNeedsThePurchaseWhosePromptOpensThePurchaseScreen() throws Exception {
        // The server is stopped in the finally block, so a failed assertion does not leave it
        // running.
        LocalServer server = TestServer.start();
        try {
            Activity_MainMenu main = AppDriver.startMainMenu().get();
            AppDriver.addAccount(main, "alice", "alice-pass");
            main.findViewById(R.id.fab).performClick();
            AppDriver.idle();
            // Null means the floating button started no login screen for a result, because adding
            // a second account is blocked.
            assertNull("no login screen", shadowOf(main).getNextStartedActivityForResult());
            ViewGroup coordinator = main.findViewById(R.id.coordinator_layout);
            // The snackbar is found as the coordinator's last child, since a Snackbar adds its
            // view on top of the parent's existing children.
            View snackbar = coordinator.getChildAt(coordinator.getChildCount() - 1);
            TextView text = snackbar.findViewById(com.google.android.material.R.id.snackbar_text);
            assertEquals("Buy \"Multiple accounts\" to add more than one account.", text.getText().toString());
            snackbar.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
            assertEquals(Activity_PurchaseV2.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}
