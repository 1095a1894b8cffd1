/*
 * First custom walk step, where the user types the walk name. Every edit is written straight into
 * the shared CWActivity.customTour, and the next button is enabled only while the field is
 * non-empty.
 */
package com.calvaza.android.guide.main.custom_walk;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import app.list.MultiActionClickListener;

import com.calvaza.android.u102.R;

public class CWNameActivity extends CWActivity {
    public static final int DEFAULT_VALUE = 0;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        View acceptNamePage = inflater.inflate(R.layout.custom_tour_enter_a_walk_name, customTourFrame, true);

        titleView.setText("Enter a walk name");

        // There is no earlier step, so the previous button is hidden.
        previousButton.setVisibility(View.INVISIBLE);

        final EditText tourName = acceptNamePage.findViewById(R.id.tourName);
        // In edit mode the saved name is filled in before the watcher is attached, so the watcher
        // does not fire for it; the check after the watcher sets the initial button state instead.
        if(CWActivity.editMode)
            tourName.setText(CWActivity.customTour.getTourName());

        tourName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Writes each change at once, so the shared tour always holds the current text,
                // including an empty string.
                CWActivity.customTour.setTourName(s.toString());
                nextButton.setEnabled( s.length() > 0 ? true : false);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        boolean tourNameDefined = tourName.getText().toString().length() > 0 ? true : false;
        nextButton.setEnabled(tourNameDefined);
        nextButton.setOnClickListener(new MultiActionClickListener(this));
    }

}
