/*
 * setOrderItem fills the list with one row per ProductPrice, showing unit and value, installs the
 * click handler and shows the dialog, so callers only construct it and call that method. A tap
 * copies the chosen unit and price onto the item and recomputes its line price from the quantity.
 * It then merges the item into the order set of OrdersActivity, or, when edit is true, leaves the
 * set alone because the item is already a line in it. The order table is then reloaded.
 */
package com.lorrenex.chefdesk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrenex.chefdesk.OrdersActivity;
import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.domain.MenuItem;
import com.lorrenex.chefdesk.domain.ProductPrice;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the cashier pick one of an item's prices (one per unit of measure). A new item is then
 * added to the order; an edited order line takes the chosen unit and price.
 */
public class MultiPricingTypeSelectionDialog extends Dialog {

    private final ListView listView;
    private final TextView title;

    public MultiPricingTypeSelectionDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.multi_pricing_dialog);
        listView = (ListView) findViewById(R.id.price_list);
        title = (TextView) findViewById(R.id.item_name);
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOrderItem(final MenuItem menuItem, final OrdersActivity ordersActivity, final boolean edit) {
        title.setText(menuItem.getPrimaryItemName());
        // Copying the prices into a list fixes the row order, so a tapped position always maps to
        // the price shown in that row.
        final List<ProductPrice> prices = new ArrayList<>(menuItem.getProductPrices());
        List<String> labels = new ArrayList<>();
        for (ProductPrice price : prices)
            labels.add(price.getUom() + "  :  " + price.getValue());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductPrice price = prices.get(position);
                // Quantity 0 is taken as one unit so a fresh item is priced for one unit.
                if (menuItem.getQuantity() == 0)
                    menuItem.setQuantity(1);
                menuItem.setUom(price.getUom());
                menuItem.setUnitPrice(price.getValue());
                // The line price is quantity times unit price: 3 units at 2.50 give 7.50.
                menuItem.setPrice(menuItem.getQuantity() * price.getValue());
                // This uses the same merge as a plain add: a new line when no equal line exists,
                // addItem on an equal but distinct line, and nothing when this object is already
                // present.
                if (!edit) {
                    List<MenuItem> lines = new ArrayList<>(ordersActivity.getHashMenuItems());
                    int index = lines.indexOf(menuItem);
                    if (index < 0)
                        ordersActivity.getHashMenuItems().add(menuItem);
                    else if (lines.get(index) != menuItem)
                        lines.get(index).addItem(menuItem);
                }
                ordersActivity.loadOrderTableData();
                dismiss();
            }
        });
        show();
    }
}
