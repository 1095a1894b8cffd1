/*
 * Abstract base for the app's drawables; it adds nothing to Drawable.
 */
package graphics;

import android.graphics.drawable.Drawable;

public abstract class BaseDrawable extends Drawable
{
}
