/*
 * Toggles a map annotation's sight in or out of the shared custom tour when its check box changes,
 * and keeps the tour at no more than 15 sights. The entity's own selected flag drives the outcome,
 * not the isChecked argument. Every path ends by restyling the annotation and pushing it to the
 * map view.
 */
package garrarex;

import android.widget.CompoundButton;

import com.calvaza.android.entity.CustomAnnotation;
import com.calvaza.android.guide.main.custom_walk.CWActivity;
import com.calvaza.android.guide.main.custom_walk.CWSelectAttractionsActivity;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.Utils;

public final class AnnotationCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final CWSelectAttractionsActivity activity;
    public final CustomAnnotation annotation;

    public AnnotationCheckedListener(CWSelectAttractionsActivity activity, CustomAnnotation annotation) {
        this.activity = activity;
        this.annotation = annotation;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The entity flag decides: a selected sight is always removed, even if the box was just
        // checked.
        if (annotation.entity.getSelected()) {
            annotation.entity.setSelected(false);
            CWActivity.customTour.getTourSights().remove(annotation.entity);
        } else {
            // With 14 sights the add goes through to reach 15; with 15 the add is refused.
            if (CWActivity.customTour.getTourSights().size() < 15) {
                annotation.entity.setSelected(true);
                CWActivity.customTour.addTourSight(annotation.entity);
            } else {
                // A refused add unchecks the box so it matches the unselected entity, then shows
                // the limit message.
                buttonView.setChecked(false);
                Utils.showBasicOkDialog(null,
                        activity.getString(R.string.cs_tour_limit_of_sights),
                        activity.getActivity());
            }
        }

        // This runs on refusal too, so the annotation is redrawn from its current selected state
        // in every case.
        activity.styleAnnotation(annotation);
        activity.mapSurfaceView.updateAnnotation(annotation);
    }
}
