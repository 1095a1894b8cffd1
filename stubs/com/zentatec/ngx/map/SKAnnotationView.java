// Stand-in for the unavailable map SDK com.zentatec.ngx: the view that draws an annotation.
package com.zentatec.ngx.map;

import android.view.View;

public class SKAnnotationView {
    private View view;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
