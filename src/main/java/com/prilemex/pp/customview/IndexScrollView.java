/*
 * A ScrollView with no added behaviour, whose three constructors pass straight through, so it can
 * be built from code or inflated from XML.
 */
package com.prilemex.pp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class IndexScrollView extends ScrollView {

    public IndexScrollView(Context context) {
        super(context);
    }

    public IndexScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
