package com.calvaza.android;

import static org.junit.Assert.assertEquals;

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
        AppFlow.awaitStart(start);
        MainActivity main = AppFlow.next(start, MainActivity.class);
        assertEquals(6, main.expandableAdapter.getGroupCount());
    }
}
