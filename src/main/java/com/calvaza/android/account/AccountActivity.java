/*
 * Shows the account screen: logout, a readme page, a link to the online account, and entries that
 * open the backup and retrieve screens with item counts. On each resume, when the device is online
 * and the user is logged in, it asks the server for the stored backup list, first renewing the
 * session when no session id is saved. processResponse branches on the request code given to each
 * WebManager call, and one reply can start the next request: authentication (1) leads to silent
 * login (31), which leads to the backup list (2). The list reply fills retrievedItems, which the
 * retrieve entry later hands to RetrieveActivity.
 */
package com.calvaza.android.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.AppPreferences;
import app.backup.TourDatabase;

import com.google.gson.Gson;
import com.calvaza.android.account.entity.BaseDo;
import com.calvaza.android.account.entity.LoginDo;
import com.calvaza.android.common.AppCompatActivityBase;
import com.calvaza.android.entity.City;
import com.calvaza.android.entity.Upgrade;
import com.calvaza.android.guide.settings.SettingsActivity;
import com.calvaza.android.guide.settings.WebViewActivity;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.Utils;
import com.calvaza.android.web.WebManager;

import app.backup2.BackupManager;

import listing.CityListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccountActivity extends AppCompatActivityBase {
    public TextView logoutText;
    public TextView myAccountOnlineText;
    public View readmeContainer;
    public View backupContainer;
    public TextView retrieveItemCountView;
    public View retrieveContainer;
    /**
     * Holds the saved session id, user name, password and login flag that decide which request is
     * sent next.
     */
    public AppPreferences userPrefs;
    /**
     * Backup entries from the last parsed server list after filtering for retrieve; null until a
     * list reply has been parsed, and left as is when a later reply is "2", empty or unparsable.
     */
    public List<City> retrievedItems;
    public TextView backupItemCountView;

    /**
     * Gives the list a vertical linear layout, default animations and divider lines, then attaches
     * the adapter; it is static so BackupActivity can reuse the same setup.
     */
    public static void setRecyclerAdapter(Context context, RecyclerView recyclerView, CityListAdapter recyclerAdapter) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(recyclerAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_screen);
        userPrefs = new AppPreferences(this);

        logoutText = findViewById(R.id.tvlogout);
        myAccountOnlineText = findViewById(R.id.tvmyaccountonline);
        readmeContainer = findViewById(R.id.readmeContainer);
        backupContainer = findViewById(R.id.backupContainer);
        backupItemCountView = findViewById(R.id.backupItemCount);
        retrieveContainer = findViewById(R.id.retrieveContainer);
        retrieveItemCountView = findViewById(R.id.retrieveItemCount);
        // Prepares the local backup directory before the backup or retrieve screens can be opened
        // from here.
        BackupManager.getInstance().createBackupDir(this);
        // Only warns when offline; the screen still opens, and the logout action and onResume
        // check the network again.
        if (!Utils.isNetworkAvailable(getContext())) {
            Utils.showNoInternetDialog(getContext());
        }

        logoutText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (Utils.isNetworkAvailable(getContext())) {
                    // With no saved session id, an authentication request is sent and the logout
                    // request follows in the same click, without waiting for the authentication
                    // reply.
                    if (userPrefs.getPersistSid().equals("")) {
                        WebManager.getInstance().getauthenticate(getContext(), 1, true);
                    }
                    WebManager.getInstance().logoutaccount(getContext(), 33);
                } else {
                    Utils.showNoInternetDialog(getContext());
                }
            }
        });
        readmeContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent _intent = new Intent(getContext(), WebViewActivity.class);
                _intent.putExtra("pg_name", "account_readme");
                startActivity(_intent);
            }
        });
        backupContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), BackupActivity.class);
                startActivity(intent);
            }
        });
        retrieveContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The list travels as a Serializable inside a bundle, so the cast expects the
                // filtered list to be an ArrayList; it holds whatever the last list reply produced
                // and may still be null.
                bundle.putSerializable("retrievedItems", (ArrayList) retrievedItems);
                Intent intent = new Intent(getContext(), RetrieveActivity.class);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });
        myAccountOnlineText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the user's online account directory by appending the saved user name to
                // the base URL and handing it to whatever app views links.
                Uri uri = Uri.parse(Utils.UserAccountDirUrl + userPrefs.getUserName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both counts are cleared first so stale numbers never remain when the device is offline
        // or the user is logged out; only this method and the list reply fill them again.
        retrieveItemCountView.setText("");
        backupItemCountView.setText("");
        Utils.printMsg("PreferenceUtils.isLogedIn:" + userPrefs.getUserLoggedIn());
        if (Utils.isNetworkAvailable(this)
                && userPrefs.getUserLoggedIn() == 1) {
            // Without a session id the list arrives later through the authenticate, silent login,
            // list chain; with one, the list is requested directly.
            if (userPrefs.getPersistSid().equals("")) {
                WebManager.getInstance().getauthenticate(getContext(), 1, true);
            } else {
                WebManager.getInstance().getBackupList(this, 2, 2, true);
            }
            // The backup count comes from the local database, not the server, and shows only when
            // at least one item exists, e.g. 3 items gives "(3)".
            int bk_items = TourDatabase.getInstance().getBackUpItems().size();
            if (bk_items > 0) {
                backupItemCountView.setText("(" + bk_items + ")");
            }
            Utils.printMsg("bk_items: " + bk_items);
        }
    }

    public void processResponse(String response, int requestCode) {
        // Authentication reply: a status of "1" stores the new session id, then logs in silently
        // with the saved credentials under code 31.
        if (requestCode == 1) {
            if (response != null && !response.equals("")) {
                Gson gson = new Gson();
                BaseDo doResponse = gson.fromJson(response, BaseDo.class);

                if (doResponse.getStatus().equals("1")) {
                    userPrefs.persistSid(doResponse.getSid());
                    WebManager.getInstance().silentLoginAccount(getContext(), userPrefs.getUserName(),
                            userPrefs.getUserPassword(), 31, true);
                }
            }
        } else if (requestCode == 33) {
            // Logout reply: on status "1" the saved credentials are cleared and the settings
            // screen is brought up, reusing an instance already in the back stack, before this
            // screen closes.
            if (response != null && !response.equals("")) {
                Gson gson = new Gson();
                BaseDo doResponse = gson.fromJson(response, BaseDo.class);

                if (doResponse.getStatus().equals("1")) {
                    /**
                     * clear the stored user credentials
                     */
                    Upgrade.clearUserCredentials();

                    Intent _intent = new Intent(getContext(), SettingsActivity.class);
                    _intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(_intent);
                    finish();
                }
            }
        } else if (requestCode == 31) {
            // Silent login reply: status 1 or 2 counts as success, updates the premium flag and
            // expiry, then requests the backup list; status -1 asks for a new session, which
            // restarts the chain at code 1.
            if (response != null && !response.equals("")) {
                Gson gson = new Gson();
                LoginDo doResponse = gson.fromJson(response, LoginDo.class);

                if (doResponse.getStatus() == 1 || doResponse.getStatus() == 2) {
                    userPrefs.setUserPremium(doResponse.getUserPremium());
                    if (doResponse.getUserPremium() == 1) {
                        Upgrade.setUserPremiumByExpiration(doResponse.getPremiumExpirationDate());
                    }
                    WebManager.getInstance().getBackupList(this, 2, 2, true);
                } else if (doResponse.getStatus() == -1) {
                    WebManager.getInstance().getauthenticate(getContext(), 1, true);
                }
            }
        } else if (requestCode == 2) {
            // The temporary server list is cleared before the reply is checked, so an empty, "2"
            // or unparsable reply leaves it empty.
            TourDatabase.cleanTempBackupList();
            if (response != null && !response.equals("")) {
                // An expired session restarts the authentication chain, and the list is requested
                // again after the silent login.
                if (response.equals("!auth or expired sid")) {
                    WebManager.getInstance().getauthenticate(getContext(), 1, true);
                } else if (!response.equals("2")) {
                    try {
                        Utils.printMsg("response:" + response);
                        // The reply is a JSON array of City objects; it is saved as the temporary
                        // backup list, then filtered to the entries offered for retrieve, and the
                        // count shows only when that filtered list is non-empty.
                        City[] tourArr = new Gson().fromJson(response, City[].class);
                        ArrayList<City> backupTours = new ArrayList<>(Arrays.asList(tourArr));
                        TourDatabase.setTempBackupList(backupTours);
                        retrievedItems = BackupManager.getInstance().getFilteredItemsForRetrieve(backupTours);
                        if ((retrievedItems.size() > 0)) {
                            retrieveItemCountView.setText("(" + retrievedItems.size() + ")");
                        }
                    } catch (Exception ex) {
                        // Any parse or filter error is only logged, leaving the retrieve count
                        // blank.
                        ex.printStackTrace();
                    }
                }
            }

        }
    }

}
