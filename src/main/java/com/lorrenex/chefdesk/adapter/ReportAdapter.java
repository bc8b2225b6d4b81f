/*
 * Binds sales to rows of a sales report in a RecyclerView. onBindViewHolder shows each sale in one
 * of two layouts. A sale with a receipt number, a non-zero total and a card type counts as
 * completed and shows its net amount. Any other sale counts as parked and shows its park code and
 * total amount. Both layouts show tax, discount, payment mode and a table line built from the
 * sale's dining tables, falling back to the city and then to a bare label.
 */
package com.lorrenex.chefdesk.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.domain.DiningTable;
import com.lorrenex.chefdesk.domain.Sale;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.MyViewHolder> {

    /**
     * Must be non-null, because getItemCount reads its size without a check.
     */
    private List<Sale> saleList;
    private int row_index = 523698;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView receipt,price,mode,table,tax,disc;

        public MyViewHolder(View view) {
            super(view);
            receipt = (TextView) view.findViewById(R.id.receipt);
            price = (TextView) view.findViewById(R.id.payment);
            mode = (TextView) view.findViewById(R.id.payment_mode);
            table = (TextView) view.findViewById(R.id.table);
            tax=(TextView) view.findViewById(R.id.tax);
            disc=(TextView) view.findViewById(R.id.disc);
        }
    }

    public ReportAdapter(List<Sale> saleList) {
        this.saleList = saleList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sale_report_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Sale s = saleList.get(position);

        // All three conditions must hold; for example, a sale with a receipt number but a total of
        // 0.0 is shown in the parked layout.
        if (s.getReceiptNo() != null && s.getTotalAmount() != 0.0 && s.getCardType() != null) {
            holder.receipt.setText(s.getReceiptNo() != null ? "Order Id : " + s.getReceiptNo() : "Parked Order");
            holder.price.setText("Net Amount : " + s.getNetAmount());
            holder.tax.setText("Tax Amount: " + s.getTaxAmount());
            holder.disc.setText("Discount Amount: " + s.getDiscount());
            holder.mode.setText(s.getCardType() != null ? "Payment Mode : " + s.getCardType() : "Payment Mode : ");

            // Table names are joined with a comma. A name repeated, ignoring case, is shown
            // only once.
            Collection<DiningTable> diningTables = s.getDiningTables();
            if (diningTables != null && diningTables.size() != 0) {
                StringBuilder tables = new StringBuilder();
                Set<String> seenTables = new HashSet<>();
                for (DiningTable table : diningTables) {
                    // Lowercasing before the set check makes "A1" and "a1" the same table, and the
                    // first spelling seen is kept: A1, a1, B2 gives "A1, B2".
                    if (!seenTables.add(table.getTableName().toLowerCase())) continue;
                    // The separator goes in only before the second and later names, so the text
                    // never starts with a comma.
                    if (tables.length() > 0) tables.append(", ");
                    tables.append(table.getTableName());
                }
                holder.table.setText(tables.toString());
                System.err.println("s.getDiningTables()3   " + tables.toString());
            } else if (s.getCity() != null) {
                holder.table.setText(s.getCity());

            } else {
                holder.table.setText("Table No :");
            }


        } else {
            // The receipt number is not shown in this layout; the park code, or the plain label
            // when it is null, identifies the row.
            holder.receipt.setText(s.getParkCode() != null ? "Parked Id : " + s.getParkCode() : "Parked Order");
            holder.price.setText("Total Amount : " + s.getTotalAmount());
            holder.tax.setText("Tax Amount: " + s.getTaxAmount());
            holder.disc.setText("Discount Amount: " + s.getDiscount());
            holder.mode.setText(s.getCardType() != null ? "Payment Mode : " + s.getCardType() : "Payment Mode : ");


            // Uses the same case-insensitive join as the completed layout, without the debug
            // print.
            Collection<DiningTable> diningTables = s.getDiningTables();
            if (diningTables != null && diningTables.size() != 0) {
                StringBuilder tables = new StringBuilder();
                Set<String> seenTables = new HashSet<>();
                for (DiningTable table : diningTables) {
                    if (!seenTables.add(table.getTableName().toLowerCase())) continue;
                    if (tables.length() > 0) tables.append(", ");
                    tables.append(table.getTableName());
                }
                holder.table.setText(tables.toString());
            } else if (s.getCity() != null) {
                holder.table.setText(s.getCity());

            } else {
                holder.table.setText("Table No :");
            }

        }


    }

    @Override
    public int getItemCount() {
        return saleList.size();
    }
}
