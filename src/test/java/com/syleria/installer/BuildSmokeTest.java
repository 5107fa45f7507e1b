package com.syleria.installer;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {
    @Test public void resourcesAreLinked() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("Installer", c.getString(R.string.app_name));
    }
}
