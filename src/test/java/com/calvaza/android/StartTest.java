package com.calvaza.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.calvaza.android.common.CalvaZaStartActivity;
import com.calvaza.android.guide.main.MainActivity;
import com.calvaza.android.u102.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsCityThenOpensMain() throws Exception {
        CalvaZaStartActivity start = Robolectric.buildActivity(CalvaZaStartActivity.class).setup().get();
        assertEquals("Marvenna", ((TextView) start.findViewById(R.id.cityName)).getText().toString());
        Thread.sleep(2000);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
