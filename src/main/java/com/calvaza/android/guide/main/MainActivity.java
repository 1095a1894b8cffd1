/*
 * Builds the home screen: an expandable list whose groups are walk categories and menu entries,
 * filled from the tour database. Taps on groups and children lead to the detail, creation, account
 * and city screens. prepareListViewData fills listHeaders and listChildren, and onResume hands
 * them to the adapter on first load. It does so again whenever another screen has raised the
 * static needsRefresh flag. On create, a logged-in user with network access and no stored sid
 * triggers authenticate, and processResponse chains the reply into a login whose result updates
 * the premium state.
 */
package com.calvaza.android.guide.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.calvaza.android.account.AccountActivity;
import com.calvaza.android.account.SignInUpActivity;
import com.calvaza.android.common.AppCompatActivityLocationBase;
import com.calvaza.android.entity.Tour;
import com.calvaza.android.entity.Upgrade;
import com.calvaza.android.guide.main.custom_walk.CWActivity;
import com.calvaza.android.guide.main.custom_walk.CWNameActivity;
import com.calvaza.android.guide.main.custom_walk.CsWalkInfoViewActivity;
import com.calvaza.android.guide.main.discovery.DscWalkInfoViewActivity;
import com.calvaza.android.guide.main.self_guided.SfgWalkInfoViewActivity;
import com.calvaza.android.guide.main.tracks.TrackMapViewActivity;
import com.calvaza.android.guide.settings.CityListActivity;
import com.calvaza.android.u102.R;
import com.calvaza.android.ui.InterstitialAdMob;
import com.calvaza.android.util.Utils;
import com.calvaza.android.web.WebManager;
import com.calvaza.android.web.response.BaseResponse;
import com.calvaza.android.web.response.LoginResponse;

