/*
 * Binds sales to rows of the show-tickets screen in a RecyclerView. Each bind clears the status
 * icon and then sets it from a PosSales lookup by receipt number. The row also shows
 * delivery-channel details, parked or normal order details, the profit center and the date. The
 * table line comes from the sale's dining tables and falls back to its city. A null list yields
 * zero rows.
 */
package com.lorrenex.chefdesk.adapter;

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

import java.util.Collection;
import java.util.List;

public class ShowTicketsAdapter extends RecyclerView.Adapter<ShowTicketsAdapter.MyViewHolder> {

    private List<Sale> saleList;
    private int row_index = 523698;

    /**
     * Holds the row's child views, looked up once each time a row is inflated.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView park, receipt, price, time, table, profit_center, card_num, ext_pf_id, ext_channel;
        public ImageView status, mode;
        public LinearLayout online;

        public MyViewHolder(View view) {
            super(view);
            mode = (ImageView) view.findViewById(R.id.mode);
            receipt = (TextView) view.findViewById(R.id.reciept);
            price = (TextView) view.findViewById(R.id.price);
            park = (TextView) view.findViewById(R.id.code);
            time = (TextView) view.findViewById(R.id.time);
            profit_center = (TextView) view.findViewById(R.id.profit_center);
            card_num = (TextView) view.findViewById(R.id.card_num);
            table = (TextView) view.findViewById(R.id.table_name);
            status = (ImageView) view.findViewById(R.id.status);
            ext_pf_id = (TextView) view.findViewById(R.id.ext_pf_id);
            ext_channel = (TextView) view.findViewById(R.id.ext_channel);
            online = (LinearLayout) view.findViewById(R.id.online);
        }
    }

    public ShowTicketsAdapter(List<Sale> saleList) {
        this.saleList = saleList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.show_tickets_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Sale s = saleList.get(position);

        if (s.getReceiptNo() == null || s.getReceiptNo().length() == 0) {
            // A null or empty receipt number gets the blue icon and skips the lookup.
            holder.status.setImageResource(R.drawable.blue1);
        } else {
            // Cleared first because holders are recycled: if the lookup finds nothing or throws,
            // the row shows no icon instead of the one from its previous sale.
            holder.status.setImageDrawable(null);
            try {
                PosSales posSales = LoadContext.getPosSalesDao().getSalesByReceiptNo(s.getReceiptNo());
                // If no stored sale matches the receipt, no status icon is shown.
                if (posSales != null) {
                    // A flag of Y, in any case, gives the double icon and any other flag the
                    // single one; a null flag throws and is caught below, which leaves no icon.
                    if (posSales.getFlag().equalsIgnoreCase("Y")) {
                        holder.status.setImageResource(R.drawable.cd_double);
                    } else {
                        holder.status.setImageResource(R.drawable.cd_single);
                    }
                }
            } catch (Exception ex) {
                // The failure is printed and swallowed, so binding goes on with the remaining
                // fields.
                ex.printStackTrace();
            }
        }

        if (s.getDeliveryCh() != null && !s.getDeliveryCh().isEmpty()) {

            holder.online.setVisibility(View.VISIBLE);
            // Joins the upper-cased channel and the platform id, for example "Channel : ABC - 42";
            // a null id shows just the label.
            holder.ext_pf_id.setText(s.getExt_platform_id() == null ? "Channel Id  " : "Channel : " + s.getDeliveryCh().toUpperCase()+" - "+s.getExt_platform_id());
            holder.mode.setVisibility(View.VISIBLE);

        } else {
            // Hidden and cleared on non-delivery rows, so a recycled holder does not keep a
            // previous row's channel.
            holder.mode.setVisibility(View.INVISIBLE);
            holder.online.setVisibility(View.GONE);
            holder.ext_pf_id.setText("");
        }

        if (s.isParkOrder()) {
            holder.receipt.setText("Parked Order");
            // Parked orders show the total amount and the park code; normal orders show the net
            // amount and the payment mode.
            holder.price.setText(s.getNetAmount() + "" != null ? "Amount : " + s.getTotalAmount() : "Amount :");
            holder.park.setText(s.getParkCode() == null ? "Park Code  " : "Park Code : " + s.getParkCode());

        } else {
            holder.receipt.setText("Order Id : " + s.getReceiptNo());
            holder.price.setText(s.getNetAmount() + "" != null ? "Amount : " + s.getNetAmount() : "Amount :");
            holder.park.setText(s.getCardType() != null ? "Payment Mode : " + s.getCardType() : "Payment Mode : ");

        }

        holder.profit_center.setText(s.getProfitCenter() != null ? "Profit Center : " + s.getProfitCenter() : "Profit Center : ");
        holder.time.setText(s.getDateCreated() != null ? "Date : " + s.getDateCreated() : "Date : ");

        Collection<DiningTable> diningTables = s.getDiningTables();
        if (diningTables != null && diningTables.size() != 0) {
            StringBuilder tables = new StringBuilder();
            for (DiningTable table : diningTables) {
                // A name is skipped only when it equals, ignoring case, the whole text built so
                // far; names are appended with no separator, so T1, T1 gives "T1" and T1, T2 gives
                // "T1T2".
                if (table.getTableName().equalsIgnoreCase(tables.toString())) continue;
                tables.append(table.getTableName());
            }
            holder.table.setText(tables.toString());
        } else if (s.getCity() != null) {
            // Here the city is prefixed with the table label, so the row reads "Table No :"
            // followed directly by the city text.
            holder.table.setText("Table No :" + s.getCity());

        } else {
            holder.table.setText("Table No :");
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
