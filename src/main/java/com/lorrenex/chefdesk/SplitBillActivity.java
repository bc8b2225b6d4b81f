/*
 * Reads the sale posted as a sticky EventBus event, divides its total into shares in whole paise
 * and lists them. The title shows the mode extra with the receipt number and total. With no sticky
 * sale, the title shows only the mode and the list is empty.
 */
package com.lorrenex.chefdesk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrenex.chefdesk.domain.Sale;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Splits the bill posted as the sticky Sale into "size" equal shares (in paise, the last share
 * taking the remainder) and lists them under the chosen "mode".
 */
public class SplitBillActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_split_bill);
        // The sticky event is only read, not removed, so it stays available to later readers.
        Sale sale = (Sale) EventBus.getDefault().getStickyEvent(Sale.class);
        // A missing, zero or negative size is raised to 1, which also keeps the division below
        // away from zero.
        int size = Math.max(1, getIntent().getIntExtra("size", 1));
        ((TextView) findViewById(R.id.split_title)).setText(getIntent().getStringExtra("mode")
                + (sale == null ? "" : " : " + sale.getReceiptNo() + "  Total " + sale.getTotalAmount()));
        List<String> shares = new ArrayList<>();
        if (sale != null) {
            // Working in paise keeps the shares exact: 100.00 split 3 ways is 10000 paise, so
            // share is 3333.
            long total = Math.round(sale.getTotalAmount() * 100), share = total / size;
            for (int i = 1; i <= size; i++) {
                // Every share but the last is the rounded-down share, and the last takes the
                // remainder: 10000 − 3333 × 2 = 3334, which lists as 33.33, 33.33 and 33.34.
                long amount = i < size ? share : total - share * (size - 1);
                shares.add("Share " + i + " : " + String.format("%.2f", amount / 100.0));
            }
        }
        ((ListView) findViewById(R.id.split_list)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, shares));
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
