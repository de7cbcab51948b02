/*
 * Checks logging out from the main screen's toolbar, first with two accounts and then with one.
 * setUp has the billing stub own the multiple-account product so a second account can be added.
 * With two rows the logout item enters an action mode where rows are picked and deleted; with one
 * it asks directly. Every deletion goes through confirm, which answers the latest alert and lets
 * the main looper run.
 */
package com.drasalix.followeranalyzer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.SharedListHolder;

import com.android.billingclient.api.TestPurchases;
import com.drasalix.followeranalyzer.AppDriver;
import com.drasalix.followeranalyzer.AppTest;
import com.drasalix.followeranalyzer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Logging out from the main screen's menu: rows picked in the action mode, or the only account.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        // Owned before the main screen starts, so the test can hold two accounts at once.
        TestPurchases.own("multiple_account");
    }

    /**
     * Answers yes on the most recent dialog; the idle afterwards lets the deletion's posted work
     * finish before the asserts run.
     */
    private static void confirm() throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    @Test
    public void removingOneOfTwoAccountsThenTheLastEmptiesTheAccountFile() throws Exception {
        Activity_MainMenu main = AppDriver.startMainMenu().get();
        AppDriver.addAccount(main, "alice", "alice-pass");
        AppDriver.addAccount(main, "bob", "bob-pass");
        RecyclerView list = main.findViewById(R.id.recycle_view);
        Toolbar toolbar = main.findViewById(R.id.toolbar);

        // two accounts: the action mode, bob's row picked, then delete
        toolbar.getMenu().performIdentifierAction(R.id.menu_logout, 0);
        // The list is measured and laid out by hand so getChildAt returns rows; index 1 is bob,
        // who was added second.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        list.getChildAt(1).performClick();
        assertEquals("1 selected", main.actionMode.getTitle().toString());
        main.actionMode.getMenu().performIdentifierAction(R.id.menu_Delete, 0);
        confirm();
        // Deletion clears the adapter's own action mode reference as well as the row and the
        // stored account file.
        assertNull("action mode ended", main.adapter.actionMode);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("alice", main.accounts.get(0).username);
        assertEquals(1, SharedListHolder.readAccounts(main).size());
        assertEquals("alice", SharedListHolder.readAccounts(main).get(0).username);

        // the last account: asked, then removed
        toolbar.getMenu().performIdentifierAction(R.id.menu_logout, 0);
        confirm();
        assertEquals(0, list.getAdapter().getItemCount());
        // Removing the last account makes readAccounts return null rather than an empty list, and
        // the empty-state layout shows.
        assertNull(SharedListHolder.readAccounts(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_nothing).getVisibility());
    }
}
