/*
 * Validates a name, code and price, then in an AsyncTask checks the code against the local menu,
 * asks the server to create the product and, only when the server answers OK, inserts the same
 * item into the local menu DAO. Every path ends in one message, which is shown in an alert.
 */
package com.lorrenex.chefdesk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenex.chefdesk.domain.CreateProduct;
import com.lorrenex.chefdesk.domain.MenuItem;
import com.lorrenex.chefdesk.service.InventoryServiceImpl;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.DeviceUtil;

/**
 * Creates a menu item in the "category" extra: on the server first, then in the local menu.
 * When "isParent" is false the category is a subcategory of "parent_category".
 */
public class CreateItemActivity extends Activity {

    private EditText name, code, price;
    private String category, parentCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_item);
        category = getIntent().getStringExtra("category");
        // isParent defaults to true, so without the extras the item's parent category is its own
        // category.
        parentCategory = getIntent().getBooleanExtra("isParent", true) ? category : getIntent().getStringExtra("parent_category");
        ((TextView) findViewById(R.id.category_name)).setText(category);
        name = (EditText) findViewById(R.id.item_name);
        code = (EditText) findViewById(R.id.item_code);
        price = (EditText) findViewById(R.id.item_price);
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in order and only the first empty one gets an error.
                if (name.getText().toString().trim().isEmpty()) name.setError("enter item name");
                else if (code.getText().toString().trim().isEmpty()) code.setError("enter item code");
                else if (price.getText().toString().trim().isEmpty()) price.setError("enter price");
                else try {
                    // Constructing the task parses the price in its field initialiser, here on the
                    // UI thread, so a value such as "12,5" throws NumberFormatException into this
                    // catch and no task runs.
                    new CreateItemTask().execute();
                } catch (NumberFormatException e) {
                    price.setError("enter price");
                }
            }
        });
    }

    private class CreateItemTask extends AsyncTask<Void, Void, String> {
        /**
         * Inputs are read when the task is built on the UI thread, since doInBackground must not
         * touch the EditTexts.
         */
        private final String itemName = name.getText().toString().trim();
        private final String itemCode = code.getText().toString().trim();
        private final double itemPrice = Double.parseDouble(price.getText().toString().trim());

        @Override
        protected String doInBackground(Void... params) {
            try {
                // A non-null result means the code is already in the local menu, so nothing is
                // sent to the server.
                if (LoadContext.getMenuItemDao().isMenuItemCodeExists(itemCode) != null)
                    return itemCode + " already exists";
                CreateProduct product = new CreateProduct();
                product.setName(itemName);
                product.setCode(itemCode);
                product.setCategory(category);
                product.setParentCategory(parentCategory);
                product.setPrice(itemPrice);
                String result = new InventoryServiceImpl().createProduct(product, DeviceUtil.getInstance().getTenant());
                // The reply must be OK ignoring case and surrounding spaces; any other reply
                // leaves the local menu unchanged, and a null reply throws here and lands in the
                // catch.
                if (!"OK".equalsIgnoreCase(result.trim()))
                    return itemName + " not created";
                MenuItem item = new MenuItem();
                item.setPrimaryItemName(itemName);
                item.setPrimaryItemCode(itemCode);
                item.setCategory(category);
                item.setUnitPrice(itemPrice);
                // The entered price is used as both unit price and price, and the item is created
                // active.
                item.setPrice(itemPrice);
                item.setActive(true);
                LoadContext.getMenuItemDao().insert(item);
                return itemName + " created successfully";
            } catch (Exception e) {
                e.printStackTrace();
                // A failure anywhere, local or remote, gives the same not-created message.
                return itemName + " not created";
            }
        }

        @Override
        protected void onPostExecute(String message) {
            // No alert is shown on an activity that is finishing, for instance after Back was
            // pressed during the request.
            if (isFinishing()) return;
            new AlertDialog.Builder(CreateItemActivity.this).setTitle("Create Item").setMessage(message)
                    .setPositiveButton("Okay", null).show();
        }
    }
}
