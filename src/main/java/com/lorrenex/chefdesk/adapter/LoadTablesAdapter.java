/*
 * Shows dining tables as RecyclerView rows from tablelistrow. Each row has the table name and a
 * status strip coloured to mark the table as taken or free. The caller's list is held by reference
 * and can be refilled through swap, which then redraws every row.
 */
package com.lorrenex.chefdesk.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.domain.DiningTable;

import java.util.List;

public class LoadTablesAdapter extends RecyclerView.Adapter<LoadTablesAdapter.MyViewHolder> {

    private List<DiningTable> tableList;

    private int row_index = 523698;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, status;
        public ImageView pic;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tabname);
            status = (TextView) view.findViewById(R.id.tabstatus);
            pic = (ImageView) view.findViewById(R.id.tabpic);
        }
    }

    public LoadTablesAdapter(List<DiningTable> tableList) {
        this.tableList = tableList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tablelistrow, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final DiningTable table = tableList.get(position);
        holder.name.setText(table.getTableName() == null ? "" : table.getTableName());
        // When the selection flag is present, it decides the colour: "Y" in any case gives the
        // first colour, and anything else gives the second. Only when the flag is null does an
        // attached sale decide, with a sale giving the same colour as "Y".
        if(table.getIsSelected() != null) {
            if (table.getIsSelected().equalsIgnoreCase("Y")) {
                holder.status.setBackgroundColor(Color.parseColor("#E74C3C"));
            } else {
                holder.status.setBackgroundColor(Color.parseColor("#2ABB9B"));
            }
        }else {
            if (table.getSale() != null) {
                holder.status.setBackgroundColor(Color.parseColor("#E74C3C"));
            } else {
                holder.status.setBackgroundColor(Color.parseColor("#2ABB9B"));
            }
        }
        // The status view shows only its background colour; its text is cleared on every bind.
        holder.status.setText("");

    }

    /**
     * If a list is already held, its contents are replaced in place, so that same list object is
     * cleared and then refilled from datas. datas itself is adopted only when no list is held.
     */
    public void swap(List datas) {
        if (tableList != null) {
            tableList.clear();
            tableList.addAll(datas);
        }
        else
        {
            tableList = datas;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tableList.size();
    }

}
