/*
 * Lists the locally stored backup items so the user can pick some and send them to the server as a
 * backup. Pressing the button with no saved session runs authentication (code 1) and a silent
 * login (code 31) first, then performBackUp; with a session it calls performBackUp directly.
 * performBackUp records the selected items and requests the server's backup list (code 2), and
 * only that reply starts BackupTask with the selection. The reply also refreshes the temporary
 * server list kept in TourDatabase before the task runs.
 */
package com.calvaza.android.account;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.backup.AppPreferences;
import app.backup.TourDatabase;

import com.google.gson.Gson;
import com.calvaza.android.account.entity.BaseDo;
import com.calvaza.android.account.entity.LoginDo;
import com.calvaza.android.common.AppCompatActivityBase;
import com.calvaza.android.entity.City;
import com.calvaza.android.entity.Upgrade;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.Utils;
import com.calvaza.android.web.WebManager;

import app.backup2.BackupManager;

import app.backup2.BackupTask;

import listing.CityListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BackupActivity extends AppCompatActivityBase {

    /**
     * Loaded once in onCreate from the local database and passed to updateBackupList.
     */
    public List<City> backupItems;
    public RecyclerView recyclerView;
    public CityListAdapter backupAdapter;
    public AppPreferences userPrefs;
    /**
     * Selection captured by performBackUp whenever an adapter exists, and read later when the list
     * reply starts BackupTask.
     */
    public ArrayList<City> selectedItems;
    public View submitButtonContainer;
    public View noDataView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_sync_fragment);
        BackupManager.getInstance().createBackupDir(this);
        backupItems = TourDatabase.getInstance().getBackUpItems();
        userPrefs = new AppPreferences(this);
        Button submitButton = findViewById(R.id.submitButton);
        submitButtonContainer = findViewById(R.id.submitButtonContainer);
        noDataView = findViewById(R.id.no_data_view);
        View headerView = findViewById(R.id.header_view);
        TextView headerText = headerView.findViewById(R.id.share_header_title);
        headerText.setText("BackUp");

        TextView backButton = headerView.findViewById(R.id.backToAccount);
        submitButton.setText("Back Up");
        recyclerView = findViewById(R.id.recycler_view);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sid = userPrefs.getPersistSid();
                // A null or empty session id routes through authentication; the silent login reply
                // then calls performBackUp, so the user does not need to press again.
                if (sid == null || sid.equals("")) {
                    WebManager.getInstance().getauthenticate(getContext(), 1, true);
                } else {
                    performBackUp();
                }
            }
        });
        updateBackupList(backupItems);
    }

    /**
     * Sets the RecyclerView contents and shows either the list or the
     * no data view depending on whether the list contains any data.
     *
     * @param backupEntries the items that can be backed up
     */
    public final void updateBackupList(List<City> backupEntries) {
        // A null list keeps any previous adapter and shows the empty view; any other list, even an
        // empty one, gets a fresh adapter attached through AccountActivity's shared setup.
        if (backupEntries != null) {
            backupAdapter = new CityListAdapter(backupEntries);
            backupAdapter.notifyDataSetChanged();
            AccountActivity.setRecyclerAdapter(getContext(), recyclerView, backupAdapter);
        }
        /** Display the list or no data text based on the backup entries */
        if (backupEntries != null && backupEntries.size() > 0) {
            noDataView.setVisibility(View.GONE);
            submitButtonContainer.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            submitButtonContainer.setVisibility(View.GONE);
        }
    }

    public void performBackUp() {
        if (Utils.isNetworkAvailable(getContext())) {
            // backupAdapter is null only when no list was ever given to updateBackupList, which is
            // reported as nothing available to back up; an empty selection gets its own alert.
            if (backupAdapter != null) {
                selectedItems = backupAdapter.getSelectedItems();
                if (selectedItems.size() > 0) {
                    // The server list is requested first; the backup itself runs only from the
                    // code 2 reply.
                    WebManager.getInstance().getBackupList(getContext(), 2, 2, false);
                } else {
                    Utils.showAlertDialog(getContext(),
                            getString(R.string.select_atleast_one_item_to_backup));
                }
            } else {
                Utils.showAlertDialog(getContext(),
                        getString(R.string.no_item_available_backup));
            }
        } else {
            Utils.showNoInternetDialog(getContext());
        }
    }

    public void processResponse(String response, int requestCode) {
        // Authentication reply: status "1" saves the session id and triggers a silent login with
        // the saved credentials under code 31.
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
        } else if (requestCode == 31) {
            if (response != null && !response.equals("")) {
                Gson gson = new Gson();
                LoginDo doResponse = gson.fromJson(response, LoginDo.class);

                // Only statuses 1 and 2 continue to the backup; any other status ends the chain
                // without a message.
                if (doResponse.getStatus() == 1 || doResponse.getStatus() == 2) {
                    userPrefs.setUserPremium(doResponse.getUserPremium());
                    if (doResponse.getUserPremium() == 1) {
                        Upgrade.setUserPremiumByExpiration(doResponse.getPremiumExpirationDate());
                    }
                    performBackUp();
                }
            }
        } else if (requestCode == 2) {
            // The temporary server list is cleared before each reply so it never holds a list from
            // an earlier request.
            TourDatabase.cleanTempBackupList();
            if (response != null && !response.equals("")) {
                if (response.equals("!auth or expired sid")) {
                    // renew the session; the backup is repeated after the silent login
                    WebManager.getInstance().getauthenticate(getContext(), 1, true);
                    return;
                }
                // A reply of "2" skips parsing but still runs the backup; only a null or empty
                // reply stops here without starting BackupTask.
                if (!response.equals("2")) {
                    try {
                        City[] tourArr = new Gson().fromJson(response, City[].class);
                        ArrayList<City> backupTours = new ArrayList<>(Arrays.asList(tourArr));
                        // An empty array is not stored, so the temporary list stays cleared; parse
                        // errors are logged and the backup still runs.
                        if (backupTours.size() > 0) {
                            TourDatabase.setTempBackupList(backupTours);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                Utils.printMsg("executeBackup()");
                ProgressDialog progressDialog = new ProgressDialog(getContext());
                // The task receives this activity, a new progress dialog and the selection
                // captured by performBackUp.
                new BackupTask(this, progressDialog, selectedItems).execute();
            }
        }
    }

}
