/*
 * Signs the user in with a user name and password and handles replies to password recovery
 * requests. When no session id is saved, an authentication request (code 1) goes first and its
 * reply replays whichever request pendingRequest names; a reply of -1 to login or recovery renews
 * the session the same way. A successful login stores the credentials and premium state, returns
 * the login status as the activity result and closes the screen. Registration opens
 * RegisterActivity for a result, and a result of 1 from it closes this screen with the same
 * result.
 */
package com.calvaza.android.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.backup.AppPreferences;

import com.calvaza.android.common.AppCompatActivityBase;
import com.calvaza.android.entity.Upgrade;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.StringUtils;
import com.calvaza.android.util.Utils;
import com.calvaza.android.web.WebManager;
import com.calvaza.android.web.response.BaseResponse;
import com.calvaza.android.web.response.LoginResponse;
import com.calvaza.android.web.response.PasswordRecoveryResponse;

public class LoginActivity extends AppCompatActivityBase {

    public EditText usernameField;
    public EditText passwordField;
    public TextView forgotPasswordText;
    public Button signInButton;
    public LinearLayout registerLayout;
    public AppPreferences userPrefs;
    // request to repeat after a successful authentication: 31 login, 34 account recovery
    public int pendingRequest = 31;
    /**
     * Email or user name sent when an authentication reply replays a recovery request; cleared to
     * empty after a successful recovery.
     */
    public static String recoveryEmail;
    public ImageView backImageView;
    /**
     * Set from the "from" extra; when non-empty, the register link closes this screen instead of
     * opening RegisterActivity.
     */
    public String fromScreen = "";

    public void ShowDialog(String msg, int layout) {
        Utils.ShowCustomDialog(this, msg, layout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is RegisterActivity; result code 1 is passed on to this screen's caller with
        // an empty intent and this screen closes, while other results keep it open.
        if (requestCode == 1) {
            if (resultCode == 1) {
                setResult(resultCode, new Intent());
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        if (getIntent().hasExtra("from")) {
            fromScreen = getIntent().getExtras().getString("from");
        }
        userPrefs = new AppPreferences(this);

        usernameField = findViewById(R.id.etUsername);
        passwordField = findViewById(R.id.etPassword);
        forgotPasswordText = findViewById(R.id.etforgotpassword);
        signInButton = findViewById(R.id.btnsignin);
        registerLayout = findViewById(R.id.lldoregister);
        backImageView = findViewById(R.id.ivBack);

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (com.calvaza.android.util.Utils.isNetworkAvailable(getContext())) {
                    String sid = userPrefs.getPersistSid();
                    String username = usernameField.getText().toString().trim();
                    String password = passwordField.getText().toString().trim();
                    // Both fields are trimmed and must be non-empty; the credentials are saved
                    // before any request so the authentication reply can replay the login from
                    // preferences.
                    if (!StringUtils.isEmpty(username) && !StringUtils.isEmpty(password)) {
                        userPrefs.setUserName(username);
                        userPrefs.setUserPassword(password);
                        // Without a session id, authentication runs first and its reply sends the
                        // login under code 31; with one, the login goes out directly.
                        if (sid.equals("")) {
                            pendingRequest = 31;
                            WebManager.getInstance().authenticate(getContext(), 1, true);
                        } else {
                            if (!username.equals("") && !password.equals("")) {
                                WebManager.getInstance().login(getContext(), username, password, 31);
                            }
                        }
                    } else {
                        ShowDialog("Validation failed", R.layout.dialog_top_slider_msg);
                    }
                } else {
                    Utils.showSlidingDialog(getActivity(),
                            getString(R.string.no_internet_connection));
                }
            }

        });
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowDialog("Enter your email or username and you will receive your password at the email address registered to your account.", R.layout.dialog_user_forgot_password);
            }
        });
        registerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With a caller screen recorded, this screen just closes instead of opening
                // registration; the slide animation is applied either way.
                if (StringUtils.isEmpty(fromScreen)) {
                    Intent intent = new Intent(getContext(),
                            RegisterActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    finish();
                }
                overridePendingTransition(R.anim.right, R.anim.left);


            }
        });
        backImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public <T> void processResponse(T response, int requestCode) {

        // Replies arrive as typed response objects, and one of the wrong class for its request
        // code is ignored.
        if (response != null && response != ("")) {
            if (requestCode == 1) {
                if (response instanceof BaseResponse) {
                    BaseResponse authResp = (BaseResponse) response;
                    if (authResp.getStatus().equals("1")) {
                        // Replays the request that needed a session: 31 logs in with the saved
                        // credentials, 34 resends recovery with recoveryEmail; any other value
                        // does nothing.
                        switch (pendingRequest) {
                            case 31:
                                WebManager.getInstance().login(this,
                                        userPrefs.getUserName(),
                                        userPrefs.getUserPassword(), 31);
                                break;
                            case 34:
                                WebManager.getInstance().account_recovery(this,
                                        recoveryEmail,
                                        34);
                                break;
                        }
                    }
                }
            } else if (requestCode == 31) {
                if (response instanceof LoginResponse) {
                    LoginResponse registerResp = (LoginResponse) response;
                    // Statuses 1 and 2 both mean success; the server's screen name replaces the
                    // typed user name, the password is taken from the field as typed, and the
                    // status becomes the activity result, e.g. status 2 gives result code 2.
                    if (registerResp.getStatus() == 1
                            || registerResp.getStatus() == 2) {
                        Intent intent = new Intent();
                        intent.putExtra("value", "login");
                        userPrefs.setUserName(registerResp.getScreen_name());
                        userPrefs.setUserPassword(passwordField.getText().toString());
                        userPrefs.setUserLoggedIn(1);
                        userPrefs.setUserPremium(registerResp.getUserPremium());
                        // The premium expiry is stored only for premium users.
                        if (registerResp.getUserPremium() == 1) {
                            Upgrade.setUserPremiumByExpiration(registerResp.getUr_premium_exp());
                        }
                        setResult(registerResp.getStatus(), intent);
                        finish();
                    } else if (registerResp.getStatus() == -1) {
                        // Status -1 means the session is no longer valid: authentication runs
                        // again and its reply repeats the login.
                        WebManager.getInstance().authenticate(getContext(), 1, true);
                        pendingRequest = 31;
                    } else if (registerResp.getStatus() == 0) {
                        // Status 0 is a rejected login: both fields are cleared and focus returns
                        // to the user name.
                        usernameField.setText("");
                        passwordField.setText("");
                        usernameField.requestFocus();
                        ShowDialog("Invalid login or password", R.layout.dialog_top_slider_msg);
                    }
                }
            } else if (requestCode == 34) {
                if (response instanceof PasswordRecoveryResponse) {
                    PasswordRecoveryResponse recoveryResp = (PasswordRecoveryResponse) response;
                    // Recovery statuses are strings: "1" is done and clears the stored address,
                    // "0" is not found, "-1" renews the session and replays the recovery through
                    // pendingRequest 34.
                    if (recoveryResp.getStatus().equals("1")) {
                        ShowDialog("Done.", R.layout.dialog_top_slider_msg);
                        recoveryEmail = "";
                    } else if (recoveryResp.getStatus().equals("0")) {
                        ShowDialog("Email/Username not found", R.layout.dialog_top_slider_msg);
                    } else if (recoveryResp.getStatus().equals("-1")) {
                        WebManager.getInstance().authenticate(getContext(), 1, true);
                        pendingRequest = 34;
                    }
                }
            }
        }
    }
}
