/*
 * The quit choice of the location-permission dialog: the dialog is dismissed before the activity
 * finishes, so it is not left attached to a closing window.
 */
package permissiondialog;

import android.app.Dialog;
import android.view.View;

import com.calvaza.android.common.AppCompatActivityLocationBase;

public class QuitClickListener implements View.OnClickListener {

    public final AppCompatActivityLocationBase activity;
    public final Dialog dialog;

    public QuitClickListener(AppCompatActivityLocationBase activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
