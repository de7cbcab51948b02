/*
 * Checks under Robolectric that the video viewer loads its banner with a visibility listener until
 * the remove_ads purchase is owned. It also checks that the next start of the main menu logs the
 * purchase check to analytics and stores the flag in the "pref" preferences. bannerListener opens
 * the viewer the way the image viewer does and reads the banner's listener by reflection; a null
 * listener counts as no banner.
 */
package com.drasalix.followeranalyzer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.ads.AdVisibilityListener;
import app.instagram.model.Media;
import app.instagram.model.UserTag;

import com.android.billingclient.api.TestPurchases;
import com.drasalix.followeranalyzer.AppDriver;
import com.drasalix.followeranalyzer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Ads, analytics and the crash log: the banner is skipped once remove_ads is bought.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Running the reset both before and after each test clears the remove_ads purchase this test
     * buys, so tests that run later in the same JVM start with ads again.
     */
    @Before
    @After
    public void reset() {
        AppDriver.forgetPurchasesAndCounters();
        AppDriver.acceptTerms();
    }

    /** The video screen as the image viewer opens it; the listener its banner was loaded with, if any. */
    private static Object bannerListener() {
        Media video = new Media();
        video.videoUrl = "http://127.0.0.1/video/2002.mp4";
        video.user = new UserTag();
        video.user.username = "alice";
        video.user.pk = "1001";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_VideoViewer.class).putExtra("media_data", video);
        // setup() takes the activity through create, start and resume, so the banner has been set
        // up by the time get() returns.
        Activity_VideoViewer viewer = Robolectric.buildActivity(Activity_VideoViewer.class, intent).setup().get();
        // Confirms the field is the adView view of the layout, so the reflective read below looks
        // at the banner that is actually on screen.
        assertEquals(viewer.findViewById(R.id.adView), viewer.adView);
        // Reads the private adListener field of the AdView; the second half of the test expects
        // null here once the purchase is stored.
        return ReflectionHelpers.getField(viewer.adView, "adListener");
    }

    @Test
    public void noBannerOnceRemoveAdsIsBought() throws Exception {
        AppDriver.startMainMenu();
        assertTrue(bannerListener() instanceof AdVisibilityListener);
        // Crashlytics lines carry a leading "n) " counter; replaceFirst strips it so the check
        // does not depend on how many lines were logged earlier.
        assertEquals("Activity_VideoViewer. Get = http://127.0.0.1/video/2002.mp4", PurchaseTest.lastLog("FirebaseCrashlytics").replaceFirst("^\\d+\\) ", ""));

        TestPurchases.own("remove_ads");
        // Starting the main menu again, with the item owned, produces the analytics line and the
        // stored flag checked below.
        AppDriver.startMainMenu();
        assertEquals("PurchaseVerification Bundle[{Status=Item-remove_ads }]", PurchaseTest.lastLog("FirebaseAnalytics"));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).getBoolean("remove_ads", false));
        assertNull(bannerListener());
    }
}
