package graphics;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

/**
 * Callback class for receiving updates by the Animatable objects.
 */
public abstract class DrawableAnimationCallback {
    public Animatable2.AnimationCallback mPlatformCallback;

    /**
     * This method is called when an animation in an Animatable starts.
     *
     * @param drawable The drawable that starts the animation.
     */
    public void onAnimationStart(Drawable drawable) {
    }

    /**
     * This method is called when an animation in an Animatable ends.
     *
     * @param drawable The drawable that ends the animation.
     */
    public void onAnimationEnd(Drawable drawable) {
    }

    public Animatable2.AnimationCallback getPlatformCallback() {
        if (mPlatformCallback == null) {
            mPlatformCallback = new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationStart(Drawable drawable) {
                    DrawableAnimationCallback.this.onAnimationStart(drawable);
                }

                @Override
                public void onAnimationEnd(Drawable drawable) {
                    DrawableAnimationCallback.this.onAnimationEnd(drawable);
                }
            };
        }
        return mPlatformCallback;
    }
}
