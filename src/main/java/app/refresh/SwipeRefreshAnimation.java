package app.refresh;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Animation that scales the refresh indicator down as it progresses.
 */
public class SwipeRefreshAnimation extends Animation {
    public final SwipeRefreshLayout layout;

    public SwipeRefreshAnimation(final SwipeRefreshLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    public void applyTransformation(final float interpolatedTime, final Transformation t) {
        this.layout.setAnimationProgress(1F - interpolatedTime);
    }
}
