/*
 * Provides a list adapter that reports zero rows, returns null items and id 0, and inflates
 * tablelistrow when asked for a view without a recycled one. The DiningTable and the Activity are
 * kept from the constructor.
 */
package com.lorrenex.chefdesk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.domain.DiningTable;

import java.util.ArrayList;
import java.util.List;

public class TableListAdapter extends BaseAdapter {

    private DiningTable table;
    private LayoutInflater layoutInflater;
    View grid;
    private Activity context;
    /**
     * Public and starts empty; getCount does not read it, so filling it does not by itself add
     * rows.
     */
    public List<DiningTable> tableslist = new ArrayList<>();

    public TableListAdapter(Activity context, DiningTable table) {
        this.context = context;
        this.table = table;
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

        if (convertView == null) {
            grid = new View(context);
            grid = layoutInflater.inflate(R.layout.tablelistrow, null);
        } else {
            grid = convertView;
        }
        return grid;
    }
}
