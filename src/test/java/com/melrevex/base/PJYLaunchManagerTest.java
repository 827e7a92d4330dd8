package com.melrevex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lynx.boot.LynxActivity;
import com.orange.core.R;

import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class PJYLaunchManagerTest {

    /** The launcher as an OPPO build sees it: its package name ends in nearme.gamecenter. */
    public static class OppoLaunchManager extends PJYLaunchManager {
        static final String NAME = "com.demo.nearme.gamecenter";

        @Override
        public String getPackageName() {
            return NAME;
        }
    }

    /**
     * setup runs create, start and resume, so the consent branch in onCreate has already run when
     * the activity is returned.
     */
    private static PJYLaunchManager launch() {
        return Robolectric.buildActivity(PJYLaunchManager.class).setup().get();
    }

    /**
     * Removes and returns the next intent the activity started, or null if none is waiting.
     * Repeated calls therefore see successive starts in order.
     */
    private static Intent nextStarted(PJYLaunchManager activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsConsentWithLinksAndButtons() {
        PJYLaunchManager activity = launch();

        TextView protocol = activity.findViewById(R.id.protocol_textttt);
        Spanned text = (Spanned) protocol.getText();
        ClickableSpan[] spans = links(protocol);
        // The assertions below rely on the policy span coming before the agreement span in the
        // returned array.
        assertEquals(2, spans.length);
        assertEquals("《隐私政策》", spanText(text, spans[0]));
        assertEquals("用户协议", spanText(text, spans[1]));
        assertEquals(View.VISIBLE, protocol.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_agree).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_disagree).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.gamelogo).getVisibility());

        ImageView age = activity.findViewById(R.id.snts_imgid);
        assertEquals(R.drawable.snts_12, shadowOf(age.getDrawable()).getCreatedFromResId());
        assertEquals("", ((TextView) activity.findViewById(R.id.copyrightinfo)).getText().toString());
    }

    private static ClickableSpan[] links(TextView protocol) {
        Spanned text = (Spanned) protocol.getText();
        return text.getSpans(0, text.length(), ClickableSpan.class);
    }

    /**
     * Cuts out the characters a span covers, so the assertions compare the visible link text.
     */
    private static String spanText(Spanned text, Object span) {
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }

    @Test
    public void oppoBuildShowsCopyrightFromConfig() {
        // Registers a package with the overridden name before the activity is built.
        ChannelActivity.installPackage(OppoLaunchManager.NAME);
        PJYLaunchManager activity = Robolectric.buildActivity(OppoLaunchManager.class).setup().get();

        // The company name and registration number are the same config values PJYToolsRulesTest
        // reads, joined into one line.
        assertEquals("著作权人:示例游戏公司 软作权登记号:2026SR000000",
                ((TextView) activity.findViewById(R.id.copyrightinfo)).getText().toString());
    }

    @Test
    public void agreeStoresConsentAndStartsGame() {
        PJYLaunchManager activity = launch();

        activity.findViewById(R.id.user_agree).performClick();
        // Consent is kept as UserAgree set to false. The default of true makes this assertion fail
        // if nothing was written.
        assertFalse(activity.getSharedPreferences("share", 0).getBoolean("UserAgree", true));
        // Nothing starts at the click itself, because the game is started by delayed work on the
        // main looper.
        assertNull(nextStarted(activity));

        // Advancing the main looper by 100 ms runs the delayed start, and by then the launcher has
        // finished itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(LynxActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    @SuppressWarnings("removal")
    public void disagreeGoesHomeAndEndsProcess() {
        PJYLaunchManager activity = launch();
        // System.exit must not end the test JVM. A SecurityManager that rejects exit turns the
        // call into a SecurityException carrying the exit status, allows every other permission,
        // and is swapped back for the previous manager in finally.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.findViewById(R.id.user_disagree).performClick();
            // This is reached only if the click returns normally, meaning no exit was attempted.
            throw new AssertionError("System.exit was not called");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }

        // These checks pass only because the handler sends the home intent and kills the process
        // before calling exit, since exit throws here and stops the handler.
        Intent home = nextStarted(activity);
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void linksOpenTheirPages() {
        PJYLaunchManager activity = launch();
        TextView protocol = activity.findViewById(R.id.protocol_textttt);
        ClickableSpan[] spans = links(protocol);

        // Calls each span's click handler directly, as a tap on the link would.
        spans[0].onClick(protocol);
        Intent policy = nextStarted(activity);
        assertEquals(PJYWebActivity.class.getName(), policy.getComponent().getClassName());
        // Each link passes its bundled asset page to PJYWebActivity in the url extra.
        assertEquals("file:///android_asset/ysxy.html", policy.getStringExtra("url"));

        spans[1].onClick(protocol);
        assertEquals("file:///android_asset/yhxy.html", nextStarted(activity).getStringExtra("url"));
    }

    @Test
    public void returningLaunchStartsGameByItself() {
        // Writing UserAgree as false beforehand makes the launcher take the returning-launch path.
        RuntimeEnvironment.getApplication().getSharedPreferences("share", 0).edit()
                .putBoolean("UserAgree", false).commit();
        // The time is recorded before the build so the delay can be measured from creation. No
        // start by 1499 ms and a start at 1500 ms pins the delay at 1500 ms.
        long created = SystemClock.uptimeMillis();
        PJYLaunchManager activity = launch();

        assertEquals(View.INVISIBLE, activity.findViewById(R.id.user_agree).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.user_disagree).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.protocol_textttt).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gamelogo).getVisibility());
        // The title shows a loading message in place of the consent prompt.
        assertEquals("精彩马上呈现", ((TextView) activity.findViewById(R.id.titleinfos)).getText().toString());

        // Idles to one ms short of 1500 ms after creation, subtracting any time the build already
        // advanced the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 1499 - SystemClock.uptimeMillis()));
        assertNull(nextStarted(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(LynxActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
