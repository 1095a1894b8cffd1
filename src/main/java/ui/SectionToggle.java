package ui;

import android.app.Activity;
import android.view.View;

public final class SectionToggle {

    // shows or hides a help section and returns its arrow for the caller to turn
    public static View toggle(Activity activity, int sectionId, int visibility, int arrowId) {
        activity.findViewById(sectionId).setVisibility(visibility);
        return activity.findViewById(arrowId);
    }
}
