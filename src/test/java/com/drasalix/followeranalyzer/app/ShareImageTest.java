/*
 * Checks the image shared from the top-likers result. The test adds an account, opens its analysis
 * and runs top likers so the share button becomes visible. Tapping the button opens a
 * ShareImageDialog. The test checks the caption copied to the clipboard, which names the five top
 * likers in rank order, and checks that the content behind the dialog's mediaUri begins with the
 * PNG signature. Finally it checks that OK starts a chooser wrapping a SEND of image/png, with the
 * URI as the stream and read permission granted.
 */
package com.drasalix.followeranalyzer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.drasalix.followeranalyzer.AppDriver;
import com.drasalix.followeranalyzer.AppTest;

import app.share.ShareImageDialog;
import app.ui.FollowerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

/**
 * Sharing an image of the top likers: the share button opens ShareImageDialog, which makes
 * the picture and hands it to the send chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareImageTest extends AppTest {

    @Test
    public void topLikersImageGoesToTheSendChooser() throws Exception {
        Activity_MainMenu main = AppDriver.startMainMenu().get();
        AppDriver.addAccount(main, "alice", "alice-pass");
        Activity_Detail detail = AppDriver.openAnalysis(main).get();
        FollowerFragment tab = FollowerAnalysisTest.fragment(detail);
        tab.topLikersButton.performClick();
        AppDriver.idle();
        // The share button is visible only once the top-likers run has finished.
        assertEquals(View.VISIBLE, tab.shareLikerButton.getVisibility());

        tab.shareLikerButton.performClick();
        AppDriver.idle();
        ShareImageDialog dialog = (ShareImageDialog) detail.getSupportFragmentManager().findFragmentByTag("dialog");
        // the five top likers of alice's posts, as the caption copied for the post
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The caption follows the ranking, with bob and carol tied first, then gina, dave and
        // erin.
        assertEquals("Top likers @bob @carol @gina @dave @erin", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A PNG file begins with the byte 0x89 followed by ASCII "PNG". Comparing the first four
        // bytes checks the format without decoding the image.
        byte[] head = new byte[4];
        try (InputStream image = detail.getContentResolver().openInputStream(dialog.mediaUri)) {
            image.read(head);
        }
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, head);

        dialog.okButton.performClick();
        Intent chooser = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(dialog.mediaUri, (Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Masking the flags keeps only the read-grant bit, so this passes whatever other flags are
        // set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
