/*
 * Screen for adding a menu category. It fills a spinner with the existing category names, rejects
 * a blank name and turns a blank priority into "0". An AsyncTask then checks for a local
 * duplicate, creates the category for the device's tenant through InventoryServiceImpl and, on
 * success, inserts a matching local row through MenuCategoryDao. The task reports its result
 * through the status field: "true", "exist", or anything else for failure. onPostExecute turns
 * that into one of three dialogs, and the success dialog and the Close buttons finish the
 * activity.
 */
package com.lorrenex.chefdesk;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;

import com.lorrenex.chefdesk.domain.MenuCategory;
import com.lorrenex.chefdesk.service.InventoryServiceImpl;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.service.MenuCategoryDao;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.util.TextUtils;

public class CreateCategoryActivity extends BaseActivity {
    private Context context;
    private AutoCompleteTextView category_name, priority;
    private AppCompatSpinner category_spinner;
    private Button submit;
    /**
     * Written by the background task and read in onPostExecute; any value other than "true" or
     * "exist" is shown as a failure.
     */
    private String status = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_category);
        context = this;
        category_name = findViewById(R.id.category_name);
        priority = findViewById(R.id.priority);
        category_spinner = findViewById(R.id.category_spinner);
        submit = findViewById(R.id.submit);

        ImageView back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        try {
            List<String> categories = new ArrayList<>();
            // The spinner lists names in the order the DAO returns them; if the lookup fails the
            // error is logged and the spinner stays empty.
            List<MenuCategory> menuCategories=LoadContext.getMenuCategoryDao().findAllCategories();
            for(MenuCategory mc:menuCategories){
                categories.add(mc.getName());
            }
            ArrayAdapter<String> catAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);
            catAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            category_spinner.setAdapter(catAdapter);
        }catch(Exception e){
            e.printStackTrace();
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name that is empty or only whitespace puts an error on the field and starts no
                // task.
                if (TextUtils.isEmpty(category_name.getText()) || TextUtils.isBlank(category_name.getText())) {
                    category_name.setError("enter category name");
                } else if (TextUtils.isEmpty(priority.getText()) || TextUtils.isBlank(priority.getText())) {
                    // A blank priority becomes "0" so that the remote call gets a value and
                    // Long.parseLong in the task gets a number.
                    priority.setText("0");
                    new uploadCategory().execute();
                }else new uploadCategory().execute();
            }
        });
    }

    public void showSuccessDialog(String name) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CreateCategoryActivity.this);
        alertDialogBuilder.setTitle("Create Category");
        // The dialog can't be cancelled, so the user must press Okay, which also closes this
        // screen.
        alertDialogBuilder
                .setMessage(name + "\tcreated successfully")
                .setCancelable(false)
                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When the window loses focus, this broadcast asks the system to close its dialogs, such
        // as the notification shade.
        if (!hasFocus) {
            this.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    public void showFailDialog(String name) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CreateCategoryActivity.this);
        alertDialogBuilder.setTitle("Create Category");
        alertDialogBuilder
                .setMessage(name + "\tnot created")
                .setCancelable(false)
                .setPositiveButton("try again", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setNeutralButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void showExistDialog(String name) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CreateCategoryActivity.this);
        alertDialogBuilder.setTitle("Create Category");
        alertDialogBuilder
                .setMessage(name + " is already added")
                .setCancelable(false)
                .setPositiveButton("Try Another", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setNeutralButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * The task's parameters, progress and result are not used; the outcome goes only through the
     * status field.
     */
    public class uploadCategory extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                showProgressDialog();
                InventoryServiceImpl inventorService = new InventoryServiceImpl();
                System.err.println("***************************  "+isExist(category_name.getText().toString().trim()));
                // The duplicate check runs against the local DAO before the remote call, so a name
                // already present is never sent; both use the trimmed name.
                if (!isExist(category_name.getText().toString().trim())) {
                    boolean categoryResult = inventorService.createMenuCategory(DeviceUtil.getInstance().getTenant(), category_name.getText().toString().trim(),priority.getText().toString().trim());
                    if (categoryResult){
                        status = "true";
                        // status is set to "true" before the priority is parsed. A non-numeric
                        // priority such as "1.5" throws into the catch below after the remote
                        // create, and no local row is inserted.
                        insertCategory(category_name.getText().toString().trim(),Long.parseLong(priority.getText().toString().trim()));
                    }
                } else status = "exist";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread: it hides the progress dialog, then compares status
            // case-insensitively to pick a dialog.
            super.onPostExecute(result);
            hideProgressDialog();
            if (status.equalsIgnoreCase("true")) {
                showSuccessDialog(category_name.getText().toString().trim());
            } else if (status.equalsIgnoreCase("exist")) {
                showExistDialog(category_name.getText().toString().trim());
            } else {
                showFailDialog(category_name.getText().toString().trim());
            }
        }
    }

    public String dateformat(){
        String format="";
        // 'T' and 'Z' are quoted literals, so the output is the device's local time followed by
        // the letter Z, not a conversion to UTC.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        Date date=Calendar.getInstance().getTime();
        format=dateFormat.format(date);
        System.err.println(format+" **8 ");
        return format;
    }

    public boolean isExist(String categoryName){
        boolean isExist=false;
        try {
            // If the lookup fails, the name is treated as new, so the task goes on to create it
            // remotely.
            isExist=LoadContext.getMenuCategoryDao().isCategoryExists(categoryName);
        }catch (Exception e){
            e.printStackTrace();
        }
        return isExist;
    }

    public void insertCategory(String name,long prior) {
        MenuCategoryDao menuCategoryDao = null;
        try {
            menuCategoryDao = LoadContext.getMenuCategoryDao();
            // The new category is active, shown, not tax-inclusive, and has no sub-categories and
            // no image. Its created and updated times come from two separate dateformat calls, so
            // they can differ by a second.
            MenuCategory category=new MenuCategory();
            category.setActive(true);
            category.setDateCreated(dateformat());
            category.setName(name);
            category.setPriority(prior);
            category.setHasSubCategory(false);
            category.setHide(false);
            // seq is one past the current number of categories: with 5 existing categories, this
            // one gets seq 6.
            category.setSeq(LoadContext.getMenuCategoryDao().findAllCategories().size()+1);
            category.setImage(null);
            category.setTaxInclusive(false);
            category.setLastUpdated(dateformat());
            menuCategoryDao.insert(category);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
