/*
 * Checks the free-ads page's watch counter under Robolectric. The test seeds the stored count in
 * shared preferences, opens the page, and plays videos through the dialog that
 * PJYManagerCenter.showReward shows. It reads the count from the playtimes text view. A watched
 * video raises the count and stores it, a video closed early leaves it unchanged, and the back
 * button finishes the page.
 */
package com.melrevex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.orange.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FreeAdsPageTest {

    private static FreeAdsPage open() {
        return Robolectric.buildActivity(FreeAdsPage.class).setup().get();
    }

    private static String shown(FreeAdsPage page) {
        return ((TextView) page.findViewById(R.id.playtimes)).getText().toString();
    }

    /**
     * Clicks play, then presses the given button on the newest dialog. Idling the main looper lets
     * any queued work finish before the caller reads the text.
     */
    private static void playVideo(FreeAdsPage page, int button) {
        page.findViewById(R.id.playbtn).performClick();
        AlertDialog video = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        video.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyWatchedVideosRaiseTheStoredCount() {
        RuntimeEnvironment.getApplication().getSharedPreferences(FreeAdsPage.SPKEY, 0).edit()
                .putInt(FreeAdsPage.PLAYTIMEKEY, 3).commit();
        FreeAdsPage page = open();
        assertEquals("你已观看视频次数：3/20", shown(page));

        playVideo(page, DialogInterface.BUTTON_POSITIVE);
        assertEquals("你已观看视频次数：4/20", shown(page));

        playVideo(page, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("你已观看视频次数：4/20", shown(page));
        // A freshly opened page reads the stored count, so this shows that the early close saved
        // nothing.
        assertEquals("你已观看视频次数：4/20", shown(open()));

        page.findViewById(R.id.backbbbbbtn).performClick();
        assertTrue(page.isFinishing());
    }
}