import app.backup2.BackupManager;
import listing.ExpandableTourAdapter;
import listing.ExpandableTourAdapter.GroupHeader;
import app.backup.AppPreferences;
import app.backup.TourDatabase;
import o2.ChildClickListener;
import o2.GroupCollapseListener;
import o2.GroupExpandListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MainActivity extends AppCompatActivityLocationBase {

    /**
     * Static so that other screens, such as the custom walk save, can ask for a rebuild; onResume
     * clears it after rebuilding, and it has no effect before the adapter exists.
     */
    public static boolean needsRefresh = false;

    public ExpandableListView expandableListView;
    public ExpandableTourAdapter expandableAdapter;
    public View headerView;

    public AppPreferences userSession;

    public ArrayList<GroupHeader> listHeaders;
    public HashMap<GroupHeader, List<Tour>> listChildren;

    /**
     * Decides by the header's idx rather than the clicked position, because prepareListViewData
     * may drop the first two headers and shift positions. Custom Walks (idx 2) with no children
     * starts walk creation. Idx 4 opens the account screen when the logged-in flag is 1 and
     * sign-in otherwise, and idx 5 opens the city list. Other groups do nothing here.
     */
    public void groupClicked(int clickedIndex) {
        try {
            GroupHeader selectedGroup = listHeaders.get(clickedIndex);
            if(selectedGroup.getIdx() == 2 && expandableAdapter.getChildrenCount(clickedIndex) == 0) {
                onCustomTourSelected(0);
            } else if(selectedGroup.getIdx() == 4) {
                if(userSession.getUserLoggedIn() == 1) {
                    startActivity(new Intent(getContext(), AccountActivity.class));
                } else {
                    startActivity(new Intent(getContext(), SignInUpActivity.class));
                }
            } else if(selectedGroup.getIdx() == 5) {
                startActivity(new Intent(getContext(), CityListActivity.class));
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds both fields as new objects on every call, so the adapter must be given the new
     * references afterwards, as onResume does. Only the four walk categories get child lists; Sync
     * Data and the last header stay in listHeaders with no entry in listChildren.
     */
    public void prepareListViewData() {
        List<Tour> tours = TourDatabase.getInstance(this).getTours();
        List<Tour> discoveryTours = TourDatabase.getInstance(this).getDiscoveryWalkTours();
        List<Tour> tracksList = TourDatabase.getInstance(this).getTracks();
        listHeaders = new ArrayList<>();
        listHeaders.add(new GroupHeader(0, "Sightseeing Walks", "Explore popular attractions and hidden gems.", "#e07364"));
        listHeaders.add(new GroupHeader(1, "Discovery Walks", "Wander about trendy streets and posh areas.", "#fdb500"));
        listHeaders.add(new GroupHeader(2, "Custom Walks", "Select the attractions that interest you and make your own walk.", "#6cb971"));
        listHeaders.add(new GroupHeader(3, "Saved Tracks", "Take a walk and save it.", "#417bce"));
        listHeaders.add(new GroupHeader(4, "Sync Data", "Perform data backup and retrieve between this device and server.", "#435A63"));
        listHeaders.add(new GroupHeader(5, "Where will you go next ?",  "", "#bdc2c8"));

        listChildren = new HashMap<GroupHeader, List<Tour>>();

        ArrayList<Tour> customTours = new ArrayList<>();
        ArrayList<Tour> emptyTracks = new ArrayList<>();

        // Custom tours come back mixed into getTours. They are copied out here and removed in a
        // second pass through an Iterator, since removing inside the for-each would throw
        // ConcurrentModificationException. The removal changes the returned list in place, so that
        // list must support remove.
        for(Tour tour : tours) {
            if(tour.isCustomTour()) {
                customTours.add(tour);
            }
        }
        Iterator<Tour> iter = tours.iterator();
        while(iter.hasNext()) {
            Tour cur = iter.next();
            if(cur.isCustomTour()) {
                iter.remove();
            }
        }
        // Adding Header for Custom tours
        if(customTours.size() > 0) {
            // The header marker row is appended after the custom tours, and only when there are
            // some. An empty Custom Walks group therefore has zero children, which groupClicked
            // treats as a request to create one.
            Tour header = new Tour();
            header.setIsHeader(1);
            customTours.add(header);
        }
        if(tracksList.size() == 0) {
            // With no saved tracks, a single placeholder row is shown instead, so the group still
            // has a child; it is flagged as a track and as a header and carries the empty-state
            // text.
            Tour emptyTrack = new Tour();
            emptyTrack.setTourName(getString(R.string.track_tour_empty_str));
            emptyTrack.setTrack(true);
            emptyTrack.setIsHeader(1);
            emptyTracks.add(emptyTrack);
        }

        // Holds the current position of the next category header, since removing an empty category
        // shifts the later headers down. Example with no sightseeing tours but some discovery
        // walks: index 0 is removed, so discovery moves to 0 and gets its list. The modifier then
        // becomes 1 for Custom Walks and 2 for Saved Tracks.
        int listHeaderIndexModifier = 0;
        if(tours.size() > 0) {
            listChildren.put(listHeaders.get(listHeaderIndexModifier), tours);
            listHeaderIndexModifier += 1;
        } else
            listHeaders.remove(listHeaderIndexModifier);

        if(discoveryTours != null && discoveryTours.size() > 0) {
            listChildren.put(listHeaders.get(listHeaderIndexModifier), discoveryTours);
            listHeaderIndexModifier += 1;
        } else
            listHeaders.remove(listHeaderIndexModifier);

        // Custom Walks and Saved Tracks are always kept, even when their lists are empty.
        listChildren.put(listHeaders.get(listHeaderIndexModifier), customTours);
        listHeaderIndexModifier += 1;
        if(tracksList.size() == 0)
             listChildren.put(listHeaders.get(listHeaderIndexModifier), emptyTracks);
         else
             listChildren.put(listHeaders.get(listHeaderIndexModifier), tracksList);
    }

    /**
     * Back from the home screen calls finishApp and skips the superclass back handling.
     */
    public void onBackPressed() {
        finishApp();
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initContentView(R.layout.main_activity_layout, R.id.mRootContainer, R.id.footerContainer, true);
        userSession = new AppPreferences(this);

        getHeader().setVisibility(View.GONE);
        getTabLayout().setVisibility(View.VISIBLE);

        expandableListView = findViewById(R.id.expandableListView);
        // Inflated once here; onResume attaches it as a list header on first load, and only when
        // the list has no header yet.
        headerView = getLayoutInflater().inflate(R.layout.main_activity_header, null, false);

        expandableListView.setOnGroupExpandListener(new GroupExpandListener(this));
        expandableListView.setOnGroupCollapseListener(new GroupCollapseListener(this));
        expandableListView.setOnChildClickListener(new ChildClickListener(this));

        // Creation Backup folder
        BackupManager.getInstance().createBackupDir(this);

        Utils.printMsg("getUserLoggedIn:" + userSession.getUserLoggedIn());
        // Authentication runs only when the network is available, the user is logged in and no sid
        // is persisted; its reply comes back to processResponse with request code 1.
        if(Utils.isNetworkAvailable(this)) {
            if(userSession.getUserLoggedIn() == 1) {
                String general_sid = userSession.getPersistSid();
                Utils.printMsg("Checking for auto backup/restore");
                // Authenticate to get or update sid
                if(general_sid.equals(""))
                    WebManager.getInstance().authenticate(getContext(), 1, true);
            }
        }

        // No GPS available
        if(!Utils.isGpsModuleExists(this)) {
            // Missing GPS hardware only shows a warning; the screen still loads.
            Utils.showBasicOkDialog(null, getString(R.string.gps_no_device), this);
        }
    }

    public void onResume() {
        super.onResume();
        // Failures in tab bar and ad setup are caught and logged, so the list below still gets
        // built.
        try {
            initializeTabBar(getTabBar());
            setMainMenuSelected();
            processAdsLayout();
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        // A non-null adapter means the list was already built. It is then rebuilt only when
        // needsRefresh is set, and the flag is cleared first so each request triggers one rebuild.
        if(expandableAdapter != null) {
            // If new created tour or updated
            if (needsRefresh) {
                Utils.showToastDebug(getLocalClassName() + ".forceRefresh");
                needsRefresh = false;
                prepareListViewData();
                expandableAdapter.setListDataHeader(listHeaders);
                expandableAdapter.setListDataChild(listChildren);
                expandableAdapter.notifyDataSetChanged();
            }
        } else { // First time loading
            // The data is built before the adapter because the adapter constructor takes
            // listHeaders and listChildren.
            prepareListViewData();
            expandableAdapter = new ExpandableTourAdapter(this, listHeaders, listChildren, 0);
            expandableListView.setAdapter(expandableAdapter);

            expandableListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            expandableListView.setCacheColorHint(Color.TRANSPARENT);
            expandableListView.requestFocus(0);
            expandableListView.setItemsCanFocus(true);

            if(expandableListView.getHeaderViewsCount() <= 0) {
                expandableListView.addHeaderView(headerView);
            }
        }
    }
    /**
     * Continues the sign-in chain started in onCreate. Code 1 is the authenticate reply, and on
     * status "1" a login with the stored user name and password is sent with code 31. A code 31
     * reply carrying the expired-sid message authenticates again, looping back to code 1. Status 1
     * or 2 stores the premium flag, plus the premium expiration when that flag is 1. Other codes
     * and response types are ignored after the superclass call.
     */
    public <T> void processResponse(T response, int requestCode) {
        super.processResponse(response, requestCode);

        if(response != null && response != "") {
            if(requestCode == 1) {
                if(response instanceof BaseResponse) {
                    BaseResponse responseAuthenticate = (BaseResponse)response;
                    if(responseAuthenticate.getStatus().equals("1")) {
                        WebManager.getInstance().login(this, userSession.getUserName(), userSession.getUserPassword(), 31);
                    }
                }
            } else if(requestCode == 31) {
                if(response instanceof LoginResponse) {
                    LoginResponse responseLogin = (LoginResponse)response;
                    if(responseLogin.getMsg().equals("!auth or expired sid")) {
                        WebManager.getInstance().authenticate(this, 1, true);
                    } else if( responseLogin.getStatus() == 1 ||  responseLogin.getStatus() == 2) {
                        userSession.setUserPremium(responseLogin.getUserPremium());
                        if(responseLogin.getUserPremium() == 1) {
                            Upgrade.setUserPremiumByExpiration(responseLogin.getUr_premium_exp());
                        }
                    }
                }
            }
        }
    }


    /**
     * A positive id opens that saved custom walk; zero or less starts a new one. Clearing editMode
     * makes CWActivity create a fresh Tour instead of keeping the shared one when it next loads
     * sights.
     */
    public void onCustomTourSelected(int tourId) {
        Intent intent;
        if(tourId > 0) {
            intent = new Intent(this, CsWalkInfoViewActivity.class);
            intent.putExtra("tourId", tourId);
            startActivity(intent);
        } else {
            // Force to create custom tour
            CWActivity.setCustomTourInEditMode(false);
            intent = new Intent(this, CWNameActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Unlike the other selections, this intent is not started directly; it goes to
     * InterstitialAdMob.startAdBlock together with the guide-unlocked state.
     */
    public void onDiscoveryWalkSelected(int tourId) {
        Intent intent = new Intent(this, DscWalkInfoViewActivity.class);
        intent.putExtra("tourId", tourId);
        InterstitialAdMob.startAdBlock(this, intent, Upgrade.isGuideUnlocked());
    }

    public void onTourSelected(int tourId) {
        Intent intent = new Intent(this, SfgWalkInfoViewActivity.class);
        intent.putExtra("tourId", tourId);
        startActivity(intent);
    }

    public void onTrackSelected(int trackId) {
        // Tracks are passed under the trackId extra key, not tourId.
        Intent intent = new Intent(this, TrackMapViewActivity.class);
        intent.putExtra("trackId", trackId);
        startActivity(intent);
    }
}
