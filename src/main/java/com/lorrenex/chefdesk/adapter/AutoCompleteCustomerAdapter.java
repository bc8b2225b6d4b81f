/*
 * Backs an auto-complete field with customers, keeping the full list and a filtered list that the
 * view shows. The count, the items and the rows are all read from the filtered list. The filter
 * runs on a background thread over a copy of the full list and swaps in its matches when it
 * publishes. Suggestions are drawn as name and phone, but picking one puts only the name into the
 * field.
 */
package com.lorrenex.chefdesk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.lorrenex.chefdesk.domain.Customer;

import java.util.ArrayList;
import java.util.List;

/**
 * Customer suggestions for the search field: "name - phone", matched by any part of the name or
 * the phone number, ignoring case.
 */
public class AutoCompleteCustomerAdapter extends ArrayAdapter<Customer> {

    /**
     * Full list; it is the same object passed in by the caller and to the parent ArrayAdapter.
     */
    private final List<Customer> all;
    private List<Customer> shown;
    private final int resource, textViewResourceId;

    public AutoCompleteCustomerAdapter(Context context, int resource, int textViewResourceId, List<Customer> customers) {
        super(context, resource, textViewResourceId, customers);
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.all = customers;
        // Starts as a copy that shows every customer until the first filter run.
        this.shown = new ArrayList<>(customers);
    }

    @Override
    public void add(Customer customer) {
        // Added to both lists, so a new customer is offered at once even if it does not match the
        // current query; the next filter run decides again.
        all.add(customer);
        shown.add(customer);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Customer getItem(int position) {
        return shown.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        TextView text = (TextView) convertView.findViewById(textViewResourceId);
        Customer customer = getItem(position);
        text.setText(customer.getName() + " - " + customer.getPhoneNumber());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<Customer> matches = new ArrayList<>();
                // A null constraint becomes an empty query, which every name contains, so all
                // customers match.
                String query = constraint == null ? "" : constraint.toString().toLowerCase();
                // Iterates over a copy because this runs off the UI thread while add may change
                // the full list.
                for (Customer customer : new ArrayList<>(all)) {
                    // Only the name is lower-cased; the phone is compared as stored.
                    // String.valueOf turns a null name or phone into "null", so the query "nu"
                    // matches such customers.
                    if (String.valueOf(customer.getName()).toLowerCase().contains(query)
                            || String.valueOf(customer.getPhoneNumber()).contains(query))
                        matches.add(customer);
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the shown list as a whole; getCount and getItem read it from then on.
                shown = (List<Customer>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((Customer) resultValue).getName();
            }
        };
    }
}
