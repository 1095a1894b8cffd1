/*
 * Contract for objects holding an inner Drawable that can be read or replaced.
 */
package drawable;

import android.graphics.drawable.Drawable;

public interface WrappedDrawable {
   Drawable getWrappedDrawable();

   void setWrappedDrawable(Drawable drawable);
}
