/*
 * Builds the help screen for making a custom walk. One line gets an inline screenshot image in
 * place of a single character. The height of that line's text is then measured and used to size
 * the icon that replaces each img tag in an HTML paragraph. The close button finishes the
 * activity.
 */
package com.calvaza.android.guide.main.custom_walk;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calvaza.android.common.AppCompatActivityBase;
import com.calvaza.android.u102.R;
import com.calvaza.android.util.Utils;

public class WalkHelpActivity extends AppCompatActivityBase {
    //text vars
    public int imageHeight;
    /**
     * Ignores the source name and always returns the same drawable as an imageHeight square, so
     * imageHeight must already be set when Html.fromHtml calls this getter.
     */
    public final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable d = Utils.getDrawable(getContext(), R.drawable.alphabetically);
            d.setBounds(0, 0, imageHeight, imageHeight);
            return d;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate, so the base setup already sees the value.
        super.cityCheckPending = false;
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_tour_help);

        int prefixLength = getString(R.string.step_2_1_0).length();
        String filterText = getString(R.string.step_2_1_1);

        // Create the ImageSpan
        ImageSpan imgSpan = new ImageSpan(this, R.drawable.screen_2_2_1);
        // Create a SpannableString and apply the ImageSpan
        SpannableString spannable = new SpannableString(getString(R.string.step_2_1_0) + " a " + filterText);
        // The span covers a single character, the "a" after the prefix: with a 10-character
        // prefix, index 10 is the space and index 11 is "a", which is drawn as the screenshot
        // image.
        spannable.setSpan(imgSpan, prefixLength + 1, prefixLength + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Set the spannable text on the TextView
        TextView tv = (TextView) findViewById(R.id.textView15);
        tv.setText(spannable);
        tv.setGravity(Gravity.CENTER_VERTICAL);

        Rect textRect = new Rect();
        TextView tv2 = (TextView) findViewById(R.id.textView11);
        Paint textPaint = tv2.getPaint();
        // The text of tv is measured with tv2's paint; the pixel height of its bounds sizes the
        // inline icons used below.
        textPaint.getTextBounds(tv.getText().toString(), 0, tv.getText().length(), textRect);
        this.imageHeight = textRect.height();

        TextView tv5 = (TextView) findViewById(R.id.textView5);
        // Legacy HTML mode; each img tag is resolved through imageGetter, and there is no tag
        // handler.
        CharSequence tv5Text = Html.fromHtml(
                "<html><body><b>Filter attractions.</b> " +
                        "In map view, you can filter attractions by tapping the <img src=\"alphabetically.png\"/> icon " +
                        "located next to the  search field. For example, if you want to create a custom walk with just your bookmarked sights,"
                        + "you can tap <img src=\"alphabetically.png\"/> " +
                        "and select \"" +
                        this.getString(R.string.show_bookmarked_sights) +
                        "\". Then only the bookmarked sights will appear on the map.\n" +
                        " After you have selected the sights to be included in this walk, click \">\" to go to the next step.</body></html>",
                Html.FROM_HTML_MODE_LEGACY,
                imageGetter, null);
        tv5.setText(tv5Text);

        findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalkHelpActivity.this.finish();
            }
        });
    }
}
