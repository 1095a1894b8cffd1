/*
 * Signs up a new account. The register button checks the username, email and password fields in a
 * fixed order, shows the first failure in a dialog, and otherwise sends them to the server.
 * Sending needs a stored session id, so when none is stored the activity first requests
 * authentication (request 1) and registers only after processResponse has saved the returned sid.
 * processResponse also handles the registration reply (request 32): success stores the credentials
 * and premium state in AppPreferences and returns them to the caller, while other statuses show a
 * message. A sign-in link can hand over to LoginActivity, whose successful result this activity
 * passes on.
 */
package com.calvaza.android.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.backup.AppPreferences;

import com.google.gson.Gson;
import com.calvaza.android.account.entity.BaseDo;
import com.calvaza.android.account.entity.RegisterDo;
import com.calvaza.android.common.AppCompatActivityBase;
import com.calvaza.android.entity.Upgrade;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.StringUtils;
import com.calvaza.android.util.Utils;
import com.calvaza.android.web.WebManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends AppCompatActivityBase {

    public TextView termsText;
    public EditText usernameField;
    public EditText emailField;
    public EditText passwordField;
    public EditText rePasswordField;
    public ImageView backButton;
    public LinearLayout signInContainer;
    public Button registerButton;
    /**
     * Stays empty unless the launching intent carries a "from" extra; when empty, the sign-in link
     * just closes this screen instead of opening LoginActivity.
     */
    public String fromScreen = "";
    /**
     * Supplies the persisted session id checked before registering, and receives the account
     * details after a successful registration.
     */
    public AppPreferences userSession;

    public void ShowDialog(String err_Msg, int layoutResId) {
        Utils.ShowCustomDialog(this, err_Msg, layoutResId);
    }

    // Request 32 is the registration call
    public void submitRegistration() {
        // Trims all three fields again at send time, so the values match the ones the click
        // handler validated; the two empty strings are passed as they stand.
        WebManager.getInstance().register(getContext(), emailField.getText().toString().trim(),
                passwordField.getText().toString().trim(), usernameField.getText().toString()
                        .trim(), "", "",
                32);
    }

    /**
     * Returns true as soon as any character outside ASCII letters and digits is found;
     * CASE_INSENSITIVE lets upper-case letters count as letters. Example: "abc_1" returns true
     * because of the underscore, "Abc1" returns false, and an empty string returns false.
     */
    public boolean isContainSpecialCharacter(String value) {
        Pattern pattern = Pattern.compile("[^a-z0-9]", Pattern.CASE_INSENSITIVE);
        Matcher hasSpecial = pattern.matcher(value);
        if (hasSpecial.find()) {
            return true;
        }
        return false;
    }

    /**
     * True if any whitespace character appears anywhere; since callers pass trimmed text, only
     * inner spaces such as the one in "ab cd" are caught.
     */
    public boolean isEmptySpace(String value) {
        Pattern pattern = Pattern.compile("[\\s]", Pattern.CASE_INSENSITIVE);
        Matcher hasSpace = pattern.matcher(value);
        if (hasSpace.find()) {
            return true;
        }
        return false;
    }

    public boolean isValidEmailAddress(String email) {
        String ePattern = "^[\\w-+]+(\\.[\\w-+]+)*@([a-z0-9-]+\\.)+([a-z]{2,6})$";
        Pattern p = Pattern.compile(ePattern, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Accepts 3 to 40 characters that are letters, digits, underscore or hyphen; matches() applies
     * the limit to the whole string, so a 41-character name fails.
     */
    public boolean isValidUsername(String username) {
        String ePattern = "^[\\w-]{3,40}";
        Pattern p = Pattern.compile(ePattern, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(username);
        return m.matches();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1 && resultCode == 1) {
            setResult(resultCode, new Intent());
            this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        userSession = new AppPreferences(this);
        if (getIntent().hasExtra("from")) {
            fromScreen = getIntent().getExtras().getString("from");
        }
        usernameField = findViewById(R.id.etUsername);
        emailField = findViewById(R.id.etEmail);
        passwordField = findViewById(R.id.etPassword);
        rePasswordField = findViewById(R.id.etRePassword);
        signInContainer = findViewById(R.id.lldosignin);
        backButton = findViewById(R.id.ivBack);
        termsText = findViewById(R.id.tvterms);
        registerButton = findViewById(R.id.btnregister);
        termsText.setText(Utils.HtmlToSpanned("By signing up, you accept our <u>Terms of Services</u>"));
        registerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(getContext())) {
                    String persistedSid = userSession.getPersistSid();
                    String username = usernameField.getText().toString().trim();
                    String password = passwordField.getText().toString().trim();
                    String emailID = emailField.getText().toString().trim();
                    // Checks run in this order and stop at the first failure, so each tap shows at
                    // most one dialog.
                    if (StringUtils.isEmpty(username)) {
                        ShowDialog("User name is empty", R.layout.dialog_top_slider_msg);
                    } else if (username.length() < 3) {
                        ShowDialog("Username must be minimum 3 characters",
                                R.layout.dialog_top_slider_msg);
                    } else if (!isValidUsername(username)) {
                        ShowDialog("Invalid \"Username\"" + ", " + "it should contain only letters and/or digits.", R.layout.dialog_top_slider_msg);
                    } else if (StringUtils.isEmpty(emailID)) {
                        ShowDialog("E-mail address is empty",
                                R.layout.dialog_top_slider_msg);
                    } else if (!isValidEmailAddress(emailID)) {
                        ShowDialog("E-mail address is invalid", R.layout.dialog_top_slider_msg);
                    } else if (isEmptySpace(password) || isContainSpecialCharacter(password)) {
                        ShowDialog("Invalid \"Password\"" + ", " + "it should contain only letters and/or digits.", R.layout.dialog_top_slider_msg);
                    } else if (StringUtils.isEmpty(password) || password.length() < 6) {
                        ShowDialog("Password must be minimum 6 characters",
                                R.layout.dialog_top_slider_msg);
                    } else if (!password.equals(rePasswordField.getText().toString().trim())) {
                        ShowDialog("Password fields do not match",
                                R.layout.dialog_top_slider_msg);
                    } else {
                        // Without a stored sid the registration can't be sent yet; authentication
                        // goes out as request 1, and processResponse submits the registration once
                        // the sid is saved.
                        if (persistedSid.equals("")) {
                            WebManager.getInstance().getauthenticate(getContext(), 1, false);
                        } else {
                            submitRegistration();
                        }
                    }
                } else {
                    Utils.showSlidingDialog(getActivity(), getString(R.string.no_internet_connection));
                }
            }
        });
        signInContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opened without a "from" extra, the link just closes this screen; otherwise
                // LoginActivity starts for request 1, and onActivityResult handles its result.
                if (StringUtils.isEmpty(fromScreen)) {
                    finish();
                } else {
                    Intent loginAct =
                            new Intent(getContext(), LoginActivity.class);
                    loginAct.putExtra("from", "register");
                    startActivityForResult(loginAct, 1);
                }
                overridePendingTransition(R.anim.right, R.anim.left);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        termsText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.TermsAndCondUrl));
                startActivity(i);
            }
        });
    }

    // requestCode 1: authentication, 32: registration
    public void processResponse(String response, int requestCode) {
        if (requestCode == 1) {
            if (response != null && !response.equals("")) {
                // BaseDo's status is a string here, so only the text "1" counts as success; any
                // other status, or an empty response, leaves the screen unchanged without a
                // message.
                BaseDo data = new Gson().fromJson(response, BaseDo.class);
                if (data.getStatus().equals("1")) {
                    userSession.persistSid(data.getSid());
                    submitRegistration();
                }
            }
        } else if (requestCode == 32) {
            if (response != null && !response.equals("")) {
                RegisterDo data = new Gson().fromJson(response, RegisterDo.class);
                // RegisterDo's status is numeric. -1, 1 and the pair of status 2 with err 1 each
                // have their own branch, and every other combination falls through to the
                // email-exists message.
                if (data.getStatus() == -1) {
                    // Re-authenticate; the registration is resubmitted once the new sid arrives
                    WebManager.getInstance().getauthenticate(getContext(), 1, false);
                } else if (data.getStatus() == 1) {
                    // The stored user name is the screen name returned by the server, while the
                    // stored password comes from the trimmed field.
                    userSession.setUserName(data.getScreen_name());
                    userSession.setUserPassword(passwordField.getText().toString().trim());
                    userSession.setUserLoggedIn(1);
                    userSession.setUserPremium(data.getUserPremium());
                    // Only a premium flag of 1 sets the expiry-based premium state through
                    // Upgrade.
                    if (data.getUserPremium() == 1) {
                        Upgrade.setUserPremiumByExpiration(data.getPremiumExpirationDate());
                    }
                    // The result carries the untrimmed field texts with result code 1 (the
                    // status); SignInUpActivity answers this non-null Intent by opening the
                    // account screen.
                    Intent intent = new Intent();
                    intent.putExtra("value", "register");
                    intent.putExtra("username", usernameField.getText().toString());
                    intent.putExtra("password", passwordField.getText().toString());
                    setResult(data.getStatus(), intent);
                    finish();
                } else if (data.getStatus() == 2 && data.getErr() == 1) {
                    ShowDialog("This screen name has been taken. Please choose a different one.", R.layout.dialog_top_slider_msg);
                } else {
                    ShowDialog("This email already exists in our database. Please use the login form to login to your account. If you don't remember your password, please use the " +
                                    "password recovery form to retrieve it.",
                            R.layout.dialog_top_slider_msg);
                }
            }
        }
    }
}
