package garrarex;

import android.content.DialogInterface;

import com.calvaza.android.guide.main.custom_walk.CsLocViewActivity;

public class CancelDialogListener implements android.content.DialogInterface.OnClickListener {

    public CancelDialogListener(CsLocViewActivity activity) {}
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
