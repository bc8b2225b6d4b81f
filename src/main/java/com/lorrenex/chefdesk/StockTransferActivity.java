package com.lorrenex.chefdesk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrenex.chefdesk.dialog.ChangeQuantityDialog;
import com.lorrenex.chefdesk.domain.Branch;
import com.lorrenex.chefdesk.domain.GoodsNotes;
import com.lorrenex.chefdesk.domain.GoodsReceipt;
import com.lorrenex.chefdesk.service.InventoryServiceImpl;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stock transfer lines, as on the goods receipt screen, sent from this branch to the branch chosen
 * in the spinner. Save uploads the transfer to the server.
 */
public class StockTransferActivity extends Activity {

    private final List<GoodsNotes> goodsNotes = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView total;
    private double sum;
    private Spinner branches;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_notes);
        total = (TextView) findViewById(R.id.goods_total);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        ListView list = (ListView) findViewById(R.id.goods_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                new ChangeQuantityDialog(StockTransferActivity.this).showEditStockPriceDialog(goodsNotes.get(position), StockTransferActivity.this);
            }
        });
        findViewById(R.id.goods_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ChangeQuantityDialog(StockTransferActivity.this).showEditStockQtyDialog(new GoodsNotes(), StockTransferActivity.this);
            }
        });
        branches = (Spinner) findViewById(R.id.goods_branch);
        branches.setVisibility(View.VISIBLE);
        try {
            branches.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, LoadContext.getBranchService().findAllBranchs()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.goods_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
    }

    public void resetGoodsNotes(GoodsNotes notes) {
        if (!goodsNotes.contains(notes))
            goodsNotes.add(notes);
        rows.clear();
        sum = 0;
        for (GoodsNotes line : goodsNotes) {
            double amount = line.getQuantity() * line.getUnitPrice();
            rows.add(line.getQuantity() + " x " + line.getUnitPrice() + " = " + amount);
            sum += amount;
        }
        adapter.notifyDataSetChanged();
        total.setText("Total : " + sum);
    }

    private void upload() {
        final GoodsReceipt receipt = new GoodsReceipt();
        receipt.setTransferDate(DeviceUtil.getInstance().getBusinessDate());
        receipt.setFromBranchCode(DeviceUtil.getInstance().getBranchCode());
        if (branches.getSelectedItem() != null)
            receipt.setToBranchCode(((Branch) branches.getSelectedItem()).getCode());
        receipt.setCreatedBy(DeviceUtil.getInstance().getCashierCode());
        receipt.setInvoiceAmount(sum);
        receipt.setLineItems(new ArrayList<>(goodsNotes));
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean sent = false;
                try {
                    sent = new InventoryServiceImpl().uploadStockTransferItems(receipt, DeviceUtil.getInstance().getTenant(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean done = sent;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(StockTransferActivity.this, done ? "Stock transfer uploaded" : "Upload failed", Toast.LENGTH_SHORT).show();
                        if (done)
                            finish();
                    }
                });
            }
        }).start();
    }
}
