/*
 * Lists the cities passed in through the "retrievedItems" entry of the "bundle" extra and
 * downloads backups of the ones the user selects. Retrieving needs a session: without a stored sid
 * the activity authenticates (request 1), then logs in silently with the stored user name and
 * password (request 31), and only then calls performRetrieve. The download reply (request 95) is
 * written into the local database, and the list is re-filtered and redrawn. The main and
 * attractions screens then have their needsRefresh flags set.
 */
package com.calvaza.android.account;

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
import com.calvaza.android.guide.attractions.AttractionsActivity;
import com.calvaza.android.guide.main.MainActivity;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.Utils;
import com.calvaza.android.web.WebManager;
import com.calvaza.android.web.response.RetrieveResponse;

import app.backup2.BackupManager;
import listing.CityListAdapter;

import java.util.ArrayList;
import java.util.List;

public class RetrieveActivity extends AppCompatActivityBase {

    public RecyclerView recyclerView;
    /**
     * Holds the list currently shown; it is replaced by the filtered list after each successful
     * retrieve.
     */
    public List<City> retrievedCities;
    public CityListAdapter cityAdapter;
    /**
     * Set by performRetrieve and read again when the request 95 reply arrives, so those cities'
     * backup times can be updated.
     */
    public ArrayList<City> selectedCities;
    public AppPreferences userSession;
    public View submitButtonContainer;
    public View noDataView;

    /**
     * A null list keeps whatever adapter was attached before, while a non-null list, even an empty
     * one, gets a new adapter. Exactly one of the no-data view and the submit container is
     * visible, and submit shows only for a non-empty list.
     */
    public final void showCities(List<City> cities) {
        if (cities != null) {
            cityAdapter = new CityListAdapter(cities);
            cityAdapter.notifyDataSetChanged();
            AccountActivity.setRecyclerAdapter(getContext(), recyclerView, cityAdapter);
        }
        if (cities != null && cities.size() > 0) {
            noDataView.setVisibility(View.GONE);
            submitButtonContainer.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            submitButtonContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_sync_fragment);
        userSession = new AppPreferences(this);
        Bundle b = getIntent().getBundleExtra("bundle");
        // Expects the caller to put a "bundle" extra holding a serializable City list under
        // "retrievedItems".
        retrievedCities = (List<City>) b.getSerializable("retrievedItems");
        Button retrieveButton = findViewById(R.id.submitButton);
        submitButtonContainer = findViewById(R.id.submitButtonContainer);
        noDataView = findViewById(R.id.no_data_view);
        View headerView = findViewById(R.id.header_view);
        ((TextView) headerView.findViewById(R.id.share_header_title)).setText("Retrieve");
        TextView backButton = headerView.findViewById(R.id.backToAccount);
        retrieveButton.setText("Retrieve");
        recyclerView = findViewById(R.id.recycler_view);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RetrieveActivity.this.onBackPressed();
            }
        });
        retrieveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no sid stored, authentication starts the chain in processResponse that ends
                // in performRetrieve.
                if (userSession.getPersistSid().equals("")) {
                    WebManager.getInstance().getauthenticate(getContext(),
                            1, true);
                } else {
                    performRetrieve();
                }
            }
        });
        showCities(retrievedCities);
    }

    public void performRetrieve() {
        if (com.calvaza.android.util.Utils.isNetworkAvailable(getContext())) {
            // The adapter is null only when the list passed in at creation was null, so that case
            // reports that nothing is available to retrieve.
            if (cityAdapter != null) {
                selectedCities = cityAdapter.getSelectedItems();
                StringBuilder cityIdsBuilder = cityAdapter.getSelectedItemIds();
                if (selectedCities.size() > 0) {
                    // Sends the selected ids as request 95 with the fixed argument 2; the reply
                    // comes back through processResponse.
                    WebManager.getInstance().getBackupzip(getContext(),
                            95, 2, cityIdsBuilder, false);
                } else {
                    com.calvaza.android.util.Utils.showAlertDialog(getContext(),
                            getString(R.string.select_atleast_one_item_to_retrieve));
                }
            } else {
                com.calvaza.android.util.Utils.showAlertDialog(getContext(),
                        getString(R.string.no_item_available_retrieve));
            }
        } else {
            com.calvaza.android.util.Utils.showNoInternetDialog(getContext());
        }
    }

    // requestCode 1: authentication, 31: silent login, 95: backup download
    public void processResponse(String response, int requestCode) {
        if (requestCode == 1) {
            if (response != null && !response.equals("")) {
                BaseDo data = new Gson().fromJson(response, BaseDo.class);
                // Only the text "1" saves the sid and moves on; any other status ends the chain
                // without a message.
                if (data.getStatus().equals("1")) {
                    userSession.persistSid(data.getSid());
                    // Logs in again with the credentials kept in AppPreferences before starting
                    // the download.
                    WebManager.getInstance().silentLoginAccount(getContext(),
                            userSession.getUserName(), userSession.getUserPassword(),
                            31, true);
                }
            }
        } else if (requestCode == 31) {
            if (response != null && !response.equals("")) {
                LoginDo data = new Gson().fromJson(response, LoginDo.class);
                // Statuses 1 and 2 both count as logged in, and the premium state is refreshed
                // before retrieving.
                if (data.getStatus() == 1 || data.getStatus() == 2) {
                    userSession.setUserPremium(data.getUserPremium());
                    if (data.getUserPremium() == 1) {
                        Upgrade.setUserPremiumByExpiration(data.getPremiumExpirationDate());
                    }
                    performRetrieve();
                }
            }
        } else if (requestCode == 95) {
            if (response != null && !response.equals("")) {
                RetrieveResponse data = new Gson().fromJson(response, RetrieveResponse.class);
                // On success the download is synced into the database, the cities chosen in
                // performRetrieve get their backup time updated, and the list is re-filtered; any
                // other status shows the server's message.
                if (data.getStatus() == 1) {
                    BackupManager.getInstance().SynchItemIntoDatabase(getContext(), "");
                    TourDatabase.getInstance(this).updateCityBackupTimeFromWS(selectedCities);
                    retrievedCities =
                            BackupManager.getInstance().getFilteredItemsForRetrieve(retrievedCities);
                    showCities(retrievedCities);
                    MainActivity.needsRefresh = true;
                    AttractionsActivity.needsRefresh = true;
                } else {
                    com.calvaza.android.util.Utils.showAlertDialog(getContext(),
                            data.getMsg());
                }
            }
        }
    }
}
