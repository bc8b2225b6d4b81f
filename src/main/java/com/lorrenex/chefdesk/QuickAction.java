/*
 * Builds a vertical, scrollable popup list of text actions and drops it down under an anchor view.
 * Items are numbered by the child count at the time they are added. removeAllViews empties the
 * list so it can be filled again before the next show1. A tap reports the source, the position and
 * the action id to the optional listener, and then closes the popup.
 */
package com.lorrenex.chefdesk;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorrenex.chefdesk.dialog.ActionItem;

/**
 * A scrolling popup list of actions shown under a view, refilled each time it is used. Choosing
 * an action reports its position and id and closes the list.
 */
public class QuickAction {

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    private final Activity activity;
    private final LinearLayout track;
    private final PopupWindow window;
    private OnActionItemClickListener itemClickListener;

    public QuickAction(Activity activity) {
        this.activity = activity;
        track = new LinearLayout(activity);
        track.setOrientation(LinearLayout.VERTICAL);
        track.setBackgroundColor(Color.parseColor("#2C3E50"));
        // The track sits inside a ScrollView so that a long list can scroll inside the popup.
        ScrollView scroller = new ScrollView(activity);
        scroller.addView(track);
        window = new PopupWindow(scroller, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
    }

    public void addActionItem(final ActionItem action) {
        // The position is the child count before adding, so numbering starts again at 0 after
        // removeAllViews; three items added after a clear get 0, 1 and 2.
        final int pos = track.getChildCount();
        TextView item = new TextView(activity);
        item.setText(action.getTitle());
        item.setTextColor(action.isHide() ? Color.parseColor("#aaacad") : Color.WHITE);
        item.setTextSize(18);
        item.setPadding(30, 20, 30, 20);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(QuickAction.this, pos, action.getActionId());
                // Closes the list even when no listener is set; the listener has already run by
                // then.
                window.dismiss();
            }
        });
        track.addView(item);
    }

    /** Removes every action, so the list can be filled again. */
    public void removeAllViews() {
        // Removes the old item views and their click handlers, but keeps the listener set through
        // setOnActionItemClickListener.
        track.removeAllViews();
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Shows the list just below the anchor view. */
    public void show1(View anchor) {
        // Skipped while the activity is finishing, so no window is attached to an activity that is
        // going away.
        if (!activity.isFinishing())
            window.showAsDropDown(anchor);
    }
}
