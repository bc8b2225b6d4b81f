/*
 * Supplies a BaseAdapter that reports zero rows, null items and id 0, so a list using it shows
 * nothing; the Activity and MenuItem are stored at construction.
 */
package com.lorrenex.chefdesk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.domain.MenuItem;

public class OrderListViewAdapter extends BaseAdapter {

    private MenuItem menuItem;
    private LayoutInflater layoutInflater;
    View grid;
    private Activity context;

    public OrderListViewAdapter(Activity context, MenuItem menuItem) {
        this.context = context;
        this.menuItem = menuItem;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled view when one is given; otherwise it inflates activity_category with
        // no parent, so no layout params from the list are applied.
        if (convertView == null) {
            grid = new View(context);
            grid = layoutInflater.inflate(R.layout.activity_category, null);
        } else {
            grid = convertView;
        }

        return grid;
    }
}
