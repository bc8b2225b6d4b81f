package com.lorrenex.chefdesk.utils;

import android.widget.RelativeLayout;

/**
 * Layout helpers for the ShowcaseView walk-through.
 */
public class WalkThrough {

    /** Places the showcase button at the bottom left of the screen. */
    public static RelativeLayout.LayoutParams setBottom() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lps.setMargins(40, 0, 0, 40);
        return lps;
    }
}
