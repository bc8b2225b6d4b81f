/*
 * Builds a popup of tappable text actions, laid out in one row or one column, and shows it as a
 * drop-down under an anchor view. Callers add ActionItems in order, and each one takes its
 * position from a running counter; then they call show1. A tap reports the source, the position
 * and the action id to the item listener, and then dismisses the window. Every dismissal, whether
 * from a tap, dismiss() or an outside touch, is passed on to the optional dismiss listener.
 */
package com.lorrenex.chefdesk;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrenex.chefdesk.dialog.ActionItem;

/**
 * A popup row (orientation 0) or column (1) of actions shown next to a view. Choosing an action
 * reports its position and id and closes the popup.
 */
public class ItemPopupAction {

    public interface OnActionItemClickListener {
        void onItemClick(ItemPopupAction source, int pos, int actionId);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private final Activity activity;
    private final LinearLayout track;
    private final PopupWindow window;
    private OnActionItemClickListener itemClickListener;
    private OnDismissListener dismissListener;
    /**
     * Number of items added so far, and so the position the next item will get.
     */
    private int count;

    public ItemPopupAction(Activity activity, int orientation) {
        this.activity = activity;
        track = new LinearLayout(activity);
        // Only 1 (LinearLayout.VERTICAL) gives a column; 0 and every other value fall back to a
        // row.
        track.setOrientation(orientation == LinearLayout.VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        track.setBackgroundColor(Color.parseColor("#2C3E50"));
        // The popup is focusable and sized to its contents; the track is its content view, so
        // items added after construction still appear in it.
        window = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable, here fully transparent, is set so that the outside-touch
        // dismissal takes effect while the track's own colour stays visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, including the one that follows an item tap, so a
                // dismiss listener also fires after each choice.
                if (dismissListener != null)
                    dismissListener.onDismiss();
            }
        });
    }

    public void addActionItem(final ActionItem action) {
        // Positions follow insertion order and are never reused: the first item gets 0 and the
        // second gets 1. There is no removal, so pos always equals the child index.
        final int pos = count++;
        TextView item = new TextView(activity);
        item.setText(action.getTitle());
        item.setTextColor(action.isHide() ? Color.parseColor("#aaacad") : Color.WHITE);
        item.setTextSize(18);
        item.setPadding(30, 20, 30, 20);
        item.setGravity(Gravity.CENTER);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dismissal, so it sees the popup still showing; the
                // popup closes even when no listener is set.
                if (itemClickListener != null)
                    itemClickListener.onItemClick(ItemPopupAction.this, pos, action.getActionId());
                window.dismiss();
            }
        });
        track.addView(item);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    /** Shows the popup just below the anchor view. */
    public void show1(View anchor) {
        // Skipped while the activity is finishing, so no window is attached to an activity that is
        // going away.
        if (!activity.isFinishing())
            window.showAsDropDown(anchor);
    }

    public void dismiss() {
        window.dismiss();
    }
}
