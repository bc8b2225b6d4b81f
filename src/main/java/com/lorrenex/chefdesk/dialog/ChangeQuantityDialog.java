/*
 * Collects a positive number in a popup and writes it into one of three kinds of record: a menu
 * item on an order, or a goods note's quantity or unit price in either goods receipt or stock
 * transfer. A caller opens it through one of the show methods, which stores the target object and
 * its owning activity and raises exactly one of the five mode flags. The Enter button, or the
 * Enter key in menu mode, then reads the text, validates it and applies the branch that matches
 * the raised flag. After updating the record it hands it back to the owning activity so its table
 * is redrawn, and dismisses the dialog.
 */
package com.lorrenex.chefdesk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenex.chefdesk.GoodsReceiptActivity;
import com.lorrenex.chefdesk.OrdersActivity;
import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.StockTransferActivity;
import com.lorrenex.chefdesk.domain.GoodsNotes;
import com.lorrenex.chefdesk.domain.MenuItem;
import com.lorrenex.chefdesk.domain.MenuOption;
import com.lorrenex.chefdesk.utils.DeviceUtil;

/**
 * This dialog class is used for displaying the EditText, where user will put the quantity
 * of the order item, or the quantity or price of a goods note.
 * called by Orders, GoodsReceipt and StockTransfer activities
 */
public class ChangeQuantityDialog extends Dialog {
    private TextView textView;
    private Dialog dialog;
    private Button nClear;
    private Button nEnter;
    private EditText quantityText;
    /**
     * Targets and owners stay set from earlier show calls and are not cleared when another mode is
     * chosen; a branch runs only when its flag is raised and its target is non-null.
     */
    private MenuItem menuItem;
    private GoodsNotes goodsNotes;
    private OrdersActivity ordersActivity;
    private GoodsReceiptActivity goodsReceiptActivity;
    private StockTransferActivity stockTransferActivity;
    private StringBuffer buffer;

    private Button digit0Button;
    private Button digit1Button;
    private Button digit2Button;
    private Button digit3Button;
    private Button digit4Button;
    private Button digit5Button;
    private Button digit6Button;
    private Button digit7Button;
    private Button digit8Button;
    private Button digit9Button;

    /**
     * Field initializers run after the super constructor returns, so getContext() already yields
     * the context passed in.
     */
    final InputMethodManager imm = (InputMethodManager) getContext().getSystemService
            (Context.INPUT_METHOD_SERVICE);
    /**
     * Mode flags; each show method sets one of them true and the other four false, and the Enter
     * handlers branch on them.
     */
    private boolean editMenuQty = false;
    private boolean editGoodsQty = false;
    private boolean editGoodsPrice = false;
    private boolean editStockQty = false;
    private boolean editStockPrice = false;

    /**
     * The view is built once here and reused for every later show call, so each show method must
     * reset the text and title itself.
     */
    public ChangeQuantityDialog(Context context) {
        super(context);
        buffer = new StringBuffer();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_edit_qty_dialog);
        textView = (TextView) findViewById(R.id.edit_qty_title);
        // Kept so the anonymous listeners below can reach the dialog, since "this" inside them
        // means the listener.
        dialog = this;
        ImageView imageView = (ImageView) findViewById(R.id.close);
        nClear = (Button) findViewById(R.id.nC);
        buffer.setLength(0);
        nEnter = (Button) findViewById(R.id.nEntr);
        quantityText = (EditText) findViewById(R.id.quantity_editText);

