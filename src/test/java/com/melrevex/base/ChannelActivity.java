/*
 * Lets a test give an activity any package name. start sets the name that getPackageName returns
 * and installs a package of that name in Robolectric's package manager before it builds the
 * activity. This way, code that reads the package name or looks it up finds a matching package.
 */
package com.melrevex.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** An activity of a channel build: it answers the package name it is given. */
public class ChannelActivity extends Activity {
    static String packageName;

    @Override
    public String getPackageName() {
        return packageName;
    }

    static void installPackage(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static ChannelActivity start(String name) {
        packageName = name;
        // The package is installed before the build, so it already exists while the activity is
        // created.
        installPackage(name);
        return Robolectric.buildActivity(ChannelActivity.class).setup().get();
    }
}
