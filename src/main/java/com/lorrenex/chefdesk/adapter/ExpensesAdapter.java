/*
 * Binds a list of ProcessExpense records to RecyclerView rows inflated from expenses_row, one row
 * per list element. Each bind writes labelled text into the row's text views. When a field is
 * null, only its label is shown. Because every field is rewritten on each bind, a recycled row
 * never keeps text from an earlier expense. The list is held by reference, so changes made to it
 * elsewhere show only after the owner notifies the adapter.
 */
package com.lorrenex.chefdesk.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.domain.ProcessExpense;

import java.util.List;

public class ExpensesAdapter extends RecyclerView.Adapter<ExpensesAdapter.MyViewHolder> {

    private List<ProcessExpense> saleList;

    private int row_index = 523698;

    /**
     * Finds the row's views once, when the holder is created, so each later bind reuses them
     * without searching the layout again. Each id must exist in expenses_row, or findViewById
     * leaves that field null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView receipt, price, park, time, table, profit_center, ref, mode;
        public ImageView status;

        public MyViewHolder(View view) {
            super(view);
            receipt = (TextView) view.findViewById(R.id.reciept);
            price = (TextView) view.findViewById(R.id.price);
            park = (TextView) view.findViewById(R.id.code);
            time = (TextView) view.findViewById(R.id.time);
            table = (TextView) view.findViewById(R.id.table_name);
            profit_center= (TextView) view.findViewById(R.id.profit_center);
            ref=(TextView) view.findViewById(R.id.ref);
            mode=(TextView) view.findViewById(R.id.mode);
            status = (ImageView) view.findViewById(R.id.status);
            status = (ImageView) view.findViewById(R.id.status);
        }
    }

    /**
     * Keeps the caller's list object rather than a copy. getItemCount and onBindViewHolder both
     * read it directly.
     */
    public ExpensesAdapter(List<ProcessExpense> saleList) {
        this.saleList = saleList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.expenses_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final ProcessExpense processExpense = saleList.get(position);
        // Every setText below runs on each bind, including the null branches. This is what keeps a
        // reused row from showing a previous expense's values.
        holder.receipt.setText("PAID : " + processExpense.getPaidTotal()+"");
        holder.price.setText(processExpense.getCashierCode()==null?"Paid By :" : "Paid By : " +processExpense.getCashierCode());
        holder.park.setText(processExpense.getPaidTo()!=null ? "Paid To :  " + processExpense.getPaidTo():"Paid To :  ");
        holder.mode.setText(processExpense.getPaymentMode()==null?"Mode :" : "Mode : " +processExpense.getPaymentMode());
        holder.ref.setText(processExpense.getPaymentRef()!=null ? "Ref No :  " +processExpense.getPaymentRef():"Ref No :  ");
        holder.time.setText(processExpense.getBusinessDate()!=null ? "Date : " +processExpense.getBusinessDate(): "Date : " );
        holder.profit_center.setText(processExpense.getExpenseCategory()!=null ? "Expense : " +processExpense.getExpenseCategory(): "Expense : " );
    }

    @Override
    public int getItemCount() {
        return saleList.size();
    }

}