        // clickListener is a field initializer and has already run before this constructor body,
        // so it is non-null here.
        nEnter.setOnClickListener(clickListener);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only menu mode forces the soft keyboard open in showQtyDialog, so only that mode
                // toggles it again on close.
                if (editMenuQty)
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                // An item that is not yet among the order's added items is dropped from the item
                // map on close; when no orders activity has been set, as in goods or stock modes,
                // the resulting exception is caught and printed.
                try {
                    if (ordersActivity.getAddedItms().contains(ordersActivity.getSelectedMenuItem
                            ())) {
                        System.err.println("WERTYUIOP");
                    } else {
                        ordersActivity.getHashMenuItems().remove(ordersActivity
                                .getSelectedMenuItem());
                        System.err.println("ASDFGHJK");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The back key and outside touches do not close the dialog; only the close icon or a
        // successful Enter does.
        setCancelable(false);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (quantityText.getText().toString().isEmpty()) {
                PosToast.getObject().showErrorToast("Enter 1 or more  to add item...");
                return;
            }
            // Parsing is tried once first so text such as "1.2.3" shows the error toast instead of
            // throwing.
            try {
                Double.parseDouble(quantityText.getText().toString());
            } catch (Exception e) {
                PosToast.getObject().showErrorToast("Enter 1 or more  to add item...");
                e.printStackTrace();
                return;
            }
            double qty = Double.parseDouble(quantityText.getText().toString());
            // Truncated copy used by the goods and stock quantity branches, so 2.7 becomes 2.
            int qty1 = (int) (qty);
            // Zero, negative values and goods or stock quantities that truncate to zero are
            // rejected here.
            if (qty <= 0 || ((editGoodsQty || editStockQty) && qty1 == 0)) {
                PosToast.getObject().showErrorToast("Enter 1 or more  to add item...");
                return;
            }
            if (menuItem != null && editMenuQty) {
                if (menuItem.getMenuOptions() != null && menuItem.getMenuOptions().size() > 0) {

                    for (MenuOption menuOption : menuItem.getMenuOptions()) {
                        // The item's old quantity, read each pass because setQuantity runs only
                        // after the loop, so every option scales from the same base.
                        double fromQty = menuItem.getQuantity();

                        double mOptQty = 0;
                        // Proportional case: an option of 4 on an item of 2, changed to 3, gives 4
                        // / 2 * 3 = 6.
                        if (menuOption.getQuantity() % fromQty == 0) {
                            mOptQty = (menuOption.getQuantity() / fromQty * qty);

                        } else {
                            // Offset case: an option of 3 on an item of 2, changed to 5, gives (5
                            // - 2) + 3 = 6.
                            mOptQty = (qty - fromQty) + menuOption.getQuantity();
                        }

                        if (mOptQty < 0) {
                            mOptQty = 0;
                        }
                        // A zero result stops the loop, so this option and all after it keep their
                        // old quantities.
                        if (mOptQty == 0) {
                            break;
                        }
                        // The cast truncates, so a result of 2.5 is stored as 2.
                        menuOption.setQuantity((int) mOptQty);
                        menuOption.setAddOnPrice(menuOption.getUnitPrice());
                    }
                    // Price is the new quantity times the unit price, for example 3 times 2.50
                    // gives 7.50.
                    menuItem.setQuantity(qty);
                    menuItem.setPrice(qty * menuItem.getUnitPrice());
                } else {
                    menuItem.setQuantity(qty);
                    menuItem.setPrice(qty * menuItem.getUnitPrice());
                }
                ordersActivity.loadOrderTableData();
                dialog.dismiss();
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            } else if (goodsNotes != null && editGoodsQty) {
                // All three quantity fields get the truncated value, so 4.9 with a unit price of 5
                // stores 4 and a price of 20.
                goodsNotes.setQuantity(qty1);
                goodsNotes.setGrQuantity(qty1);
                goodsNotes.setOrderQuantity(qty1);
                goodsNotes.setPrice(qty1 * goodsNotes.getUnitPrice());
                goodsReceiptActivity.resetGoodsNotes(goodsNotes);
            } else if (goodsNotes != null && editGoodsPrice) {
                // The unit price keeps its decimals and the line price is the existing quantity
                // times it, for example 4 times 2.5 gives 10.
                goodsNotes.setUnitPrice(qty);
                goodsNotes.setPrice(goodsNotes.getQuantity() * goodsNotes.getUnitPrice());
                goodsReceiptActivity.resetGoodsNotes(goodsNotes);
            } else if (goodsNotes != null && editStockQty) {
                goodsNotes.setQuantity(qty1);
                goodsNotes.setGrQuantity(qty1);
                goodsNotes.setOrderQuantity(qty1);
                goodsNotes.setPrice(qty1 * goodsNotes.getUnitPrice());
                stockTransferActivity.resetGoodsNotes(goodsNotes);
            } else if (goodsNotes != null && editStockPrice) {
                goodsNotes.setUnitPrice(qty);
                goodsNotes.setPrice(goodsNotes.getQuantity() * goodsNotes.getUnitPrice());
                stockTransferActivity.resetGoodsNotes(goodsNotes);
            }

            // Goods and stock branches rely on this dismiss to close the dialog.
            buffer.delete(0, buffer.length());
            dialog.dismiss();
        }
    };

