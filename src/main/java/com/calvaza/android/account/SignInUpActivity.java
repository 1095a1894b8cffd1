/*
 * Entry screen offering sign-in or registration. When online, either button opens LoginActivity or
 * RegisterActivity (with "from" set to "account") for request code 1. When that activity returns
 * any data Intent, this screen opens AccountActivity and closes itself.
 */
package com.calvaza.android.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calvaza.android.common.AppCompatActivityBase;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.Utils;

public class SignInUpActivity extends AppCompatActivityBase
{
    /**
     * Holds the Intent of the last activity launched from this screen.
     */
    public Intent pendingIntent;
    public Button signInButton;
    public Button registerButton;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a non-null data Intent counts as success. RegisterActivity's back button finishes
        // without setting a result, so the intent is null and this screen stays open.
        if (intent != null && (requestCode == 1 || requestCode == 2)) {
            startActivity(new Intent(getContext(), AccountActivity.class));
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_account_signin);
        signInButton = findViewById(R.id.btnsign);
        registerButton = findViewById(R.id.btnregister);
        signInButton.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view) {
                // Offline taps show a sliding dialog and launch nothing.
                if (Utils.isNetworkAvailable(getContext())) {
                    pendingIntent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(pendingIntent, 1);
                } else {
                    Utils.showSlidingDialog(getActivity(), getString(R.string.no_internet_connection));
                }
            }

        });
        registerButton.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view) {
                if (Utils.isNetworkAvailable(getContext())) {
                    pendingIntent = new Intent(getContext(), RegisterActivity.class);
                    pendingIntent.putExtra("from", "account");
                    startActivityForResult(pendingIntent, 1);
                } else {
                    Utils.showSlidingDialog(getActivity(), getString(R.string.no_internet_connection));
                }
            }
        });
    }
}
