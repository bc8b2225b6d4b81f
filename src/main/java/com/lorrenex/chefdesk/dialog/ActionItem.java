package com.lorrenex.chefdesk.dialog;

/**
 * One entry of a popup action list: its action id, title, and whether it is shown as hidden.
 */
public class ActionItem {

    private int actionId;
    private String title;
    private boolean hide;

    public ActionItem(int actionId, String title) {
        this.actionId = actionId;
        this.title = title;
    }

    public int getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }
}
