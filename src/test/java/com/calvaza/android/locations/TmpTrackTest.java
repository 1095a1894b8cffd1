package com.calvaza.android.locations;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import com.calvaza.android.entity.TrackSight;
import com.calvaza.android.guide.city.CityOsmMapActivity;
import com.zentatec.ngx.SKCoordinate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class TmpTrackTest {
    @Test
    public void t() throws Exception {
        CityOsmMapActivity map = LocationsTest.openMap();
        map.tracks.add(new TrackSight("a.jpg", new SKCoordinate(40.03, -40.03), 1));
        map.tracks.add(new TrackSight("b.jpg", new SKCoordinate(40.031, -40.03), 1));
        map.onAnnotationSelected(map.createTrackAnnot("/nope", "b.jpg"));
        assertEquals(1, shadowOf(map).getNextStartedActivity().getIntExtra("index", -1));
    }
}
