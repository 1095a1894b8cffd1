/*
 * A drawable that paints nothing and ignores alpha and color filters.
 */
package graphics;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;

public class ConcreteDrawable extends BaseDrawable {
    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // It reports itself opaque even though draw leaves the canvas untouched.
        return PixelFormat.OPAQUE;
    }
}
