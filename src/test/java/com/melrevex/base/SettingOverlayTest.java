/*
 * Exercises the settings overlay that PJYTools.openSettingView adds over the game's content view,
 * opened by clicking LynxActivity's screen. PJYTools keeps the overlay and the media player in
 * static fields, so the After method detaches and clears both to keep one test's state out of the
 * next. The tests check that the overlay is added once and that its mask swallows clicks. They
 * also check that close and page buttons remove it and that the music button toggles a single
 * reused player.
 */
package com.melrevex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lynx.boot.LynxActivity;
import com.orange.core.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The settings overlay as the game opens it: a tap on the game's screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingOverlayTest {
    private LynxActivity game;
    private ViewGroup content;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(LynxActivity.class).setup().get();
        // The content frame holds the game view as child 0, and an open overlay makes two
        // children.
        content = game.findViewById(android.R.id.content);
    }

    @After
    public void restorePJYTools() {
        // Detaches the overlay from its parent and releases the player, because both static fields
        // outlive the activity.
        if (PJYTools.mSettingLayer != null) {
            ((ViewGroup) PJYTools.mSettingLayer.getParent()).removeView(PJYTools.mSettingLayer);
            PJYTools.mSettingLayer = null;
        }
        if (PJYTools.mediaPlayer != null) {
            PJYTools.mediaPlayer.release();
            PJYTools.mediaPlayer = null;
        }
    }

    private void tapGame() {
        content.getChildAt(0).performClick();
    }

    private void click(int id) {
        PJYTools.mSettingLayer.findViewById(id).performClick();
    }

    @Test
    public void overlayOpensOnceClosesAndSwallowsMaskClicks() {
        tapGame();
        assertSame(content, PJYTools.mSettingLayer.getParent());
        // A second tap while the overlay is open adds nothing, so the child count stays at two.
        tapGame();
        assertEquals(2, content.getChildCount());

        // The mask button neither closes the overlay nor starts any activity.
        click(R.id.zzlayerBtn);
        assertEquals(2, content.getChildCount());
        assertNull(shadowOf(game).getNextStartedActivity());

        click(R.id.closeBtn);
        assertEquals(1, content.getChildCount());
        // Closing also clears the static field, which lets the next tap create a fresh overlay.
        assertNull(PJYTools.mSettingLayer);

        tapGame();
        assertEquals(2, content.getChildCount());
    }

    @Test
    public void pageButtonsCloseOverlayAndOpenTheirPages() {
        // Three parallel arrays give each button, the url extra it should send and the page it
        // opens. The ads page gets no url.
        int[] buttons = {R.id.yszcBtnfffd, R.id.user_agreeddds, R.id.noadservers};
        String[] urls = {"file:///android_asset/ysxy.html", "file:///android_asset/yhxy.html", null};
        Class<?>[] pages = {PJYWebActivity.class, PJYWebActivity.class, FreeAdsPage.class};
        for (int i = 0; i < buttons.length; i++) {
            tapGame();
            click(buttons[i]);

            Intent started = shadowOf(game).getNextStartedActivity();
            assertEquals(pages[i].getName(), started.getComponent().getClassName());
            assertEquals(urls[i], started.getStringExtra("url"));
            // Each page button closes the overlay, so the next round's tap reopens it.
            assertNull(PJYTools.mSettingLayer);
            assertEquals(1, content.getChildCount());
        }
    }

    @Test
    public void musicButtonTogglesOnePlayer() {
        // The host's media info for the asset: Robolectric's MediaPlayer needs it to prepare.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        tapGame();
        ImageView music = PJYTools.mSettingLayer.findViewById(R.id.bgmcontrol);
        // Music starts off, which the bgmclose icon shows.
        assertEquals(R.drawable.bgmclose, shadowOf(music.getDrawable()).getCreatedFromResId());

        music.performClick();
        assertTrue(PJYTools.isBgmPlaying());
        assertEquals(R.drawable.bgmopen, shadowOf(music.getDrawable()).getCreatedFromResId());

        // Kept so the test can show that a later playBgm resumes this same player.
        MediaPlayer player = PJYTools.mediaPlayer;
        music.performClick();
        assertFalse(PJYTools.isBgmPlaying());
        assertEquals(R.drawable.bgmclose, shadowOf(music.getDrawable()).getCreatedFromResId());

        // Calling playBgm directly after a pause reuses the stored player and sets it playing
        // again.
        PJYTools.playBgm(game);
        assertSame(player, PJYTools.mediaPlayer);
        assertTrue(PJYTools.isBgmPlaying());
    }
}
