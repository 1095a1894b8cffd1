package upgrade;

import android.content.Intent;
import android.view.View;

import app.backup.AppPreferences;

import com.calvaza.android.account.AccountActivity;
import com.calvaza.android.account.SignInUpActivity;
import com.calvaza.android.guide.upgrade.UpgradeActivity;

/**
 * The subscription comes with the account: opens the account screen, or sign in / up when logged out.
 */
public final class SubscriptionRedirectListener implements View.OnClickListener {

    public final UpgradeActivity activity;

    public SubscriptionRedirectListener(UpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean loggedIn = new AppPreferences(activity).getUserLoggedIn() == 1;
        activity.startActivity(new Intent(activity, loggedIn ? AccountActivity.class : SignInUpActivity.class));
    }
}
