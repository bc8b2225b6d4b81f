/*
 * Binds a list of Sale objects to rows of the open-tickets screen in a RecyclerView. For each row,
 * onBindViewHolder looks the receipt number up through the PosSales DAO from LoadContext to pick a
 * status icon. It then fills in delivery-channel details, parked or normal order text, an optional
 * card number, the date, the profit center and the table names. Tapping a row's receipt text
 * stores that position in row_index and rebinds every row, so only that row's receipt gets the
 * highlight colors. The list passed in is kept by reference, and a null list yields zero rows.
 */
package com.lorrenex.chefdesk.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.domain.DiningTable;
import com.lorrenex.chefdesk.domain.PosSales;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import java.util.Collection;
import java.util.List;

public class OpenTicketsAdapter extends RecyclerView.Adapter<OpenTicketsAdapter.MyViewHolder> {

    /**
     * Read on every bind; when it is null, getItemCount reports no rows and nothing is bound.
     */
    private List<Sale> saleList;
    /**
     * Shared by all rows: the row whose bound position equals this value is highlighted, and only
     * the receipt click listener changes it.
     */
    private int row_index = 523698;

    /**
     * Caches the row's child views once per inflated row, so binding does not search the layout
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView park, receipt, price, time, table, profit_center, card_num, ext_pf_id, ext_channel;
        public ImageView status, mode;
        public LinearLayout online;

        public MyViewHolder(View view) {
            super(view);
            receipt = (TextView) view.findViewById(R.id.reciept);
            price = (TextView) view.findViewById(R.id.price);
            park = (TextView) view.findViewById(R.id.code);
            time = (TextView) view.findViewById(R.id.time);
            table = (TextView) view.findViewById(R.id.table_name);
            profit_center = (TextView) view.findViewById(R.id.profit_center);
            status = (ImageView) view.findViewById(R.id.status);
            mode = (ImageView) view.findViewById(R.id.mode);
            card_num = (TextView) view.findViewById(R.id.card_num);
            ext_pf_id = (TextView) view.findViewById(R.id.ext_pf_id);
            ext_channel = (TextView) view.findViewById(R.id.ext_channel);
            online = (LinearLayout) view.findViewById(R.id.online);

        }
    }

    public OpenTicketsAdapter(List<Sale> saleList) {
        this.saleList = saleList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; passing parent
        // still lets the row's layout params be resolved against it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.open_tickets_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        Sale s = saleList.get(position);

        // A sale with a null or empty receipt number gets the blue icon and skips the database
        // lookup.
        if (s.getReceiptNo() == null || s.getReceiptNo().length() == 0) {
            holder.status.setImageResource(R.drawable.blue1);
        } else {
            try {
                // One DAO query per bind: a stored sale whose flag is Y, in any case, gets the
                // double icon, and anything else, including no match, gets the single icon.
                PosSales posSales = LoadContext.getPosSalesDao().getSalesByReceiptNo(s.getReceiptNo());
                if (posSales != null && posSales.getFlag().equalsIgnoreCase("Y")) {
                    holder.status.setImageResource(R.drawable.cd_double);
                } else {
                    holder.status.setImageResource(R.drawable.cd_single);
                }
            } catch (Exception ex) {
                // Any failure in the lookup, such as a stored sale with a null flag, falls back to
                // the single icon, so the row still shows a status.
                ex.printStackTrace();
                holder.status.setImageResource(R.drawable.cd_single);
            }
        }

        if (s.getDeliveryCh() != null && !s.getDeliveryCh().isEmpty()) {

            holder.online.setVisibility(View.VISIBLE);
            // With channel "abc" and platform id 42 this reads "Channel : ABC - 42"; a null
            // platform id shows only the label.
            holder.ext_pf_id.setText(s.getExt_platform_id() == null ? "Channel Id  " : "Channel : " + s.getDeliveryCh().toUpperCase()+" - "+s.getExt_platform_id());
            holder.mode.setVisibility(View.VISIBLE);

        } else {
            // Rows are recycled, so the channel views are hidden and their text cleared here;
            // otherwise a previous delivery row's values would stay visible.
            holder.mode.setVisibility(View.INVISIBLE);
            holder.online.setVisibility(View.GONE);
            holder.ext_channel.setText("");
            holder.ext_pf_id.setText("");
        }


        if (s.isParkOrder()) {
            holder.receipt.setText("Parked Order");
            // Parked orders show the total amount and non-parked ones the net amount; a string
            // concatenation is never null, so the amount is always appended.
            holder.price.setText(s.getNetAmount() + "" != null ? "Amount : " + s.getTotalAmount() : "Amount :");
            holder.park.setText(s.getParkCode() == null ? "Park Code  " : "Park Code : " + s.getParkCode());
        } else {
            holder.receipt.setText("Order Id : " + s.getReceiptNo());
            holder.price.setText(s.getNetAmount() + "" != null ? "Amount : " + s.getNetAmount() : "Amount :");
            holder.park.setText(s.getCardType() != null ? "Payment Mode : " + s.getCardType() : "Payment Mode : ");
            // A cancelled sale's receipt text is overwritten with the Void label, replacing the
            // Order Id text set just above.
            if(s.isCancelled())
                holder.receipt.setText("Void : "+s.getReceiptNo());
        }

        if (DeviceUtil.getInstance().isShowScanCard() && s.getCardNo() != null && !s.getCardNo().isEmpty()) {
            // Only the part before the first slash is shown, so "1234/5678" displays "1234", and
            // only when the device setting for scanned cards is on.
            String array[] = s.getCardNo().split("/");
            holder.card_num.setText("Card Num :   " + array[0]);
        } else {
            holder.card_num.setText("");
        }

        holder.time.setText(s.getDateCreated() != null ? "Date : " + s.getDateCreated() : "Date : ");
        holder.profit_center.setText(s.getProfitCenter() != null ? "Profit Center : " + s.getProfitCenter() : "Profit Center : ");

        Collection<DiningTable> diningTables = s.getDiningTables();
        if (diningTables != null && diningTables.size() != 0) {
            StringBuilder tables = new StringBuilder();
            for (DiningTable table : diningTables) {
                // Each name is compared with the whole text built so far, and names are joined
                // with no separator: tables T1, T1 give "T1", while T1, T2, T1 give "T1T2T1".
                if (table.getTableName().equalsIgnoreCase(tables.toString())) continue;
                tables.append(table.getTableName());
            }
            holder.table.setText(tables.toString());
            System.err.println("s.getDiningTables()3   " + tables.toString());
        } else {
            holder.table.setText("Table No :");
        }


        // A new listener is set on every bind and replaces the one left from the holder's previous
        // row.
        holder.receipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the position this row was bound with; notifyDataSetChanged then rebinds
                // all rows, which clears the old highlight and draws the new one.
                row_index = position;
                notifyDataSetChanged();
            }
        });

        // Both branches set the colors, because a recycled view may still carry the highlight from
        // another position.
        if (row_index == position) {
            holder.receipt.setBackgroundColor(Color.parseColor("#E74C3C"));
            holder.receipt.setTextColor(Color.parseColor("#FFFFFF"));

        } else {
            holder.receipt.setBackgroundColor(Color.parseColor("#BDC3C7"));
            holder.receipt.setTextColor(Color.parseColor("#000000"));

        }

    }

    @Override
    public int getItemCount() {
        if (saleList != null) {
            return saleList.size();
        } else
            return 0;

    }
}
