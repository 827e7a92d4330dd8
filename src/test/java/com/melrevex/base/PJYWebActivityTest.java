/*
 * Opens PJYWebActivity with a url extra. It checks that the web view loaded exactly that address
 * with JavaScript enabled, and that the back button finishes the activity. Robolectric's shadow
 * WebView records the last loaded url.
 */
package com.melrevex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.orange.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PJYWebActivityTest {

    @Test
    public void loadsUrlWithJavaScriptAndBackFinishes() {
        // The address travels under the url key, the same extra the launcher and the settings
        // overlay send.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PJYWebActivity.class)
                .putExtra("url", "file:///android_asset/ysxy.html");
        PJYWebActivity activity = Robolectric.buildActivity(PJYWebActivity.class, intent).setup().get();

        WebView web = activity.findViewById(R.id.webviewiddddd);
        assertEquals("file:///android_asset/ysxy.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        activity.findViewById(R.id.backbtniddddd).performClick();
        assertTrue(activity.isFinishing());
    }
}
