/*
 * Binds a list of menu items to RecyclerView rows inflated from custom_menu_row, one row per item
 * showing its name, code and unit price. The list is held by reference, so changes to it show only
 * after the adapter is notified.
 */
package com.lorrenex.chefdesk.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.domain.MenuItem;

import java.util.List;

/**
 * Rows of the custom menu items: name, code and unit price.
 */
public class CustomMenuAdapter extends RecyclerView.Adapter<CustomMenuAdapter.MyViewHolder> {

    private List<MenuItem> items;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, code, price;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.item_name);
            code = (TextView) view.findViewById(R.id.item_code);
            price = (TextView) view.findViewById(R.id.item_price);
        }
    }

    public CustomMenuAdapter(List<MenuItem> items) {
        this.items = items;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_menu_row, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MenuItem item = items.get(position);
        holder.name.setText(item.getPrimaryItemName());
        holder.code.setText(item.getPrimaryItemCode());
        // Concatenating with an empty string gives the price's default string form, with no
        // rounding or currency added.
        holder.price.setText("" + item.getUnitPrice());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so binding is never asked for in that case.
        return items == null ? 0 : items.size();
    }
}