    /**
     * Unparsable text yields 0, which the Enter-key path then rejects like any non-positive value.
     */
    private double parseQuantity(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Opens in stock quantity mode for the given note; the text box is cleared so no earlier entry
     * is reused.
     */
    public void showEditStockQtyDialog(GoodsNotes goodsNotes, StockTransferActivity
            stockTransferActivity) {
        this.goodsNotes = goodsNotes;
        this.stockTransferActivity = stockTransferActivity;
        buffer.setLength(0);
        quantityText.setText("");
        dialog.show();
        textView.setText("Edit Quantity");

        editGoodsPrice = false;
        editGoodsQty = false;
        editMenuQty = false;
        editStockQty = true;
        editStockPrice = false;
    }

    public void showEditStockPriceDialog(GoodsNotes goodsNotes, StockTransferActivity
            stockTransferActivity) {
        this.goodsNotes = goodsNotes;
        this.stockTransferActivity = stockTransferActivity;
        buffer.setLength(0);
        quantityText.setText("");
        dialog.show();
        textView.setText("Edit Price");

        editGoodsPrice = false;
        editGoodsQty = false;
        editMenuQty = false;
        editStockQty = false;
        editStockPrice = true;
    }

    public void showEditGoodsQtyDialog(GoodsNotes goodsNotes, GoodsReceiptActivity
            goodsReceiptActivity) {
        this.goodsNotes = goodsNotes;
        this.goodsReceiptActivity = goodsReceiptActivity;
        buffer.setLength(0);
        quantityText.setText("");
        dialog.show();
        textView.setText("Edit Quantity");

        editGoodsPrice = false;
        editGoodsQty = true;
        editMenuQty = false;
        editStockQty = false;
        editStockPrice = false;
    }

    public void showEditGoodsPriceDialog(GoodsNotes goodsNotes, GoodsReceiptActivity
            goodsReceiptActivity) {
        this.goodsNotes = goodsNotes;
        this.goodsReceiptActivity = goodsReceiptActivity;
        buffer.setLength(0);
        quantityText.setText("");
        dialog.show();
        textView.setText("Edit Price");

        editGoodsPrice = true;
        editGoodsQty = false;
        editMenuQty = false;
        editStockQty = false;
        editStockPrice = false;
    }

    /**
     * Opens in menu quantity mode, forcing the soft keyboard and letting the Enter key confirm as
     * well as the button.
     */
    public void showQtyDialog(final MenuItem menuItem, final OrdersActivity ordersActivity) {
        this.menuItem = menuItem;
        this.ordersActivity = ordersActivity;
        buffer.setLength(0);
        textView.setText("Enter Quantity For \n"+menuItem.getPrimaryItemName());
        // TYPE_CLASS_NUMBER without the decimal flag lets the keyboard enter digits only.
        if (!DeviceUtil.getInstance().isAllow_decimal_qty())
            quantityText.setInputType(InputType.TYPE_CLASS_NUMBER);
        quantityText.setText("");
        quantityText.requestFocus();
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // Each call replaces the previous key listener, so it always acts on the menuItem passed
        // in this call.
        quantityText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Only the key-down half of Enter is handled, so one press applies the change
                    // once.
                    if (parseQuantity(quantityText.getText().toString()) <= 0) {

                        PosToast.getObject().showErrorToast("Enter 1 or more  to add item...");
                        return false;
                    } else {

                        // The check above rejects any text that parses to zero.
                        double qty = parseQuantity(quantityText.getText().toString());
                        if (menuItem != null && editMenuQty) {

                            if (menuItem.getMenuOptions() != null && menuItem.getMenuOptions()
                                    .size() > 0) {
                                for (MenuOption menuOption : menuItem.getMenuOptions()) {
                                    double fromQty = menuItem.getQuantity();
                                    double qty1 = parseQuantity(quantityText.getText().toString());
                                    double mOptQty = 0;
                                    // The item quantity is kept as a double, so a fractional
                                    // quantity below one is not truncated to zero.
                                    if (menuOption.getQuantity() % fromQty == 0) {
                                        mOptQty = (((menuOption.getQuantity()) / fromQty) * qty1);
                                    } else {
                                        mOptQty = (qty1 - fromQty) + menuOption.getQuantity();
                                    }

                                    if (mOptQty < 0) {
                                        mOptQty = 0;
                                    }
                                    if (mOptQty == 0) {
                                        break;
                                    }
                                    menuOption.setQuantity((int) mOptQty);
                                    menuOption.setAddOnPrice(menuOption.getUnitPrice());
                                }
                                menuItem.setQuantity(qty);
                                menuItem.setPrice(qty * menuItem.getUnitPrice());
                            } else {
                                double qty1 = parseQuantity(quantityText.getText().toString());

                                menuItem.setQuantity(qty1);
                                menuItem.setPrice(qty1 * menuItem.getUnitPrice());
                            }
                            ordersActivity.loadOrderTableData();
                            dialog.dismiss();
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        }
                        // Returning false leaves the key event unconsumed for the rest of the
                        // view's handling.
                        return false;
                    }
                }
                return false;
            }
        });

        // The flags are set after show, but the handlers read them only on a later click or key
        // press, by which time menu mode is in place.
        dialog.show();

        editGoodsPrice = false;
        editGoodsQty = false;
        editMenuQty = true;
        editStockQty = false;
        editStockPrice = false;
    }
}
