package graphics;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * Compatibility shim for AnimationUtils#loadInterpolator.
 */
public class InterpolatorLoader {
    /**
     * Loads an {@link Interpolator} object from a resource
     *
     * @param context Context used to access resources
     * @param id The resource id of the interpolator to load
     * @return The interpolator object referenced by the specified id
     */
    public static Interpolator loadInterpolator(Context context, int id) {
        return AnimationUtils.loadInterpolator(context, id);
    }
}
