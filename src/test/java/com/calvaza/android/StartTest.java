/*
 * Start-up tests: the launcher shows the city name and hands on to the main list. When image
 * copying fails, the stored app version stays at 0, so the copy is tried again on the next start.
 */
package com.calvaza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.calvaza.android.common.CalvaZaStartActivity;
import com.calvaza.android.guide.main.MainActivity;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.backup.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsCityThenOpensMain() throws Exception {
        CalvaZaStartActivity start = Robolectric.buildActivity(CalvaZaStartActivity.class).setup().get();
        assertEquals("Marvenna", ((TextView) start.findViewById(R.id.cityName)).getText().toString());
        AppFlow.awaitStart(start);
        MainActivity main = AppFlow.next(start, MainActivity.class);
        assertEquals(6, main.expandableAdapter.getGroupCount());
    }

    @Test
    public void imagesThatCouldNotBeCopiedAreCopiedAtTheNextStart() throws Exception {
        // A first full start copies the images, so their folder exists and can be replaced.
        AppFlow.start();
        File images = new File(Utils.ImagesBasePath);
        Utils.deleteDir(images);
        assertTrue(images.createNewFile()); // a file where the folder goes: no image can be copied
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        prefs.setAppVersion(0); // as after an update
        AppFlow.start();
        // The version stays 0 after the failed copy, and that is what makes the next start retry
        // it.
        assertEquals(0, prefs.getAppVersion());
        images.delete();
        AppFlow.start();
        // With the blocking file gone, the third start copies the images and only then records a
        // version.
        assertTrue(new File(images, "attr_1001.png").exists());
        assertTrue(prefs.getAppVersion() > 0);
    }
}
