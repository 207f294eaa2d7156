/*
 * Resolves the launcher activity from the manifest, starts it against a freshly reset backend,
 * checks that the four tab labels are on screen, then opens the events tab and waits for an event
 * from the seed data to appear.
 */
package com.seldeno.mls;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** The launcher as the start opens it: its tabs, and the events page filled from the backend. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherShowsTheTabsAndTheEventsFromTheServer() throws Exception {
        TestSupport.backend();
        // Taking the launcher from the package manager means the test follows whatever activity
        // the manifest marks as launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        List<String> texts = TestSupport.texts(activity);
        for (String tab : new String[]{"跑步", "赛事", "跑团", "我的"}) {
            assertTrue(tab + " in " + texts, texts.contains(tab));
        }

        // The events load asynchronously, so the test polls the screen texts until the seeded
        // event name shows before checking for its distance label.
        activity.findViewById(R.id.tab2).performClick();
        TestSupport.await(() -> TestSupport.texts(activity).contains("北京国际马拉松2026"));
        texts = TestSupport.texts(activity);
        assertTrue(texts.toString(), texts.contains("半程"));
    }
}
