/*
 * Shows one of two dialog layouts, chosen by the layout resource id passed in: a top slider
 * message that closes itself after five seconds, or a forgot-password form with one text entry.
 * onCreate inflates the chosen layout and registers this class as click listener on the title view
 * and OK button, so both layouts must contain tvtitle and btnok. For the form, onClick takes the
 * trimmed email or username, stores it on LoginActivity and asks WebManager to start account
 * recovery. An empty entry instead opens a slider message.
 */
package com.calvaza.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvaza.android.account.LoginActivity;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.StringUtils;
import com.calvaza.android.util.Utils;
import com.calvaza.android.web.WebManager;

import java.util.Timer;
import java.util.TimerTask;

public class CustomDialogView extends Dialog implements View.OnClickListener {

    public Dialog d;
    public Button btnok, btncancel;
    public TextView textView;
    public TextView tvcancel;
    public EditText etmessage;
    public Context ctx;
    public String title;
    /**
     * Holds the last trimmed entry read from etmessage, starting as an empty string.
     */
    public String entry = "";
    /**
     * Compared against the two known layout ids in both onCreate and onClick to pick content and
     * click behaviour.
     */
    public int resourceid;

    public CustomDialogView(Context ctx, String title, int resourceid) {
        super(ctx);

        this.ctx = ctx;
        this.title = title;
        this.resourceid = resourceid;
    }

    /**
     * Schedules a single dismiss on a new Timer after the given delay, so the dialog closes
     * without user action.
     */
    public void delayDismiss(int milliseconds) {

        TimerTask timerTask = new TimerTask()
        {
            @Override
            public void run() {
                CustomDialogView.this.dismiss();
            }
        };

        Timer t= new Timer();
        t.schedule(timerTask, milliseconds);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnok:
                // Only the forgot-password layout has an entry field to read, so this branch is
                // limited to it.
                if(resourceid == R.layout.dialog_user_forgot_password){
                    entry = etmessage.getText().toString().trim();

                    if(StringUtils.isEmpty(entry)){
                        // The error is shown as a new slider dialog built from the same context,
                        // not inside this form.
                        Utils.ShowCustomDialog(this.ctx, "Email/Username should not be empty", R.layout.dialog_top_slider_msg);
                    }else {

                        // Kept in a static field so LoginActivity can use the address after this
                        // dialog is gone.
                        LoginActivity.recoveryEmail = entry;
                        WebManager.getInstance().account_recovery(this.ctx, entry, 34);
                    }
                }else  if(resourceid == R.layout.dialog_top_slider_msg){

                    dismiss();
                }
                break;
            case R.id.tvtitle:
                dismiss();
                break;
            default:
                dismiss();
                break;
        }
        // Runs after every branch, so any click closes the dialog, including after a recovery
        // request or an empty-entry warning.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if(resourceid == R.layout.dialog_top_slider_msg){
            // The slider path casts ctx to Activity to get its inflater, so a non-Activity context
            // here throws ClassCastException.
            LayoutInflater li = ((Activity) ctx).getLayoutInflater();
            View v = li.inflate(R.layout.dialog_top_slider_msg, null);
            // A minimum width of the screen width makes the slider span the full width.
            v.setMinimumWidth(Utils.ScreenWidth);
            setContentView(v);

            // 5000 ms, so the slider message closes after five seconds.
            delayDismiss(5000);
        }else  if(resourceid == R.layout.dialog_user_forgot_password) {
            setContentView(resourceid);
            // Bound only for the form layout; onClick reads it only in that same case.
            etmessage = findViewById(R.id.etmessage);
        }

        textView = findViewById(R.id.tvtitle);
        textView.setText(title);
        textView.setOnClickListener(this);

        btnok = findViewById(R.id.btnok);
        btnok.setOnClickListener(this);
    }
}
