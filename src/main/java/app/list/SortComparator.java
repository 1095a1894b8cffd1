/*
 * Orders sights or map annotations for sorted lists, with kind choosing the rule. Kind 0 compares
 * Sight objects by straight-line distance from the current device location. Kinds 1 and 2 compare
 * CustomAnnotation entities by name, and kinds 3 and 4 by each annotation's distance value. Kind
 * 5, 6 and any other kind compare entity types. Cases 1 to 6 cast to CustomAnnotation, so mixing
 * element types throws ClassCastException.
 */
package app.list;

import android.location.Location;

import com.calvaza.android.entity.CustomAnnotation;
import com.calvaza.android.entity.Sight;
import com.calvaza.android.util.Utils;

import java.util.Comparator;

public final class SortComparator implements Comparator {
    public final int kind;

    public static final SortComparator DISTANCE_SIGHT = new SortComparator(0);

    public static final SortComparator NAME_ANNOTATION = new SortComparator(1);

    public static final SortComparator NAME_ANNOTATION_SECOND = new SortComparator(2);

    public static final SortComparator DISTANCE_ANNOTATION = new SortComparator(3);

    public static final SortComparator DISTANCE_ANNOTATION_SECOND = new SortComparator(4);

    public static final SortComparator TYPE_ANNOTATION = new SortComparator(5);

    public static final SortComparator TYPE_ANNOTATION_SECOND = new SortComparator(6);

    public SortComparator(final int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(final Object o1, final Object o2) {
        switch (kind) {
            case 0: {
                Sight sight = (Sight) o1;
                Sight sight1 = (Sight) o2;
                // With no known location, every pair compares as equal. A stable sort then leaves
                // the list in its existing order.
                Location currentLocation = Utils.getCurrentLocation();
                int compare;
                // compare by distance from the current location, if known
                if (currentLocation != null) {
                    // The provider strings are only labels, and distanceTo uses only latitude and
                    // longitude.
                    Location location = new Location("point B");
                    location.setLatitude(sight.getLocationLat());
                    location.setLongitude(sight.getLocationLon());
                    float distanceTo = currentLocation.distanceTo(location);
                    Location location1 = new Location("point C");
                    location1.setLatitude(sight1.getLocationLat());
                    location1.setLongitude(sight1.getLocationLon());
                    // Example: sights 200 m and 1500 m away give Float.compare(200, 1500) < 0, so
                    // the nearer sight comes first. Both distances are computed again on every
                    // comparison.
                    compare = Float.compare(distanceTo, currentLocation.distanceTo(location1));
                } else {
                    compare = 0;
                }
                return compare;
            }
            case 1: {
                // String.compareTo is case-sensitive and compares code units, so "Zoo" sorts
                // before "abbey". A null name throws NullPointerException.
                return ((CustomAnnotation) o1).entity.getName().compareTo(((CustomAnnotation) o2).entity.getName());
            }
            case 2: {
                return ((CustomAnnotation) o1).entity.getName().compareTo(((CustomAnnotation) o2).entity.getName());
            }
            case 3: {
                // Double.compare gives a total order: NaN sorts after every number and -0.0 before
                // 0.0.
                return Double.compare(((CustomAnnotation) o1).getDistanceToCurrentLocationDouble(),
                        ((CustomAnnotation) o2).getDistanceToCurrentLocationDouble());
            }
            case 4: {
                return Double.compare(((CustomAnnotation) o1).getDistanceToCurrentLocationDouble(),
                        ((CustomAnnotation) o2).getDistanceToCurrentLocationDouble());
            }
            case 5: {
                // Type comparison is case-sensitive in the same way as the name comparison.
                return ((CustomAnnotation) o1).entity.getType().compareTo(((CustomAnnotation) o2).entity.getType());
            }
            case 6:
            // Handles kind 6 and any value outside 0 to 6 given to the public constructor.
            default: {
                return ((CustomAnnotation) o1).entity.getType().compareTo(((CustomAnnotation) o2).entity.getType());
            }
        }
    }
}
