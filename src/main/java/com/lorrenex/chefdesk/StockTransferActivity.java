/*
 * Reuses the goods receipt screen and overrides its hooks for a transfer. Price and quantity edits
 * go through the stock dialogs of ChangeQuantityDialog. address stamps the business date and the
 * source and destination branches on the receipt. send uploads the receipt as a stock transfer for
 * the device's tenant. The branch spinner is made visible and filled with every branch.
 */
package com.lorrenex.chefdesk;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lorrenex.chefdesk.dialog.ChangeQuantityDialog;
import com.lorrenex.chefdesk.domain.Branch;
import com.lorrenex.chefdesk.domain.GoodsNotes;
import com.lorrenex.chefdesk.domain.GoodsReceipt;
import com.lorrenex.chefdesk.service.InventoryServiceImpl;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.DeviceUtil;

/**
 * Stock transfer lines, as on the goods receipt screen, sent from this branch to the branch chosen
 * in the spinner. Save uploads the transfer to the server.
 */
public class StockTransferActivity extends GoodsReceiptActivity {

    private Spinner branches;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        branches = (Spinner) findViewById(R.id.goods_branch);
        branches.setVisibility(View.VISIBLE);
        try {
            // If loading the branches throws, the error is only logged and the spinner stays
            // empty, so no destination can be chosen.
            branches.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, LoadContext.getBranchService().findAllBranchs()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void editPrice(GoodsNotes notes) {
        new ChangeQuantityDialog(this).showEditStockPriceDialog(notes, this);
    }

    @Override
    protected void editQuantity(GoodsNotes notes) {
        new ChangeQuantityDialog(this).showEditStockQtyDialog(notes, this);
    }

    @Override
    protected void address(GoodsReceipt receipt) {
        // The date and the source branch are read from the device settings when address runs, not
        // when the screen opened.
        receipt.setTransferDate(DeviceUtil.getInstance().getBusinessDate());
        receipt.setFromBranchCode(DeviceUtil.getInstance().getBranchCode());
        // With no branch selected, for example when the list is empty, the destination code keeps
        // whatever value the receipt already had.
        if (branches.getSelectedItem() != null)
            receipt.setToBranchCode(((Branch) branches.getSelectedItem()).getCode());
    }

    @Override
    protected boolean send(GoodsReceipt receipt) throws Exception {
        // The upload's boolean is returned as it is, and exceptions pass to the caller as the
        // throws clause allows.
        return new InventoryServiceImpl().uploadStockTransferItems(receipt, DeviceUtil.getInstance().getTenant(), "");
    }

    @Override
    protected String documentName() {
        return "Stock transfer";
    }
}
