/*
 * Plain JUnit tests of static name rules: which file names the installer accepts, which bundle
 * entries count as APK or OBB files, and which split kind number an APK name maps to.
 */
package com.syleria.core.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syleria.core.activities.InstallerActivity;

import org.junit.Test;

import tasks.ExtractObbTask;

public class InstallerRulesTest {
    @Test
    public void acceptedFileNames() {
        // The extension check ignores case, so "b.XAPK" is accepted. "a.apk.bak" and "apk" below
        // show that only a real final extension counts.
        for (String name : new String[]{"a.apk", "b.XAPK", "c.apks", "d.apkm", "e.zip"}) {
            assertTrue(name, InstallerActivity.isInstallable(name));
        }
        for (String name : new String[]{"notes.txt", "apk", "a.apk.bak", "a.obb"}) {
            assertFalse(name, InstallerActivity.isInstallable(name));
        }
    }

    @Test
    public void bundleEntriesThatAreApksOrObb() {
        assertTrue(ExtractObbTask.isApkEntry("config.arm64_v8a.apk"));
        assertTrue(ExtractObbTask.isObbEntry("Android/obb/com.example/main.1.com.example.obb"));
        assertFalse(ExtractObbTask.isApkEntry("icon.png"));
        // An entry name ending in "/" is not an APK, even though ".apk" appears in it.
        assertFalse(ExtractObbTask.isApkEntry("splits.apk/"));
        assertFalse(ExtractObbTask.isObbEntry("manifest.json"));
    }

    @Test
    public void splitKindFromName() {
        // Base names give -1. The others map as asserted: "split_config.arm64_v8a" gives 0,
        // "base-xxhdpi" gives 1, "split_feature_maps" gives 2 and "config.en" gives 3.
        assertEquals(-1, InstallerActivity.splitType("base.apk"));
        assertEquals(-1, InstallerActivity.splitType("base-master.apk"));
        assertEquals(0, InstallerActivity.splitType("split_config.arm64_v8a.apk"));
        assertEquals(1, InstallerActivity.splitType("base-xxhdpi.apk"));
        assertEquals(3, InstallerActivity.splitType("config.en.apk"));
        assertEquals(2, InstallerActivity.splitType("split_feature_maps.apk"));
    }
}
