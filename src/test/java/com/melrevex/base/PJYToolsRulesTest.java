package com.melrevex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melrevex.base.PJYTools.PJYPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PJYToolsRulesTest {

    @Test
    public void packageSuffixGivesPlatformChannelAndCopyright() {
        Object[][] cases = {
                {"com.demo.vivo", PJYPlatform.PJY_VIVO, "VIVO"},
                {"com.demo.honor", PJYPlatform.PJY_HONOR, "荣耀"},
                {"com.demo.meta", PJYPlatform.PJY_233, "233"},
                {"com.demo.nearme.gamecenter", PJYPlatform.PJY_OPPO, "OPPO"},
                {"com.demo.mi", PJYPlatform.PJY_XIAOMI, "小米"},
                {"com.demo.mz", PJYPlatform.PJY_MEIZU, "魅族"},
                {"com.demo.m4399", PJYPlatform.PJY_4399, "4399"},
                {"com.demo.huawei", PJYPlatform.PJY_HUAWEI, "华为"},
                {"com.demo.game", PJYPlatform.PJY_BASE, ""},
        };
        Activity activity = ChannelActivity.start("com.demo.game");
        for (Object[] c : cases) {
            String name = (String) c[0];
            ChannelActivity.packageName = name;
            ChannelActivity.installPackage(name);

            // The package name is the assertion message, so a failure names its case.
            assertEquals(name, c[1], PJYTools.getRunningPlatform(activity));
            assertEquals(name, c[2], PJYTools.getChannelName(activity));
            assertEquals(name, c[1] == PJYPlatform.PJY_OPPO, PJYTools.isNeedCopyright(activity));
        }
    }

    @Test
    public void configComesFromSupplierConfigAsset() {
        Activity activity = ChannelActivity.start("com.demo.game");

        assertEquals("demo_game", PJYTools.getGameId(activity));
        assertEquals("12", PJYTools.getAge_reminder(activity));
        assertEquals("2026SR000000", PJYTools.getCopyrights_id(activity));
        assertEquals("示例游戏公司", PJYTools.getCompany_name(activity));
        assertEquals("https://game.example/index.html", PJYTools.getDefaultGameURL(activity));
        assertTrue(PJYTools.isFileExists(activity, "supplierconfig.json"));
        assertFalse(PJYTools.isFileExists(activity, "missing.json"));
    }
}
