/*
 * Base screen for the custom walk creation steps: it inflates the shared container layout and
 * wires the previous, back, tips and save buttons. The walk being built lives in static fields
 * that every step reads and writes. The first step to start loads all sights and, outside edit
 * mode, a new Tour. saveTour validates and stores that Tour and raises refresh flags for the home
 * and walk info screens. saveRequested lets each step finish when a later step hands back a result
 * after a save.
 */
package com.calvaza.android.guide.main.custom_walk;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvaza.android.common.AppCompatActivityLocationBase;
import com.calvaza.android.entity.Sight;
import com.calvaza.android.entity.Tour;
import com.calvaza.android.guide.main.MainActivity;
import com.calvaza.android.guide.main.helpers.WalkInfoViewBaseActivity;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.MapUtils;
import com.calvaza.android.util.Utils;

import app.backup.TourDatabase;
import garrarex.WalkOptionClickListener;

import java.util.ArrayList;
import java.util.List;

public class CWActivity extends AppCompatActivityLocationBase {
    // Variable to check if sights are loaded already
    public static boolean sightsLoaded = true;

    // List of sights used in every activity
    public static List<Sight> sights;

    public static Tour customTour = null;
    public static void setCustomTour(Tour tour) { customTour = tour; }

    public static boolean editMode = false;
    public static void setCustomTourInEditMode(boolean val) { editMode = val; }

    public static boolean saveRequested = false;

    public static int savedTourId = -1;

    public FrameLayout customTourFrame;
    public TextView titleView;
    public ImageView previousButton;
    public ImageView nextButton;
    public ImageButton backButton;
    public ImageButton tipsButton;
    public ImageButton saveButton;
    public TextView editButton;

    /**
     * Rejects an empty name or fewer than two sights with a dialog and saves nothing. The
     * empty-name check runs on the untrimmed name, and trimming happens just before saving. On
     * success the id returned by the database goes to savedTourId and the screen finishes.
     */
    public final void saveTour() {
        if(customTour.getTourName().equals("")) {
            Utils.showBasicOkDialog(null, getString(R.string.cs_undefined_tour_name), this);
        } else if(customTour.getTourSights().size() < 2) {
            Utils.showBasicOkDialog(null, getString(R.string.cs_minimum_num_sights), this);
        } else {
            // Only the select-attractions step clears distance and duration before saving.
            if(this instanceof CWSelectAttractionsActivity) {
                customTour.setDistanceInMeters(0.0);
                customTour.setDurationInMinutes(0.0);
            }
            saveRequested = true;
            sightsLoaded = true;
            MainActivity.needsRefresh = true;
            WalkInfoViewBaseActivity.needsRefresh = true;

            customTour.setTourName(customTour.getTourName().trim());

            savedTourId = TourDatabase.getInstance().saveTour(customTour);
            finish();
        }
    }

    /**
     * Once a save has been requested, a step that receives a result finishes as well, so the steps
     * beneath the saving one close too.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(saveRequested)
            finish();
    }

    /**
     * Going back cancels any pending save. Leaving the name step also sets sightsLoaded, so the
     * next flow reloads sights and starts a new Tour.
     */
    public void onBackPressed() {
        super.onBackPressed();
        saveRequested = false;
        if(this instanceof CWNameActivity) {
            sightsLoaded = true;
            WalkInfoViewBaseActivity.needsRefresh = true;
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the map library check fails, onCreate returns before the layout is set or any view
        // field is assigned.
        if(MapUtils.failedSKMapLibrary(this)) return;
        setContentView(R.layout.custom_tour_main_container);

        // Header
        customTourFrame = findViewById(R.id.customTourFrame);
        titleView 		= findViewById(R.id.fragmentTitle);
        previousButton 	= findViewById(R.id.previousFragment);
        nextButton 		= findViewById(R.id.nextFragment);
        backButton 		= findViewById(R.id.back);
        tipsButton 		= findViewById(R.id.tips);
        saveButton  	= findViewById(R.id.save);
        editButton  	= findViewById(R.id.edit);

        // sightsLoaded acts as a reload request. When true, the next step created reloads all
        // sights and, outside edit mode, starts a new Tour. It is cleared here so the later steps
        // keep the same data, and it is set again on save or on back from the name step.
        if(sightsLoaded) {
            sightsLoaded = false;
            sights = new ArrayList<>(TourDatabase.getInstance().getAllSights());
            if(!editMode) {
                customTour = new Tour();
                customTour.setCustomTour(true);
            }
        }

        // Each shared button gets the same listener class with its own code; the next and edit
        // buttons are wired by the subclasses.
        previousButton.setOnClickListener(new WalkOptionClickListener(this, 0));
        backButton.setOnClickListener(new WalkOptionClickListener(this, 1));
        tipsButton.setOnClickListener(new WalkOptionClickListener(this, 2));
        saveButton.setOnClickListener(new WalkOptionClickListener(this, 3));
    }

    /**
     * Destroying any step resets the save request and the saved id.
     */
    public void onDestroy() {
        super.onDestroy();
        saveRequested = false;
        savedTourId = -1;
    }

}
