package com.lorrenex.chefdesk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrenex.chefdesk.domain.GoodsNotes;

import java.util.ArrayList;
import java.util.List;

/**
 * Stock transfer lines. ChangeQuantityDialog edits a line's quantity or unit price and hands it back
 * through resetGoodsNotes, which redraws the lines and the total.
 */
public class StockTransferActivity extends Activity {

    private final List<GoodsNotes> goodsNotes = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_notes);
        total = (TextView) findViewById(R.id.goods_total);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        ((ListView) findViewById(R.id.goods_list)).setAdapter(adapter);
    }

    public void resetGoodsNotes(GoodsNotes notes) {
        if (!goodsNotes.contains(notes))
            goodsNotes.add(notes);
        rows.clear();
        double sum = 0;
        for (GoodsNotes line : goodsNotes) {
            double amount = line.getQuantity() * line.getUnitPrice();
            rows.add(line.getQuantity() + " x " + line.getUnitPrice() + " = " + amount);
            sum += amount;
        }
        adapter.notifyDataSetChanged();
        total.setText("Total : " + sum);
    }
}
