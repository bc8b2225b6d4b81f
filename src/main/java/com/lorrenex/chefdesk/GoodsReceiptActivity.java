/*
 * Keeps the receipt lines in goodsNotes, a parallel list of display rows that backs the ListView,
 * and a running total. Dialogs edit a line in place and call resetGoodsNotes, which adds the line
 * if it is new and rebuilds every row and the total. Saving builds a GoodsReceipt on the UI
 * thread, sends it on a background thread through send, and comes back to the UI thread to report
 * the result and finish on success. The protected hooks let a subclass change the dialogs, the
 * receipt's addressing, the upload call and the name in the message.
 */
package com.lorrenex.chefdesk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrenex.chefdesk.dialog.ChangeQuantityDialog;
import com.lorrenex.chefdesk.domain.GoodsNotes;
import com.lorrenex.chefdesk.domain.GoodsReceipt;
import com.lorrenex.chefdesk.service.InventoryServiceImpl;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods receipt lines. Add opens ChangeQuantityDialog for a new line's quantity, tapping a line
 * edits its unit price; the dialog hands the line back through resetGoodsNotes, which redraws the
 * lines and the total. Save uploads the receipt to the server.
 */
public class GoodsReceiptActivity extends Activity {

    private final List<GoodsNotes> goodsNotes = new ArrayList<>();
    /**
     * Row i is the text of goodsNotes line i, so a tapped position indexes goodsNotes directly.
     */
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView total;
    /**
     * Recomputed from all lines on each resetGoodsNotes and used as the invoice amount.
     */
    private double sum;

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
                editPrice(goodsNotes.get(position));
            }
        });
        findViewById(R.id.goods_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editQuantity(new GoodsNotes());
            }
        });
        findViewById(R.id.goods_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
    }

    /** Opens the dialog for a line's unit price; it hands the line back through resetGoodsNotes. */
    protected void editPrice(GoodsNotes notes) {
        new ChangeQuantityDialog(this).showEditGoodsPriceDialog(notes, this);
    }

    /** Opens the dialog for a line's quantity; it hands the line back through resetGoodsNotes. */
    protected void editQuantity(GoodsNotes notes) {
        new ChangeQuantityDialog(this).showEditGoodsQtyDialog(notes, this);
    }

    /** Date and branch of a receipt into this branch. */
    protected void address(GoodsReceipt receipt) {
        receipt.setDateOfReceipt(DeviceUtil.getInstance().getBusinessDate());
        receipt.setBranchCode(DeviceUtil.getInstance().getBranchCode());
    }

    protected boolean send(GoodsReceipt receipt) throws Exception {
        // True means the service accepted the receipt; false or an exception is reported as a
        // failed upload.
        return new InventoryServiceImpl().uploadGRNItems(receipt, DeviceUtil.getInstance().getTenant(), "");
    }

    protected String documentName() {
        return "Goods receipt";
    }

    public void resetGoodsNotes(GoodsNotes notes) {
        // A line already in the list is not added again, so an edited line is only recomputed; a
        // new GoodsNotes from Add joins the list only when the dialog hands it back.
        if (!goodsNotes.contains(notes))
            goodsNotes.add(notes);
        rows.clear();
        sum = 0;
        for (GoodsNotes line : goodsNotes) {
            // Quantity 3 at unit price 2.5 gives an amount of 7.5, which is shown in its row and
            // added to the total.
            double amount = line.getQuantity() * line.getUnitPrice();
            rows.add(line.getQuantity() + " x " + line.getUnitPrice() + " = " + amount);
            sum += amount;
        }
        adapter.notifyDataSetChanged();
        total.setText("Total : " + sum);
    }

    private void upload() {
        final GoodsReceipt receipt = new GoodsReceipt();
        address(receipt);
        receipt.setCreatedBy(DeviceUtil.getInstance().getCashierCode());
        // The total from the last redraw; with no lines it is 0.
        receipt.setInvoiceAmount(sum);
        // The list is copied, so lines added afterwards are not sent, while the line objects
        // themselves are shared.
        receipt.setLineItems(new ArrayList<>(goodsNotes));
        // send runs off the UI thread, so it must not touch views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean sent = false;
                try {
                    sent = send(receipt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean done = sent;
                // The result is reported on the UI thread, and the screen closes only after a
                // successful upload, so on failure the lines stay for another try.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GoodsReceiptActivity.this, done ? documentName() + " uploaded" : "Upload failed", Toast.LENGTH_SHORT).show();
                        if (done)
                            finish();
                    }
                });
            }
        }).start();
    }
}
