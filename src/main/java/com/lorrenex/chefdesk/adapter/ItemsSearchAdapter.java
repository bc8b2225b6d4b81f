/*
 * Feeds a searchable list of MenuItem rows, each showing name, code and a price, and narrows the
 * rows as the user types. Two lists are kept: fullList is what getCount, getItem and getView show,
 * and mOriginalValues is a snapshot taken at construction from which every search starts.
 * ArrayFilter builds a new list from that snapshot in performFiltering and swaps it into fullList
 * in publishResults. The displayed rows therefore come from fullList, not from the base
 * ArrayAdapter's own storage.
 */
package com.lorrenex.chefdesk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.domain.MenuItem;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ItemsSearchAdapter extends ArrayAdapter<MenuItem> implements Filterable {

	private ArrayList<MenuItem> fullList;
	private ArrayList<MenuItem> mOriginalValues;
	private ArrayFilter mFilter;
	int itemLayout;

	public ItemsSearchAdapter(Context context, int itemLayout, List<MenuItem> list) {
		super(context, itemLayout, list);
		// The cast requires the caller to pass an ArrayList; any other List type throws
		// ClassCastException here.
		fullList = (ArrayList<MenuItem>) list;
		// The snapshot is a separate copy, so when filtering later replaces fullList, the set
		// being searched does not shrink.
		mOriginalValues = new ArrayList<MenuItem>(fullList);
		this.itemLayout= itemLayout;
	}

	public int getCount() {
		return fullList.size();
	}

	public MenuItem getItem(int position) {
		return fullList.get(position);
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		double price= 0.0;
		if (convertView == null)
			convertView = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
		TextView textViewName = (TextView) convertView.findViewById(R.id.text1);
		TextView textViewCode = (TextView) convertView.findViewById(R.id.text2);
		TextView textViewPrice = (TextView) convertView.findViewById(R.id.text3);

		boolean isProfitCenterPricing= DeviceUtil.getInstance().isEnableProfitcenterPricing();
		System.out.println("DeviceUtil.getInstance().isEnableProfitcenterPricing()::::"+isProfitCenterPricing);

		// With profit-center pricing on, the price comes from the shared map under item code, "@",
		// profit center, and is 0 when there is no entry. Otherwise the item's unit price is
		// shown.
		if(DeviceUtil.getInstance().isEnableProfitcenterPricing()){
			System.err.println("menuItem Old Price  "+getItem(position).getCostPrice()+"  "+getItem(position).getPrice()
			+"   "+ getItem(position).getUnitPrice());
			if(DeviceUtil.getInstance().getProfitCenterPriceMap().containsKey(getItem(position).getPrimaryItemCode() + "@" + DeviceUtil.getInstance().getProfitCenter())) {
				price=DeviceUtil.getInstance().getProfitCenterPriceMap().get(getItem(position).getPrimaryItemCode()+"@"+DeviceUtil.getInstance().getProfitCenter());
				System.err.println("PRICE UPDATED FOR PROFIT CENTER  1 ");
			}else{
				price= 0;
				System.err.println("PRICE NOT UPDATED FOR PROFIT CENTER   1 ");
			}
		} else{
			price= getItem(position).getUnitPrice();
		}

		textViewName.setText(getItem(position).getPrimaryItemName());
		textViewCode.setText(getItem(position).getPrimaryItemCode());
		// The double is printed with Java's default formatting, so 12.5 shows as 12.5 and 12 shows
		// as 12.0.
		textViewPrice.setText(price+"");
	return convertView;
}


	@Override
	public Filter getFilter() {
		// Created on first use and then reused, so repeated calls hand the widget the same filter.
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	private class ArrayFilter extends Filter
	{
		private Object lock = new Object();

		@Override
		protected FilterResults performFiltering(CharSequence prefix)
		{
			FilterResults results = new FilterResults();

			if (mOriginalValues == null)
			{
				synchronized (lock)
				{
					mOriginalValues = new ArrayList<MenuItem>(fullList);
				}
			}

			// A null or empty query returns a fresh copy of the whole snapshot, which restores the
			// unfiltered list.
			if (prefix == null || prefix.length() == 0)
			{
				synchronized (lock)
				{
					ArrayList<MenuItem> list = new ArrayList<MenuItem>(mOriginalValues);
					results.values = list;
					results.count = list.size();
				}
			}
			else
			{
				String prefixString = prefix.toString().toLowerCase();

				ArrayList<MenuItem> values = mOriginalValues;

				int count = values.size();

				ArrayList<MenuItem> newValues = new ArrayList<MenuItem>(count);

				// Example: the query "chi" keeps an item named Chicken Tikka, one with code CHI01,
				// or one in category Chinese.
				for (int i = 0; i < count; i++)
				{
					MenuItem item = values.get(i);
					// case-insensitive substring match on name, code or category; the search text is taken literally
					if((prefixString!=null && !prefixString.isEmpty()) && item != null && item.getPrimaryItemName().matches("(?i:.*"+Pattern.quote(prefixString)+".*)") ||(item.getPrimaryItemCode().matches("(?i:.*"+Pattern.quote(prefixString)+".*)") ||(item.getCategory().matches("(?i:.*"+Pattern.quote(prefixString)+".*)")))){
						newValues.add(item);
					}
				}

				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results)
		{
			//noinspection unchecked
			if (results.values != null) {
				// fullList is replaced rather than edited, so the snapshot stays untouched for the
				// next query.
				fullList = (ArrayList<MenuItem>) results.values;
			} else {
				fullList = new ArrayList<MenuItem>();
			}
			// A non-empty result refreshes the list; zero matches mark the data as invalidated
			// instead.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
